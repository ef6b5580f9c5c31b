/*
 * Turns a model's hierarchy of sub-models and shape sets into an expandable, indented list.
 * allsCache holds every node in depth-first pre-order, built by fillChildNode; alls holds only the
 * rows currently shown, and getCount, getItem and position arguments index alls. Expanding or
 * collapsing a node toggles its flag and rebuilds alls from allsCache with filterNode. Row
 * controls toggle visibility and selection through the SView and its Selector. Each selector event
 * posts message 0 to a handler that redraws the list, and an event with msg 1 also scrolls to the
 * selected shape.
 */
package ht.sview.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.assembly.AssemblyTreeNode;
import ht.sview.assembly.AssemblyTreeNode.AssemblyTreeNodeTypeEnum;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AssemblyTreeAdapter extends BaseAdapter {
	private SModel mObj;
	public class ViewHolder {
		public CheckBox chbVisible;
		TextView tvText;
		ImageView ivIcon, ivExEc;
        LinearLayout ll_container;
		int position;
	}

	/**
	 * Incremented once for each node deleteNote removes.
	 */
	private int count;
	private LayoutInflater lif;
	private boolean isDelete = false;
	private Context con;
	private String rootNodeName;
	/**
	 * mNode and mObj are only scratch variables for the loop in deleteList.
	 */
	private AssemblyTreeNode mNode;
	public List<AssemblyTreeNode> alls = new ArrayList<AssemblyTreeNode>();
	public List<AssemblyTreeNode> allsCache = new ArrayList<AssemblyTreeNode>();
	private int collapsedIcon = -1;
	private int expandedIcon = -1;
	private boolean hasCheckBox = true;
	private SView sview;
	private Selector selector;
	private ListView listView = null;
	private AssemblyTreeAdapter oThis = this;
	/**
	 * A Handler built with no Looper argument uses the Looper of the thread that creates the
	 * adapter, so message 0 makes notifyDataSetChanged run on that thread whatever thread the
	 * selector event came from.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			}
		}
	};

	public AssemblyTreeAdapter(Context context, SView sview,ListView _ListView) {
		listView = _ListView;
		con = context;
		this.expandedIcon = ResUtil.getDrawableId(con, "sview_assembly_ex");
		this.collapsedIcon = ResUtil.getDrawableId(con, "sview_assembly_ec");
		this.lif = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sview = sview;
		this.refresh();
		this.selector = sview.getSelector();
		this.selector.addListener(new Selector.Listener() {
			@Override
			public void onHandle(Object obj, int msg) {
				if (msg == 1){
					oThis.scrollToSelectedItem();
				}
				myhandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Only Model and Sketch nodes are read, as SModel and SShapeSet; any other node type reports
	 * false.
	 */
	public boolean GetAttachObjVisible(AssemblyTreeNode atn) {
		boolean ret = false;
		switch (atn.getType()) {
		case Model:
			SModel curModel = (SModel) atn.getAttachObj();
			ret = curModel.isVisible();
			break;
		case Sketch:
			SShapeSet curNode = (SShapeSet) atn.getAttachObj();
			ret = curNode.isVisible();
		default:
			break;
		}
		return ret;
	}

	/**
	 * Models are hidden through the SView and recorded as a macro, while shape sets only have
	 * their flag set. Both then redraw the list and the view, and the method returns true in every
	 * case.
	 */
	public boolean SetAttachObjVisible(AssemblyTreeNode atn, boolean IsVisible) {
		switch (atn.getType()) {
		case Model:
			SModel curModel = (SModel) atn.getAttachObj();
			this.sview.setModelVisible(curModel, IsVisible,true);
			SMacrosRecorder.HideSelectShape(sview, curModel.getID(), IsVisible);
			oThis.notifyDataSetChanged();
			this.sview.refresh();
			break;
		case Sketch:SShapeSet curNode = (SShapeSet) atn.getAttachObj();
			curNode.setVisible(IsVisible);
			oThis.notifyDataSetChanged();
			this.sview.refresh();
			break;
		}
		return true;
	}

	/**
	 * Whether the shape is added or removed depends on whether the selector already holds it, not
	 * on isSelected. When multiple selection is off, adding first clears the selector.
	 * fireSelectEvent reaches the constructor's listener, which posts the redraw.
	 */
	public void SetAttachObjSelected(AssemblyTreeNode atn, boolean isSelected) {
		SShape curShape = (SShape) atn.getAttachObj();
		if (this.selector.getShapes().contains(atn.getAttachObj())) {
			this.selector.removeShape(curShape);
			this.sview.getMacrosManager().record(MacroFactory.createUnSelectedShape(this.sview, curShape.getID()));
		}else {
			if (!this.sview.getParameters().isMulSelect())
				this.selector.clear();
			this.selector.addShape(curShape);
			this.sview.getMacrosManager().record(MacroFactory.createSelectedShape(this.sview, curShape.getID()));
		}
		this.oThis.notifyDataSetChanged();
		this.selector.fireSelectEvent();
	}

	/**
	 * 展开或者闭合树
	 */
	public void ExpandOrCollapse(AssemblyTreeNode node) {
		// 不是叶子展开闭合
		if (node != null && !node.isLeaf()) {
			node.setExpanded(!node.isExpanded());
			filterNode();
			notifyDataSetChanged();
		}
	}

	/**
	 * position indexes alls, the visible rows, not allsCache.
	 */
	public void ExpandOrCollapse(int position) {
		AssemblyTreeNode n = alls.get(position);
		if (n != null && !n.isLeaf()) {
			n.setExpanded(!n.isExpanded());
			filterNode();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得选中的树节点
	 */

	public List<AssemblyTreeNode> getSeletedNodes() {
		// Scans allsCache, so hidden nodes count too. It tests each node's own selected flag, not
		// the Selector.
		List<AssemblyTreeNode> nodes = new ArrayList<AssemblyTreeNode>();
		for (int i = 0; i < this.allsCache.size(); i++) {
			AssemblyTreeNode n = this.allsCache.get(i);
			if (n.isSelected()) {
				nodes.add(n);
			}
		}
		return nodes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Listeners are attached only when a row is first inflated. They read their node from view
		// tags that are set again on every bind, so a recycled row acts on the node it currently
		// shows.
		if (convertView == null) {
			convertView = lif.inflate(
					ResUtil.getLayoutId(con, "sview_dialog_assembly_item"),
					null);
			holder = new ViewHolder();
			holder.position = position;
			holder.chbVisible = (CheckBox) convertView
					.findViewById(ResUtil.getId(con, "assembly_chbVisible"));
			holder.tvText = (TextView) convertView
					.findViewById(ResUtil.getId(con, "assembly_tvText"));
			holder.ivIcon = (ImageView) convertView
					.findViewById(ResUtil.getId(con, "assembly_ivIcon"));
			holder.ivExEc = (ImageView) convertView
					.findViewById(ResUtil.getId(con, "assembly_ivExEc"));
			holder.ll_container = (LinearLayout) convertView
					.findViewById(ResUtil.getId(con, "ll_assembly_ivExEc"));

			holder.chbVisible.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					SetAttachObjVisible(n, cb.isChecked());
				}

			});
			(convertView.findViewById(ResUtil.getId(con, "assembly_tvText")))
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					SetAttachObjSelected(n, !n.isSelected());
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A row click finds its node through the holder, via the tag set on tvText.
					ViewHolder holder = (ViewHolder) v.getTag();
					AssemblyTreeNode n = (AssemblyTreeNode) holder.tvText.getTag();
					SetAttachObjSelected(n, !n.isSelected());
				}
			});
			holder.ivExEc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AssemblyTreeNode node = (AssemblyTreeNode) v.getTag();
					ExpandOrCollapse(node);
				}
			});
			holder.ll_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AssemblyTreeNode node = (AssemblyTreeNode) v.getTag();
					ExpandOrCollapse(node);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AssemblyTreeNode n = alls.get(position);
		n.getAttachObj();


		if (n != null) {
			holder.chbVisible.setTag(n);
			holder.tvText.setTag(n);
			holder.ivExEc.setTag(n);
			holder.ll_container.setTag(n);
            if(n.hasCheckBox() && hasCheckBox){
                holder.chbVisible.setVisibility(View.VISIBLE);
                holder.chbVisible.setChecked(GetAttachObjVisible(n));
            }else{
                holder.chbVisible.setVisibility(View.GONE);
            }
			// An icon id of -1 means none was assigned, so the default assembly icon is shown.
			if(n.getIconID() == -1){
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(ResUtil
						.getDrawableId(con,
								"sview_assembly_assembly_assembly"));
			}else {
				 holder.ivIcon.setVisibility(View.VISIBLE);
				 holder.ivIcon.setImageResource(n.getIconID());
			}
			holder.tvText.setText(n.getText());
			// Selected shapes are drawn in red text. A node whose direct parent is selected is
			// also red, but deeper ancestors are not checked.
			if (this.selector.getShapes().contains(n.getAttachObj())){
				convertView.setBackgroundColor(con.getResources().getColor(android.R.color.transparent));
				holder.tvText.setTextColor(Color.RED);
			}
			else {
				convertView.setBackgroundColor(con.getResources().getColor(android.R.color.transparent));
				holder.tvText.setTextColor(Color.BLACK);
				if (n.getParent() != null) {
					if (this.selector.getShapes().contains(n.getParent().getAttachObj())) {
						holder.tvText.setTextColor(Color.RED);
					}
				}
			}
			if (n.isLeaf()) {
				holder.ivExEc.setImageBitmap(null);
			} else {
				holder.ivExEc.setVisibility(View.VISIBLE);
				if (n.isExpanded()) {
					if (this.expandedIcon != -1)
						holder.ivExEc.setImageResource(this.expandedIcon);
				} else {
					if (this.collapsedIcon != -1)
						holder.ivExEc.setImageResource(this.collapsedIcon);
				}
			}
			// Indents 35 pixels per level, so a level 2 node gets 70 pixels of left padding.
			convertView.setPadding((n.getLevel()) * 35, 3, 3, 3);
		}
		return convertView;
	}

	/**
	 * 刷新树
	 */
	public void refresh() {
		this.loadNodes();
	}

	/**
	 * Removes every Model node whose model equals shape, together with its subtree. Because the
	 * list is in pre-order, the subtree sits right after the node, so the i-- makes the loop
	 * re-examine index i, which now holds the first node after the removed block.
	 */
	public void deleteList(SShape shape) {
		for (int i = 0; i < allsCache.size(); i++) {
			mNode = allsCache.get(i);
			if (mNode.getType() != AssemblyTreeNodeTypeEnum.Model)
				continue;
			mObj = (SModel) mNode.getAttachObj();
			if (mObj.equals(shape)) {
				deleteNote(this.mNode);
				i--;
			}
		}
		filterNode();
		notifyDataSetChanged();
	}
	/**
	 * The node must have a parent, because getParent() is dereferenced. The child loop keeps i at
	 * 0: each recursive call removes child 0 from this list, and the loop ends when the list is
	 * empty.
	 */
	private void deleteNote(AssemblyTreeNode node) {
		isDelete = true;
		allsCache.remove(node);
		node.getParent().getChildren().remove(node);
		count++;
		if (!node.isLeaf()) {
			List<AssemblyTreeNode> childList = node.getChildren();
			for (int i =0; childList.size()>0;i++) {
				deleteNote(childList.get(i));
				i--;
			}
		}
	}



	/**
	 * 设置是否有复选框
	 * 
	 * @param hasCheckBox
	 */
	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	/**
	 * 设置展开、闭合时的图片
	 * 
	 * @param expandedIcon
	 *            展开时的Icon
	 * @param collapsedIcon
	 *            闭合Icon
	 */
	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * 根据树的级别展开树
	 * 
	 * @param level
	 *            树层级
	 */
	public void setExpandLevel(int level) {
		// Shows every node whose level is at most level: shallower nodes are expanded, nodes at
		// exactly level are collapsed, and deeper nodes are left out. With level 1, a level 0 node
		// is expanded, a level 1 node is shown collapsed, and level 2 nodes are hidden.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			AssemblyTreeNode n = allsCache.get(i);
			if (n.getLevel() <= level) {
				if (n.getLevel() < level) {
					n.setExpanded(true);
				} else {
					n.setExpanded(false);
				}
				alls.add(n);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The root node has id -1 and wraps the SView's root model. After the recursive fill, the list
	 * opens to level 1.
	 */
	private void loadNodes() {
		clearNodes();
		this.rootNodeName = this.sview.getRootModel().getName();
		AssemblyTreeNode rootNode = new AssemblyTreeNode(-1, this.rootNodeName, AssemblyTreeNodeTypeEnum.Model, this.sview.getRootModel());
		alls.add(rootNode);
		allsCache.add(rootNode);
		Log.Debug("alls-------" + alls + ";allCache-------" + allsCache);
		this.fillChildNode(rootNode);
		this.setExpandLevel(1);
	}

	/**
	 * Only set types 4, 3, 5 and 0 get an icon here; any other type keeps whatever icon the node
	 * already had.
	 */
	private void setNodeIcon(AssemblyTreeNode assemblyTreeNode, SShapeSet node) {
		if (assemblyTreeNode == null || node == null) {
			return;
		}
		if (node.getSetType() == 4) {
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(this.con, "assembly_body"));
		}else if (node.getSetType() == 3) {
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(this.con, "assembly_point"));
		}else if (node.getSetType() == 5) {
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(this.con, "assembly_line"));
		}else if (node.getSetType() == 0) {
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(this.con, "assembly_jihe"));
		}
	}

	/**
	 * Each child is added to both lists before the method recurses into it, which gives the
	 * pre-order that filterNode and deleteList depend on. Under a model, its shape sets come first
	 * and its sub-models after; a sub-model with no sub-models of its own gets the part icon.
	 */
	private void fillChildNode(AssemblyTreeNode parentTreeNode) {
		switch (parentTreeNode.getType()) {
			case Model:
				SModel parentModel = (SModel) parentTreeNode.getAttachObj();
				SShapeSet modelCSN = parentModel.getRootShapSet();
				if (modelCSN != null) {
					for (SShapeSet node : modelCSN.getChild()) {
						AssemblyTreeNode childCSNNode = new AssemblyTreeNode(node.getID(),
								node.getName(),
								AssemblyTreeNodeTypeEnum.Sketch, node);
						setNodeIcon(childCSNNode, node);
						alls.add(childCSNNode);
						allsCache.add(childCSNNode);
						parentTreeNode.add(childCSNNode);
						fillChildNode(childCSNNode);
					}
				}
				//有子模型
				for (SModel childModel : parentModel.getSubModels()) {
					AssemblyTreeNode childModelNode =  new AssemblyTreeNode(-1, childModel.getName(), AssemblyTreeNodeTypeEnum.Model, childModel);
					if(childModel.getSubModels().size() == 0){
						//没有子模型，是零件
						childModelNode.setIconID(ResUtil.getDrawableId(this.con, "sview_assembly_assembly_part"));
					}else{
						childModelNode.setIconID(ResUtil.getDrawableId(this.con, "sview_assembly_assembly_assembly"));
					}
					alls.add(childModelNode);
					allsCache.add(childModelNode);
					parentTreeNode.add(childModelNode);
					fillChildNode(childModelNode);
				}
				break;
			case Sketch:
				SShapeSet parentNode = (SShapeSet) parentTreeNode.getAttachObj();
				setNodeIcon(parentTreeNode, parentNode);
				for (SShapeSet childCSN : parentNode.getChild()) {
					AssemblyTreeNode childNode =new AssemblyTreeNode(childCSN.getID(), childCSN.getName(), AssemblyTreeNodeTypeEnum.Sketch, childCSN);
					// This icon is a default. The recursive call below runs setNodeIcon on the
					// child, which replaces it for set types 4, 3, 5 and 0.
					childNode.setIconID(ResUtil.getDrawableId(this.con, "button_file"));
					alls.add(childNode);
					allsCache.add(childNode);
					parentTreeNode.add(childNode);
					fillChildNode(childNode);
				}
				break;
			}
	}

	private void clearNodes() {
		alls.clear();
		allsCache.clear();
	}

	/**
	 * Rebuilds alls in allsCache order, keeping the root and every node for which
	 * isParentCollapsed is false.
	 */
	public void filterNode() {
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			AssemblyTreeNode n = allsCache.get(i);
			if (!n.isParentCollapsed() || n.isRoot()) {
				alls.add(n);
			}
		}
	}

	/**
	 * Searches the ListView's own items, so the index is in the ListView's numbering. Returns -1
	 * when the node is not listed.
	 */
	private int getSelectedItemPos(AssemblyTreeNode node) {
		int r = -1;
		for(int i=0;i<this.listView.getCount ();i++){
			if(this.listView.getItemAtPosition(i).equals(node)){
				r = i;
				break;
			}
		}
		return r;
	}

	/**
	 * Returns an index into allsCache, or -1. A Model node matches by equality and a Sketch node
	 * matches when its shape set contains the shape. The first match in pre-order wins, so a shape
	 * set containing the shape is found before its children.
	 */
	private int getSelectedModelPos(SShape sShape) {
		int ret = -1;
		for (int i = 0; i < this.allsCache.size(); i++) {
			AssemblyTreeNode n =this.allsCache.get(i);
			SShape curModel = (SShape) n.getAttachObj();
			if ((n.getType() == AssemblyTreeNodeTypeEnum.Model) && curModel.equals(sShape)) {
				ret = i;
				break;
			}else if (n.getType() == AssemblyTreeNodeTypeEnum.Sketch) {
			SShapeSet cadNode = (SShapeSet) n.getAttachObj();
				if (cadNode.contains(sShape)) {
					ret = i;
					return ret;
				}
			}
		}
		return ret;
	}

	// 要滚动到指定位置
	private void scrollToPosition(int pos) {
		if (pos >= 0) {
			// offset is the number of visible rows minus one. For example, with pos 20 and rows 10
			// to 18 visible, offset is 8 and the target becomes 16, which centres row 20. If pos
			// is below offset / 2 it is left unchanged.
			int offset = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
			listView.setItemChecked(pos, true);
			if (pos - (offset / 2) >= 0) {
				pos = pos - (offset / 2);
			}
			listView.setSelection(pos);
			listView.setSelected(true);
			listView.smoothScrollToPosition(pos);
			listView.requestFocusFromTouch();
		}
	}

	public void scrollToSelectedItem() {
		if (this.listView == null)
			return;
		SShape shape = this.selector.getShape();
		if (shape == null)
			return;
		int index = this.getSelectedModelPos(shape);
		if (index < 0)
			return;
		AssemblyTreeNode node = this.allsCache.get(index);
		// The expanded flag is set to false first so that the toggle in ExpandOrCollapse always
		// leaves the node expanded and refilters alls.
		if (!node.isLeaf()&&!node.isExpanded()) {
			node.setExpanded(false);
			ExpandOrCollapse(node);
		}
		AssemblyTreeNode parentNode = node.getParent();
		// Expands every collapsed ancestor up to the root, so the node is among the listed rows
		// before its row position is looked up.
		while (parentNode != null) {
			if (!parentNode.isExpanded()) {
				parentNode.setExpanded(false);
				ExpandOrCollapse(parentNode);
			}
			parentNode = parentNode.getParent();
		}
		this.listView.requestFocusFromTouch();
		int itemPos = this.getSelectedItemPos(node);
		scrollToPosition(itemPos);
	}
}
