/*
 * Axis-aligned box held as min and max corners. Its derived values use Vector3 methods that return
 * new vectors, so reading them leaves the corners unchanged.
 */
package ht.svbase.base;

/**
 * <p>
 * BoundingBox
 * 包围盒子
 * </p>
 *
 */
public class SBoudingBox {
    public Vector3 min =  new Vector3();
    public Vector3 max =  new Vector3();
    public boolean defined = false;
    /**
     * 初始函数
     * @param min 如果是无穷则传 Vector3.Min
     * @param max 最大点
     */
    public SBoudingBox(Vector3 min, Vector3 max) {
        // The given vectors are stored, not copied, so later changes to their public fields also
        // change the box.
        this.min = min;
        this.max = max;

        defined = true;
    }
	/**
	 * 中心点
	 */
    public Vector3 Center() {
        // Midpoint of the corners: min (0,0,0) and max (2,4,6) give (1,2,3).
        return max.add(min).multiply(0.5f);
    }
    /**
	 * 尺寸
	 */
    public Vector3 Size() {
        return max.reduce(min);
    }
    /**
	 * 半尺寸
	 */
    public Vector3 HalfSize() {
        return (max.reduce(min)).multiply(0.5f);
    }
    /**
     * 对角线长度
     */
    public float Length() {
    	return (max.reduce(min)).Length();
    }
    
    /**
     * Uses the absolute difference, so swapped corners still give a positive extent, unlike the
     * components from Size.
     */
    public float GetXLength(){
    	float l = max.x - min.x;
    	return l < 0 ? - l:l;
    }

    public float GetYLength(){
    	float l = max.y - min.y;
    	return l < 0 ? - l:l;
    }

    public float GetZLength(){
    	float l = max.z - min.z;
    	return l < 0 ? - l:l;
    }
}
