/*
 * Provides rows for an assembly tools menu, each with an icon and a label. For the tools menu
 * type, rows whose action is unavailable for the selected model are drawn gray with a faded icon.
 * isEnabled reads that gray text color back from the visible row, so the drawn look alone decides
 * which rows can be clicked. setData must supply the labels before the list asks for rows, and
 * setLV must provide the ListView or every row counts as disabled.
 */
package ht.sview.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

public class AssembleToolsMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] array;
	private int[] drawableArray;
	private DeviceHolder mHolder;
	private ListView lv;

	public void setLV(ListView lv) {
		this.lv = lv;
	}

	public AssembleToolsMenuAdapter(Context context, SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Row positions used by getView; position 5 has no rule and keeps the default enabled look.
	 */
	private static final int INSERT_POS = 0;
	private static final int REMOVE_POS = 1;
	private static final int COPY_POS = 2;
	private static final int CUT_POS = 3;
	private static final int PASET_POS = 4;
	private static final int RESAVE_POS = 6;
	private SViewFrame sViewFrame;
	private SModel gsModel;
	private static final int MOVE_POS = 7;
	private boolean isCopy;
	private boolean isCut;
	private int menuType;
	private static final int TOOLS_MENU = 1;

	public void setData(String[] arrays, int[] drawableArrays, boolean isCut, boolean isCopy, int menuType,
			SModel gsModel) {
		this.array = arrays;
		this.drawableArray = drawableArrays;
		this.isCopy = isCopy;
		this.isCut = isCut;
		this.menuType = menuType;
		this.gsModel = gsModel;
	}

	public int getCount() {
		return array.length;
	}

	public Object getItem(int position) {
		return array[position];
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Cached row views, stored as the row's tag so recycled rows skip findViewById.
	 */
	public class DeviceHolder {
		public TextView listitem_name;
		public ImageView listitem_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.assemble_toos_menu_item, null);
			mHolder = new DeviceHolder();
			mHolder.listitem_img = (ImageView) convertView.findViewById(R.id.item_img);
			mHolder.listitem_name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (DeviceHolder) convertView.getTag();
		}

		// Only positions with a matching icon entry get their label and icon set; label rows
		// beyond the icon array keep whatever a recycled view showed.
		if (position < drawableArray.length) {
			mHolder.listitem_name.setText(array[position]);

			if (drawableArray != null) {
				mHolder.listitem_img.setImageResource(drawableArray[position]);
			}
		}

		// Reset to the enabled look first, because a recycled row may still be gray from an
		// earlier position.
		mHolder.listitem_name.setTextColor(Color.BLACK);
		mHolder.listitem_img.setAlpha(255);

		if (menuType == TOOLS_MENU) {
			// With no selected model, every row of the tools menu is grayed out.
			if (gsModel == null) {
				mHolder.listitem_name.setTextColor(Color.GRAY);
				mHolder.listitem_img.setAlpha(100);
			} else {
				// Insert needs the selected model to be an assembly.
				if (position == INSERT_POS && !gsModel.isAssemby()) {
					mHolder.listitem_name.setTextColor(Color.GRAY);
					mHolder.listitem_img.setAlpha(100);
				}

				if (position == REMOVE_POS) {
					// Remove, copy and cut are unavailable when the selected model is the root
					// model.
					if (sViewFrame.getSView().getRootModel() == gsModel) {
						mHolder.listitem_name.setTextColor(Color.GRAY);
						mHolder.listitem_img.setAlpha(100);
					}
				}

				if (position == COPY_POS || position == CUT_POS) {
					if (sViewFrame.getSView().getRootModel() == gsModel) {
						mHolder.listitem_name.setTextColor(Color.GRAY);
						mHolder.listitem_img.setAlpha(100);
					}
				}

				if (position == PASET_POS) {

					// Paste is enabled only when a copy or cut is pending and the target is an
					// assembly. Even then, it is grayed out if the first clipboard item has the
					// target's name or the model manager finds the same model already in the
					// target.
					if (isCopy || isCut) {
						if (gsModel.isAssemby()) {
							if (sViewFrame.getgAssemblyCommand().getgClipboard().getAll().get(0).getName()
									.equals(gsModel.getName()) || sViewFrame.getgAssemblyCommand().getgModelManager()
											.isExistTheSameModel((SModel) sViewFrame.getgAssemblyCommand().getgClipboard().getAll().get(0), gsModel)) {
								mHolder.listitem_name.setTextColor(Color.GRAY);
								mHolder.listitem_img.setAlpha(100);
							}
						} else {
							mHolder.listitem_name.setTextColor(Color.GRAY);
							mHolder.listitem_img.setAlpha(100);
						}
					} else {
						mHolder.listitem_name.setTextColor(Color.GRAY);
						mHolder.listitem_img.setAlpha(100);
					}
				}
			}
		}

		// Move and resave end up enabled for every menu type and model, overriding the rules
		// above.
		if (position == MOVE_POS) {
			mHolder.listitem_name.setTextColor(Color.BLACK);
			mHolder.listitem_img.setAlpha(255);
		}

		if (position == RESAVE_POS) {
			mHolder.listitem_name.setTextColor(Color.BLACK);
			mHolder.listitem_img.setAlpha(255);
		}

		return convertView;
	}

	public boolean isEnabled(int position) {
		boolean result = false;

		if (lv != null) {
			// Only rows currently on screen have views; a position scrolled out of view yields
			// null and is treated as disabled.
			View childAt = lv.getChildAt(position - lv.getFirstVisiblePosition());
			if (childAt == null) {
				result = false;
			} else {
				DeviceHolder holder = (DeviceHolder) childAt.getTag();
				int currentTextColor = holder.listitem_name.getCurrentTextColor();
				// grayed-out items are disabled
				if (currentTextColor == Color.GRAY) {
					result = false;
				} else {
					result = true;
				}

			}
		}

		return result;
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each row.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}
}
