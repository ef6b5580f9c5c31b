/*
 * Holds one part's ID, PLC path, bar code and name with no setters; SWearingPartReader and
 * SpartManager both find parts by matching this ID.
 */
package ht.svbase.repair.bean;

public class SPart {
	int ID;
	String plcPath;
	String barCode;
	String name;

	public String getName() {
		return name;
	}

	public String getPlcPath() {
		return plcPath;
	}

	public String getBarCode() {
		return barCode;
	}

	public int getID() {
		return ID;
	}

	public SPart(int ID, String plcPath,String barCode,String name) {
		super();
		this.ID = ID;
		this.plcPath = plcPath;
		this.barCode = barCode;
		this.name = name;
	}

}
