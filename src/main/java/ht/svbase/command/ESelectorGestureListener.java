package ht.svbase.command;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of the precise selector handle: it notes a double tap, and ESelector reads and
 * resets the click type after each touch.
 */
public class ESelectorGestureListener extends GestureDetector.SimpleOnGestureListener {

	private int clickType = ESelector.ESelectorEvent.SINGLECLICK;

	/**
	 * The selector reads the click type after each touch it hands to the gesture detector.
	 */
	public ESelectorGestureListener(ESelector eSelector) {
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		clickType = ESelector.ESelectorEvent.DOUBLECLICK;
		return true;
	}
}
