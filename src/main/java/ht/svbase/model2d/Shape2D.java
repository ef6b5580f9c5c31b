package ht.svbase.model2d;

/**
 * 
 * 二维形体的基类：由JSON串读入，JSON中的"Name"为具体的类名
 * 
 */
public abstract class Shape2D {

	/**
	 * 从JSON串读入形体
	 * 
	 * @param shapeJsonStr JSON串
	 * @return 读入成功返回true
	 */
	public abstract boolean fromString(String shapeJsonStr);
}
