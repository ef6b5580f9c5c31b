/*
 * Holds an inflated content view and shows it in a lazily created popup window, either as a
 * drop-down under an anchor or at a gravity position on a parent view. Callers set the size with
 * setSize or reMeasureSize and the placement with setDropDown or setLocation, then call Show,
 * which builds the window through getPopupWindow, shows it and runs the onShow and setLayoutState
 * hooks. Hide, and any dismissal seen by the window's dismiss listener, clear isShow and the
 * anchor's pressed state and run onHide. Views passed to addClickHandle feed TouchListener, which
 * turns touches into the touch-down and click hooks that subclasses override.
 */
package ht.sview.frame;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.sview.widget.FixedPopupWindow;

public class SViewDialog {
	public int gravity; 
	public int x; 
	public int y;
	public View anchor;
	/**
	 * When true, the anchor view is shown pressed while the dialog is open and released when it
	 * hides.
	 */
	public boolean isSetAnchorState;
	public boolean isShow;
	public boolean isShow() {
		return isShow;
	}

	public FixedPopupWindow popupWindow;
	private TouchListener touchlistener;

	public View parent;
	private Context context;
	public int width;
	public int height;
	public boolean useDropDown;
	LinearLayout dialogLayout;

	public Context getContext() {
		return context;
	}

	public int getHeight() {
		return height;
	}

	public View getParent() {
		return parent;
	}

	public int getWidth() {
		return width;
	}


	/**
	 * Leaves dialog and parent null, so a subclass must supply the content view before the window
	 * is built, and a parent before a non-drop-down Show.
	 */
	public SViewDialog(View parent, SViewFrame sViewFrame) {
		touchlistener = new TouchListener();
		gravity = 0;
		isShow = false;
		dialog = null;
		popupWindow = null;
		width = 0;
		dialog = null;
		isFocusable = false;
		isOutTouch = false;
		this.parent = null;

		setsViewFrame(sViewFrame);
	}

	public SViewDialog(View parent, int dialogID, SViewFrame sViewFrame) {
		touchlistener = new TouchListener();
		gravity = 0;
		isShow = false;
		popupWindow = null;
		dialog = null;
		width = 0;
		isFocusable = false;
		isOutTouch = false;
		this.parent = null;
		useDropDown = false;
		setParent(parent);
		setsViewFrame(sViewFrame);
		// The context comes from parent, so parent must not be null; the layout is inflated with
		// no root, and its top view becomes the popup content.
		setContext(parent.getContext());
		LayoutInflater inflater = LayoutInflater.from(context);
		dialog = inflater.inflate(dialogID, null);
	}
	
	public View dialog;
	protected boolean isFocusable;

	protected boolean isOutTouch;

	/**
	 * dismiss also fires the listener set in getPopupWindow, which does the same reset; that
	 * listener covers dismissals that skip Hide, such as an outside touch.
	 */
	public void Hide() {
		if (isSetAnchorState && anchor != null)
			anchor.setPressed(false);

		getPopupWindow().dismiss();
		onHide();
		isShow = false;
	}

	protected void initialize() {
	}

	public void addClickHandle(View view) {

		view.setOnTouchListener(touchlistener);
	}

	public void refresh() {

	}

	/**
	 * Specs of 0 mean MeasureSpec.UNSPECIFIED with size 0, so the view reports the size its
	 * content wants, replacing any size from setSize; with no content view the old size stays.
	 */
	public void reMeasureSize() {
		if(dialog != null) {
			int widthMea = 0;
			int heightMea = 0;
			dialog
					.measure(widthMea, heightMea);
			width = dialog.getMeasuredWidth();
			height = dialog.getMeasuredHeight();
		}
	}
	protected void onReMeasureSize() {

	}

