/*
 * JNI bridge for selection in a native view: it adds, removes and clears selected shapes, replaces
 * the selection with a list of shape IDs, selects or unselects single IDs, fetches shape geometry
 * info and picks a 3D coordinate under a screen point. Wrappers call native code only when
 * Natives.isLoaded is true, and SShape overloads pass shape.getID(). selectCoordinate sends a JSON
 * request through nativeSelectOpera and parses the reply.
 */
package ht.svbase.natives;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择功能的抽象类
 * 
 * 
 */
public class SelectNatives {

	public static void add(SShape shape, int nativeViewID) {
		if (Natives.isLoaded) {
			// shape must be non-null here, because getID is called on it once the library is
			// loaded.
			nativeSelectAdd(shape.getID(), nativeViewID);
		}
	}

	public static void clear(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSelectClear(nativeViewID);
		}
	}

	public static void getAll(int nativeViewID) {
	}

	public static String getShapGeoInfo(int shapID, int nativeViewID) {
		// Returns null when the library is absent.
		return Natives.isLoaded ? nativeGetShapeGeoInfo(shapID, nativeViewID) : null;
	}

	public static void remove(SShape shape, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSelectRemove(shape.getID(), nativeViewID);
		}
	}

	public static void selectShape(int id, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSelectShape(id, nativeViewID);
		}

	}

	/**
	 * Copies each shape's ID into an int array in list order and passes it with its length and
	 * selection mode 0; an empty list sends a zero-length array.
	 */
	public static void set(List<SShape> shapeslist, int nativeViewID) {
		if (Natives.isLoaded) {
			int len = shapeslist.size();
			int[] shapeIDList = new int[shapeslist.size()];
			for (int i = 0; i < shapeslist.size(); i++) {
				shapeIDList[i] = shapeslist.get(i).getID();
			}
			nativeSelectSetAll(0, shapeIDList, len, nativeViewID);
		}
	}

	public static void set(SShape shape, int nativeViewID) {
		if (Natives.isLoaded) {
		}
	}

	public static void unSelectShape(int id, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeUnSelectShape(id, nativeViewID);
		}
	}

	/**
	 * Returns null when the library is absent, when nothing is hit, or when the JSON request or
	 * reply fails.
	 */
	public static Vector3 selectCoordinate(float srcScreenX, float srcScreenY,
			Boolean isInModle, int nativeViewID) {
		Vector3 coord = null;
		if (Natives.isLoaded) {
			JSONObject jsObject = new JSONObject();
			try {
				jsObject.put("Operator", "SelCoord");
				jsObject.put("InModle", isInModle);
				jsObject.put("SrcX", srcScreenX);
				jsObject.put("SrcY", srcScreenY);
				String selected = nativeSelectOpera(jsObject.toString(), nativeViewID);
				// 返回的是：
				// {"Intersect":true,"CoorX":1.0,"CoorY":2.0,"CoorZ":3.0}
				JSONObject jsObject1 = new JSONObject(selected);
				boolean intersect = jsObject1.getBoolean("Intersect");
				if (intersect) {
					// Coordinates arrive as JSON numbers read as double and are narrowed to float.
					float x = (float) jsObject1.getDouble("CoorX");
					float y = (float) jsObject1.getDouble("CoorY");
					float z = (float) jsObject1.getDouble("CoorZ");
					coord = new Vector3(x, y, z);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return coord;
	}

	private static native String nativeGetShapeGeoInfo(int shapID,
			int nativeViewID);

	private static native void nativeSelectAdd(int id, int nativeViewID);

	private static native void nativeSelectClear(int nativeViewID);

	private static native void nativeSelectGetAll(int nativeViewID);

	private static native String nativeSelectOpera(String operstorInfo,
			int nativeViewID);

	private static native void nativeSelectRemove(int id, int nativeViewID);

	private static native void nativeSelectSet(int id, int dataFlag,
			int nativeViewID);

	private static native void nativeSelectSetAll(int selectMode, int[] ids,
			int len, int nativeViewID);

	private static native void nativeSelectShape(int id, int nativeViewID);

	private static native void nativeUnSelectShape(int id, int nativeViewID);

}
