/*
 * Bean tying a wearing part's own id and name to a model part id, together with its problem
 * points.
 */
package ht.svbase.repair.bean;

import java.util.LinkedList;

/**
 * 易损件：ID、名称、对应零件的PartID和它的问题点列表
 */
public class SWearingPart {
	int ID;
	String name;
	int partID;
	/**
	 * Starts empty rather than null; getProblemList hands out this list itself, so callers can add
	 * problems to it directly.
	 */
	LinkedList<SProblem> problemList = new LinkedList<SProblem>();

	public SWearingPart(int ID, String name, int partID) {
		super();
		this.ID = ID;
		this.name = name;
		this.partID = partID;
	}

	public int getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPartID() {
		return partID;
	}

	public LinkedList<SProblem> getProblemList() {
		return problemList;
	}

	public void setProblemList(LinkedList<SProblem> problemList) {
		this.problemList = problemList;
	}
}
