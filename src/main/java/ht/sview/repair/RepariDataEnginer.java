/*
 * Builds the TreeElement tree shown for wearing parts. Under each part it adds its problems, each
 * with three group nodes (pictures, animations, associated parts) holding leaf nodes. When the
 * part's model carries hot spots it also adds an all-hot-spots node. All builders read the static
 * sview, which parseData sets before descending. The sixth constructor argument differs per node
 * kind: 1 part, 2 problem, 5/6/7 groups, 3 animation, 4 part, 8 image, 9 hot spot group, 10 hot
 * spot.
 */
package ht.sview.repair;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SRelationAnimation;
import ht.svbase.repair.bean.SRelationImage;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;
import ht.sview.frame.R;

import java.util.LinkedList;
import java.util.List;

/**
 * load数据结构
 */
public class RepariDataEnginer {

	/**
	 * Shared by every builder; getTroubleList and below read it, so setSview or parseData must run
	 * first.
	 */
	static SView sview;

	public static void setSview(SView sv) {
		sview = sv;
	}

	/**
	 * 解析部件问题数据
	 * 
	 * @param sview
	 * @param weraingParts
	 */
	public static LinkedList<TreeElement> parseData(SView sview,
			LinkedList<SWearingPart> weraingParts) {
		RepariDataEnginer.sview = sview;
		LinkedList<TreeElement> elements = new LinkedList<TreeElement>();
		for (int i = 0; i < weraingParts.size(); i++) {
			SWearingPart v = weraingParts.get(i);
			// Each part node gets its list index and the SWearingPart as data.
			TreeElement part = new TreeElement(0,
					v.getName(), null, true, i, 1, v);
			part.setDataList(getTroubleList(weraingParts.get(i), part));
			elements.add(part);
			
		}
		return elements;
	}

	/**
	 * @param sWearingPart
	 * @param parent
	 * @return
	 */
	public static LinkedList<TreeElement> getTroubleList(
			SWearingPart sWearingPart, TreeElement parent) {
		LinkedList<TreeElement> problems = new LinkedList<TreeElement>();
		
		//获取部件上的HotSpot
		String modelM3Dpath = sview.getSWearingManual().getWearingPartPath(
				sWearingPart.getPartID());
		String modelSVLPath = ShapeNatives.M3DPathToSVLPath(
				sview.getNativeViewID(), modelM3Dpath);
		int partId = ShapeNatives.getId(modelSVLPath,
				sview.getNativeViewID());
		List<SHotSpot> hotSpots=sview.getSWearingManual().getHotSpotOnPart(partId);
	
		// The hot spot group is added only for a non-null, non-empty result.
		if (hotSpots != null && hotSpots.size() > 0) {
			TreeElement partHotSpot = new TreeElement(1,
					sview.getContext().getString(R.string.all_hotspot), null,
					true, 0, 9, sWearingPart);
			partHotSpot.setDataList(getPartHot(hotSpots, partHotSpot));
			partHotSpot.setParent(parent);
			problems.add(partHotSpot);
		}
		
		//获取问题信息
		LinkedList<SProblem> listProb = sWearingPart.getProblemList();
		// Problems are prepended, so [p1, p2] with hot spots gives [p2, p1, hot spots]; null
		// problems are skipped, but i still advances, leaving gaps in the i+1 indices.
		for (int i = 0; i < listProb.size(); i++) {
			SProblem problem = listProb.get(i);
			if (problem == null)
				continue;
			TreeElement trouble = new TreeElement(1,
					problem.getCode() + "(" + problem.getName() + ")", null,
					true, i + 1, 2, problem);
			trouble.setDataList(getPartAnim(problem, trouble));
			trouble.setParent(parent);
			problems.addFirst(trouble);
		}
		return problems;
	}

