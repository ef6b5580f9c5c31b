package ht.svbase.views;

import android.view.MotionEvent;

/**
 * Listener of SView events (SView.addListener). Users override the callbacks they need.
 */
public class SViewListener {

	public void onHandle(SView view, SViewEvent event) {
	}

	/**
	 * Sees the touches on the model view before the view handles them (SView.setTouchListener).
	 * When onTouch returns true, a one-finger touch is also passed to onSingleTouchDown,
	 * onSingleTouchMove or onSingleTouchUp. While the listener intercepts, the view stops there
	 * and neither the running command nor the engine gets the touch.
	 */
	public static class TouchListener {

		private boolean intercept = false;

		public boolean isIntercept() {
			return intercept;
		}

		public void setIntercept(boolean intercept) {
			this.intercept = intercept;
		}

		/**
		 * Returns whether the listener wants this touch.
		 */
		public boolean onTouch(SView view, MotionEvent event) {
			return true;
		}

		public void onSingleTouchDown(SView view, MotionEvent event) {
		}

		/**
		 * Returns true when the move was used, so the view does not handle it further.
		 */
		public boolean onSingleTouchMove(SView view, MotionEvent event) {
			return false;
		}

		public void onSingleTouchUp(SView view, MotionEvent event) {
		}
	}
}
