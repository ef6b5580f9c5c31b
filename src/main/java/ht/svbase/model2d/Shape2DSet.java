/*
 * Builds a collection of 2D shapes from a JSON object whose keys are consecutive decimal indices.
 * Each key maps to a JSON string whose Name field picks Line2D, Rect2D, Texts2D or Ellipse2D, and
 * the matching subclass parses that same object. Parsed shapes go through addShape, which rejects
 * null and already-contained shapes, and the list can be read or swapped whole with getShapes and
 * setShapes.
 */
package ht.svbase.model2d;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Shape2D 集合类
 * 
 * 
 */
public class Shape2DSet extends Shape2D {

	public Shape2DSet() {

	}

	@Override
	public String toString() {

		return null;
	}

	@Override
	public boolean fromString(String shapeSetJsonStr) {
		try {
			// 格式：{"0":{Name:Line2D},"1":{Name:Rect2D},"2":{Name:Texts2D},...}
			JSONObject shapeJsonArray = new JSONObject(shapeSetJsonStr);
			// Keys are probed in order "0", "1", and so on; the first missing key ends the loop,
			// so keys 0, 1 and 3 yield only two shapes, and at most 100 entries (0 to 99) are
			// read.
			for (int i = 0; i < 100; i++) {
				String shapeNumIndex = String.valueOf(i);
				if (shapeJsonArray.has(shapeNumIndex)) {
					// The value is read as a string and parsed again as its own JSON object; a
					// JSONException at any point aborts with false but keeps shapes already added.
					String shape2DJsonValueString = shapeJsonArray
							.getString(shapeNumIndex);
					JSONObject shape2DJsonObject = new JSONObject(
							shape2DJsonValueString);
					String shape2DClassName = shape2DJsonObject.getString("Name");

					// 以下添加各种Shape类型
					Shape2D shape2D = null;
					// 各种Shape2D的枚举

					if (shape2DClassName.equals("Line2D")) {
						shape2D = new Line2D();
						// The subclass gets the whole object, Name included, and its boolean
						// result is not checked.
						shape2D.fromString(shape2DJsonObject.toString());
					} else if (shape2DClassName.equals("Rect2D")) {
						shape2D = new Rect2D();
						shape2D.fromString(shape2DJsonObject.toString());
					} else if (shape2DClassName.equals("Texts2D")) {
						shape2D = new Texts2D();
						shape2D.fromString(shape2DJsonObject.toString());
					}else if(shape2DClassName.equals("Ellipse2D")){
						shape2D = new Ellipse2D();
						shape2D.fromString(shape2DJsonObject.toString());
					}
					// An unrecognised Name leaves shape2D null, so that entry is skipped without
					// ending the loop.
					if (shape2D != null) {
						addShape(shape2D);
					}
				}else {
					break;
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 添加Shape2D
	 */
	public boolean addShape(Shape2D shape) {
		boolean ret = false;
		if (shape != null) {
			// contains relies on Shape2D.equals, so an equal shape already present makes this
			// return false.
			if (!this.shape2ds.contains(shape)) {
				shape2ds.add(shape);
				ret = true;
			}
		}

		return ret;
	}

	public List<Shape2D> getShapes() {
		// Returns the live backing list, so changes made by callers alter this set directly.
		return this.shape2ds;
	};

	public void setShapes(List<Shape2D> shape2dList) {
		// Replaces the backing list, so later addShape calls write into the caller's list.
		this.shape2ds = shape2dList;
	};

	private List<Shape2D> shape2ds = new ArrayList<Shape2D>();
}
