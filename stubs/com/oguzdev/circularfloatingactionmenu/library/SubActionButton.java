/*
 * Stand-in for the sub-action button of the circular floating action menu library, which is not
 * served: a small round button that shows its content view; FloatingActionMenu places it.
 */
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SubActionButton extends FloatingActionButton {

    SubActionButton(Context context, View contentView, int size) {
        super(context, contentView, size, Color.WHITE, Color.LTGRAY);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Makes a new button around the content view last set; the menu adds it when it opens. */
        public SubActionButton build() {
            int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
            SubActionButton button = new SubActionButton(activity, contentView, size);
            button.setLayoutParams(new android.widget.FrameLayout.LayoutParams(size, size));
            return button;
        }
    }
}
