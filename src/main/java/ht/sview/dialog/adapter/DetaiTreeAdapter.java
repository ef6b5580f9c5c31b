/*
 * Renders a flattened tree of repair-manual elements as list rows, each with an expand icon, a
 * type icon, a title and indentation by level. The rows are the inherited elementList. open fills
 * it recursively from a root, and the inherited onExpandClick grows or shrinks it when an expand
 * icon is tapped. checkedId marks one highlighted row. Rows of type 8 decode a thumbnail from a
 * folder derived from the SView's model file.
 */
package ht.sview.dialog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.svbase.repair.bean.SRelationImage;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.repair.TreeElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DetaiTreeAdapter extends TreeAdapter {

	private LayoutInflater inflater;
	private SView sView;

	public DetaiTreeAdapter(Context context, SView sView) {
		super(context);
		this.sView = sView;
		this.elementList = new ArrayList<TreeElement>();
		inflater = LayoutInflater.from(context);
	}

	public DetaiTreeAdapter(List<TreeElement> ds, Context context, SView sView) {
		super(ds, context);
		this.sView = sView;
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so later expand and collapse calls change that same
		// list.
		this.elementList = ds;
	}

	public void setElementList(List<TreeElement> ds) {
		this.elementList = ds;
	}

	/**
	 * -1 means no row is highlighted; getView also ignores values outside the list's range.
	 */
	int checkedId = -1;

	public void setChecked(int checkedId) {
		this.checkedId = checkedId;
		notifyDataSetChanged();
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
			convertView = View.inflate(context, R.layout.itemview, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The listener is rebuilt on each bind so that a recycled row reports its current
		// position, not the one it was created for.
		hodler.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onExpandClick(position);
				checkedId = position;
			}
		});
		TreeElement element = elementList.get(position);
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

		// Level 0 rows always get the part icon; deeper rows pick an icon from element.type, and
		// unmatched types leave whatever icon the view already had.
		if (element.getParentLevel() == 0) {
			hodler.snap.setImageResource(R.drawable.sview_repari_part);
		} else if (element.getParentLevel() == 1) {
			// 热点
			if (element.type == 9) {
				hodler.snap.setImageResource(R.drawable.sview_repari_hots);
			} else if (element.type == 2) {// 代码
				hodler.snap
						.setImageResource(R.drawable.sview_repari_code);
			}
		} else {
			if (element.type == 5) {// 零件
				hodler.snap.setImageResource(R.drawable.sview_repari_parts);
			} else if (element.type == 6) {// 动画
				hodler.snap.setImageResource(R.drawable.sview_repari_anims);
			} else if (element.type == 7) {// 图片
				hodler.snap.setImageResource(R.drawable.sview_repari_img);
			} else if (element.type == 3) {// 动画
				hodler.snap
						.setImageResource(R.drawable.sview_repari_relat_anim);
			} else if (element.type == 4) {// 零件
				hodler.snap
						.setImageResource(R.drawable.sview_repari_rela_part);
			} else if (element.type == 8) {// 图片
				SRelationImage relationImage = (SRelationImage) element.data;
				String imagePath = relationImage.getImagePath();
				final String curFilePath;
				// The image sits beside the model: for model file "/d/m.svl" and image path
				// "p.jpg" the file read is "/d/m_manual/p.jpg".
				String mf = sView.getModelFile();
				String dataDir = mf.substring(0, mf.lastIndexOf("."));
				curFilePath = dataDir + "_manual/" + imagePath;

				hodler.snap.setImageBitmap(compressImage(curFilePath));
			} else if (element.type == 10) {
				SHotSpot hotspot = (SHotSpot) element.data;
				// Only the hotspot's first action decides the icon, by exact comparison of its
				// type string.
				SHotSpotAction action = hotspot.getActionList().get(0);
				String atype = action.getType();
				if (atype.equals("OpenFile")) {
					hodler.snap
							.setImageResource(R.drawable.sview_repair_hotspot_img);
				} else if (atype.equals("PlayAnimation")) {
					hodler.snap
							.setImageResource(R.drawable.sview_repair_hotspot_ani);
				} else if (atype.equals("ShowDescription")) {
					hodler.snap
							.setImageResource(R.drawable.sview_repair_hotspot_text);
				}
			} 
		}
		hodler.title.setText(element.getNoteName());
		int level = element.getParentLevel();
		// Indents by 20 px per level plus 8, so a level-2 row starts 48 px in.
		hodler.container.setPadding(level * 20 + 8, 8, 8, 8);

		// Reset on each bind because a recycled view may still carry another row's highlight.
		int normalColor = context.getResources().getColor(R.color.transparent);
		convertView.setBackgroundColor(normalColor);

		if (checkedId >= 0 && checkedId < elementList.size()) {
			if (checkedId == position) {
				int selectColor = Color.parseColor("#22000000");
				convertView.setBackgroundColor(selectColor);
			}
		}
		return convertView;
	}
	
	/**
	 * Insertion index for open; it carries over between calls, so a new build continues where the
	 * last one stopped unless it is set back to 0.
	 */
	public int pos = 0;
	@Override
	public void onExpandClick(int position) {
		super.onExpandClick(position);
	}
	
	/**
	 * Inserts root at pos, then its expandable descendants depth first; non-expandable elements
	 * and children at level 5 or deeper are skipped. Children are walked last to first, so for a
	 * data list [A, B] the rows come out as root, B and its subtree, then A and its subtree.
	 */
	public void open(TreeElement root) {
		if (root.isExpandAble()) {
			root.setPosition(pos);
			elementList.add(pos, root);
			// A level-4 root of type -2 is marked collapsed, though its expandable children are
			// still inserted below it.
			if (root.getParentLevel() == 4 && root.getType()==-2) {
				root.setExpandAble(false);
			}
			pos++;
			LinkedList<TreeElement> tempList = root.getDataList();
			if (tempList != null) {
				for (int j = tempList.size() - 1; j >= 0; j--) {
					TreeElement element = tempList.get(j);
					if (element.isExpandAble()&&element.getParentLevel()<5) {
						open(element);
					}
				}
			}
		}
	}
	
	/**
	 * Decodes with a sample size of 20 to get a small bitmap; decodeFile returns null for an
	 * unreadable file, which leaves the row with no image.
	 */
	private static Bitmap compressImage(String imageFilePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 20;
		Bitmap bmp = BitmapFactory.decodeFile(imageFilePath, options);
		return bmp;
	}

	/**
	 * Caches a row's four child views so that rebinding skips the id lookups.
	 */
	class ViewHodler {
		ImageView icon;
		ImageView snap;
		TextView title;
		LinearLayout container;

		public ViewHodler(View v) {
			icon = (ImageView) v.findViewById(R.id.ic_img);
			snap = (ImageView) v.findViewById(R.id.image_snap);
			title = (TextView) v.findViewById(R.id.title_tv);
			container = (LinearLayout) v.findViewById(R.id.container);
		}
	}
}
