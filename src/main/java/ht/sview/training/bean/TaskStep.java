/*
 * Holds one step of a task: its name, its type, the part paths it acts on and the part states once
 * it is done. The lists are created with the object and filled through their getters.
 */
package ht.sview.training.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务步骤：名称、类型（"Attach" 装配 / "Detach" 拆卸）、本步操作的部件路径，以及步骤完成后的
 * 部件状态（每个状态是一组窗口）
 */
public class TaskStep {
	private String name;
	private String stepType;
	private List<String> partslist = new ArrayList<String>();
	/**
	 * One entry per PartsState element; each entry lists the windows and the part paths they hold.
	 */
	private List<List<Window>> partsstatelist = new ArrayList<List<Window>>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public List<String> getPartslist() {
		return partslist;
	}

	public List<List<Window>> getPartsstatelist() {
		return partsstatelist;
	}
}
