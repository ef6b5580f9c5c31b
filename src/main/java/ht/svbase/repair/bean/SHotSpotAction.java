/*
 * Abstract base holding the id and type string that the hot spot action subclasses share; each
 * subclass passes both to this constructor.
 */
package ht.svbase.repair.bean;

/**
 * 热点动作的基类：ID和类型（OpenFile、OpenFtp、OpenWeb、OpenView、ShowNote、PlayAnimation、
 * ShowDescription、HighlightParts）
 */
public abstract class SHotSpotAction {
	int ID;
	String type;

	public SHotSpotAction(int ID, String type) {
		super();
		this.ID = ID;
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
