/*
 * Base adapter for a flattened tree: elementList holds the visible rows in order with their
 * levels, and onExpandClick expands or collapses a tapped row. getView draws nothing here, and a
 * null list counts as empty.
 */
package ht.sview.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ht.sview.repair.TreeElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TreeAdapter extends BaseAdapter {
	public Context context;
	public List<TreeElement> elementList;

	public TreeAdapter(Context context2) {
		this.context = context2;
	}

	public TreeAdapter(List<TreeElement> ds, Context context2) {
		this.elementList = ds;
		this.context = context2;
	}

	@Override
	public int getCount() {
		return elementList == null ? 0 : elementList.size();
	}

	@Override
	public Object getItem(int position) {
		return elementList == null ? null : elementList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Collapsing removes the following rows that have a deeper level: a level-1 row at 2, followed
	 * by level-2 rows at 3 and 4 and a level-1 row at 5, loses rows 3 and 4. Expanding inserts
	 * only the direct children, each at position + 1, so they appear in reverse order, one level
	 * deeper and collapsed. The positions after the row are then renumbered. Rows without children
	 * do nothing.
	 */
	public void onExpandClick(int position) {
		if (elementList.get(position).isHasChild()) {
			if (elementList.get(position).isExpandAble()) {
				elementList.get(position).setExpandAble(false);
				TreeElement element = elementList.get(position);
				ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
				int i = position + 1;
				while (i < this.elementList.size()
						&& element.getParentLevel() < this.elementList.get(i)
								.getParentLevel()) {
					temp.add(this.elementList.get(i));
					i++;
				}
				this.elementList.removeAll(temp);
				// 修改位置
				for (i = position + 1; i < elementList.size(); i++) {
					elementList.get(i).setPosition(i);
				}
				notifyDataSetChanged();
			} else {
				TreeElement objElement = elementList.get(position);
				objElement.setExpandAble(true);
				int level = objElement.getParentLevel();
				int levelTemp = level + 1;
				int i = 0;
				 LinkedList<TreeElement> tempList = objElement.getDataList();
				for (i = 0; i < tempList.size(); i++) {
					TreeElement element = tempList.get(i);
					element.setParentLevel(levelTemp);
					element.setExpandAble(false);
					elementList.add(position + 1, element);
				}
				for (i = position + 1; i < elementList.size(); i++) {
					elementList.get(i).setPosition(i);
				}
				notifyDataSetChanged();
			}
		}
	}
}
