/*
 * List adapter that shows PartBinItems as rows with an image and a name, colours red the row whose
 * position was given to setClickedItem, and records the size of the last row it bound. It works on
 * the list it was handed, not a copy, so changes to that list show once the adapter is notified.
 */
package ht.sview.training;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.frame.R;

import java.util.ArrayList;
import java.util.List;

public class PartBinItemListAdapter extends BaseAdapter {
	/**
	 * Key under which each row view holds its partBinViewHolder.
	 */
	public static final int PARTBIN_ITEM_POS_TAG = -100;
	private List<PartBinItem> curPartBinItemList = new ArrayList<PartBinItem>();
	/**
	 * -1 matches no position, so no row is red until setClickedItem is called.
	 */
	private int clickedItem = -1; 
	
	private float X = 0;
	private float Y = 0;
	
	public List<PartBinItem> getCurPartBinItemList() {
		return curPartBinItemList;
	} 
	
	public void setCurPartBinItemList(List<PartBinItem> curPartBinItemList) {
		this.curPartBinItemList = curPartBinItemList;
	}

	public PartBinItemListAdapter( List<PartBinItem> curPartBinItemList ){
		this.curPartBinItemList = curPartBinItemList;
	}
	
	@Override
	public int getCount() {
		return curPartBinItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return curPartBinItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder of a recycled row, so findViewById runs only when a row is first
		// inflated.
		partBinViewHolder holder;
		if (convertView == null){
			holder = new partBinViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sview_frame_bin_item, null);
			holder.itemImg = (ImageView)convertView.findViewById(R.id.itemImg);
			holder.itemName = (TextView)convertView.findViewById(R.id.itemName);
			convertView.setTag(PARTBIN_ITEM_POS_TAG, holder);
		}else{
			holder = (partBinViewHolder)convertView.getTag(PARTBIN_ITEM_POS_TAG);
		}
		PartBinItem curPartBinItem = curPartBinItemList.get(position);
		// The label comes from the step model's name, not from englishName.
		holder.itemName.setText(curPartBinItem.getStepModel().getName());
		// Decodes the image from its path every time a row is bound.
		holder.itemImg.setImageBitmap( BitmapFactory.decodeFile(curPartBinItem.getPartImgBitmapPath()) );
		holder.pos = position;
		if( position == clickedItem ){
			holder.itemName.setTextColor(Color.RED);
		}else{
			holder.itemName.setTextColor( Color.BLACK );
		}
		
		// Keeps the last bound row's size for getX and getY; a newly inflated row that has not
		// been laid out yet reports 0.
		X = (float) convertView.getWidth();
		Y = (float) convertView.getHeight();
		return convertView;
	}

	public class partBinViewHolder{
		ImageView itemImg;
		TextView itemName;
		int pos = -1;
	}
	
	public void setClickedItem(int selectItem) {
		clickedItem = selectItem;
	}
	
    public float getX( ){
        return X;
    }
    
    public float getY( ){
        return Y;
    }
    
}
