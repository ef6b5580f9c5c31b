/*
 * Stand-in for the floating action button of the circular floating action menu library, which is
 * not served: a round button that shows its content view, placed at the bottom right of the
 * activity's content FrameLayout.
 */
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingActionButton extends FrameLayout {

    FloatingActionButton(Context context, View contentView, int size, int normalColor,
            int pressedColor) {
        super(context);
        setClickable(true);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed }, oval(pressedColor));
        background.addState(new int[0], oval(normalColor));
        setBackgroundDrawable(background);
        if (contentView != null) {
            int padding = size / 4;
            LayoutParams params = new LayoutParams(size - 2 * padding, size - 2 * padding,
                    Gravity.CENTER);
            addView(contentView, params);
        }
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** The activity's content FrameLayout, which holds the button and the menu's items. */
    static ViewGroup contentOf(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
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

        /** Makes the button and adds it at the bottom right of the activity's content. */
        public FloatingActionButton build() {
            float density = activity.getResources().getDisplayMetrics().density;
            int size = (int) (56 * density);
            int margin = (int) (16 * density);
            FloatingActionButton button = new FloatingActionButton(activity, contentView, size,
                    Color.rgb(0x21, 0x96, 0xF3), Color.rgb(0x15, 0x65, 0xC0));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                    Gravity.BOTTOM | Gravity.RIGHT);
            params.setMargins(margin, margin, margin, margin);
            contentOf(activity).addView(button, params);
            return button;
        }
    }
}
