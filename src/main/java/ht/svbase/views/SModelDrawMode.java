package ht.svbase.views;

/**
 * Draw modes passed to the native view (ViewNatives.setDrawMode).
 */
public class SModelDrawMode {
	/** 实体 */
	public static final int Solid = 0;
	/** 线框 */
	public static final int WireFrame = 1;
	/** 实体+线框 */
	public static final int SolidAndWire = 2;
}
