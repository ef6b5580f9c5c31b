/*
 * Runs a drawing toolbar over a 3D view where the user sketches notes on a gesture overlay. The
 * mode, color and width buttons each open a popup that is built on first use; a choice there is
 * pushed to the overlay and the popup closes. Confirm turns the overlay's strokes into a note that
 * is registered with the view's measure manager and recorded as a macro. The current choice in
 * each popup is kept as an index (modeType, colorType, widthType), and the same index keys a label
 * map that setData fills. The shared map carries the analytics payload and is refilled before each
 * send. The gesture view must be set through setGestureView before back, confirm or hiding,
 * because those paths use it without a null check.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.MeasureManager;
import ht.svbase.note.SGestureStroke;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.note.GestureView;
import ht.sview.util.UMUtil;
import ht.sview.widget.FixedPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the popups, the selection indices and the label maps that the click handlers and the popup
 * listeners share.
 */
public class GestureNotesDialog extends SViewDialog {
  /**
   * Content view of the mode popup. It stays null until the popup is first opened, and
   * setLayoutState skips it while null; colorView and widthView follow the same rule.
   */
  View                       modelView;
  View                       colorView;
  View                       widthView;
  public FixedPopupWindow          setModePop;
  public PopupWindow         setColorPop;
  public PopupWindow         setWidthPop;
  /**
   * Mode index 0 to 3 (free, circle, rectangle, triangle), matching the strokeMode values tested
   * in confirmNotes. colorType runs 0 to 10 and widthType 0 to 2, and onHide resets all three to
   * 0.
   */
  int                        modeType     = 0;
  int                        colorType    = 0;
  int                        widthType    = 0;
  /**
   * Single analytics payload shared by confirm, the mode popup's dismiss and the width popup. Each
   * sender clears it and puts its own keys first, so a send carries only the entries put just
   * before it.
   */
  private Map<String, String> map         = new HashMap<>();
  /**
   * When true, onHide moves the notes dialog to a freshly computed bottom-centred position and
   * then sets this back to false.
   */
  public boolean             isOriChange  = false;
  
  private View               setParentLayout;
  
  /**
   * Offsets used only by the API 24 drop-down path, measured from the bottom-left of the frame;
   * they are recomputed on every open.
   */
  int                        setX         = 0;
  int                        setY         = 0;
  
  private GestureView        gview        = null;
  
  /**
   * Anchor for showAtLocation, and the view each confirmed note is attached to and added to.
   */
  SView                      sview;
  
  /**
   * Labels keyed by the same indices as modeType, colorType and widthType; setData fills them
   * once.
   */
  private HashMap<Integer, String> modelMap = new HashMap<Integer, String>();
  private HashMap<Integer, String> colorMap = new HashMap<Integer, String>();
  private HashMap<Integer, String> widthMap = new HashMap<Integer, String>();

  /**
   * The superclass inflates the layout, and initialize runs before sview is assigned, so
   * initialize must not read sview.
   */
  public GestureNotesDialog(View parent, SView sview, SViewFrame sViewFrame) {
    super(parent, R.layout.sview_dialog_gesturenotes, sViewFrame);
    setDialogLayout(R.id.sview_dialog_gesturenotes);
    initialize();
    this.sview = sview;
    this.sViewFrame = sViewFrame;
  }
  
  public GestureView getGestureView() {
    return gview;
  }
  
  public void setGestureView(GestureView gview) {
    this.gview = gview;
  }

  @Override
  protected void initialize() {

	// Registers the six toolbar buttons so their clicks arrive in onClickHandle, then fills the
	// label maps.
	setParentLayout=dialog.findViewById(R.id.sview_dialog_gesturenotes);
    addClickHandle(dialog.findViewById(R.id.sview_gesturenotedialog_setmode));
    addClickHandle(dialog.findViewById(R.id.sview_gesturenotedialog_setcolor));
    addClickHandle(dialog.findViewById(R.id.sview_gesturenotedialog_setwidth));
    addClickHandle(dialog.findViewById(R.id.sview_gesturenotedialog_back));
    addClickHandle(dialog.findViewById(R.id.sview_gesturenotedialog_confrim));
    addClickHandle(dialog.findViewById(R.id.sview_gesturenotedialog_exit));
    
    setData();
  }
  
