/*
 * 2D multi-line text read from JSON as a position and Count strings stored under the keys Text0,
 * Text1 and so on.
 */
package ht.svbase.model2d;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 二维多行文字，格式：{"Name":"Texts2D","PosX":x,"PosY":y,"Count":n,"Text0":"..",...}
 * 
 */
public class Texts2D extends Shape2D {

	private Vector2 position = new Vector2(0, 0);

	private List<String> texts = new ArrayList<String>();

	@Override
	public boolean fromString(String shapeJsonStr) {
		try {
			JSONObject json = new JSONObject(shapeJsonStr);
			position = new Vector2((float) json.getDouble("PosX"),
					(float) json.getDouble("PosY"));
			// The lines are gathered in a new list and swapped in only after every key is read, so
			// a missing line key keeps the old texts.
			List<String> list = new ArrayList<String>();
			int count = json.getInt("Count");
			// Count 2 reads Text0 and Text1, while Count 0 or less gives an empty list.
			for (int i = 0; i < count; i++) {
				list.add(json.getString("Text" + i));
			}
			texts = list;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
