/*
 * Data holder for one training step: an image resource id, a name and a type, plus two StepModel
 * lists, one of step ids and one of bin ids. The constructor replaces the default empty lists with
 * the ones passed in and keeps them by reference, so a null argument leaves that getter returning
 * null.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class StepItem {
	private int imgId;
	private String stepName;
	private String stepType;
	private List<StepModel> curStepIdList = new ArrayList<StepModel>();
	private List<StepModel> curBinIdList = new ArrayList<StepModel>();
	
	public StepItem( int imgId , String stepName , String stepType , List<StepModel> curStepIdList, List<StepModel> curBinIdList ){
		this.imgId = imgId;
		this.stepName = stepName;
		this.stepType = stepType;
		this.curStepIdList = curStepIdList;
		this.curBinIdList = curBinIdList;
	} 
	
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getStepName() {
		return stepName;
	}
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	public String getStepType() {
		return stepType;
	}
	public void setStepType(String stepType) {
		this.stepType = stepType;
	}
	public List<StepModel> getCurStepIdList() {
		return curStepIdList;
	}
	public void setCurStepIdList(List<StepModel> curStepIdList) {
		this.curStepIdList = curStepIdList;
	}
	
	public List<StepModel> getCurBinIdList() {
		return curBinIdList;
	}

	public void setCurBinIdList(List<StepModel> curBinIdList) {
		this.curBinIdList = curBinIdList;
	}
}
