/*
 * A 2D rectangle read from JSON as its min and max corners. fromString returns true only when all
 * four keys parse.
 */
package ht.svbase.model2d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 二维矩形，格式：{"Name":"Rect2D","MinX":x,"MinY":y,"MaxX":x,"MaxY":y}
 * 
 */
public class Rect2D extends Shape2D {

	private Vector2 min = new Vector2(0, 0);

	private Vector2 max = new Vector2(0, 0);

	@Override
	public boolean fromString(String shapeJsonStr) {
		try {
			JSONObject json = new JSONObject(shapeJsonStr);
			// The min corner is replaced before MaxX and MaxY are read, so missing max keys leave
			// a new min with the old max and return false.
			min = new Vector2((float) json.getDouble("MinX"),
					(float) json.getDouble("MinY"));
			max = new Vector2((float) json.getDouble("MaxX"),
					(float) json.getDouble("MaxY"));
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
