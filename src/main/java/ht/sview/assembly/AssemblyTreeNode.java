/*
 * Keeps a node's place in the model tree: add links parent and child, and the level, visibility
 * and root checks walk the parent chain upward. A node is hidden when any ancestor is collapsed,
 * whatever its own expanded flag says. Its selection is read from the attached shape and is not
 * stored in the node.
 */
package ht.sview.assembly;

import ht.svbase.model.SShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型树节点。挂接一个模型（SModel）或一个几何集合（SShapeSet），并记录父子关系与展开状态。
 */
public class AssemblyTreeNode {

	/**
	 * 节点类型
	 */
	public enum AssemblyTreeNodeTypeEnum {
		Model, Sketch
	}

	private int id;
	private String text;
	private AssemblyTreeNodeTypeEnum type;
	private Object attachObj;
	private AssemblyTreeNode parent;
	private List<AssemblyTreeNode> children = new ArrayList<AssemblyTreeNode>();
	private boolean expanded = false;
	private boolean hasCheckBox = true;
	/**
	 * -1 means no icon was set; the adapter then shows the assembly icon.
	 */
	private int iconID = -1;

	public AssemblyTreeNode(int id, String text, AssemblyTreeNodeTypeEnum type, Object attachObj) {
		this.id = id;
		this.text = text;
		this.type = type;
		this.attachObj = attachObj;
	}

	/**
	 * 添加子节点，并把自己设为它的父节点
	 */
	public void add(AssemblyTreeNode child) {
		// Setting parent before adding lets getLevel and isParentCollapsed of the child work at
		// once.
		child.parent = this;
		children.add(child);
	}

	public Object getAttachObj() {
		return attachObj;
	}

	public List<AssemblyTreeNode> getChildren() {
		return children;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	/**
	 * 层级：根节点为 0，子节点逐级加 1
	 */
	public int getLevel() {
		// Counts parents recursively: a child of a child of the root gives 0 + 1 + 1 = 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public AssemblyTreeNode getParent() {
		return parent;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public AssemblyTreeNodeTypeEnum getType() {
		return type;
	}

	public boolean hasCheckBox() {
		return hasCheckBox;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * True when any ancestor is collapsed, so the node is hidden in the list.
	 */
	public boolean isParentCollapsed() {
		// Starts at the parent, so the node's own flag is ignored: with the root collapsed, a
		// grandchild is hidden even when its parent is expanded.
		for (AssemblyTreeNode p = parent; p != null; p = p.parent) {
			if (!p.expanded) {
				return true;
			}
		}
		return false;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * 节点的选中状态即挂接对象的选中状态
	 */
	public boolean isSelected() {
		// Any attachment that is not an SShape, null included, reads as unselected.
		return attachObj instanceof SShape && ((SShape) attachObj).isSelected();
	}
}
