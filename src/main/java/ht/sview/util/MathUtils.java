package ht.sview.util;

import android.graphics.Point;

/**
 * 摇杆用到的平面几何计算（屏幕坐标，y 轴向下）。
 */
public class MathUtils {

	/**
	 * 两点间距离
	 */
	public static float getLength(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * Angle of b seen from a, in radians within [-π, π]. A point straight above a (smaller y)
	 * gives -π/2, one to the right gives 0.
	 */
	public static float getRadian(Point a, Point b) {
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}

	/**
	 * 从圆心 a 指向 b 的方向上、距 a 为 cutRadius 的点，即圆周上的点
	 */
	public static Point getBorderPoint(Point a, Point b, int cutRadius) {
		float radian = getRadian(a, b);
		return new Point(a.x + (int) Math.round(cutRadius * Math.cos(radian)),
				a.y + (int) Math.round(cutRadius * Math.sin(radian)));
	}
}
