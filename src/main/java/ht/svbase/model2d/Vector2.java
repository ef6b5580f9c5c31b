package ht.svbase.model2d;

/**
 * <p>
 * Vector2
 * 二维向量类（屏幕坐标等）
 * </p>
 *
 */
public class Vector2 {
	public float x;
	public float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
