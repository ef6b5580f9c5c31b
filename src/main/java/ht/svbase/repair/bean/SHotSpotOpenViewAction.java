/*
 * Hot spot action that names a view by its integer id, fixed at construction.
 */
package ht.svbase.repair.bean;

/**
 * 打开视图的热点动作
 */
public class SHotSpotOpenViewAction extends SHotSpotAction {
	int viewID;

	public SHotSpotOpenViewAction(int ID, String type, int viewID) {
		super(ID, type);
		this.viewID = viewID;
	}

	public int getViewID() {
		return viewID;
	}
}
