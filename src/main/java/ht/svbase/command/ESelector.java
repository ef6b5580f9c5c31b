/*
 * Shows a draggable selection handle over an SView and reports touches on it to registered
 * listeners. show adds a full-size background view and a handle button, and both use one touch
 * listener; hide removes them. Each touch on the handle resets the shared ESelectorEvent, moves
 * the handle on drags through setPositon, runs the gesture detector to detect double clicks,
 * attaches the MotionEvent and passes that same event object to every listener. The constructor
 * calls initial, which must run before any touch because onTouch uses the gesture detector.
 */
package ht.svbase.command;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class ESelector {
	public static class onListener{
		public boolean onHandle(Object sender,ESelectorEvent event){
			Log.i("ESelector", event.toString());
			return true;
		}
	}
	private View  backHandle = null;
	private ESelectorGestureListener eSelectorGestureListener= null;
	private GestureDetector  gestureDetector = null;
	 /**
	  * Raw screen coordinates of the previous touch. ACTION_DOWN seeds them and setPositon updates
	  * them after each move, so each move applies only the distance since the last event.
	  */
	 private float lastX;   
	private float lastY;   
	
	private View.OnTouchListener handleTouchListener= new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v,MotionEvent event) {
			// Touches on the full-size background view return false unhandled, so they are not
			// consumed and only the handle produces selector events.
			if(v == backHandle ){
				return false;
			}
			// Reset to SINGLECLICK on every event so that a double click reported earlier does not
			// stick to later events.
			selectorEvent.restore();
			switch (event.getAction()) {   
               case MotionEvent.ACTION_DOWN: {   
            	       lastX = event.getRawX();   
                       lastY = event.getRawY();   
                       break;   
               }   
               case MotionEvent.ACTION_MOVE: {   
                       setPositon(event.getRawX(), event.getRawY()); 
                       break;   
               }   
               default:{   
            	   
               }
			}
			gestureDetector.onTouchEvent(event);
			// After a double click is copied into the event, the gesture listener is set back to
			// SINGLECLICK so that the double click is reported only once.
			if(eSelectorGestureListener.getClickType() == ESelectorEvent.DOUBLECLICK){
				selectorEvent.setClickType(ESelectorEvent.DOUBLECLICK);
				eSelectorGestureListener.setClickType(ESelectorEvent.SINGLECLICK);
			}
			selectorEvent.setMotionEvent(event);
			fireEselectorEvent(selectorEvent);
			return false;
		}
		
	};
	
	private ImageButton  selectHandle=null;
	private ESelectorEvent  selectorEvent =new ESelectorEvent();
	private int   selectorHandlerWidth = 40;
	private  List<onListener>  selListeners = new ArrayList<onListener>();
	
	private SView  sView = null;
	public void addOnListener(onListener l){
		 selListeners.add(l);
	}
	/**
	 * The list is iterated directly, so a listener must not add or remove listeners from inside
	 * onHandle. The return value of onHandle is ignored.
	 */
	public void fireEselectorEvent(ESelectorEvent  event){
		 for( onListener listerner  :  selListeners){
			 listerner.onHandle(this, event);
		 }
	}
	public ESelectorEvent  getSelectorEvent(){
		return   selectorEvent;
	}
	public void hide(){
		if(backHandle !=null){
			sView.removeView(backHandle);
			sView.removeView(selectHandle);
			backHandle = null;
			selectHandle = null;
		}
	}
	public void initial(){
		eSelectorGestureListener  = new ESelectorGestureListener(this);
		gestureDetector  = new GestureDetector(sView.getContext(), eSelectorGestureListener );
		
	};
	public void removeListener(onListener l){
		if(selListeners.contains(l)){
			selListeners.remove(l);
		}
	};
	public void setSelectorEvent(
			ESelectorEvent selectorEvent) {
		this.selectorEvent = selectorEvent;
	}
	public void show(){
		createHandle();
	};
	
	/**
	 * Does nothing while the handle exists, so repeated show calls add no duplicate views. The
	 * handle is centred. For an 800x600 view, x=400 and y=300, and its layout bounds run from
	 * 360,260 to 440,340, which is selectorHandlerWidth on each side of the centre.
	 */
	private void createHandle(){
		if(backHandle != null)
			return;
		backHandle = new View(sView.getContext());
		 
		backHandle.setOnTouchListener(handleTouchListener);	
		selectHandle = new ImageButton( sView.getContext());
		
		selectHandle.setBackgroundResource(ResUtil.getDrawableId(sView.getContext(), "svbase_button_select"));
		selectHandle.setOnTouchListener(handleTouchListener);
		
		backHandle.setLayoutParams( new  RelativeLayout.LayoutParams( sView.getWidth(),sView.getHeight()));
		
		selectHandle.setLayoutParams( new  RelativeLayout.LayoutParams( selectorHandlerWidth,selectorHandlerWidth));
		
		backHandle.setVisibility(View.VISIBLE);
		selectHandle.setVisibility(View.VISIBLE);
		
		int x= sView.getWidth()/2;   
		int y= sView.getHeight()/2;  
			// 调用layout方法定位该view的位置
		backHandle.layout(0, 0, sView.getWidth(),sView.getHeight()); 
		selectHandle.layout(x-selectorHandlerWidth, y-selectorHandlerWidth, x+selectorHandlerWidth, y+selectorHandlerWidth); 
		 
		sView.addView(backHandle);
		sView.addView(selectHandle); 
		sView.layout(0, 0, sView.getWidth(),sView.getHeight());
	}
	
	
	 /**
	  * Moves the handle by the drag delta and clamps it inside the SView while keeping its size.
	  * Example: view width 800, handle left 700 and right 780, drag dx=50. Right becomes 830, is
	  * clamped to 800, and left becomes 720. The clamped top-left corner is stored as selX/selY.
	  */
	 public void setPositon(float x,float y) {   
		if(selectHandle == null)
			return;
		View imageView= selectHandle;
        float dx = x - lastX;   
        float dy = y - lastY;   
           
           
        // 更新开始拖动时的坐标  
        lastX = x;   
        lastY = y;  
           
        // 记录移动的位置  
        float left = imageView.getLeft() + dx;   
        float top = imageView.getTop() + dy;   
        float right = imageView.getRight() + dx;   
        float bottom = imageView.getBottom() + dy;  
       
        if( left <0){
        	left = 0;
        	right = left + imageView.getWidth();
        }
        if(right >sView.getWidth()){
        	right = sView.getWidth();
        	left  = right - imageView.getWidth();
        }
        
        if( top <0){
        	top = 0;
        	bottom = top + imageView.getHeight();
        }
        if(bottom >sView.getHeight()){
        	bottom = sView.getHeight();
        	top  = bottom - imageView.getHeight();
        }
        
        // 绑定到新位置  
        imageView.layout((int)left, (int)top, (int)right, (int)bottom);  
        selectorEvent.setSelX(left);
        selectorEvent.setSelY(top);
     }
	 
	 
	 public Boolean  isShown(){
		 Boolean  isShow =Boolean.valueOf(false);
		 if(  selectHandle!=null && selectHandle.isShown()){
			 isShow = Boolean.valueOf(true);
		 }
		 return isShow;
	 }
     
	 public ESelector(SView  sView){
		 this.sView = sView;
		 initial();
	 }
	/**
	 * clickType stays 0 until restore is first called.
	 */
	public static class ESelectorEvent{
		private int  clickType=0;
		public  int  getClickType() {
			return clickType;
		}
		public static final int SINGLECLICK = 1;
		public static final int DOUBLECLICK = 2;
		public static final int LONGPRESS = 3;
		private MotionEvent motionEvent = null;
		public MotionEvent getMotionEvent() {
			return motionEvent;
		}
		private float selX = 0f;
		private float selY = 0f;
		public float getSelX() {
			return selX;
		}
		public float getSelY() {
			return selY;
		}
		public  void   restore(){
			this.setClickType(ESelectorEvent.SINGLECLICK);
		}
		public void setClickType(int clickType) {
			this.clickType = clickType;
		}
		public void setMotionEvent(MotionEvent motionEvent) {
			this.motionEvent = motionEvent;
		}
		public void setSelX(float selX) {
			this.selX = selX;
		}
		public void setSelY(float selY) {
			this.selY = selY;
		}
		
	}
	 
}