	/**
	 * 获取相关部件、动画、图片信息
	 * 
	 * @param problem
	 * @return
	 */
	public static LinkedList<TreeElement> getPartAnim(SProblem problem,
			TreeElement parent) {
		LinkedList<TreeElement> elements = new LinkedList<TreeElement>();

		String asociated_str = sview.getContext().getString(
				R.string.associated_part);
		// Each group is prepended, so the final order is pictures, animations, associated parts.
		TreeElement partElem = new TreeElement(2, asociated_str,
				null, true, 0, 5, null);
		partElem.setParent(parent);
		partElem.setDataList(getPartList(problem.getRelationPartList(),
				partElem));
		elements.addFirst(partElem);

		asociated_str = sview.getContext().getString(R.string.associated_anim);
		TreeElement animElem = new TreeElement(2, asociated_str,
				null, true, 1, 6, null);
		animElem.setParent(parent);
		animElem.setDataList(getAnimList(problem.getRelationAnimationList(),
				animElem, true));
		elements.addFirst(animElem);

		asociated_str = sview.getContext().getString(R.string.Associated_pic);
		TreeElement picElem = new TreeElement(2, asociated_str,
				null, true, 1, 7, null);
		picElem.setParent(parent);
		picElem.setDataList(getPicList(problem.getRelationImageList(), picElem));
		elements.addFirst(picElem);

		return elements;
	}

	/**
	 * 相关动画信息
	 * 
	 * @param anims
	 * @return
	 */
	public static LinkedList<TreeElement> getAnimList(
			LinkedList<SRelationAnimation> anims, TreeElement parent, boolean tag) {
		LinkedList<TreeElement> elements = new LinkedList<TreeElement>();
		for (int i = 0; i < anims.size(); i++) {
			SRelationAnimation anim = anims.get(i);
			if (anim == null)
				continue;
			// The node name comes from the animation step looked up by process and step IDs.
			AnimationPlayer.AnimationStep step = sview.getAnimationPlayer().getAniStep(
					anim.getProcessID(), anim.getStepID());
			// tag supplies the fourth constructor argument, which other builders fix to true;
			// animation and part leaves get empty child lists, while image and hot spot leaves get
			// null.
			TreeElement apartElem = new TreeElement(3,
					step.getName(), new LinkedList<TreeElement>(), tag, i,
					3, anims.get(i));
			apartElem.setParent(parent);
			elements.add(apartElem);

		}
		return elements;
	}

	/**
	 * 获取相关部件信息
	 * 
	 * @param parts
	 * @return
	 */
	private static LinkedList<TreeElement> getPartList(LinkedList<SPart> parts,
			TreeElement parent) {
		LinkedList<TreeElement> elements = new LinkedList<TreeElement>();
		for (int i = 0; i < parts.size(); i++) {
			TreeElement apartElem = new TreeElement(3, parts
					.get(i).getName(), new LinkedList<TreeElement>(), true, i,
					4, parts.get(i));
			apartElem.setParent(parent);
			elements.add(apartElem);
		}
		return elements;
	}

	/**
	 * 获取图片信息
	 * 
	 * @param images
	 * @return
	 */
	private static LinkedList<TreeElement> getPicList(
			LinkedList<SRelationImage> images, TreeElement parent) {
		LinkedList<TreeElement> elements = new LinkedList<TreeElement>();
		for (int i = 0; i < images.size(); i++) {
			TreeElement apartElem = new TreeElement(3, images
					.get(i).getName(), null, true, i, 8,
					images.get(i));
			apartElem.setParent(parent);
			elements.add(apartElem);
		}
		return elements;
	}
	/**
	 * 获取HotSpot in ModelPart
	 * @param hotSpots
	 * @return
	 */
	private static LinkedList<TreeElement> getPartHot(
			List<SHotSpot> hotSpots, TreeElement parent) {
		LinkedList<TreeElement> elements = new LinkedList<TreeElement>();
		for (int i = 0; i < hotSpots.size(); i++) {
			// Hot spot nodes sit at level 2 under the group and carry the SHotSpot as data.
			TreeElement partHotSpotElem = new TreeElement(2, hotSpots
					.get(i).getName(), null, true, i, 10,
					hotSpots.get(i));
			partHotSpotElem.setParent(parent);
			elements.add(partHotSpotElem);
		}
		return elements;
	}

}
