package ht.sview.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that stays below its anchor on Android 7.0 and later: there a MATCH_PARENT height
 * would cover the whole screen, so the height is limited to the space under the anchor.
 */
public class FixedPopupWindow extends PopupWindow {

	private boolean mHeightApplied;
	private int mAppliedHeight;

	public FixedPopupWindow(View contentView) {
		super(contentView);
	}

	public FixedPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24 && (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT
				|| (mHeightApplied && getHeight() == mAppliedHeight))) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(height);
			mHeightApplied = true;
			mAppliedHeight = height;
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
