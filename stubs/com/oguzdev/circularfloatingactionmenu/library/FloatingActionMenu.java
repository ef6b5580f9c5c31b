/*
 * Stand-in for the menu of the circular floating action menu library, which is not served:
 * clicking the button it is attached to opens or closes it; open, it shows its sub-action views
 * on a quarter arc to the left of and above the button, in the activity's content FrameLayout.
 */
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles on clicks of the attached button: open adds each sub-action view to the activity's
 * content layout, spaced evenly on an arc of fixed radius from left of the button to above it;
 * close removes them. With animation, this stub only fades the views in and out, unlike the
 * library's default animation, which also moves them out from and back into the button.
 */
public class FloatingActionMenu {

    /** The arc runs from straight left (180 degrees) to straight up (270 degrees). */
    private static final double START_ANGLE = 180;
    private static final double END_ANGLE = 270;
    private static final long DURATION = 200;

    private final ViewGroup container;
    private final View mainActionView;
    private final List<View> subActionViews;
    private final int radius;
    private boolean open;

    private FloatingActionMenu(Activity activity, View mainActionView, List<View> subActionViews) {
        this.container = FloatingActionButton.contentOf(activity);
        this.mainActionView = mainActionView;
        this.subActionViews = subActionViews;
        this.radius = (int) (100 * activity.getResources().getDisplayMetrics().density);
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    /** Shows the sub-action views on the arc around the button's current place. */
    public void open(boolean animated) {
        if (open) {
            return;
        }
        open = true;
        int centerX = mainActionView.getLeft() + mainActionView.getWidth() / 2;
        int centerY = mainActionView.getTop() + mainActionView.getHeight() / 2;
        int count = subActionViews.size();
        for (int i = 0; i < count; i++) {
            View item = subActionViews.get(i);
            double angle = count == 1 ? (START_ANGLE + END_ANGLE) / 2
                    : START_ANGLE + i * (END_ANGLE - START_ANGLE) / (count - 1);
            int x = centerX + (int) Math.round(radius * Math.cos(Math.toRadians(angle)));
            int y = centerY + (int) Math.round(radius * Math.sin(Math.toRadians(angle)));
            ViewGroup.LayoutParams size = item.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.width, size.height,
                    Gravity.TOP | Gravity.LEFT);
            params.leftMargin = x - size.width / 2;
            params.topMargin = y - size.height / 2;
            item.animate().cancel();
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            container.addView(item, params);
            if (animated) {
                item.setAlpha(0f);
                item.animate().alpha(1f).setDuration(DURATION);
            } else {
                item.setAlpha(1f);
            }
        }
    }

    /** Takes the sub-action views away, fading them out first when animated. */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        open = false;
        for (final View item : subActionViews) {
            item.animate().cancel();
            if (animated) {
                item.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(item);
                    }
                });
            } else {
                container.removeView(item);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> subActionViews = new ArrayList<View>();
        private View mainActionView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(activity, mainActionView, subActionViews);
        }
    }
}
