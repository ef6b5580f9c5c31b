/*
 * Holds one problem's ID, name, code, its reason, investigation and solution texts, and lists of
 * related parts, animations and images.
 */
package ht.svbase.repair.bean;

import java.util.LinkedList;

public class SProblem {
	int ID;
	String name;
	String code;
	String reason;//原因
	String investigate;//排查
	String solve;//解决
	/**
	 * The three lists start empty, so a problem built without the setters returns empty lists
	 * rather than null; setters replace the list object, and getters hand out that same live list,
	 * so a caller's edits change this problem.
	 */
	LinkedList<SPart> relationPartList=new LinkedList<SPart>();
	LinkedList<SRelationAnimation> relationAnimationList=new LinkedList<SRelationAnimation>();
	LinkedList<SRelationImage> relationImageList =new LinkedList<SRelationImage>();
	public SProblem(int ID, String name, String code, String reason,
			String investigate, String solve) {
		super();
		this.ID = ID;
		this.name = name;
		this.code = code;
		this.reason = reason;
		this.investigate = investigate;
		this.solve = solve;
	}
	public int getID() {
		return ID;
	}
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public String getReason() {
		return reason;
	}
	public String getInvestigate() {
		return investigate;
	}
	public String getSolve() {
		return solve;
	}
	
	public LinkedList<SRelationAnimation> getRelationAnimationList() {
		return relationAnimationList;
	}
	public void setRelationAnimationList(
			LinkedList<SRelationAnimation> relationAnimationList) {
		this.relationAnimationList = relationAnimationList;
	}
	public LinkedList<SRelationImage> getRelationImageList() {
		return relationImageList;
	}
	public void setRelationImageList(LinkedList<SRelationImage> relationImageList) {
		this.relationImageList = relationImageList;
	}
	public LinkedList<SPart> getRelationPartList() {
		return relationPartList;
	}
	public void setRelationPartList(LinkedList<SPart> relationPartList) {
		this.relationPartList = relationPartList;
	}
	
}
