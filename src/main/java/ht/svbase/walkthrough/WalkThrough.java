package ht.svbase.walkthrough;

/**
 * One walkthrough around a picked shape: the native id of the shape that is the centre of the
 * surround or fixed-point rotation, -1 while none is picked.
 */
public class WalkThrough {

	private int nativeShapeId = -1;

	public int getNativeShapeId() {
		return nativeShapeId;
	}

	public void setNativeShapeId(int nativeShapeId) {
		this.nativeShapeId = nativeShapeId;
	}
}
