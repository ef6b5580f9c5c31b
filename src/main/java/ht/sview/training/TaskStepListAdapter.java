/*
 * Supplies a ListView with one row per step, showing that step's status icon and its name. The
 * list is held by reference, so the adapter shows whatever the caller changes in it.
 */
package ht.sview.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.frame.R;

import java.util.List;

/**
 * 任务步骤列表：每行是步骤的状态图标和步骤名称
 */
public class TaskStepListAdapter extends BaseAdapter {
	/**
	 * The same list the caller passed in; changes to it show once the adapter is told the data
	 * changed.
	 */
	private List<StepItem> curTaskStepList;

	public TaskStepListAdapter(List<StepItem> curTaskStepList) {
		this.curTaskStepList = curTaskStepList;
	}

	public List<StepItem> getCurTaskStepList() {
		return curTaskStepList;
	}

	@Override
	public int getCount() {
		return curTaskStepList.size();
	}

	@Override
	public Object getItem(int position) {
		return curTaskStepList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the row id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is given; a reused row has both its fields set
		// again below, so no stale values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sview_dialog_buzhou_item, parent, false);
		}
		StepItem stepItem = curTaskStepList.get(position);
		((ImageView) convertView.findViewById(R.id.headImg)).setImageResource(stepItem.getImgId());
		((TextView) convertView.findViewById(R.id.taskName)).setText(stepItem.getStepName());
		return convertView;
	}
}
