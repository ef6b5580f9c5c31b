/*
 * Holds a shape id (default -1) and an ambient texture path (default empty) and serializes both
 * into a JSON object under the keys ShapeId and AmbientTexturePath.
 */
package ht.svbase.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @symbol SMaterial 类
 *
 */
public class SMaterial {

    private String ambientTexturePath = "";

    private int shapeID = -1;

    public SMaterial() {

    }

    public void setAmbientTexturePath(String path) {

        ambientTexturePath = path;

    }

    public void setShapeID(int ShapeId) {

        shapeID = ShapeId;

    }

    public String toJson() {

        JSONObject obj = new JSONObject();

        // If a put fails, the exception is only printed and the string holds whatever keys were
        // added before the failure.
        try {
            obj.put("ShapeId", shapeID);
            obj.put("AmbientTexturePath", ambientTexturePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();

    }

}
