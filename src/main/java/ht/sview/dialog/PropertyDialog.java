/*
 * Shows a draggable floating list of key/value rows. Dragging the title bar moves the popup, and a
 * toggle button collapses or expands the list. The inner adapter reads the properties list
 * directly by position, so each change to that list is followed by notifyDataSetChanged to keep
 * the ListView in step. The constructor sets the starting position below the status bar and then
 * calls initialize, which needs the dialog view already inflated by the superclass. Both Show and
 * onShow reapply the stored position, so a drag is kept across hide and show.
 */
package ht.sview.dialog;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

public class PropertyDialog extends SViewDialog {

	/**
	 * Last screen position of the popup in pixels. The drag handler writes these and updatePos
	 * reapplies them; priYpos starts 50 dp below the status bar.
	 */
	private int priXPos = 0;
    private int priYpos = 0;
    /**
     * Touch point inside the title bar at ACTION_DOWN. It is subtracted from the raw coordinates
     * during a move, so the window keeps the same grab offset under the finger.
     */
    int startX, startY;
    private SView sview;
    
    private ListView propertiesListView = null;
    private LinearLayout propertiesListViewLay = null;
    private TextView titleTextView = null;
    private LinearLayout upOrDownBt = null;
    private ImageView upOrDownImg = null;
    private View titleDragView = null;
    /**
     * True while the list is expanded; the toggle button flips it after changing visibility.
     */
    private boolean isShow = true;
    
    private List<Property> properties = new ArrayList<Property>();
    private PropertiesListAdapter adapter = new PropertiesListAdapter();
    
    public PropertyDialog(View parent, SView sview, SViewFrame sViewFrame) {
        super(parent, R.layout.sview_dialog_property, sViewFrame);
        this.setDialogLayout(R.id.sview_dialog_property);
        this.sview = sview;
        this.sViewFrame = sViewFrame;
        priYpos = UIHelper.getStatusBarHight() + UIHelper.dip2px(getContext(), 50);
        initialize();

    }

    /**
     * Adds rows one at a time through addProperty, so null entries are skipped and the adapter is
     * notified and the size remeasured once per row.
     */
    public void addProperties(List<Property> properties){
    	for(Property property: properties){
    		addProperty(property);
    	}
    }

    /**
     * Null is ignored rather than stored, so getView never reads a null row added this way.
     */
    public void addProperty(Property property){
    	if(property != null){
    	    this.properties.add(property);
    	    adapter.notifyDataSetChanged();
    	    reMeasureSize();
    	}
    }
    
    @Override
    public void reMeasureSize() {
    	// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the layout reports its natural
    	// size. Width and height are only taken while still 0, so the first nonzero measurement
    	// fixes the size and later rows leave it unchanged.
    	if(dialog !=null){
    		int widthMea = 0;
        	int heightMea = 0;
        	dialog.measure(widthMea, heightMea);
            if(width ==0 )
            	width = dialog.getMeasuredWidth();
            if(height == 0)
            	height = dialog.getMeasuredHeight();
    	}
    }
    /**
     * Unlike the Property overload, this one has no null check; the key and value are wrapped and
     * stored as given.
     */
    public void addProperty(String key, String value) {
        this.properties.add(new Property(key, value));
        adapter.notifyDataSetChanged();
        reMeasureSize();
    }

    /**
     * No remeasure here, so the recorded width and height stay as they were.
     */
    public void clearProperties(){
        this.properties.clear();
        adapter.notifyDataSetChanged();
    }
	@Override
	protected void onHide() {
		
		
	}
	@Override
	protected void onShow() {
		updatePos();
	}
	@Override
	public void Show() {
		// Reapplies the saved position after the superclass has shown the window.
		super.Show();
		updatePos();
	}
	
	/**
	 * Width and height of -1 tell PopupWindow.update to keep the current size and only move the
	 * window.
	 */
	public void UpdatePos(int x, int y){
		getPopupWindow().update(x, y, -1, -1);
	}
	
