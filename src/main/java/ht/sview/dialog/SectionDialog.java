/*
 * Controls a clipping plane on the 3D view through a direction chooser, a 0–100 position slider, a
 * reverse toggle, and toggles for the section plane and the capping plane. Every change goes
 * through sectionChange into showSection, which hands direction, percentage and the two display
 * flags to SView.setClipPlane and refreshes. The nested PopupMenu picks the direction and writes
 * the outer fields directly. Hiding clears the clip plane and resets both display flags but keeps
 * direction, percentage and reversal, so onShow reapplies that section on the next show.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

public class SectionDialog extends SViewDialog {
	
 	private  SView sview;
	public PopupMenu popupMenu;
	ImageView sectionDirectionImg;
    private int sectionLayoutWidth;
	View sectionplaneBt,cappingPlaneBt;
	HorizontalScrollView myHorizontalScrollview;
	LinearLayout sectionDirection;
	private SViewParameters parameters;
	//剖切方向，默认为Z
	private int direction = 3;
	//剖切位置,默认为0
	private int percentage = 0;
	/**
	 * INITPERCENT is the slider's start value. SHOWSECTIONPLANE is the false value that
	 * closeSection writes to both display flags, both parameters and both buttons.
	 */
	final int INITPERCENT = 0;
	final Boolean SHOWSECTIONPLANE = false;
	//剖切反转,默认为false
	private boolean reversal = false;
	//是否显示剖切平面,默认为false
	public boolean showSectionPlane = false;
	//是否显示截面平面,默认为false
	public boolean showCappingPlane = false;
	//位置滚动条
	private SeekBar posBar = null;
	//标识是否是图标控制模型移动，若是，在滚动条事件里直接掠过，false默认是滚动条控制模型移动
	private boolean isImgToModel = false;

	/**
	 * Toggles the direction menu and does nothing once the hosting Activity is finishing.
	 * getPopupMenu recomputes the position on every call, so current dialog size and orientation
	 * are used.
	 */
	public void showPopupMenu() {
		 if (!((Activity) getsViewFrame().getSView().getContext()).isFinishing()) {
		        popupMenu = getPopupMenu();
		        if (popupMenu.isShow())
		        	popupMenu.Hide();
		        else
		            popupMenu.Show();
	        	}
	}
	
	/**
	 * Creates the menu once and reuses it. On API level 24 it goes to setDropDown at x, with minus
	 * the navigation bar height as the vertical offset (portrait only, otherwise 0). On other
	 * levels it is placed absolutely, centred on the screen width. Example: a 1080-pixel screen
	 * and a 600-pixel dialog give x = 540 - 300 = 240.
	 */
	private PopupMenu getPopupMenu() {
		 if (popupMenu == null)
				popupMenu = new PopupMenu(getsViewFrame().getSView(), getsViewFrame().getSView(), sViewFrame);
			 popupMenu.setOutsideTouchable(true);
		  	 popupMenu.reMeasureSize();  
		  	int navigationBarHeight = 0;
			if (sViewFrame.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				navigationBarHeight = UIHelper.getNavigationBarHeight(sViewFrame.getContext());
            int y = 0;
	        int x= (sViewFrame.getWidth()-getWidth())/2;
        		
	        if (android.os.Build.VERSION.SDK_INT != 24){
            	x= DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels/2 - getWidth()/2;	
            	// The display height minus this dialog's height minus the menu's height leaves
            	// room for both above the bottom of the display.
            	y = ((Activity)sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight() - getHeight() - popupMenu.getHeight();
            	popupMenu.setLocation(0, x, y,false);
            }
            else
            	popupMenu.setDropDown(sViewFrame,x,-navigationBarHeight,false);
	        return popupMenu;
	}
	
    public SectionDialog(View parent, SView sview, SViewFrame sViewFrame) {
        super(parent, R.layout.sview_dialog_section, sViewFrame);
        this.setDialogLayout(R.id.sview_dialog_section);
        this.sview = sview;
        this.sViewFrame = sViewFrame;
        initialize();
    }

	@Override
	protected void initialize() {
		myHorizontalScrollview = (HorizontalScrollView) dialog.findViewById(R.id.myhorizontalscrollview);
        LinearLayout sectionLayout =(LinearLayout) dialog.findViewById(R.id.sview_sectiondialog_layout);
        // On phones the scroll view is sized to the measured layout width plus 30 pixels; pads
        // skip this and keep their own width.
        sectionLayoutWidth = UIHelper.getGroupWidth(sectionLayout);
        DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
		if (!UIHelper.isPad(dm)){
			 UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, sectionLayoutWidth+30, 0);
		}	
		parameters = sview.getParameters();
		this.sectionDirection = (LinearLayout)this.dialog.findViewById(R.id.id_section_direction);
		this.sectionDirectionImg = (ImageView)this.dialog.findViewById(R.id.id_typePic);
		this.sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_zxsection);		 
		addClickHandle(this.sectionDirection);
		addClickHandle(this.dialog.findViewById(R.id.sview_sectiondialog_sectionreversal));
		addClickHandle(this.dialog.findViewById(R.id.sview_sectiondialog_showsectionplane));
		addClickHandle(this.dialog.findViewById(R.id.sview_sectiondialog_showcappingplane));
		posBar = (SeekBar)this.dialog.findViewById(R.id.sview_sectiondialog_seekBar);
		// With max 100 and start 0, slider progress is the percentage passed straight to
		// setClipPlane.
		this.percentage = this.INITPERCENT;
		posBar.setMax(100);
		posBar.setProgress(this.percentage);
		posBar.setOnSeekBarChangeListener(this.posChanged);
		// Stops the horizontal scroll parent from intercepting slider drags. Returning false still
		// lets the SeekBar handle the touch.
		posBar.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent arg1) {
				view.getParent().requestDisallowInterceptTouchEvent(true);// 此句代码是请求父布局不要拦截触屏事件
				return false;
			}
		});
		addClickHandle(this.dialog.findViewById(R.id.sview_voicedialog_close));
		setLayoutState();
	};
	
	
	
	@Override
	protected void onClickHandle(View view) {
		if (view.getId() == R.id.id_section_direction){
			showPopupMenu();
		}
		else if (view.getId() == R.id.sview_sectiondialog_sectionreversal)
		{//反转剖切
			this.reversal = !this.reversal;
			this.sectionChange(direction, percentage, reversal);
		}
		else if (view.getId() == R.id.sview_sectiondialog_showsectionplane)
		{//显示剖切平面
			this.showSectionPlane = !this.showSectionPlane;
			parameters.setShowSection(showSectionPlane);
		}
		else if (view.getId() == R.id.sview_sectiondialog_showcappingplane)
		{//显示截面
			this.showCappingPlane = !this.showCappingPlane;
			parameters.setIsShowCappingPlane(showCappingPlane);
		}
		else if(view.getId() == R.id.sview_voicedialog_close){
			this.Hide();
		}
		// The superclass handler runs after every branch, close included.
		super.onClickHandle(view);
	}
	
	@Override
	public void Hide() {
		closeSection();
		if (!SViewFrame.getSViewConfig().isFullScreen()) sViewFrame.getCommandBar().showCommandBar();
		super.Hide();
	}
	
	@Override
	protected void onShow() {
		// Restores the slider and flags from the stored fields. setProgress may fire
		// onProgressChanged, which also applies the section, before the explicit sectionChange.
		posBar.setProgress(percentage);
		parameters.setShowSection(showSectionPlane);
		parameters.setIsShowCappingPlane(showCappingPlane);
		sectionChange(direction, percentage, reversal);
	}
	@Override
	protected void setLayoutState() {
		dialog.findViewById(R.id.sview_sectiondialog_sectionreversal).setPressed(reversal);
		this.sectionplaneBt = dialog.findViewById(R.id.sview_sectiondialog_showsectionplane);
		this.sectionplaneBt.setPressed(showSectionPlane);
		this.cappingPlaneBt = dialog.findViewById(R.id.sview_sectiondialog_showcappingplane);
		this.cappingPlaneBt.setPressed(showCappingPlane);
		DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
		if (!UIHelper.isPad(dm)){
			 UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, sectionLayoutWidth+30, 0);
		}	
	}

	/**
	 * Direction chooser where 1, 2 and 3 are the X, Y and Z items. Each one swaps the outer
	 * direction icon, reapplies the section with the current percentage and reversal, updates
	 * pressed states, then hides the menu.
	 */
	public class PopupMenu extends SViewDialog {
		View popX, popY, popZ;
	    public PopupMenu(View parent,  SView sview , SViewFrame sViewFrame) {
	        super(parent, R.layout.sview_section_pop, sViewFrame);
	        initialize();
	    }
		@Override
		protected void initialize() {

			this.popX = dialog.findViewById(R.id.id_section_popx);
			this.popY = dialog.findViewById(R.id.id_section_popy);
			this.popZ = dialog.findViewById(R.id.id_section_popz);
			addClickHandle(this.popX);
			addClickHandle(this.popY);
			addClickHandle(this.popZ);
		}
		/**
		 * Marks as pressed only the item whose number matches direction.
		 */
		protected void setLayoutState() {
			dialog.findViewById(R.id.id_section_popx).setPressed(direction == 1);
			dialog.findViewById(R.id.id_section_popy).setPressed(direction == 2);
			dialog.findViewById(R.id.id_section_popz).setPressed(direction == 3);
		}
		protected void onClickHandle(View view) {
			if (view.getId() == R.id.id_section_popx) 
			{
				sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_xysection);
				direction = 1;
				sectionChange(direction, percentage, reversal);
				// Each direction change also calls upDataView, which sets perspective 6 on the
				// view.
				upDataView();
			}
			else if (view.getId() == R.id.id_section_popy)
			{
				sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_yzsection);
				direction = 2;
		        sectionChange(direction, percentage, reversal);
		        upDataView();
			}
			else if (view.getId() == R.id.id_section_popz)
			{
				sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_zxsection);
				direction = 3;
				sectionChange(direction, percentage, reversal);
				upDataView();
			}
			setLayoutState();
			this.Hide();
		}

	}

	/**
	 * 位置滚动条事件
	 */
	SeekBar.OnSeekBarChangeListener posChanged = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	// While isImgToModel is set, one progress change is skipped and the flag is cleared.
        	// This lets the slider be moved from code without applying the section a second time;
        	// the following change applies normally.
        	if (isImgToModel)
        		isImgToModel = !isImgToModel;
        	else
        	{
	    	   percentage = progress;
	    	   sectionChange(direction, percentage, reversal);
        	}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	// Start and stop tracking also apply the slider value, so a tap with no drag still
        	// moves the plane.
        	percentage = seekBar.getProgress();
    		sectionChange(direction, percentage, reversal);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	percentage = seekBar.getProgress();
    		sectionChange(direction, percentage, reversal);
        }
    };

	/**
	 * direction is 1, 2 or 3 as set by the menu. setDirection only stores it and changes neither
	 * the icon nor the section.
	 */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Only stores the value; the slider and plane change on the next sectionChange or onShow.
	 */
	public void setPercentage(int percentage){
		this.percentage = percentage;
	}
	public int getPercentage() {
		return percentage;
	}

	public boolean isReversal() {
		return reversal;
	}

	public void setReversal(boolean reversal) {
		this.reversal = reversal;
	}
	
	
	
	public SeekBar getPosBar() {
		return posBar;
	}

	public View getSectionplaneBt() {
		return sectionplaneBt;
	}

	public void setSectionplaneBt(View sectionplaneBt) {
		this.sectionplaneBt = sectionplaneBt;
	}

	public boolean isImgToModel() {
		return isImgToModel;
	}

	public void setImgToModel(boolean isImgToModel) {
		this.isImgToModel = isImgToModel;
	}

    public int getIndex(float percentage){
    	int index = 0;
  
      return index;
    }
    
    /**
     * Removes the clip plane and resets both display flags, parameters and buttons to false,
     * keeping direction, percentage and reversal. It relies on setLayoutState having run so that
     * sectionplaneBt and cappingPlaneBt are set.
     */
    public void closeSection()
    {
    	this.sview.clearClipPlane();
  	  	this.showSectionPlane = SHOWSECTIONPLANE;
  	  	this.showCappingPlane = SHOWSECTIONPLANE;
  	  	this.getSectionplaneBt().setPressed(SHOWSECTIONPLANE);
  	  	sview.getParameters().setShowSection(SHOWSECTIONPLANE);
  	  	sview.getParameters().setIsShowCappingPlane(SHOWSECTIONPLANE);
  	  	cappingPlaneBt.setPressed(SHOWSECTIONPLANE);
  	  	sview.refresh();
    }
    
    public void sectionChange(int direction, int percentage, boolean reversal)
    {
    	 showSection(direction,percentage,reversal);
    }
    
	/**
	 * Reversal is sent as a negated direction, so direction 2 reversed becomes -2. The percentage
	 * and both flags pass through unchanged, followed by a refresh.
	 */
	public void showSection(int direction, int percentage, boolean reversal)
	{
    	if (reversal)
    		sview.setClipPlane(-direction, percentage, showSectionPlane, showCappingPlane);
    	else
    		sview.setClipPlane(direction, percentage, showSectionPlane, showCappingPlane);
    	sview.refresh();
	}
	/**
	 * Sets a fixed perspective value of 6 on the view.
	 */
	private void upDataView(){
	   sview.setPerspective(6);
    }
}
