/*
 * Shows a tree of TreeElements as a flat list whose rows are indented by parent level and get
 * icons by element type and level. elementList holds the visible rows in order. oepn inserts an
 * expandable element and its expandable descendants at the pos cursor. setProblems rebuilds the
 * list from the current first row plus an optional problem subtree. Expand-arrow clicks go to
 * TreeAdapter.onExpandClick.
 */
package ht.sview.repair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.sview.dialog.adapter.TreeAdapter;
import ht.sview.frame.R;

import java.util.LinkedList;

public class PropertyAdapter extends TreeAdapter {
	private LayoutInflater inflater;
	/**
	 * Insertion cursor for oepn; each inserted row advances it.
	 */
	public int pos = 0;

	public PropertyAdapter(Context context) {
		super(context);
		// Starts empty, so elementList must be filled before setProblems reads row 0.
		elementList = new LinkedList<TreeElement>();
		inflater = LayoutInflater.from(context);
	}

	public PropertyAdapter(LinkedList<TreeElement> data, Context context) {
		super(data, context);
		inflater = LayoutInflater.from(context);
	}

	public void setProblems(TreeElement problem) {
		// Keeps the first row (the property root) before clearing; throws if the list is empty.
		TreeElement property = elementList.get(0);
		elementList.clear();
		pos = elementList.size();
		// The property subtree goes in first, and the problem subtree lands after it because pos
		// has already advanced.
		oepn(property);
		if (problem != null)
			oepn(problem);
	}

	public void setElementList(LinkedList<TreeElement> data) {
		elementList = data;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_property, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Re-bound on every call so a recycled row expands the position it now shows.
		hodler.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandClick(position);
			}
		});
		TreeElement element = elementList.get(position);
		// The arrow appears only for elements with children; its image reflects the expandable
		// flag.
		if (element.isHasChild()) {
			hodler.icon.setVisibility(View.VISIBLE);
			if (element.isExpandAble()) {
				hodler.icon.setImageResource(R.drawable.svbase_tree_action);
			} else {
				hodler.icon.setImageResource(R.drawable.svbase_tree_not_open);
			}
		} else {
			hodler.icon.setVisibility(View.GONE);
		}
		// type -1: 属性项
		if (element.type == -1) {
			hodler.snap.setVisibility(View.GONE);
			hodler.info.setVisibility(View.VISIBLE);
			hodler.title.setText(element.getNoteName());
			hodler.info.setText((String) element.data);
			int padding = element.getParentLevel();
			// Left padding is level*20+8; e.g. level 2 gives 48.
			hodler.container.setPadding(padding * 20 + 8, 8, 8, 8);
			// Top-level property rows get the model icon when their name equals the model_prop
			// string, otherwise the problem icon.
			if (padding == 0) {
				hodler.snap.setVisibility(View.VISIBLE);
				if (element.getNoteName().equals(
						context.getString(R.string.model_prop)))
					hodler.snap.setImageResource(R.drawable.sview_assembly_model);
				else
					hodler.snap
							.setImageResource(R.drawable.sview_assembly_problem);
			} else {
				hodler.snap.setVisibility(View.VISIBLE);
				hodler.snap.setImageResource(R.drawable.sview_assembly_proerty);
			}

		} else {
			hodler.info.setVisibility(View.GONE);
			hodler.snap.setVisibility(View.VISIBLE);
			// Non-property rows pick an icon by level 0, 1 or 2.
			if (element.getParentLevel() == 0) {
				hodler.snap.setImageResource(R.drawable.sview_assembly_problem);
			} else if (element.getParentLevel() == 1) {
				hodler.snap.setImageResource(R.drawable.sview_repari_part);
			} else if (element.getParentLevel() == 2) {
				hodler.snap.setImageResource(R.drawable.sview_repari_code);
			}
			hodler.title.setText(element.getNoteName());
			int padding = element.getParentLevel();
			hodler.container.setPadding(padding * 20 + 8, 8, 8, 8);
		}

		return convertView;
	}

	@Override
	public void onExpandClick(final int position) {
		super.onExpandClick(position);
	}

	/**
	 * Children are walked last to first, and each insertion lands at the advancing cursor, so [a,
	 * b] under e at pos 0 yields e, b and b's subtree, then a. Only children below level 5 are
	 * recursed into. A level-4 element of type -2 is marked non-expandable after insertion, so
	 * later calls skip it, while its children are still walked this time.
	 */
	public void oepn(TreeElement element) {
		if (element.isExpandAble()) {
			elementList.add(pos, element);
			if (element.getParentLevel() == 4
					&& element.getType() == -2) {
				element.setExpandAble(false);
			}
			pos++;
			LinkedList<TreeElement> childs = element.getDataList();
			if (childs != null) {
				for (int i = childs.size() - 1; i >= 0; i--) {
					TreeElement d = childs.get(i);
					if (d.isExpandAble()
							&& d.getParentLevel() < 5) {
						oepn(d);
					}
				}
			}
		}

	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHodler {
		ImageView icon;
		ImageView snap;
		TextView title;
		TextView info;
		LinearLayout container;// 设置左边距

		public ViewHodler(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.ic_img);
			snap = (ImageView) convertView.findViewById(R.id.image_snap);
			title = (TextView) convertView.findViewById(R.id.title_tv);
			info = (TextView) convertView.findViewById(R.id.info_tv);
			container = (LinearLayout) convertView.findViewById(R.id.container);
		}
	}

}
