/*
 * A 2D ellipse read from JSON as a centre and the radii along x and y. fromString returns true
 * only when all four keys parse.
 */
package ht.svbase.model2d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 二维椭圆，格式：{"Name":"Ellipse2D","CenterX":x,"CenterY":y,"RadiusX":a,"RadiusY":b}
 * 
 */
public class Ellipse2D extends Shape2D {

	private Vector2 center = new Vector2(0, 0);

	private Vector2 radius = new Vector2(0, 0);

	@Override
	public boolean fromString(String shapeJsonStr) {
		try {
			JSONObject json = new JSONObject(shapeJsonStr);
			// The centre is replaced before the radius keys are read, so a string lacking RadiusX
			// or RadiusY leaves a new centre with the old radius and returns false.
			center = new Vector2((float) json.getDouble("CenterX"),
					(float) json.getDouble("CenterY"));
			radius = new Vector2((float) json.getDouble("RadiusX"),
					(float) json.getDouble("RadiusY"));
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
