/*
 * Hot spot action holding a list of part paths; the caller's list itself is stored, so later
 * changes to it show through getPartList.
 */
package ht.svbase.repair.bean;

import java.util.List;

/**
 * 高亮零件的热点动作：零件路径列表
 */
public class SHotSpotHighLightPartAction extends SHotSpotAction {
	List<String> partList;

	public SHotSpotHighLightPartAction(int ID, String type, List<String> partList) {
		super(ID, type);
		this.partList = partList;
	}

	public List<String> getPartList() {
		return partList;
	}
}
