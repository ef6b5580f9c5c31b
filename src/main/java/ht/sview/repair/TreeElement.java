/*
 * Node of the repair tree whose rows fill the panel list. It holds a level, label, children,
 * parent, an expanded flag, a list position, a type code from ElementType, and a payload that tap
 * handling casts by that type. The child flag is derived from the child list when one is given,
 * and can be overridden. Neither constructor sets the parent; it must be set separately, since tap
 * handling for hotspot and related-animation rows reads it.
 */
package ht.sview.repair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TreeElement {

	private int parentLevel;// 节点层级
	private String noteName;// 显示名称
	private LinkedList<TreeElement> dataList = new LinkedList<TreeElement>();// 子节点列表
	private Map<Integer, TreeElement> childMap = new HashMap<Integer, TreeElement>();
	private TreeElement parent;// 父节点
	private boolean isHasChild;// 标记是否有子节点
	private boolean isExpandAble;// 标记是否展开
	/**
	 * Row index in the list; RepariDialog adds a child offset to a group's position to reach its
	 * child rows.
	 */
	private int position;// 点击位置的下标
	public int type = -1;// 标记类型，见ElementType
	// 节点关联的数据
	public Object data;

	public TreeElement(int parentLevel, String noteName,
			LinkedList<TreeElement> childList, boolean isExpandAble,
			int position) {
		this.parentLevel = parentLevel;
		this.noteName = noteName;
		// Replaces the field's empty list, so getDataList returns null if null was passed.
		this.dataList = childList;
		if (childList != null && childList.size() > 0) {
			isHasChild = true;
		} else {
			isHasChild = false;
		}
		this.isExpandAble = isExpandAble;
		this.position = position;
		type = -1;
	}

	public TreeElement(int parentLevel, String noteName,
			LinkedList<TreeElement> childList, boolean isExpandAble,
			int position, int type, Object data) {
		this(parentLevel, noteName, childList, isExpandAble, position);
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isHasChild() {
		return isHasChild;
	}

	public void setHasChild(boolean isHasChild) {
		this.isHasChild = isHasChild;
	}

	public TreeElement getParent() {
		return parent;
	}

	public void setParent(TreeElement parent) {
		this.parent = parent;
	}

	public int getParentLevel() {
		return parentLevel;
	}

	public void setParentLevel(int parentLevel) {
		this.parentLevel = parentLevel;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public LinkedList<TreeElement> getDataList() {
		return dataList;
	}

	/**
	 * Keeps isHasChild in step with the new list: null or empty clears it.
	 */
	public void setDataList(LinkedList<TreeElement> childList) {
		this.dataList = childList;
		if (childList != null && childList.size() > 0) {
			isHasChild = true;
		} else {
			isHasChild = false;
		}
	}

	public boolean isExpandAble() {
		return isExpandAble;
	}

	public void setExpandAble(boolean isExpandAble) {
		this.isExpandAble = isExpandAble;
	}

	/**
	 * The constants are compile-time constants, so TreeElement.ElementType.X works without an
	 * instance of this inner class.
	 */
	public  class ElementType {
		public static final int SWEARINGPART = 1;
		public static final int PROBLEM = 2;
		public static final int RELATIONANI = 3;
		public static final int RELATIONAPART = 4;
		// 部件
		public static final int PARTS = 5;
		// 动画
		public static final int ANIMS = 6;
		// 图片
		public static final int PIC = 7;
		// 相关图片
		public static final int RELATEDPIC = 8;
		// 部件热点列表
		public static final int PARTHOTSLIST = 9;
		// 部件热点
		public static final int HOTSPOT = 10;
	}
}
