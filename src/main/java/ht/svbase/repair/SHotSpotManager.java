/*
 * Holds the hot spots parsed by an SHotSpotReader and shows them in the view as CommonNote
 * markers. readFile must run first; every query then goes through getAllHotSpotList, which takes
 * the reader's current list. Part matching converts link paths to model paths through the native
 * view so they can be compared with a selected shape's path.
 */
package ht.svbase.repair;

import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.CommonNote;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import java.util.LinkedList;
import java.util.List;

public class SHotSpotManager {
	LinkedList<SHotSpot> hotSpots = new LinkedList<>();
	SView sView;
	SHotSpotReader reader;

	public SHotSpotManager(SView view) {
		this.sView = view;
		if (reader == null)
			reader = new SHotSpotReader(view);
	}

	public void readFile(String fileName) {
		reader.readHotSpotXml(fileName);
	}

	/**
	 * Replaces the cached list with the reader's own list object, so a later readFile clears and
	 * refills this same list.
	 */
	public LinkedList<SHotSpot> getAllHotSpotList() {
		hotSpots = reader.hotSpotList;
		return hotSpots;
	}

	/**
	 * Rebuilds the note of every hot spot whose name matches exactly. An existing note is deleted
	 * first, so a match never keeps its previous marker.
	 */
	public LinkedList<SHotSpot> getSearchRelateResult(String name) {
		LinkedList<SHotSpot> result = new LinkedList<>();
		for (SHotSpot hotSpot : getAllHotSpotList()) {
			if (hotSpot.getName().equals(name)) {
				if (hotSpot.getCommonNote() != null) {
					hotSpot.getCommonNote().delete();
					hotSpot.setCommonNote(null);
				}
				createCommonNote(hotSpot);
				result.add(hotSpot);
			}

		}
		return result;
	}

	/**
	 * The note is attached to the hot spot only if native creation succeeds, but it is returned
	 * either way.
	 */
	public CommonNote createCommonNote(SHotSpot sHostSpot) {
		CommonNote commonNote = new CommonNote(sView);
		commonNote.setStartPnt(sHostSpot.getStartPos());
		commonNote.setEndPnt(sHostSpot.getEndPos());
		commonNote.setImagePath(SViewParameters.getAppDefaultWorkPath() + "data/pic/pointo.png");
		commonNote.setImageSize(new Vector2(1, 1));
		if (commonNote.create()) {
			sHostSpot.setCommonNote(commonNote);
		}
		return commonNote;
	}

	public LinkedList<SHotSpot> showHotSpotOnPart(int modelId) {
		String modelPath = ViewNatives.getShapePath(modelId, sView.getNativeViewID());

		LinkedList<SHotSpot> list = getHotSpotByPart(modelPath);

		return list;
	}

	public void hideAllHotSpot() {
		for (SHotSpot hotSpot : getAllHotSpotList()) {
			if (hotSpot.getCommonNote()!=null){
				hotSpot.getCommonNote().delete();
				hotSpot.setCommonNote(null);
			}
		}
	}

	/**
	 * Only links containing INS: count. The text after the last colon is the path, so INS:a:b
	 * gives b, which is converted before an exact comparison with path. A hot spot is added once
	 * even if several of its links match.
	 */
	public LinkedList<SHotSpot> getHotSpotByPart(String path) {
		LinkedList<SHotSpot> hotSpots = new LinkedList<SHotSpot>();
		for (SHotSpot hotSpot : getAllHotSpotList()) {
			List<String> linkList = hotSpot.getLinkStr();
			for (String string : linkList) {
				if (string.contains("INS:")) {
					String partPath = string.substring(string.lastIndexOf(":") + 1);
					partPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), partPath);
					if (path.equals(partPath)) {
						if (!hotSpots.contains(hotSpot)) {
							hotSpots.add(hotSpot);
						}
					}
				}
			}
		}

		return hotSpots;
	}

	/**
	 * Uses the same INS: parsing and conversion as getHotSpotByPart, keeping each converted path
	 * once in first-seen order.
	 */
	public LinkedList<String> getHotSpotPartPath(SHotSpot sHotSpot) {
		LinkedList<String> hotSpotPath = new LinkedList<String>();
		List<String> linkList = sHotSpot.getLinkStr();
		for (String string : linkList) {
			if (string.contains("INS:")) {
				String partPath = string.substring(string.lastIndexOf(":") + 1);
				partPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), partPath);
				if (!hotSpotPath.contains(partPath)) {
					hotSpotPath.add(partPath);
				}
			}
		}
		return hotSpotPath;
	}
}
