/*
 * JNI bridge that creates measurements and notes in a native view and reads back their properties.
 * Creation wrappers return the native id, or -1 (null for common notes) when Natives.isLoaded is
 * false. Several requests travel as JSON objects with an Operator field through
 * nativeMeasureOperator, and the reply is returned raw or parsed here. getMeasureProperties turns
 * the flat string from getMeasureProperty into a map, which it also keeps in a class-wide static
 * field.
 */
package ht.svbase.natives;

import ht.svbase.model2d.Vector2;
import ht.svbase.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量功能的抽象类
 * 
 * 
 */
public class MeasureNatives {
	/**
	 * -1 marks an unloaded library; otherwise the native result is returned as is.
	 */
	public static int createDiameterMeasureNote(int shapId, float x, float y,
			int nativeViewID) {
		return Natives.isLoaded ? nativeCreateDiameterMeasureNote(shapId, x, y, nativeViewID)
				: -1;
	}

	public static int createLineLenghtMeasureNote(int shapId, float x, float y,
			int nativeViewID) {
		return Natives.isLoaded ? nativeCreateLineLenghtMeasureNote(shapId, x, y, nativeViewID)
				: -1;
	}

	public static int createRadiusMeasureNote(int shapId, float x, float y,
			int nativeViewID) {
		return Natives.isLoaded ? nativeCreateRadiusMeasureNote(shapId, x, y, nativeViewID)
				: -1;
	}

	/**
	 * The Java signature puts Color before the coordinates, but the native method takes x, y and
	 * then Color, so the call reorders them.
	 */
	public static int createTextNote(int fShapeId, String text, int Color, float x,
			float y, int nativeViewID) {
		return Natives.isLoaded ? nativeCreateTextNote(fShapeId, text, x, y, Color, nativeViewID)
				: -1;
	}

	/**
	 * time is moved after the coordinates to match the native parameter order.
	 */
	public static int createVoiceNote(String sound, int time, float x, float y,
			int nativeViewID) {
		return Natives.isLoaded ? nativeCreateVoiceNote(sound, x, y, time, nativeViewID)
				: -1;
	}

	public static int createSequenceNumberNote(int fShapeId, String text, int Color,
			float x, float y, int nativeViewID) {
		return Natives.isLoaded ? nativeCreateSequenceNumberNote(fShapeId, text, x, y,
				Color, nativeViewID) : -1;
	}

	public static int create3DGestureNote(String noteInfo, int nativeViewID) {
		return Natives.isLoaded ? nativeCreate3DGestureNote(noteInfo, nativeViewID)
				: -1;
	}

	public static String createCommonNote(String fNoteValue, int nativeViewID) {
		return Natives.isLoaded ? nativeCreateCommonNote(fNoteValue, nativeViewID)
				: null;
	}

	/**
	 * type is moved after x and y, which is the order the native method expects.
	 */
	public static int createDistanceMeasure(int fShapeId, int sShapeId, int type,
			float x, float y, int nativeViewID) {
		return Natives.isLoaded ? nativeCreateDistanceMeasure(fShapeId, sShapeId, x,
				y, type, nativeViewID) : -1;
	}

	public static int createFaceDistanceMeasure(int fShapeId, int sShapeId,
			int thirdShapeId, int forthShapeId, int type, float x, float y,
			int nativeViewID) {
		// As with the two-shape variant, type is passed after the coordinates.
		return Natives.isLoaded ? nativeCreateFaceDistanceMeasure(fShapeId, sShapeId,
				thirdShapeId, forthShapeId, x, y, type, nativeViewID) : -1;
	}

	public static int createFaceAngleMeasure(int fShapeId, int sShapeId,
			int thirdShapeId, int forthShapeId, int type, float x, float y,
			int nativeViewID) {
		return Natives.isLoaded ? nativeCreateFaceAngleMeasure(fShapeId, sShapeId,
				thirdShapeId, forthShapeId, x, y, type, nativeViewID) : -1;
	}

	public static int createAngleMeasure(int fShapeId, int sShapeId, int type, float x,
			float y, int nativeViewID) {
		return Natives.isLoaded ? nativeCreateAngleMeasure(fShapeId, sShapeId, x, y,
				type, nativeViewID) : -1;
	}

	public static int createPropertyMeasure(int shapeId, int type, float x, float y,
			int nativeViewID) {
		return Natives.isLoaded ? nativeCreatePropertyMeasure(shapeId, type, x, y, nativeViewID)
				: -1;
	}

	/**
	 * Returns "" when the library is absent, so that getMeasureProperties can still split the
	 * result.
	 */
	public static String getMeasureProperty(int nIDNote, int proType, int nativeViewID) {
		String ret = "";
		if (Natives.isLoaded) {
			ret = nativeGetMeasureProperty(nIDNote, proType, nativeViewID);
		}
		return ret;
	}

	/**
	 * Expects "key::value;;key::value"; for example "Length::12.5;;Unit::mm" gives two entries,
	 * while segments that do not split into exactly two parts, such as "flag" or "a::b::c", are
	 * dropped.
	 */
	public static Map<String, String> getMeasureProperties(int nIDNote, int proType,
			int nativeViewID) {
		// Each call replaces the class-wide map; the reference returned to an earlier caller keeps
		// its own contents.
		measureProperties = new HashMap<String, String>();
		String propertyList = getMeasureProperty(nIDNote, proType, nativeViewID);
		String[] propertys = propertyList.split(";;");
		for (int i = 0; i < propertys.length; i++) {
			String[] property = propertys[i].split("::");
			if (property.length == 2) {// 防止数组越界
				measureProperties.put(property[0], property[1]);
			}
		}
		return measureProperties;
	}

