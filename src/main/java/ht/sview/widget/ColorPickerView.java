/*
 * Square colour wheel: a sweep-gradient ring with a filled disc in its centre that shows the
 * chosen colour. Ring width and radius are worked out from the current size each time, while the
 * shader is rebuilt in onSizeChanged. A touch on the ring turns its angle into a position from 0
 * to 1, interpolates between the gradient stops, paints the centre disc and reports the colour to
 * the listener.
 */
package ht.sview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色盘：外圈为色相环，中间圆显示当前颜色。在色环上按下或拖动即选色，并通过监听器回调。
 */
public class ColorPickerView extends View {

	/**
	 * 颜色改变的回调。参数顺序为红、蓝、绿，取值 0..255。
	 */
	public interface onColorChangedListener {
		/**
		 * Arguments come in red, blue, green order, not RGB; callers must match this order.
		 */
		void colorChanged(int red, int blue, int green);
	}

	/**
	 * Seven stops, with red at both ends, so the ring has no seam where the sweep closes.
	 */
	private static final int[] COLORS = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
			0xFFFFFF00, 0xFFFF0000 };
	private static final int DEFAULT_SIZE_DP = 200;

	private Paint ringPaint;
	private Paint centerPaint;
	private onColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(Color.WHITE);
	}

	public void setColorChangedListener(onColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 dp in pixels, used when the parent leaves the size open.
		int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		// The shorter of the resolved sides is used for both, so the view is always square.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient is centred on the view and must be rebuilt whenever the size changes.
		ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, COLORS, null));
		ringPaint.setStrokeWidth(getRingWidth());
	}

	private float getRingWidth() {
		// For a 600 px view the ring is 100 px wide; the radius below is then 250, so the stroke
		// covers 200 to 300 px from the centre.
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	private float getRingRadius() {
		return Math.min(getWidth(), getHeight()) / 2f - getRingWidth() / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, getRingRadius(), ringPaint);
		// With the numbers above the disc has radius 150, which leaves a 50 px gap inside the
		// ring's inner edge at 200.
		canvas.drawCircle(cx, cy, getRingRadius() - getRingWidth(), centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Only the ring picks a colour; touches in the centre or outside are ignored.
			if (Math.abs(distance - getRingRadius()) <= getRingWidth() / 2f) {
				// SweepGradient starts at 3 o'clock and runs clockwise, as atan2 does on screen.
				float unit = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
				// atan2 returns a value in [-π, π]; adding 1 to the negative half maps the angle
				// onto [0, 1).
				if (unit < 0) {
					unit += 1;
				}
				int color = interpColor(unit);
				centerPaint.setColor(color);
				invalidate();
				if (listener != null) {
					listener.colorChanged(Color.red(color), Color.blue(color), Color.green(color));
				}
			}
			// Down and move are consumed even outside the ring, so the view keeps receiving the
			// moves of that gesture.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按 0..1 的位置在色环颜色之间插值
	 */
	private int interpColor(float unit) {
		// For unit 0.25, p is 1.5, i is 1 and t is 0.5: halfway between 0xFFFF00FF and 0xFF0000FF,
		// which gives red 128, green 0 and blue 255.
		float p = unit * (COLORS.length - 1);
		int i = (int) p;
		// Only unit = 1 reaches the last stop; without this check COLORS[i + 1] would run past the
		// end of the array.
		if (i >= COLORS.length - 1) {
			return COLORS[COLORS.length - 1];
		}
		float t = p - i;
		int c0 = COLORS[i];
		int c1 = COLORS[i + 1];
		return Color.rgb(ave(Color.red(c0), Color.red(c1), t), ave(Color.green(c0), Color.green(c1), t),
				ave(Color.blue(c0), Color.blue(c1), t));
	}

	private int ave(int s, int d, float t) {
		// Math.round on a negative half rounds up: s 255, d 0, t 0.5 gives 255 + (-127) = 128.
		return s + Math.round(t * (d - s));
	}
}