  @Override
  protected void onClickHandle(View view) {
    // Each popup button first makes sure its popup exists, so getWidth and getHeight return the
    // measured size, and then toggles it. A click while the popup is showing closes it.
    if (view.getId() == R.id.sview_gesturenotedialog_setmode)
    {
       showModePop();
       if (setModePop.isShowing()) {
    	   setModePop.dismiss();
       }else {
    	   // Centres the popup horizontally: with a 1080 px wide screen and a 400 px popup, setX
    	   // is 540 - 200 = 340.
    	   setX = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - setModePop.getWidth()/2;
    	   // A negative drop-down offset lifts the popup above the anchor's bottom edge: a 120 px
    	   // dialog and a 300 px popup give -420.
    	   setY = -(this.getHeight() + setModePop.getHeight());
    	   // API 24 is positioned as a drop-down, all other versions at an absolute location
    	   if(Build.VERSION.SDK_INT != 24){
    		   // x and y are not declared here, so they are the inherited fields that Show() also
    		   // uses to place this dialog; opening a popup leaves its values there.
    		   x = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - setModePop.getWidth()/2;
    		   // Puts the popup's top just above this dialog at the bottom of the display: 1920 -
    		   // 300 - 120 = 1500.
    		   y = ((Activity)sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight() - setModePop.getHeight() - this.getHeight();
    		   setModePop.showAtLocation(sview, Gravity.NO_GRAVITY, x , y);
    	   }else {
    		   setModePop.showAsDropDown(sViewFrame, setX, setY);
    	   }
       }
    }
    else if (view.getId() == R.id.sview_gesturenotedialog_setcolor)
    {
       // Same toggle and placement as the mode popup, using the color popup's measured size.
       showColorPop();
       if (setColorPop.isShowing()) {
    	   setColorPop.dismiss();
       }else {
    	   setX = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - setColorPop.getWidth()/2;
    	   setY = -(this.getHeight() + setColorPop.getHeight());
    	   if(Build.VERSION.SDK_INT != 24){
    		   x = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - setColorPop.getWidth()/2;
    		   y = ((Activity)sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight() - setColorPop.getHeight() - this.getHeight();
    		   setColorPop.showAtLocation(sview, Gravity.NO_GRAVITY, x , y);
    	   }else {
    		   setColorPop.showAsDropDown(sViewFrame, setX, setY);
    	   }
       }
    }
    else if (view.getId() == R.id.sview_gesturenotedialog_setwidth) {
      // Same toggle and placement again, for the width popup.
      showWidthPop();
      if (setWidthPop.isShowing()) {
    	  setWidthPop.dismiss();
      }else {
    	  setX = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - setWidthPop.getWidth()/2;
    	  setY = -(this.getHeight() + setWidthPop.getHeight());
    	  if(Build.VERSION.SDK_INT != 24){
    		  x = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - setWidthPop.getWidth()/2;
    		  y = ((Activity)sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight() - setWidthPop.getHeight() - this.getHeight();
    		  setWidthPop.showAtLocation(sview, Gravity.NO_GRAVITY, x , y);
    	  }else {
    		  setWidthPop.showAsDropDown(sViewFrame, setX, setY);
    	  }
      }
    }
    else if (view.getId() == R.id.sview_gesturenotedialog_back) {
      // Drops the most recent stroke, then invalidates the overlay so it redraws without that
      // stroke.
      gview.removeLast();
      gview.getOverlayView().invalidate();
      //友盟反馈，手绘界面后退按钮
      UMUtil.sendUMData(getParent().getContext(), "GestureDialog_back");
    }
    else if (view.getId() == R.id.sview_gesturenotedialog_confrim) {
      // Rebuilds the shared payload with the color, width and mode labels looked up by the current
      // indices.
      if (map.size() > 0) {
    	  map.clear();
      }
      map.put("颜色", colorMap.get(colorType));
      map.put("粗细", widthMap.get(widthType));
      map.put("模式", modelMap.get(modeType));
      //友盟反馈，手绘界面确定按钮
      UMUtil.sendUMData(getParent().getContext(), "GestureDialog_confirm", map);
      // Builds and registers the note from the strokes drawn so far, and does nothing when there
      // are none. After that the dialog hides and the toolbar icons go back to their defaults.
      confirmNotes();
      
      Hide();
      reSetModeImage();
    }
    else if (view.getId() == R.id.sview_gesturenotedialog_exit) {
      // Closes the dialog's window directly instead of going through Hide; no note is created from
      // the strokes.
      this.getPopupWindow().dismiss();
      reSetModeImage();
      //友盟反馈，手绘界面退出按钮
      UMUtil.sendUMData(getParent().getContext(), "GestureDialog_exit");
    }

    // Runs after every branch, including clicks on views that match none of the ids above.
    super.onClickHandle(view);
  }
  
  
  /**
   * Restores the free-mode icon and the black swatch, the visuals for index 0. The indices
   * themselves are not touched here.
   */
  private void reSetModeImage(){
	  LinearLayout modeLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setmode);
	  ImageView modeImage = (ImageView)modeLay.getChildAt(0);
	  modeImage.setImageResource(R.drawable.button_gesture3d_freedom);
	  
	  LinearLayout colorLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
	  ImageView colorImage = (ImageView)colorLay.getChildAt(0);
	  colorImage.setBackgroundColor(Color.BLACK);
  }
  
  /**
   * Builds the mode popup only on the first call; later calls return at once and reuse it.
   */
  private void showModePop() {
    if (setModePop == null) {
      modelView = LayoutInflater.from(this.getParent().getContext()).inflate(R.layout.sview_dialog_gesturenote_setmodelist, null);
      LinearLayout moreView = (LinearLayout) modelView.findViewById(R.id.sview_dialog_gesturenote_setmodelist);
      moreView.setBackgroundResource(R.drawable.sview_popup_view_style);
      // Measuring with UNSPECIFIED specs yields the list's natural size, which is then used as the
      // fixed popup size and for the placement math in onClickHandle.
      int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
      int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
      moreView.measure(width, height);  
      int newWidth = moreView.getMeasuredWidth();  
      int newHeight = moreView.getMeasuredHeight();  
      setModePop = new FixedPopupWindow(modelView, newWidth, newHeight);
      setModePop.setFocusable(true);
      setModePop.setOutsideTouchable(true);
      // Reports the current mode label on every close, whether the mode changed or not.
      setModePop.setOnDismissListener(new OnDismissListener() {
		@Override
		public void onDismiss() {
			if(map.size() > 0){
				map.clear();
			}
			map.put("手绘_模式", modelMap.get(modeType));
			UMUtil.sendUMData(getParent().getContext(), "GestureDialog_setMode", map);
		}
	});
      // A touch that reaches the content view itself closes the popup. Returning false leaves the
      // event unconsumed.
      setModePop.getContentView().setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				setModePop.setFocusable(false);
				setModePop.dismiss();
				return false;
		}
	});
      // Each mode button stores its index, hands it to setMode (which closes the popup) and swaps
      // the toolbar icon to match. The icon changes even when setMode does nothing because no
      // gesture view is set.
      modelView.findViewById(R.id.button_gesture3d_freedom).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              modeType = 0;
              setMode(modeType);
              //修改手绘模式时隐藏当前窗口，更换模式图标
              LinearLayout modeLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setmode);
              ImageView modeImage = (ImageView)modeLay.getChildAt(0);
              modeImage.setImageResource(R.drawable.button_gesture3d_freedom);
              //更换模式四处的onclick方法里 setmode方法第一行都是调用dismiss方法
            }
          });
      modelView.findViewById(R.id.button_gesture3d_circle).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              modeType = 1;
              setMode(modeType);
              LinearLayout modeLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setmode);
              ImageView modeImage = (ImageView)modeLay.getChildAt(0);
              modeImage.setImageResource(R.drawable.button_gesture3d_circle);
            }
          });
      modelView.findViewById(R.id.button_gesture3d_rect).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              modeType = 2;
              setMode(modeType);
              LinearLayout modeLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setmode);
              ImageView modeImage = (ImageView)modeLay.getChildAt(0);
              modeImage.setImageResource(R.drawable.button_gesture3d_rect);
            }
          });
      modelView.findViewById(R.id.button_gesture3d_triangle).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              modeType = 3;
              setMode(modeType);
              LinearLayout modeLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setmode);
              ImageView modeImage = (ImageView)modeLay.getChildAt(0);
              modeImage.setImageResource(R.drawable.button_gesture3d_triangle);
            }
          });
    }

  }
  
  /**
   * Builds the color popup once. dataMap is created per popup, is captured by its listeners and
   * keeps the last picked color across later openings.
   */
  private void showColorPop() {
    if (setColorPop == null) {
      final HashMap<String, String> dataMap = new HashMap<String, String>();
      colorView = LayoutInflater.from(this.getParent().getContext()).inflate(R.layout.sview_dialog_gesturenote_setcolorlist, null);
      LinearLayout moreView = (LinearLayout) colorView.findViewById(R.id.sview_dialog_gesturenote_setcolorlist);
      moreView.setBackgroundResource(R.drawable.sview_popup_view_style);
      int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
      int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
      moreView.measure(width, height);  
      int newWidth = moreView.getMeasuredWidth();  
      int newHeight = moreView.getMeasuredHeight();  
      setColorPop = new PopupWindow(colorView, newWidth, newHeight);
      setColorPop.setFocusable(true);
      setColorPop.setOutsideTouchable(true);
      setColorPop.setOnDismissListener(new OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// If no color has been picked yet, the report falls back to the black default at index
			// 0.
			if(dataMap.size() == 0){
				dataMap.put("手绘_颜色", "黑色");
			}
			UMUtil.sendUMData(getParent().getContext(), "GestureDialog_setColor", dataMap);
		}
	  });
      setColorPop.getContentView().setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setColorPop.setFocusable(false);
			setColorPop.dismiss();
			return false;
		}
	  });
      // Each color button stores its index and puts its label into dataMap before calling
      // setColor. setColor closes the popup, so the dismiss listener reports the new choice. The
      // toolbar swatch is then tinted with the same color.
      colorView.findViewById(R.id.button_gesture3d_setcolor_back).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 0;
                if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "黑色");
 		        setColor(Color.BLACK);
 		      
 		        LinearLayout blackLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
 		        View blackImage = blackLay.getChildAt(0);
 		        blackImage.setBackgroundColor(Color.BLACK);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_red).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              colorType = 1;
              if(dataMap.size() > 0){
      			  dataMap.clear();
      		  }
              dataMap.put("颜色", "红色");
              setColor(Color.RED);
              
              LinearLayout redLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
  		      View redImage = redLay.getChildAt(0);
  		      redImage.setBackgroundColor(Color.RED);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_blue).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              colorType = 2;
              if(dataMap.size() > 0){
      			  dataMap.clear();
      		  }
              dataMap.put("颜色", "蓝色");
              setColor(Color.BLUE);
              
              LinearLayout blueLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
  		      View blueImage = blueLay.getChildAt(0);
  		      blueImage.setBackgroundColor(Color.BLUE);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_green).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 3;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "绿色");
                setColor(Color.GREEN);
                
                LinearLayout greenLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
   		        View greenImage = greenLay.getChildAt(0);
   		        greenImage.setBackgroundColor(Color.GREEN);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_yellow).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 4;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "黄色");
                setColor(Color.YELLOW);
                
                LinearLayout yellowLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
    		    View yellowImage = yellowLay.getChildAt(0);
    		    yellowImage.setBackgroundColor(Color.YELLOW);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_orange).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 5;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "橙色");
                // The orange value is written out as RGB, and the same value is used for the
                // stroke and for the swatch.
                setColor(Color.rgb(255, 128, 0));
                
                LinearLayout rgbLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
  		        View rgbImage = rgbLay.getChildAt(0);
  		        rgbImage.setBackgroundColor(Color.rgb(255, 128, 0));
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_grey).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 6;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "灰色");
                setColor(Color.GRAY);
                
                LinearLayout greyLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
    		    View greyImage = greyLay.getChildAt(0);
    		    greyImage.setBackgroundColor(Color.GRAY);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_purple).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 7;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "紫色");
                setColor(Color.rgb(148, 0, 211));
                
                LinearLayout rgbLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
  		        View rgbImage = rgbLay.getChildAt(0);
  		        rgbImage.setBackgroundColor(Color.rgb(148, 0, 211));
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_brown).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 8;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "棕色");
                setColor(Color.rgb(166, 125, 61));
                
                LinearLayout brownLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
    		    View brownImage = brownLay.getChildAt(0);
    		    brownImage.setBackgroundColor(Color.rgb(166, 125, 61));
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_magenta).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 9;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "紫红色");
                setColor(Color.MAGENTA);
                
                LinearLayout magentaLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
    		    View magentaImage = magentaLay.getChildAt(0);
    		    magentaImage.setBackgroundColor(Color.MAGENTA);
            }
          });
      colorView.findViewById(R.id.button_gesture3d_setcolor_white).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	colorType = 10;
            	if(dataMap.size() > 0){
        			dataMap.clear();
        		}
                dataMap.put("颜色", "白色");
                setColor(Color.WHITE);
                
                LinearLayout whiteLay = (LinearLayout)dialog.findViewById(R.id.sview_gesturenotedialog_setcolor);
    		    View whiteImage = whiteLay.getChildAt(0);
    		    whiteImage.setBackgroundColor(Color.WHITE);
            }
          });
    }
    
  }

  /**
   * Only the view and popup are built once. The listeners below are attached again on every call,
   * each time replacing the previous ones with equivalent ones.
   */
  private void showWidthPop() {
    if (setWidthPop == null) {
      widthView = LayoutInflater.from(this.getParent().getContext()).inflate(R.layout.sview_dialog_gesturenote_setwidthlist, null);
      LinearLayout moreView = (LinearLayout) widthView.findViewById(R.id.sview_dialog_gesturenote_setwidthlist);
      moreView.setBackgroundResource(R.drawable.sview_popup_view_style);
      int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
      int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
      moreView.measure(width, height);  
      int newWidth = moreView.getMeasuredWidth();  
      int newHeight = moreView.getMeasuredHeight();  
      setWidthPop = new PopupWindow(widthView, newWidth, newHeight);
      setWidthPop.setFocusable(true);
      setWidthPop.setOutsideTouchable(true);
      // The width label is put when the popup is first created and put again on every dismiss.
      if(map.size() > 0){
      	map.clear();
      }
      map.put("粗细", widthMap.get(widthType));
    }
    // Rebuilds the shared payload with only the width label for the current widthType.
    setWidthPop.setOnDismissListener(new OnDismissListener() {
		
		@Override
		public void onDismiss() {
			//友盟，手绘线条宽度提交
			map.clear();
			map.put("粗细", widthMap.get(widthType));
			UMUtil.sendUMData(getParent().getContext(), "GestureDialog_setWidth", map);
		}
	});
    setWidthPop.getContentView().setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setWidthPop.setFocusable(false);
			setWidthPop.dismiss();
			return false;
		}
	});
    // Widths passed to the overlay are 3, 6 and 10 for thin, normal and bold. widthType holds the
    // matching 0, 1 or 2 for the label lookup and the pressed state.
    widthView.findViewById(R.id.button_gesture3d_thin).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            widthType = 0;
            setWidth(3);
          }
        });
    widthView.findViewById(R.id.button_gesture3d_normal).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            widthType = 1;
            setWidth(6);
          }
        });
    widthView.findViewById(R.id.button_gesture3d_bold).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            widthType = 2;
            setWidth(10);
          }
        });
  }
  
  /**
   * The first stroke's mode decides how every stroke is treated. Free mode passes the overlay's
   * list through, while the shape modes rewrite each stroke's points into a closed outline. A mode
   * outside 0 to 3 leaves the list empty.
   */
  private void confirmNotes() {
    ThreeDGestureNote gestureNotes = new ThreeDGestureNote();
    List<SGestureStroke> strokeList = new ArrayList<SGestureStroke>();
    int index = gview.getStrokes().size();
    
    if (index > 0) {
      SGestureStroke stroke = gview.getStrokes().get(0); // 取第一笔的模式，作为实际模式
      
      if (stroke.strokeMode == 0) { // 自由
        strokeList = gview.getStrokes();
      }
      else if (stroke.strokeMode == 1) { // 圆
        strokeList = getCircleFeaturePoints(); // 计算所有线段的圆路点坐标
      }
      else if (stroke.strokeMode == 2) { // 矩形
        strokeList = getRectFeaturePoints(); // 计算所有线段的矩形路点坐标
      }
      else if (stroke.strokeMode == 3) { // 三角形
        strokeList = getTriangleFeaturePoints(); // 计算所有线段的三角形路点坐标
      }
      
      // After a shape conversion the overlay gets a fresh empty current stroke; free mode keeps
      // its own.
      if (stroke.strokeMode != 0) { // 非自由模式下创建新空笔
        gview.getOverlayView().createNewCurStroke();
      }
      
      gview.getOverlayView().setIsDrawing(false);
    
      gestureNotes.setGestureStrokes(strokeList);
      gestureNotes.setsView(sview);
      // The note is added to the measure manager and recorded as a macro only when create()
      // reports success.
      if (gestureNotes.create()){
		MeasureManager measureManager = sview.getMeasureManager();
		measureManager.add(gestureNotes);
		//添加手势宏
		MacroFactory.addGestureNote(sview, gestureNotes, true);
	  }
    }
  }
  
  /**
   * Points are stored interleaved as x, y, so indexes 0 and 1 hold the first point and the last
   * two hold the last point. The first point is taken as the centre and the last as a point on the
   * circle. Each stroke needs at least one point, and a single point gives radius 0.
   */
  private List<SGestureStroke> getCircleFeaturePoints() {
    List<SGestureStroke> circlePoints = new ArrayList<SGestureStroke>();
    SGestureStroke stroke;
    List<SGestureStroke> allStroke = gview.getStrokes();
    if (!allStroke.isEmpty()) {
      for (Iterator<SGestureStroke> iterator = allStroke.iterator(); iterator.hasNext();) {
        stroke = iterator.next();
        
        double pointX = 0, pointY = 0;
        ArrayList<Integer> points = new ArrayList<Integer>();
        
        Point centerPoint = new Point(stroke.points.get(0).intValue(),
            stroke.points.get(1).intValue()); // circle center point
        Point point2 = new Point(stroke.points.get(stroke.points.size() - 2).intValue(),
            stroke.points.get(stroke.points.size() - 1).intValue()); // circle on the
                                                                            // stroke
        
        double radius = Math.sqrt(
            Math.abs((centerPoint.x - point2.x) * (centerPoint.x - point2.x))
                + (centerPoint.y - point2.y) * (centerPoint.y - point2.y));
        
        // Steps 0 through 360 inclusive in 10-degree steps, giving 37 points whose last equals the
        // first and closes the loop. With the radius above, 0 degrees gives (150,100) and 90
        // degrees gives (100,150); the int casts truncate.
        for (int alfter = 0; alfter <= 360; alfter += 10) {
          pointX = centerPoint.x + Math.cos(alfter * Math.PI / 180.0) * radius;
          pointY = centerPoint.y + Math.sin(alfter * Math.PI / 180.0) * radius;
          
          points.add((int) pointX);
          points.add((int) pointY);
        }
        
        // The replacement points are assigned onto the stroke objects returned by getStrokes, so
        // those strokes change in place.
        stroke.points = points;
        circlePoints.add(stroke);
      }
    }
    
    return circlePoints;
  }
  
  /**
   * Treats the first and last points as opposite corners of an axis-aligned rectangle. Start
   * (10,20) and end (50,80) give (10,20), (50,20), (50,80), (10,80) and then (10,20) again to
   * close the shape.
   */
  private List<SGestureStroke> getRectFeaturePoints() {
    List<SGestureStroke> rectPoints = new ArrayList<SGestureStroke>();
    SGestureStroke stroke;
    List<SGestureStroke> allStroke = gview.getStrokes();
    if (!allStroke.isEmpty()) {
      for (Iterator<SGestureStroke> iterator = allStroke.iterator(); iterator.hasNext();) {
        stroke = iterator.next();
        
        Point point0 = new Point(stroke.points.get(0).intValue(),
            stroke.points.get(1).intValue());
        Point point2 = new Point(stroke.points.get(stroke.points.size() - 2).intValue(),
            stroke.points.get(stroke.points.size() - 1).intValue());
        
        Point point1 = new Point(stroke.points.get(stroke.points.size() - 2).intValue(),
            stroke.points.get(1).intValue());
        Point point3 = new Point(stroke.points.get(0).intValue(),
            stroke.points.get(stroke.points.size() - 1).intValue());
        
        ArrayList<Integer> points = new ArrayList<Integer>();
        points.add(point0.x);
        points.add(point0.y);
        
        points.add(point1.x);
        points.add(point1.y);
        
        points.add(point2.x);
        points.add(point2.y);
        
        points.add(point3.x);
        points.add(point3.y);
        
        points.add(point0.x);
        points.add(point0.y);
        
        stroke.points = points;
        rectPoints.add(stroke);
      }
    }
    
    return rectPoints;
  }
  
  /**
   * Builds an equilateral triangle whose first side runs from the first point to the last. The
   * outline is start, end, third corner and start again.
   */
  private List<SGestureStroke> getTriangleFeaturePoints() {
    List<SGestureStroke> trianglePoints = new ArrayList<SGestureStroke>();
    SGestureStroke stroke;
    List<SGestureStroke> allStroke = gview.getStrokes();
    if (!allStroke.isEmpty()) {
      for (Iterator<SGestureStroke> iterator = allStroke.iterator(); iterator.hasNext();) {
        stroke = iterator.next();
        
        Point pointStart = new Point(stroke.points.get(0).intValue(), stroke.points.get(1).intValue());
        Point pointEnd = new Point(stroke.points.get(stroke.points.size() - 2).intValue(),
            stroke.points.get(stroke.points.size() - 1).intValue());
        
        double longth = Math.sqrt(
            Math.abs((pointStart.x - pointEnd.x) * (pointStart.x - pointEnd.x)
                + (pointStart.y - pointEnd.y) * (pointStart.y - pointEnd.y)));
        
        double pointCenterX = 0, pointCenterY = 0;
        // The third corner is the end-to-start direction turned by 60 degrees around the end.
        double angle = Math.atan2(pointStart.y - pointEnd.y, pointStart.x - pointEnd.x);
        // Example: start (0,0) and end (100,0) give an angle of pi, turned to 4pi/3. The third
        // corner is then (100 - 50, 0 - 86.6), stored as (50,-86) because the int cast truncates
        // toward zero.
        pointCenterX = pointEnd.x + Math.cos(angle + Math.PI / 3) * longth;
        pointCenterY = pointEnd.y + Math.sin(angle + Math.PI / 3) * longth;
        
        ArrayList<Integer> points = new ArrayList<Integer>();
        points.add(pointStart.x);
        points.add(pointStart.y);
        
        points.add(pointEnd.x);
        points.add(pointEnd.y);
        
        points.add((int) pointCenterX);
        points.add((int) pointCenterY);
        
        points.add(pointStart.x);
        points.add(pointStart.y);
        
        stroke.points = points;
        trianglePoints.add(stroke);
      }
    }
    
    return trianglePoints;
  }
  
  /**
   * Resets the three indices, takes the drawing overlay off screen and makes the parent view
   * visible again. It then shows the notes dialog in place of this toolbar.
   */
  @Override
  public void onHide() {
	modeType = 0;
	colorType = 0;
	widthType = 0;
	
    clearGesturNodeView();
    parent.setVisibility(View.VISIBLE);
    
    NotesDialog noteDialog = sViewFrame.getCommandBar().getNoteDialog();
    noteDialog.Show();
    if(isOriChange){
    	// API 24 gets its own position for the notes dialog
     	if(Build.VERSION.SDK_INT != 24){
     		// Bottom-centred: a 1080 x 1920 screen with a 600 x 150 notes dialog gives (240,
     		// 1770).
     		int x = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - noteDialog.getWidth()/2;
     		int y = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).heightPixels-noteDialog.getHeight();
     		noteDialog.getPopupWindow().update(x, y, noteDialog.getWidth(), noteDialog.getHeight());
     	}else {
     		// On API 24 the vertical position is 50 dp above the bottom rather than the dialog's
     		// own height above it.
     		int y = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).heightPixels - UIHelper.dip2px(sViewFrame.getContext(), 50);
			int x = (DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels - noteDialog.getWidth()) / 2;
			noteDialog.getPopupWindow().update(x, y, noteDialog.getWidth(), noteDialog.getHeight());
     	}
     	isOriChange = false;
    }
    // The quick bar is made visible again only outside full-screen mode, and only when it is not
    // already shown.
    if(!SViewFrame.getSViewConfig().isFullScreen()&&!sViewFrame.getQuickBar().getViewGroup().isShown()){
   	  sViewFrame.getQuickBar().getViewGroup().setVisibility(View.VISIBLE);
     }
  }
  
  /**
   * Detaches the overlay view from the gesture view's parent. The local variable holds the same
   * value as the field, and a null gesture view fails here.
   */
  public void clearGesturNodeView() {
    GestureView gview = getGestureView();
    gview.getParent().removeView(gview.getOverlayView());
  }
  
  @Override
  protected void onShow() {

    super.onShow();
  }

	/**
	 * The popup window is always shown at x and y, which the popup handlers in onClickHandle also
	 * write. The drop-down branch anchors to the frame, not to anchor, and only shows when anchor
	 * is non-null.
	 */
	@Override
	public void Show() {
		// The return value is ignored; the call is made before the popupWindow field is read.
		getPopupWindow();
		this.popupWindow.setWidth(width);
		this.popupWindow.setHeight(height);

		if (useDropDown) {
			if (anchor != null)
				this.popupWindow.showAsDropDown(sViewFrame, x, y);
		} else {
			this.popupWindow.showAtLocation(sview, gravity, x, y);
		}
		
		// Focusability is set after the window is shown, and update() applies the change to the
		// window already on screen.
		this.popupWindow.setFocusable(isFocusable);
		this.popupWindow.update();

		if (isSetAnchorState && anchor != null) {
			anchor.setPressed(true);
		}
		// The flag is set before onShow and setLayoutState run, and setLayoutState then marks the
		// current choices as pressed.
		isShow = true;
		onShow();
		setLayoutState();
	}
  
  
  /**
   * Closes the popup first. While a stroke is being drawn it also opens a confirmation dialog, but
   * AlertDialog.show does not block, so the new mode is set on the overlay before the user
   * answers.
   */
  protected void setMode(int mode) {
    if (gview != null) {
      setModePop.dismiss();
      if (gview.getOverlayView().getIsDrawing()) {
        changeCurrentModeDialog();
      }
      
      gview.getOverlayView().setStrokeMode(mode);
    }
  }
  
  /**
   * The dialog cannot be cancelled, so one of its two buttons must be chosen. Both clear the
   * overlay; only the positive button first saves the existing strokes as a note through
   * confirmNotes.
   */
  public void changeCurrentModeDialog() {
    Builder builder = new AlertDialog.Builder(getContext());
    builder.setIcon(android.R.drawable.ic_dialog_info);
    builder.setTitle(R.string.sview_gesturenote_alerttitle);
    builder.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        confirmNotes(); // 记录已有笔的线段轨迹
        gview.getOverlayView().clear(); // 清空当前多余笔，并设置为不绘制状态
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        gview.getOverlayView().setIsDrawing(false); // 清空当前多余笔，并设置为非绘制状态
        gview.getOverlayView().clear();
      }
    });
    builder.setCancelable(false);
    builder.show();
  }
  
  /**
   * Applies the color to the overlay, then closes the popup. With no gesture view set it does
   * neither, so the popup stays open.
   */
  protected void setColor(int color) {
    if (gview != null) {
      gview.getOverlayView().setStrokeColor(color);
      setColorPop.dismiss();
    }
  }
  
  /**
   * Same pattern as setColor, using the width value in pixels-per-stroke units passed by the width
   * buttons.
   */
  protected void setWidth(int width) {
    if (gview != null) {
      gview.getOverlayView().setStrokeWidth(width);
      setWidthPop.dismiss();
    }
  }
  
  /**
   * Marks as pressed only the button whose position matches each index; a popup that has not been
   * built yet is skipped.
   */
  @Override
  protected void setLayoutState() {
    if (modelView != null) {
      modelView.findViewById(R.id.button_gesture3d_freedom).setPressed(modeType == 0);
      modelView.findViewById(R.id.button_gesture3d_circle).setPressed(modeType == 1);
      modelView.findViewById(R.id.button_gesture3d_rect).setPressed(modeType == 2);
      modelView.findViewById(R.id.button_gesture3d_triangle).setPressed(modeType == 3);
    }
    
    if (colorView != null) {
      colorView.findViewById(R.id.button_gesture3d_setcolor_back).setPressed(colorType == 0);
      colorView.findViewById(R.id.button_gesture3d_setcolor_red).setPressed(colorType == 1);
      colorView.findViewById(R.id.button_gesture3d_setcolor_blue).setPressed(colorType == 2);
      colorView.findViewById(R.id.button_gesture3d_setcolor_green).setPressed(colorType == 3);
      colorView.findViewById(R.id.button_gesture3d_setcolor_yellow).setPressed(colorType == 4);
      colorView.findViewById(R.id.button_gesture3d_setcolor_orange).setPressed(colorType == 5);
      colorView.findViewById(R.id.button_gesture3d_setcolor_grey).setPressed(colorType == 6);
      colorView.findViewById(R.id.button_gesture3d_setcolor_purple).setPressed(colorType == 7);
      colorView.findViewById(R.id.button_gesture3d_setcolor_brown).setPressed(colorType == 8);
      colorView.findViewById(R.id.button_gesture3d_setcolor_magenta).setPressed(colorType == 9);
      colorView.findViewById(R.id.button_gesture3d_setcolor_white).setPressed(colorType == 10);
    }
    
    if (widthView != null) {
      widthView.findViewById(R.id.button_gesture3d_thin).setPressed(widthType == 0);
      widthView.findViewById(R.id.button_gesture3d_normal).setPressed(widthType == 1);
      widthView.findViewById(R.id.button_gesture3d_bold).setPressed(widthType == 2);
    }
  }
  
  /**
   * Label order must stay in step with the indices set by the popup buttons, because confirm and
   * the dismiss listeners look labels up by those indices.
   */
  private void setData() {
    modelMap.put(0, "自由");
    modelMap.put(1, "圆");
    modelMap.put(2, "矩形");
    modelMap.put(3, "三角形");
    
    widthMap.put(0, "细");
    widthMap.put(1, "中");
    widthMap.put(2, "粗");
    
    colorMap.put(0, "黑色");
    colorMap.put(1, "红色");
    colorMap.put(2, "蓝色");
    colorMap.put(3, "绿色");
    colorMap.put(4, "黄色");
    colorMap.put(5, "橙色");
    colorMap.put(6, "灰色");
    colorMap.put(7, "紫色");
    colorMap.put(8, "棕色");
    colorMap.put(9, "紫红色");
    colorMap.put(10, "白色");
  }
  
}