	public void setTitle(String title){
		if(title==null)
			title = sview.getContext().getString(ht.sview.frame.R.string.Measure_property);
		if(titleTextView !=null)
		    titleTextView.setText(title);
	}
	
	/**
	 * Skipped when either coordinate is negative. For example, after a drag left a priXPos of -20,
	 * the window stays where the drag last put it.
	 */
	public void updatePos(){
		if (priXPos >= 0 && priYpos >= 0)
			getPopupWindow().update(priXPos, priYpos, -1, -1);
	}

	@Override
	protected void initialize() {
		titleDragView = dialog.findViewById(R.id.sview_dialog_property_title);
		titleDragView.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action){
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: grabbing at x = 40 in the title and moving to rawX = 300 puts the
					// window's left edge at 260. Y is clamped so the window's top is never above
					// 50 pixels.
					priXPos = (int) (event.getRawX() - startX);
					priYpos = (int) (event.getRawY() - startY);
					if (priYpos <= 50)
						priYpos = 50;
					
					UpdatePos(priXPos, priYpos);
				    break;
				}
				// Returning true consumes the gesture so MOVE events keep arriving after DOWN.
				return true;
			}});
		this.titleTextView = (TextView)this.dialog.findViewById(R.id.sview_dialog_property_title_text);
		this.propertiesListViewLay = (LinearLayout)this.dialog.findViewById(R.id.sview_dialog_property_listview_lay);
		this.propertiesListView = (ListView)this.dialog.findViewById(R.id.sview_dialog_property_listview);
		this.propertiesListView.setAdapter(this.adapter);
		this.upOrDownBt = (LinearLayout)this.dialog.findViewById(R.id.detail_model_upordown);
		this.upOrDownImg = (ImageView)this.dialog.findViewById(R.id.detail_model_upordown_img);  
        this.upOrDownImg.setBackgroundResource(ht.sview.frame.R.drawable.button_property_display_down);
		this.upOrDownBt.setOnClickListener(new View.OnClickListener() {  
	            public void onClick(View v) {  
	            	if(isShow){
	            		propertiesListViewLay.setVisibility(View.GONE);
	            		upOrDownImg.setBackgroundResource(ht.sview.frame.R.drawable.button_property_display_up);
	            	}else{
	            		propertiesListViewLay.setVisibility(View.VISIBLE);
	            		upOrDownImg.setBackgroundResource(ht.sview.frame.R.drawable.button_property_display_down);
	            	}
					// Show runs updatePos again, so the collapsed or expanded window is put back
					// at the saved place.
					Show();
					adapter.notifyDataSetChanged();
					isShow = isShow?false:true;
				}  
		});
	};


	public List<Property> getProperties() {
		return properties;
	}

	/**
	 * The adapter reads this field, so it sees the new list on its next refresh.
	 */
	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	/**
	 * Serves rows straight from the outer properties list by position; every item id is 0.
	 */
	public class PropertiesListAdapter extends BaseAdapter{
		
		public int getCount() {
			return properties.size();
		}

		public Object getItem(int position) {
			return properties.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	ViewHolder holder;

            // A row is inflated only when no recycled view is passed in. Its two TextViews are
            // cached in a ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
            	convertView = LayoutInflater.from(sview.getContext()).inflate(
            			ht.sview.frame.R.layout.sview_view_property_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(ht.sview.frame.R.id.text_title);
                holder.value = (TextView) convertView.findViewById(ht.sview.frame.R.id.text_value);
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            Property property = properties.get(position);
            holder.title.setText(property.key);
            holder.value.setText(property.value); 
        	return convertView;
        }
	}
	
	/**
	 * Key/value pair shown as one row, key as the title text and value as the value text.
	 */
	public static class Property{
		private String key;
		private String value;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public Property(String key,String value){
			this.key =key;
			this.value = value;
		}
	}
	public class ViewHolder {
		TextView title;
		TextView value;
	}

}
