/*
 * Lists the animation player's tasks in a dialog and starts playback of whichever row is tapped.
 * Process entries show as white header rows, and steps show as indented rows with a dot icon. The
 * task list comes from the player in the constructor and again on every Show, using the
 * wearing-part list when the player reports that mode. A tap makes the task active in the player,
 * plays it, stores its name (and, for steps, its info text), then asks the linked
 * AniSetpInfoDialog to refresh. setActiveTask, called from that dialog, picks which row is drawn
 * in red.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.animation.AnimationPlayer.AnimationStep;
import ht.svbase.animation.AnimationPlayer.AnimationTask;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AniListDialog extends SViewDialog {

	SView sView;

	List<AnimationTask> aniListWithProcess;

	/**
	 * Key under which each row's ViewHolder is stored, so the click listener can read the row's
	 * position back from the clicked view.
	 */
	public static final int VIEW_POS_TAG = -1000;
	String stepInfo;
	String stepName;
	String processName;
	AniListAdapter adapter = new AniListAdapter();
	/**
	 * Task drawn in red; while it is null every row keeps the black resource color.
	 */
	private AnimationTask activeTask = null;

	AniSetpInfoDialog aniSetpDialog;

	public String getStepInfo() {
		return stepInfo;
	}

	public void setStepInfo(String stepInfo) {
		this.stepInfo = stepInfo;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public AniListDialog(View parent, SView sv, SViewFrame sViewFrame,
			AniSetpInfoDialog aniSetpDialog) {
		super(parent, R.layout.sview_dialog_anilist, sViewFrame);
		setDialogLayout(R.id.sview_dialog_anilist);
		sView = sv;
		this.aniSetpDialog = aniSetpDialog;
		if (sView.getAnimationPlayer().isSWearingPartAni())
			aniListWithProcess = sView.getAnimationPlayer()
					.getsWearingPartAnimationTaskList();
		else
			aniListWithProcess = sView.getAnimationPlayer()
					.getAnimationTasksWithProcess();
		initialize();
	}

	@Override
	public void Show() {
		super.Show();
		// The list is re-read on every show, so the rows follow whichever list the player returns
		// at that moment; notifyDataSetChanged then rebinds all rows from it.
		if (sView.getAnimationPlayer().isSWearingPartAni())
			aniListWithProcess = sView.getAnimationPlayer()
					.getsWearingPartAnimationTaskList();
		else
			aniListWithProcess = sView.getAnimationPlayer()
					.getAnimationTasksWithProcess();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initialize() {
		ListView aniListView = (ListView) dialog.findViewById(R.id.listView1);
		adapter.setViewListener(aniListClickListener);
		aniListView.setAdapter(adapter);
		setLayoutState();
	}

	@Override
	public void reMeasureSize() {
		super.reMeasureSize();
	}

	@Override
	public void addClickHandle(View clickObj) {
		super.addClickHandle(clickObj);
	}

	View.OnClickListener aniListClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getView rewrites pos each time a row is bound, so it matches the recycled view's
			// current row; the initial -1 is skipped by the check below.
			ViewHolder vh = (ViewHolder) v.getTag(VIEW_POS_TAG);
			int position = vh.pos;
			if (position >= 0) {
				sView.getAnimationPlayer().setActiveTask(
						aniListWithProcess.get(position));
				// isStep picks between play and playNextAll; the choice depends on the player's
				// mode, not on the type of the tapped row.
				if (sView.getAnimationPlayer().isStep()) {
					sView.getAnimationPlayer().play();
				} else {
					sView.getAnimationPlayer().playNextAll();
				}
				// type 2 is a process entry, anything else a step
				if (aniListWithProcess.get(position).Type() == 2) {
					setProcessName(aniListWithProcess.get(position).getName());
					aniSetpDialog.updateData();
				} else {
					setStepName(aniListWithProcess.get(position).getName());
					AnimationStep step = (AnimationStep) aniListWithProcess
							.get(position);
					setStepInfo(step.getStepInfo());
					aniSetpDialog.updateData();
				}
			}

		}
	};

	/**
	 * Per-row view cache; getView stores the same instance under both the plain tag and
	 * VIEW_POS_TAG.
	 */
	public class ViewHolder {
		TextView txView;
		ImageView ivView;
		int pos = -1;
	}

	@SuppressLint("ResourceAsColor")
	public class AniListAdapter extends BaseAdapter {

		private View.OnClickListener viewListener = null;

		@Override
		public int getCount() {
			return aniListWithProcess.size();
		}

		@Override
		public Object getItem(int position) {
			return aniListWithProcess.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View.OnClickListener getViewListener() {
			return viewListener;
		}

		public void setViewListener(View.OnClickListener viewListener) {
			this.viewListener = viewListener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.dialog_anilist_item, null);
				holder = new ViewHolder();
				holder.ivView = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.txView = (TextView) convertView
						.findViewById(R.id.textView);
				// The keyed tag is what the click listener reads, and the plain tag is what the
				// recycle branch below reads.
				convertView.setTag(VIEW_POS_TAG, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, which also makes a row clickable again if it was last bound as a
			// process header.
			if (viewListener != null)
				convertView.setOnClickListener(viewListener);
			ViewHolder cv = (ViewHolder) convertView.getTag(VIEW_POS_TAG);
			cv.pos = position;

			if (aniListWithProcess.get(position).Type() == 2) {
				// This must follow setOnClickListener, which turns clickability back on; as
				// ordered, process header rows ignore taps.
				convertView.setClickable(false);
				convertView.setBackgroundResource(android.R.color.white);
				holder.ivView.setVisibility(View.GONE);
			} else {
				convertView.setPadding(30, 0, 0, 0);
				holder.ivView.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(android.R.color.transparent);
				holder.ivView
						.setBackgroundResource(R.drawable.sview_measure_porperty_dot);
			}
			holder.txView.setText(aniListWithProcess.get(position).getName()
					.toString());
			// Black is the default; the block below only overrides it once an active task exists,
			// matching by reference, so an equal but distinct task object stays black.
			holder.txView.setTextColor(getContext().getResources().getColor(
					R.color.black));

			if (activeTask != null) {
				if (activeTask == aniListWithProcess.get(position)) {
					holder.txView.setTextColor(Color.RED);
				} else {
					holder.txView.setTextColor(Color.BLACK);
				}
			}

			return convertView;
		}

	}

	public AnimationTask getActiveTask() {
		return activeTask;
	}

	public void setActiveTask(AnimationTask activeTask) {
		// Redraws only when the reference changes and the list, adapter and view all exist;
		// setting the same task twice causes a single refresh.
		if (this.activeTask != activeTask) {
			this.activeTask = activeTask;
			if (adapter != null && aniListWithProcess != null && sView != null)
				adapter.notifyDataSetChanged();
		}
	}

}
