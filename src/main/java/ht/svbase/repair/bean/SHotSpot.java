/*
 * Holds one hotspot's settings, the shape and note attached later through setters, its link
 * strings and its actions. Start and end positions are kept as text and parsed into a new Vector3
 * on every get call.
 */
package ht.svbase.repair.bean;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.note.CommonNote;

import java.util.ArrayList;
import java.util.List;

public class SHotSpot {
	String startPos;
	String endPos;
	String name;
	String ref;
	String describe;
	boolean isVisible;
	/**
	 * Stays null until setRelationShape is called.
	 */
	SShape relationShape = null;// 热点选择后的形体
	CommonNote commonNote;// 通过ref关联说明节点
	List<String> linkStr = new ArrayList<String>();
	List<SHotSpotAction> actionList = new ArrayList<SHotSpotAction>();
	// addtional element
	int ID;
	String type;
	boolean isEnable;

	public SHotSpot(int ID, String name, String ref, String describe,
			boolean isEnable, boolean isVisible, String startPos, String endPos) {
		super();
		this.ID = ID;
		this.name = name;
		this.ref = ref;
		this.describe = describe;
		this.isEnable = isEnable;
		this.isVisible = isVisible;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public SShape getRelationShape() {
		return relationShape;
	}

	public void setRelationShape(SShape relationShape) {
		this.relationShape = relationShape;
	}

	public CommonNote getCommonNote() {
		return commonNote;
	}

	public void setCommonNote(CommonNote commonNote) {
		this.commonNote = commonNote;
	}

	public int getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getRef() {
		return ref;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public String getDescribe() {
		return describe;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Returns the live list, so a caller's changes show up in this hotspot.
	 */
	public List<String> getLinkStr() {
		return linkStr;
	}

	public void setLinkStr(List<String> linkStr) {
		this.linkStr = linkStr;
	}

	public void setActionList(List<SHotSpotAction> actionList) {
		this.actionList = actionList;
	}

	public List<SHotSpotAction> getActionList() {
		return actionList;
	}

	/**
	 * Expects three numbers split by single spaces, e.g. "1 2.5 -3" gives (1, 2.5, -3); fewer than
	 * three tokens throw ArrayIndexOutOfBoundsException, a doubled space yields an empty token and
	 * a NumberFormatException, and extra tokens are ignored.
	 */
	public Vector3 getStartPos() {
		String[] startPosStr = startPos.split(" ");
		Vector3 startPos = new Vector3(Float.parseFloat(startPosStr[0]),
				Float.parseFloat(startPosStr[1]),
				Float.parseFloat(startPosStr[2]));
		return startPos;
	}

	public Vector3 getEndPos() {
		String[] endPosStr = endPos.split(" ");
		Vector3 endPos = new Vector3(Float.parseFloat(endPosStr[0]),
				Float.parseFloat(endPosStr[1]), Float.parseFloat(endPosStr[2]));
		return endPos;
	}

	public void show() {

	}

	public void hide() {

	}
}
