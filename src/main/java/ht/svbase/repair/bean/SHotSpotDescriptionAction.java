/*
 * Hot spot action carrying only a description text, stored as given and returned unchanged by
 * getDescriptionStr.
 */
package ht.svbase.repair.bean;

/**
 * 显示说明文字的热点动作
 */
public class SHotSpotDescriptionAction extends SHotSpotAction {
	String descriptionStr;

	public SHotSpotDescriptionAction(int ID, String type, String descriptionStr) {
		super(ID, type);
		this.descriptionStr = descriptionStr;
	}

	public String getDescriptionStr() {
		return descriptionStr;
	}
}
