/*
 * Plain holder that ties a StepModel to an English name and the file path of its part image; the
 * constructor sets all three, and each setter replaces one of them.
 */
package ht.sview.training;

public class PartBinItem {
	private String englishName;
	private String partImgBitmapPath;
	private StepModel stepModel;
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getPartImgBitmapPath() {
		return partImgBitmapPath;
	}
	public void setPartImgBitmapPath(String partImgBitmapPath) {
		this.partImgBitmapPath = partImgBitmapPath;
	}
	
	public StepModel getStepModel() {
		return stepModel;
	}
	public void setStepModel(StepModel stepModel) {
		this.stepModel = stepModel;
	}
	public PartBinItem( StepModel stepModel,String englishName, String partImgBitmapPath){
		this.stepModel = stepModel;
		this.englishName = englishName;
		this.partImgBitmapPath = partImgBitmapPath;
	}
}
