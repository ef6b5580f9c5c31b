/*
 * Provides the shared base for the app's menu, tool and status bars. Each bar holds a frame and an
 * SView, which are looked up lazily from each other, plus an inner ViewGroup whose children are
 * the bar's items. Touches on registered views become onClickHandle calls on release, which
 * subclasses override. clear and removeItem work on that inner group.
 */
package ht.sview.frame;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ht.svbase.views.SView;
import ht.sview.repair.WearingInfoDialog;

/**
 * 功能：所有菜单，工具栏，状态栏的基类
 */

public abstract class SViewBar implements View.OnTouchListener {

	/* ----------------------------成员-------------------------------- */
	protected SViewFrame sViewFrame = null;//SView相关Activity的引用
	protected SView sview = null;//SView控件的引用
	public ViewGroup innerbar = null;
	public View clickedView = null;
	WearingInfoDialog wearingInfoDialog = null;
	/* ----------------------------操作函数-------------------------------- */
	/**
	 * 获得菜单栏相关的Activity
	 * @return Activity
	 */
	public SViewFrame getSViewFrame() {
		// When no frame is set, one is built from the SView's context, so sview must already be
		// set in that case.
		if (sViewFrame == null)
			sViewFrame = new SViewFrame(sview.getContext());
		return sViewFrame;
		}
	
	/**
	 * 设置菜单栏相关的Activity
	 */
	public void setSViewFrame(SViewFrame activity) {
		this.sViewFrame = activity;
	}
	
	
	/**
	 * 获得sview控件
	 * @return sview
	 */
	public SView getSView() {
		if (sview == null)
			sview = getSViewFrame().getSView();
		return sview;
	}
	
	/**
	 * 设置菜单选项是否显示
	 * @param parent：父View
	 * @param resid：子控件ID
	 * @param isVisible：是否显示
	 */
	public void setViewVisible(View parent,int resid,boolean isVisible)
	{
		View view = parent.findViewById(resid);
		if(view != null)
		{
			if(isVisible)
				view.setVisibility(View.VISIBLE);
			else view.setVisibility(View.GONE);
		}
	}
	
	public ViewGroup getViewGroup(){
		return innerbar;
	}
	
	public void setViewGroup(ViewGroup view){
		this.innerbar = view;
	}
	
	//当屏幕大小改变时的回调函数,子类继承
	public void onSizeChanged(){
		clear();
	}
	public void clear(){
		// isShown is false if the bar or any ancestor is hidden, so a hidden bar keeps its items.
		if(innerbar.isShown()){
			innerbar.removeAllViews();
		}
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true for every event but the release keeps this listener receiving the rest of
		// the gesture; the release returns whatever onClickHandle decides.
		boolean res = true;
		// The pressed look lasts only while the action is ACTION_DOWN; MOVE, UP and CANCEL all
		// clear it.
		view.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);//选中状态的改变
		if (event.getAction() == MotionEvent.ACTION_UP)//抬起事件
		{
			// Stored before the handler runs so the handler and later code can read which view was
			// released.
			clickedView = view;
			res = onClickHandle(view);
		}
		return res;

	}
	protected boolean onClickHandle(View view)
	{
		return false;
	}
	public int getStatusBarHeight() {  
	    Rect frame= new Rect();  
	    getSView().getDrawingRect(frame);  
	    // The visible display frame overwrites the drawing rect, so frame.top is the window's top
	    // offset below the status bar.
	    getSView().getWindowVisibleDisplayFrame(frame);  
	    
	    int statusBarHeight= frame.top; 
	    return statusBarHeight;
	 } 
	public void removeItem(View view){
		
		innerbar.removeView(view);
	}
	public void addItem(View view){
		
	}
	public void addItem(View view,int index){
		
	}
	public void setWearingInfoDialog(WearingInfoDialog wearingInfoDialog) {
		this.wearingInfoDialog = wearingInfoDialog;
	}

	public WearingInfoDialog getWearingInfoDialog(WearingInfoDialog wearingInfoDialog) {
		return this.wearingInfoDialog;
	}
}
