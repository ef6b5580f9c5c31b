/*
 * ImageView that clips its image to the largest circle that fits inside its padded content area.
 * The view's background is drawn outside onDraw and so is not clipped.
 */
package ht.sview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片裁剪为内切圆显示，背景（如选中边框）仍按原样绘制在圆外。
 */
public class CircleImageView extends ImageView {

	private Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Size of the content area once padding is removed; the circle is centred within it.
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		clipPath.reset();
		// The radius is half the shorter side, so a 100×60 content area gets a circle of radius 30
		// centred in it.
		clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore keep the clip limited to this draw; without them it would also clip
		// later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