	/**
	 * Returns false without a native call when the library is absent or startPoint is null; true
	 * only means the request was sent, since the native reply is ignored.
	 */
	public static boolean updateMeasureImagePos(Vector2 startPoint, int voiceNoteID,
			int nativeViewID) {
		boolean ret = false;
		if (Natives.isLoaded && startPoint != null) {
			JSONObject measureJsonObject = new JSONObject();
			try {
				measureJsonObject.put("Operator", "UpdateMeasureImagePos");
				measureJsonObject.put("ScrX", startPoint.x);
				measureJsonObject.put("ScrY", startPoint.y);
				measureJsonObject.put("ID", voiceNoteID);
				nativeMeasureOperator(measureJsonObject.toString(), nativeViewID);
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Sends getMeasureXml with the note ID and returns the raw reply text, or "" when the library
	 * is absent or building the request fails; the result is logged through Log.Err in every case.
	 */
	public static String GetMeasureXMLValue(int nNoteID, int nativeViewID) {
		String measureXML = "";
		if (Natives.isLoaded) {
			JSONObject jsObject = new JSONObject();
			try {
				jsObject.put("Operator", "getMeasureXml");
				jsObject.put("ID", nNoteID);
				measureXML = nativeMeasureOperator(jsObject.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.Err("getMeasureXml = " + measureXML);
		return measureXML;
	}

	/**
	 * The reply must be JSON containing ShapeId; -1 is returned when the library is absent or the
	 * reply cannot be parsed.
	 */
	public static int CreateMeasureFromXML(String measureInfor, int nativeViewID) {
		int shapeID = -1;
		if (Natives.isLoaded) {
			JSONObject jsObject = new JSONObject();
			try {
				jsObject.put("Operator", "createMeasureByXml");
				jsObject.put("XMLValue", measureInfor);
				String measureJSON = nativeMeasureOperator(jsObject.toString(), nativeViewID);
				JSONObject jsMeasure = new JSONObject(measureJSON);
				shapeID = jsMeasure.getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shapeID;
	}

	/**
	 * Unlike getMeasureProperty, which takes an int type and calls a dedicated native method, this
	 * takes a string type and goes through the operator channel, reading PropertyValue from the
	 * JSON reply or returning "" on failure.
	 */
	public static String GetMeasureProperty(int noteId, String proType, int nativeViewID) {
		String proValue = "";
		if (Natives.isLoaded) {
			JSONObject jsObject = new JSONObject();
			try {
				jsObject.put("Operator", "getMeasureProperty");
				jsObject.put("PropertyType", proType);
				jsObject.put("ID", noteId);
				String noteJSON = nativeMeasureOperator(jsObject.toString(), nativeViewID);
				JSONObject jsNote = new JSONObject(noteJSON);
				proValue = jsNote.getString("PropertyValue");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return proValue;
	}

	/**
	 * Holds the most recent map built by getMeasureProperties.
	 */
	private static Map<String, String> measureProperties;

	private static native int nativeCreate3DGestureNote(String noteInfo, int nativeViewID);

	private static native int nativeCreateAngleMeasure(int fShapeId, int sShapeId,
			float x, float y, int type, int nativeViewID);

	private static native String nativeCreateCommonNote(String fNoteValue, int nativeViewID);

	private static native int nativeCreateDiameterMeasureNote(int shapId, float x,
			float y, int nativeViewID);

	private static native int nativeCreateDistanceMeasure(int fShapeId, int sShapeId,
			float x, float y, int type, int nativeViewID);

	private static native int nativeCreateFaceAngleMeasure(int fShapeId, int sShapeId,
			int thirdShapeId, int forthShapeId, float x, float y, int type,
			int nativeViewID);

	private static native int nativeCreateFaceDistanceMeasure(int fShapeId,
			int sShapeId, int thirdShapeId, int forthShapeId, float x, float y,
			int type, int nativeViewID);

	private static native int nativeCreateLineLenghtMeasureNote(int shapId, float x,
			float y, int nativeViewID);

	private static native int nativeCreatePropertyMeasure(int shapeIds, int type, float x, float y, int nativeViewID);

	private static native int nativeCreateRadiusMeasureNote(int shapId, float x, float y, int nativeViewID);

	private static native int nativeCreateSequenceNumberNote(int fShapeId, String sText, float x, float y, int Color, int nativeViewID);

	private static native int nativeCreateTextNote(int fShapeId, String sText, float x, float y, int Color, int nativeViewID);

	private static native int nativeCreateVoiceNote(String sound, float x, float y, int time, int nativeViewID);

	private static native String nativeGetMeasureProperty(int nIDNote, int proType, int nativeViewID);

	/**
	 * Shared channel for JSON requests keyed by Operator; it returns text that may or may not be
	 * JSON, depending on the operation.
	 */
	private static native String nativeMeasureOperator(String operatorInfor, int nativeViewID);

}
