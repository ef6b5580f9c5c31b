/*
 * Holds one training task: its name, its time entries, the start state and the ordered list of
 * steps. All collections and the start step are created with the object, so getters never return
 * null and callers fill them in place.
 */
package ht.sview.training.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练任务：名称、考试时间、起始状态和装拆步骤
 */
public class Task {
	private String name;
	private List<TaskTime> taskTimeList = new ArrayList<TaskTime>();
	/**
	 * Start state, never null; it is filled in place and never replaced.
	 */
	private TaskStep taskStep = new TaskStep();
	private List<TaskStep> stepList = new ArrayList<TaskStep>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 考试时间，第一项为考试的分钟数
	 */
	public List<TaskTime> getTaskTimeList() {
		return taskTimeList;
	}

	/**
	 * 起始步骤：任务开始时各窗口（如部件箱 "Bin"）里的部件
	 */
	public TaskStep getTaskStep() {
		return taskStep;
	}

	public List<TaskStep> getStepList() {
		return stepList;
	}
}
