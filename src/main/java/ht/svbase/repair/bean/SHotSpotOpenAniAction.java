/*
 * Value bean for a play animation hot spot action; the play mode, process id and step id are set
 * once in the constructor and afterwards only read through getters.
 */
package ht.svbase.repair.bean;

/**
 * 播放动画的热点动作：播放模式、流程ID和步骤ID（均按XML中的字符串保存）
 */
public class SHotSpotOpenAniAction extends SHotSpotAction {
	String playMode;
	String processID;
	String stepID;

	public SHotSpotOpenAniAction(int ID, String type, String playMode,
			String processID, String stepID) {
		super(ID, type);
		this.playMode = playMode;
		this.processID = processID;
		this.stepID = stepID;
	}

	public String getPlayMode() {
		return playMode;
	}

	public String getProcessID() {
		return processID;
	}

	public String getStepID() {
		return stepID;
	}
}