	public void restoreData() {

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDropDown(View anchor, int x, int y, boolean isSetAnchorState) {
		this.anchor = anchor;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = isSetAnchorState;
		useDropDown = true;
	}

	public void setLocation(int gravity, int x, int y, boolean isSetAnchorState) {
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = isSetAnchorState;
		useDropDown = false;

	}

	public void setLocation(View anchor, int gravity, int x, int y,
			boolean isSetAnchorState) {
		this.anchor = anchor;
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = isSetAnchorState;
		useDropDown = false;
	}

	public void setOutsideTouchable(boolean isOutTouch) {
		this.isOutTouch = isOutTouch;
	}

	public void setParent(View parent) {
		this.parent = parent;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setTouchListener() {
		// Returning false leaves the touch to the content view's own handling; update applies the
		// changed flags to the window already on screen.
		dialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FixedPopupWindow popupWindow = getPopupWindow();

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setFocusable(false);
					popupWindow.setOutsideTouchable(false);
				} else {
					popupWindow.setTouchable(true);
					popupWindow.setOutsideTouchable(false);

				}
				popupWindow.update();
				return false;
			}
		});
	}

	protected void onClickHandle(View view) {
		setLayoutState();
	}

	/**
	 * Centers the window horizontally at the bottom of the screen: with a 1080 by 1920 screen and
	 * a 400 by 300 dialog, x is 540 - 200 = 340 and y is 1920 - 300 = 1620. The frame's context
	 * must be an Activity for the cast.
	 */
	public void onConfigChange() {
		int width = getWidth();
		int height = getHeight();
		int x = DeviceHelper.GetScreenInfo((Activity) sViewFrame.getContext()).widthPixels / 2
				- width / 2;
		int y = DeviceHelper.GetScreenInfo((Activity) sViewFrame.getContext()).heightPixels
				- height;
		getPopupWindow().update(x, y, width, height);
	}

	protected void onHide() {

	}

	protected void onShow() {

	}

	protected void onTouchDownHandle(View view) {
	}

	protected void onTouchUpHandle(View view) {

	}

	public void Show() {

		getPopupWindow();
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		// In drop-down mode a null anchor skips the show call; otherwise x and y are offsets from
		// the anchor, or from the gravity position on parent.
		if (useDropDown) {
			if (anchor != null)
				popupWindow.showAsDropDown(anchor, x, y);
		} else
			popupWindow.showAtLocation(parent, gravity, x, y);
		popupWindow.update();
		if (isSetAnchorState && anchor != null)
			anchor.setPressed(true);

		popupWindow.setFocusable(isFocusable);

		isShow = true;
		onShow();
		setLayoutState();
	}

	protected void setLayoutState() {
	}

	public FixedPopupWindow getPopupWindow() {
		// Outside touch is read only here, when the window is first built, so setOutsideTouchable
		// takes effect only if called before the first getPopupWindow call.
		if (popupWindow == null) {
			popupWindow = new FixedPopupWindow(dialog);
			setTouchListener();

			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if (isSetAnchorState && anchor != null)
								anchor.setPressed(false);
							isShow = false;
							onHide();
						}
					});

			if (isOutTouch) {
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);

			}
		}
		// Set on every call; this mode lets the window work with an input method whether or not it
		// is focusable.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		return popupWindow;
	}

	public void reSizeChange() {
		reMeasureSize();
		Show();
	}

	/**
	 * Keeps the view pressed only during ACTION_DOWN. DOWN returns true so the view receives the
	 * rest of the gesture; UP refreshes layout state and runs the click hook; MOVE and other
	 * actions such as CANCEL return false.
	 */
	class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			v.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				result = true;
				onTouchDownHandle(v);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				result = false;

			} else {
				setLayoutState();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					onClickHandle(v);
					result = true;
				} else {
					result = false;

				}
			}
			return result;
		}

	}
	
	/**
	 * Any orientation other than landscape, including undefined, gives false; it reads UIHelper's
	 * default context, not this dialog's context.
	 */
	public boolean isHorScreen() {
		boolean isHorScreen = false;
		Configuration mConfiguration = UIHelper.getDefaultContext()
				.getResources().getConfiguration();
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			isHorScreen = true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			isHorScreen = false;
		}
		return isHorScreen;
	}
	public void setViewVisible(View parent, int id, boolean isVisible) {
		View view = parent.findViewById(id);
		if (view != null) {
			if (isVisible) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	public SViewFrame getsViewFrame() {
		return sViewFrame;
	}

	public void setsViewFrame(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
	}
	public SViewFrame sViewFrame = null;
	
	public View getBarItem(String key) {
		View sViewBarItem = null;
		View view = dialog.findViewWithTag(key);
		if(view != null) {
			sViewBarItem = view;
		}
		return sViewBarItem;
	}

	/**
	 * addItem and removeItem need this first, since getDialogLayout returns null until then; the
	 * id must name a LinearLayout inside the content view.
	 */
	public void setDialogLayout(int layoutID) {
		dialogLayout = (LinearLayout) dialog.findViewById(layoutID);
	}

	public LinearLayout getDialogLayout() {
		if(dialogLayout == null) ;
		return dialogLayout;
	}

	public void addItem(View view) {
		getDialogLayout().addView(view);
	}

	public void addItem(View view, int index) {
		// hidden children before the index do not count as positions
		int trueIndex = index;
		// With children [GONE, A, B] and index 1, the view goes to position 2, right after A.
		// index must not exceed the child count.
		for (int i = 0; i < trueIndex && i < getDialogLayout().getChildCount(); i++) {
			View childView = getDialogLayout().getChildAt(i);
			if (childView.getVisibility() == View.GONE) {
				trueIndex++;
			}
		}
		// Math.min keeps the position in range: with three children and index 5, the view is
		// appended at position 3.
		getDialogLayout().addView(view, Math.min(trueIndex, getDialogLayout().getChildCount()));
	}

	public void removeItem(View view) {
		getDialogLayout().removeView(view);
	}

	public void updateWindown() {
		popupWindow.update();
	}
}
