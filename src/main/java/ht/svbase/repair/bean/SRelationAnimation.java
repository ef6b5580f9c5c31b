/*
 * Value bean filled once by its constructor; the process and step id pair locates the animation
 * step that a problem point refers to.
 */
package ht.svbase.repair.bean;

/**
 * 问题点的关联动画：类型、流程ID和步骤ID（均按XML中的字符串保存）
 */
public class SRelationAnimation {
	String type;
	String processID;
	String stepID;

	public SRelationAnimation(String type, String processID, String stepID) {
		super();
		this.type = type;
		this.processID = processID;
		this.stepID = stepID;
	}

	public String getProcessID() {
		return processID;
	}

	public String getStepID() {
		return stepID;
	}
}
