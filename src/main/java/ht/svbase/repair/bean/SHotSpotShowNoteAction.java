/*
 * Hot spot action pairing a part string with the id of the note to show on it.
 */
package ht.svbase.repair.bean;

/**
 * 显示零件上标注的热点动作
 */
public class SHotSpotShowNoteAction extends SHotSpotAction {
	String part;
	int noteID;

	public SHotSpotShowNoteAction(int ID, String type, String part, int noteID) {
		super(ID, type);
		this.part = part;
		this.noteID = noteID;
	}
}
