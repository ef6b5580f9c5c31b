/*
 * Holds a list of parts that starts empty and is filled through the live list getPartList returns;
 * both lookups scan it in order and return the first match, or null when nothing matches.
 */
package ht.svbase.repair;

import ht.svbase.repair.bean.SPart;

import java.util.ArrayList;
import java.util.List;

public class SpartManager {
	List<SPart> partList = new ArrayList<SPart>();

	public SpartManager() {
	}

	public List<SPart> getPartList() {
		return this.partList;
	}

	// 通过条码查找
	public SPart getPartByBarCode(String barCode) {
		SPart curPart = null;
		for (SPart part : partList) {
			if (part.getBarCode().equals(barCode)) {
				curPart = part;
				break;
			}
		}
		return curPart;
	}
	
	// 通过ID查找
	public SPart getPartByID(int partID) {
		SPart curPart = null;
		for (SPart part : partList) {
			if (part.getID()==partID) {
				curPart = part;
				break;
			}
		}
		return curPart;
	}

	
}
