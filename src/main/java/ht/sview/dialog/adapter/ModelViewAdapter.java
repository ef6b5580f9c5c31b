/*
 * Lists the model views from the SView's model-view manager, with a name, a type icon and an edit
 * button for each. init fetches the list reference once at construction, and refresh redraws from
 * it. Binding a visible view highlights its row and clears the row at lastPos, which needs the
 * ListView from setLv. The edit button renames the view natively and, if that succeeds, renames
 * its preview PNG to match.
 */
package ht.sview.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.io.File;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ModelViewAdapter extends BaseAdapter {

	public List<SModelView> viewList;
	/**
	 * Row last highlighted; it is cleared when another visible view is bound.
	 */
	private int lastPos = 0;
	public boolean IsShowPreview = false;
	private Context context;
	protected SView sview;
	private LayoutInflater lif;
	

	public ModelViewAdapter(Context context,SView sview) {
		this.context = context;
		this.sview = sview;
		lif = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	private ListView lv;
	public void setLv(ListView lv) {
		this.lv = lv;
	}
	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			view = lif.inflate(
					ResUtil.getLayoutId(context, "sview_modelview_item"), null);
			holder = new ViewHolder();
			holder.position = position;
			holder.iconView = (ImageView) view.findViewById(ResUtil
					.getId(context, "modelview_icon"));
			holder.nameView = (TextView) view.findViewById(ResUtil.getId(
					context, "modelview_name"));
			holder.editView = (ImageView) view.findViewById(ResUtil.getId(
					context, "modelview_edit"));
			view.setTag(holder);
			// The holder is also the edit button's tag, so a click acts on whichever model view
			// the holder was last bound to.
			holder.editView.setTag(holder);
			holder.editView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SModelView mv = ((ViewHolder) v.getTag()).modelView;
					String preName = mv.getName();
					
					// The same literal name goes to the native rename and to renamePreViewPNG, so
					// the preview file keeps matching the view.
					boolean ret = ViewNatives.renameModelView(sview.getNativeViewID(),
							mv.getID(),sview.getFileInfo().GetModelViewsPath(),"123454");
					if (ret) {						
						renamePreViewPNG(preName,"123454");
					}
				}
			});
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SModelView modelView = viewList.get(position);

		if (modelView != null) {
			if (modelView.isVisible()) {
				// Indexed from the first visible row: with lastPos 5 and first visible 3 this is
				// child 2, and a row scrolled off gives null and is skipped.
				View child = lv.getChildAt(lastPos - lv.getFirstVisiblePosition());				

				if (child != null) {
					ViewHolder temp = (ViewHolder) child.getTag();
					child.setBackgroundColor(sview.getResources().getColor(
							android.R.color.transparent));
					temp.nameView.setTextColor(0xff000000);
				}
				view.setBackgroundColor(sview.getResources().getColor(
						R.color.transparentWhite));
				holder.nameView.setTextColor(0xffff0000);
				lastPos = position;
			} else {
				view.setBackgroundColor(sview.getResources().getColor(
						android.R.color.transparent));
				holder.nameView.setTextColor(0xff000000);
			}
			String mvName = modelView.getName();
			if (mvName.equals("DefaultView")) {
				mvName = context.getResources().getString(R.string.defaultview);
			}
			holder.nameView.setText(mvName);

			holder.modelView = modelView;
			holder.editView.setVisibility(View.VISIBLE);
			// Only a default view at position 0 hides the edit button; a user view shows its saved
			// preview under the working path, or the history icon when no preview exists.
			if (modelView.getViewType() == SModelViewType.DefaultView
					&& position == 0) {
				holder.iconView
						.setImageResource(R.drawable.sview_openfile_footfolder);
				holder.editView.setVisibility(View.GONE);
			} else if (modelView.getViewType() == SModelViewType.OrignalView) {
				holder.iconView
						.setImageResource(R.drawable.sview_snapshot);
			} else if (modelView.getViewType() == SModelViewType.UserView) {
				String previewFile =SView.getConfig().getWorkingPath() +"/data/perview/"+modelView.getName()+".png";
				File pre = new File(previewFile);
				if (pre.exists()) {
					SViewFrame.imageLoader.displayImage("file://" + previewFile, holder.iconView);
				}else {
					holder.iconView.setImageResource(R.drawable.sview_openfile_history);
				}
			}
		}
		return view;
	}

	SModelView smodelview;
	public SModelView getSModelView() {
		return smodelview;
	}

	public void setSModelView(SModelView smodelview) {
		// Redraws only when a different instance is passed; the comparison is by reference.
		if (this.smodelview != smodelview) {
			this.smodelview = smodelview;
			notifyDataSetChanged();
		}
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	public void init() {
		viewList = sview.getModelViewManger().getModelViewList();
	}
	
	/**
	 * Renames "<name>.png" to "<renameStr>.png" in the same folder. For example, "A" and "B"
	 * give "B.png".
	 */
	public void renamePreViewPNG(String previewName,String renameStr) {
		String previewFile =SView.getConfig().getWorkingPath() +"/data/perview/"+previewName+".png";
		File pre = new File(previewFile);
		if (pre.exists()) {
			pre.renameTo(new File(SView.getConfig().getWorkingPath() +"/data/perview/"+renameStr+".png"));
		}
	}

	public class ViewHolder {
		public SModelView modelView;
		public ImageView iconView;
		public TextView nameView;
		public ImageView editView;
		public int position;
		public int viewID;
	}

}
