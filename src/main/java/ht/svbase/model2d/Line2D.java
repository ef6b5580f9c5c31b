/*
 * A 2D line segment read from JSON as its start and end points. fromString returns true only when
 * all four coordinates parse.
 */
package ht.svbase.model2d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 二维线段，格式：{"Name":"Line2D","StartX":x,"StartY":y,"EndX":x,"EndY":y}
 * 
 */
public class Line2D extends Shape2D {

	private Vector2 startPoint = new Vector2(0, 0);

	private Vector2 endPoint = new Vector2(0, 0);

	@Override
	public boolean fromString(String shapeJsonStr) {
		try {
			JSONObject json = new JSONObject(shapeJsonStr);
			// The start point is replaced before EndX and EndY are read, so a string missing
			// either of them keeps the new start, keeps the old end and returns false.
			startPoint = new Vector2((float) json.getDouble("StartX"),
					(float) json.getDouble("StartY"));
			endPoint = new Vector2((float) json.getDouble("EndX"),
					(float) json.getDouble("EndY"));
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
