/*
 * Wraps the native rendering library's shape functions as static Java calls, each aimed at the
 * view named by nativeViewID. Every public method that reaches native code first checks
 * Natives.isLoaded; when it is false, the method returns a fixed fallback such as -1, null, "",
 * false, 0 or the screen origin without calling out. Most operations encode their arguments as a
 * JSON object, pass its string to one of a few shared native entry points (shape states, note
 * operator, create shape, unproject, property operator), and read one key back from the JSON
 * reply. A JSONException while building the request or reading the reply is printed, and the same
 * fallback is returned, so callers see failure only through that value. The assembly, projection,
 * visibility and path-conversion methods instead pass plain arguments to their own natives.
 */
package ht.svbase.natives;

import android.R;
import android.util.Log;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SLine;
import ht.svbase.model.SModel;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SText;
import ht.svbase.model2d.Vector2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于模型的工具类：
 * 	1.屏幕坐标与世界坐标互相转换
 * 	2.设置模型变换、位置、颜色
 * 	3.便签及装配操作 等等
 */

public class ShapeNatives {

	/**
	 * 根据ID获取path 片段
	 * @param id
	 * @param nativeViewID
	 * @return
	 */
	public static String getPath(int id, int nativeViewID) {
		// "" comes back when the library is not loaded, when the request cannot be built, or when
		// the reply cannot be parsed or has no "Path" key.
		String path = "";
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				// The boolean flag picks the query inside nativeGetShapeStates; getId,
				// getTransform and getWorldPosition use the same native with their own flag keys.
				value.put("GetPath", true);
				value.put("ID", id);
				String ret = nativeGetShapeStates(value.toString(), nativeViewID);
				// getString throws JSONException when "Path" is absent, which lands in the catch
				// and leaves path as "".
				path = new JSONObject(ret).getString("Path");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	/**
	 * 与getPath相反
	 * 根据path获取ID
	 * @param path
	 * @param nativeViewID
	 * @return
	 */
	public static int getId(String path, int nativeViewID) {
		// -1 stands for "no id", both when the library is not loaded and when the reply cannot be
		// parsed or lacks "ID".
		int id = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("GetID", true);
				value.put("Path", path);
				// This is the same native query as getPath, but it carries the GetID flag and is
				// keyed by path instead of id.
				String ret = ShapeNatives.nativeGetShapeStates(value.toString(), nativeViewID);
				// getInt throws JSONException when "ID" is missing or not numeric, and id then
				// stays -1.
				id = new JSONObject(ret).getInt("ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	/**
	 * 获取模型颜色 
	 * 待完善
	 * @param id
	 * @param nativeViewID
	 * @return JSONObject
	 */
	public static JSONObject getColor(int id, int nativeViewID) {
		JSONObject color = new JSONObject();
		if (Natives.isLoaded) {
		}
		return color;
	}
	/**
	 * 获取模型变换矩阵
	 * @param id 模型id
	 * @param nativeViewID
	 * @return 
	 */
	public static String getTransform(int id, int nativeViewID) {
		// The fallback is null, unlike getPath, whose fallback is "".
		String ret = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				// "GetTran" selects the transform query; the matrix comes back as text under
				// "Tran", the same key setTransform sends.
				value.put("GetTran",true);
				value.put("ID",id);
				// The raw reply is kept apart from ret, so null comes back when extracting "Tran"
				// fails, the library isn't loaded or the request couldn't be built.
				String reply=nativeGetShapeStates(value.toString(),nativeViewID);
				// Android's getString coerces a non-string value to its JSON text, so a "Tran"
				// stored as an array or object still comes back as a String.
				ret=new JSONObject(reply).getString("Tran");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * 获取模型的世界坐标
	 * @param id 模型 id
	 * @param nativeViewId
	 * @return
	 */
	public static Vector3 getWorldPosition(int id, int nativeViewId) {
		// null means the position could not be read: the library is not loaded, the request
		// failed, or the reply is missing one of the expected keys.
		Vector3 ret = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("GetWorldPosition", true);
				value.put("ID", id);
				String retValue = nativeGetShapeStates(value.toString(), nativeViewId);
				// The position is read in two stages: getString returns the "GetWorldPosition"
				// member as text, with a nested object coerced to its JSON form, and that text is
				// parsed again for PosX, PosY and PosZ.
				retValue = new JSONObject(retValue).getString("GetWorldPosition");
				JSONObject postionJsonObject = new JSONObject(retValue);
				// Each coordinate is read as a double and narrowed to float; a missing or
				// non-numeric key throws, and ret stays null.
				float x = (float) postionJsonObject.getDouble("PosX");
				float y = (float) postionJsonObject.getDouble("PosY");
				float z = (float) postionJsonObject.getDouble("PosZ");
				// The Vector3 is built only after all three reads succeed, so a partial reply
				// never yields a half-filled point.
				ret = new Vector3(x, y, z);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 根据ID设置变换矩阵 
	 * @param id  模型 id
	 * @param transform 变换矩阵
	 * @param nativeViewID
	 */
	public static boolean setTransform(int id, String transform, int nativeViewID) {
		// true only when nativeSetShapeStates itself reports success; false also covers an
		// unloaded library and a request that cannot be built.
		boolean ret=false;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("SetTran", true);
				// The transform is stored as a JSON string value, so a string from getTransform
				// can be passed back here unchanged.
				value.put("Tran", transform);
				value.put("ID", id);
				ret=nativeSetShapeStates(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;

	}
	/**
	 * 根据id 设置模型颜色
	 * @param id 模型 id
	 * @param color 模型颜色
	 * @param nativeViewID
	 */
	public static boolean setColor(int id, JSONObject color, int nativeViewID) {
		boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("SetClr", true);
				// The caller's JSONObject is nested as a whole under "Clr"; its keys are not
				// checked here.
				value.put("Clr", color);
				value.put("ID", id);
				ret = nativeSetShapeStates(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	
	/**
	 * 设置模型初始颜色
	 * 
	 * @param id 模型 id
	 * @param color 模型颜色
	 * @param nativeViewId
	 * @return
	 */
	public static boolean setInitColor(int id, SColor color, int nativeViewId) {
		boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				// Unlike setColor, which sets the "SetClr" flag, this request names its action
				// through "Operator" and sends each channel as its own flat field, with alpha
				// first.
				value.put("Operator", "SetInitClr");
				value.put("ClrA", color.A);
				value.put("ClrR", color.R);
				value.put("ClrG", color.G);
				value.put("ClrB", color.B);
				value.put("ID", id);
				ret = nativeSetShapeStates(value.toString(), nativeViewId);
			} catch (JSONException e) {   
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 设置模型的可视
	 * @param id 模型ID
	 * @param visiable 是否可视的状态
	 * @param nativeViewID
	 * @return
	 */
	public static boolean setShapeVisiable(int id, boolean visiable, int nativeViewID) {
		boolean ret = false;
		if (Natives.isLoaded) {
			// Visibility uses a dedicated native rather than the JSON state channel.
			nativeSetShapeVisiable(id, visiable,  nativeViewID);
		}
		return ret;
	}
	
	/**
	 * Same as the three-argument form, but it also forwards reSub to a separate native,
	 * nativeSetShapeVisiableResub.
	 */
	public static boolean setShapeVisiable(int id, boolean visiable,boolean reSub , int nativeViewID) {
		boolean ret = false;
		if (Natives.isLoaded) {
			nativeSetShapeVisiableResub(id, visiable,reSub ,  nativeViewID);
		}
		return ret;
	}

	/**
	 * 根据type 选中模型
	 * @param x
	 * @param y
	 * @param type
	 * @param geoType
	 * @param nativeViewID
	 * @return
	 */
	public static int selectShape(float x, float y, int type, int geoType, int nativeViewID) {
		// -1 when the library is not loaded; otherwise the value is whatever nativeSelectShape
		// returns for the given x, y, type and geoType.
		int ret =-1;
		if(Natives.isLoaded) {
			ret = nativeSelectShape(x, y, type, geoType, nativeViewID);
		}
		return ret;
		
	}
	/**
	 * 根据 id 删除模型
	 * @param shapeId
	 * @param nativeViewID
	 */
	public static void RemoveShape(int shapeId, int nativeViewID) {
		// Removal reports nothing back, and nothing happens when the library is not loaded.
		if (Natives.isLoaded) {
			nativeRemoveShape(shapeId, nativeViewID);
		}
	}
	
	
	/**
	 * Sends a move of modelId from one point to another together with a fixed color; the
	 * five-argument overload sends the same request with a caller-chosen color or none at all.
	 */
	public static void transformShape(Vector3 from,Vector3 to,int modelId,int nativeViewID) {

		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("fromX", from.x);
				value.put("fromY", from.y);
				value.put("fromZ", from.z);
				value.put("toX", to.x);
				value.put("toY", to.y);
				value.put("toZ", to.z);
				value.put("modelId",modelId);
				// The color here is always the literal SColor(1, 0, 0, 0.5f), and its R, G, B and
				// A fields go out under toR, toG, toB and toA.
				SColor disColor = new SColor(1, 0, 0, 0.5f);
				value.put("toR", disColor.R);
				value.put("toG", disColor.G);
				value.put("toB", disColor.B);
				value.put("toA", disColor.A);
				nativeTransformShape(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void transformShape(Vector3 from,Vector3 to,SColor disColor,int modelId,int nativeViewID) {

		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("fromX", from.x);
				value.put("fromY", from.y);
				value.put("fromZ", from.z);
				value.put("toX", to.x);
				value.put("toY", to.y);
				value.put("toZ", to.z);
				value.put("modelId",modelId);
				// When disColor is null, the four color keys are left out, so the native receives
				// only the two points and modelId.
				if (disColor != null) {
					value.put("toR", disColor.R);
					value.put("toG", disColor.G);
					value.put("toB", disColor.B);
					value.put("toA", disColor.A);
				}
				nativeTransformShape(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 根据screen坐标反模型坐标  
	 * @param screenPnt 屏幕坐标
	 * @param modelId 模型 id
	 * @param nativeViewID
	 * @return
	 */
	public static Vector3 screenToWorldPointByShape(Vector2 screenPnt,int modelId,int nativeViewID){
		// null when the library is not loaded, the request fails, or the reply lacks X, Y or Z.
		Vector3 worldPnt = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				// Both screen-to-point methods use nativeScreenPointUnprojectOperator; this one
				// differs from screenToLocalPointByShape only in its "Operator" value.
				value.put("Operator", "ScreenToWorldPointByShape");
				value.put("modelId",modelId);
				// Screen coordinates go in as ScrX and ScrY, and the reply carries the resulting
				// point as X, Y and Z.
				value.put("ScrX",  screenPnt.x);
				value.put("ScrY", screenPnt.y);
				String ret = ShapeNatives.nativeScreenPointUnprojectOperator(value.toString(), nativeViewID);
				JSONObject retJsonObject = new JSONObject(ret);
				float x = (float)retJsonObject.getDouble("X");
				float y = (float)retJsonObject.getDouble("Y");
				float z = (float) retJsonObject.getDouble("Z");
				worldPnt = new Vector3(x, y, z); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return worldPnt;
	}
	
	

	/**
	 * Identical to screenToWorldPointByShape except for the Operator value below; from is
	 * dereferenced only when the library is loaded, and a null from then throws an uncaught
	 * NullPointerException.
	 */
	public static Vector3 screenToLocalPointByShape(Vector2 from,int modelId,int nativeViewID){
		Vector3 localPnt = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "ScreenToLocalPointByShape");
				value.put("modelId", modelId);
				value.put("ScrX",  from.x);
				value.put("ScrY", from.y);
				String ret = ShapeNatives.nativeScreenPointUnprojectOperator(value.toString(), nativeViewID);
				JSONObject retJsonObject = new JSONObject(ret);
				float x = (float)retJsonObject.getDouble("X");
				float y = (float)retJsonObject.getDouble("Y");
				float z = (float) retJsonObject.getDouble("Z");
				localPnt = new Vector3(x, y, z); 

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return localPnt;
	}
	/**
	 * 世界坐标转屏幕坐标
	 * @param worldPnt
	 * @param nativeViewID
	 * @return
	 */
	public static Vector2 WorldToScreenProjection(Vector3 worldPnt,int nativeViewID){
		// The screen origin when the library is not loaded, as the callers read x and y.
		Vector2 ret = new Vector2(0, 0);
		if (Natives.isLoaded) {
			// The point is packed into a three-float array; the native returns integer screen
			// coordinates, and only the first two entries are read, so the returned array must
			// hold at least two.
			int[] result = nativeWorldToScreenProjection(new float[] {worldPnt.x, worldPnt.y, worldPnt.z}, nativeViewID);
			ret = new Vector2(result[0], result[1]);
		}
		return ret;
	}
	//屏幕坐标转世界坐标 
	public static Vector3 ScreenToWorldProjection(Vector2 screenPnt,float depth ,int nativeViewID){
		// Unlike WorldToScreenProjection, the fallback here is null, so callers must check before
		// reading the result.
		Vector3 ret = null;
		if (Natives.isLoaded) {
			// depth travels as the third array entry after the screen x and y; the native's array
			// must hold at least three entries, which are read as x, y and z.
			float[] result = nativeScreenToWorldProjection(new float[] {screenPnt.x, screenPnt.y, depth},nativeViewID);
			ret = new Vector3(result[0], result[1], result[2]);

		}
		return ret;
	}

	public static void transformShapeInLocal(Vector3 form, Vector3 to, int shapeId, int nativeViewID) {

	}

	public static void transformShapeInWorld(Vector3 form, Vector3 to, int shapeId, int nativeViewID) {

	}

	public static void transformShapeInWorld(Vector2 form, Vector2 to, int shapeId, int nativeViewID) {

	}
	
	/**
	 * 根据ID设置模型坐标	 
	 * @param pos 模型坐标
	 * @param modelId
	 * @param nativeViewID
	 */
	public static void setPosition(Vector3 pos, int modelId, int nativeViewID) {
		// The position goes out under the same fromX/fromY/fromZ keys that transformShape uses for
		// its start point, but it is sent to nativeSetPosition.
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("fromX",  pos.x);
				value.put("fromY",  pos.y);
				value.put("fromZ",  pos.z);
				value.put("modelId", modelId);
				nativeSetPosition(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 根据ID设置模型世界坐标  
	 * @param from 模型坐标 
	 * @param modelId
	 * @param nativeViewID
	 */
	public static void setWorldPosition(Vector3 from, int modelId, int nativeViewID) {
		// Same request layout as setPosition; only the native entry point differs.
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("fromX",  from.x);
				value.put("fromY",  from.y);
				value.put("fromZ",  from.z);
				value.put("modelId", modelId);
				nativeSetWorldPosition(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 根据modelId参数获取模型内存地址
	 * @param modelId
	 * @param nativeViewID
	 * @return
	 */
	public static long getShapeNativeAddress(int modelId, int nativeViewID) {
		// 0 is the fallback when the library is not loaded; otherwise the result is the raw long
		// that nativeGetShapeAddress returns for modelId.
		long nativeModelManager = 0;
		if (Natives.isLoaded) {
			nativeModelManager = nativeGetShapeAddress(modelId, nativeViewID);
		}
		return  nativeModelManager;
	}
	/**
	 * 创建模型
	 * 根据所给shapeType 参数创建模型对象.
	 * @param shapeType 要创建的模型类型
	 * @param nativeViewID
	 */
	public static int createShape(int shapeType, int nativeViewID) {
		// -1 when the library is not loaded or the reply lacks a numeric "ShapeId".
		int nativeShapeId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				// 在此处添加更多shape的类型
				if (shapeType == SShape.ShapeType.SHAPE_TEXT_NOTE.getValue()) {
					value.put("Operator", "CreateTextNote");
				}
				String ret = nativeCreateShape(value.toString(), nativeViewID);
				nativeShapeId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		return nativeShapeId;
	}
	
	/**
	 * 获取便签根据ID
	 * @param noteId 便签ID
	 * @param nativeViewId
	 * @return
	 */
	public static String GetNoteXMLValue(int noteId, int nativeViewId) {
		// null covers both an unloaded library and a reply without "XMLValue".
		String xmlValue = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "GetNoteXMLValue");
				value.put("ID",   noteId);
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				// The note's XML is carried as a string value inside the JSON reply, not as the
				// reply itself.
				xmlValue = new JSONObject(ret).getString("XMLValue");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return xmlValue;
	}
	
	/**
	 * 根据xml创建便签
	 * @param xmlValue xml内容
	 * @param nativeViewId
	 * @return 便签ID
	 */
	public static int CreateNoteFromXML(String xmlValue, int nativeViewId) {
		// CreateNoteFromXML, CreateVoiceNoteFromXML, CreateSequenceNoteFromXML and
		// CreateThreeDGestureNoteFromXML send the same request layout to nativeNoteOperator and
		// differ only in the "Operator" string; each returns the reply's "ShapeId", or -1.
		int noteId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "CreateNoteFromXML");
				// A null xmlValue leaves "XMLValue" out of the request, because JSONObject.put
				// removes a mapping whose value is null.
				value.put("XMLValue",   xmlValue);
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				noteId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return noteId;
	}
	/**
	 * 创建语音便签
	 * @param xmlValue 语音便签xml内容
	 * @param nativeViewId
	 * @return 语音便签ID
	 */
	public static int CreateVoiceNoteFromXML(String xmlValue, int nativeViewId) {
		int noteId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "CreateVoiceNoteFromXML");
				value.put("XMLValue",   xmlValue);
				// Same request and reply layout as CreateNoteFromXML; the id is still read from
				// "ShapeId".
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				noteId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return noteId;
	}
	
	/**
	 * Sequence-note variant of CreateNoteFromXML: it returns the "ShapeId" from the reply, or -1
	 * when the library is not loaded or the reply cannot be read.
	 */
	public static int CreateSequenceNoteFromXML(String xmlValue, int nativeViewId) {
		int noteId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "CreateSequenceNoteFromXML");
				value.put("XMLValue",   xmlValue);
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				noteId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return noteId;
	}

	/**
	 *   根据xml创建三维手势便签
	 * @param xmlValue
	 * @param nativeViewId
	 * @return 手势便签 id，失败时为-1
	 */
	public static int CreateThreeDGestureNoteFromXML(String xmlValue, int nativeViewId) {
		int noteId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "CreateThreeDGestureNoteFromXML");
				value.put("XMLValue",   xmlValue);
				// The request is sent to nativeNoteOperator, the same entry point as the other
				// note creators, and only the operator name tells them apart.
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				noteId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return noteId;
	}
	
	/**
	 *  根据Key获取便签的属性值
	 * @param key
	 * @param noteId
	 * @param nativeViewId
	 * @return
	 */
	public static String GetNoteProperty(String key, int noteId, int nativeViewId) {
		// null when the library is not loaded or the reply has no "Value"; a value stored as a
		// number still comes back as text through getString's coercion.
		String property = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "GetNoteProperty");
				value.put("ID",   noteId);
				value.put("Key",   key);
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				property = new JSONObject(ret).getString("Value");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return property;
	}
	
	/**
	 * 根据Key设置便签的属性值
	 * @param key
	 * @param value
	 * @param noteId
	 * @param nativeViewId
	 * @return
	 */
	public static boolean SetNoteProperty(String key, String value, int noteId, int nativeViewId) {
		boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", "SetNoteProperty");
				json.put("Key",   key);
				// A null key or value removes that entry from the request, since JSONObject.put
				// drops mappings set to null.
				json.put("Value",   value);
				json.put("ID",   noteId);
				// The reply is not read: ret turns true as soon as nativeNoteOperator returns, so
				// true means the request was sent, not that the key was accepted.
				nativeNoteOperator(json.toString(),nativeViewId);
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 *   根据Key设置语音便签的属性值
	 * @param key
	 * @param noteId 
	 * @param nativeViewId
	 * @return
	 */
	public static boolean SetVoiceNoteValue(String key, String value, int noteId, int nativeViewId) {
		boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", "SetVoiceNoteValue");
				json.put("Key",   key);
				json.put("Value",   value);
				json.put("ID",   noteId);
				// Same send-and-discard pattern as SetNoteProperty, under the "SetVoiceNoteValue"
				// operator.
				nativeNoteOperator(json.toString(),nativeViewId);
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 	   根据Key获取语音便签的属性值
	 * @param key
	 * @param noteId 
	 * @param nativeViewId
	 * @return
	 */
	public static String GetVoiceNoteValue(String key, int noteId, int nativeViewId) {
		// Voice-note counterpart of GetNoteProperty, with the same ID/Key request, the same
		// "Value" reply key and the same null fallback.
		String property = null;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "GetVoiceNoteValue");
				value.put("ID",   noteId);
				value.put("Key",   key);
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				property = new JSONObject(ret).getString("Value");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return property;
	}
	
	/**
	 * 重新设置便签位置
	 */
	public static boolean updateNoteImagePos(Vector2 screenPnt, int noteId, int nativeViewId) {
		boolean ret = false;
		if (Natives.isLoaded) {
			// A null screenPnt returns false without calling native code; no other note method in
			// this class checks its argument this way.
			if(screenPnt != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("Operator", "UpdateNoteImagePos");
					json.put("ScrX",  screenPnt.x);
					json.put("ScrY", screenPnt.y);
					json.put("ID",   noteId);
					// The reply is discarded, and ret records only that the request was sent.
					nativeNoteOperator(json.toString(),nativeViewId);
					ret = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
		return ret;
	}
	
	/**
	 * 重新设置便签显示属性--文字
	 * @param noteId
	 */
	public static boolean updateNoteTextValue(String text, int noteId, int nativeViewId) {
		boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", "UpdateNoteTextValue");
				json.put("TextValue",   text);
				json.put("ID",   noteId);
				// Like SetNoteProperty, success is reported once the request is sent; the reply is
				// not read.
				nativeNoteOperator(json.toString(),nativeViewId);
				ret = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * 添加线段
	 * @param parentShapeId 父模型ID
	 * @param line Line 对象
	 * @param nativeViewId
	 * @return 线段ID
	 */
	public static int addLine(int parentShapeId, SLine line, int nativeViewId) {
		// -1 unless the reply carries a numeric "ShapeId"; a null line throws a
		// NullPointerException, which this catch does not handle.
		int nativeLineId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "AddLine");
				value.put("ParentShapeId", parentShapeId);
				SPoint startPnt = line.getStartPoint();
				value.put("StartPntX", startPnt.X());
				value.put("StartPntY", startPnt.Y());
				value.put("StartPntZ", startPnt.Z());
				SPoint endtPnt = line.getEndPoint();
				value.put("EndPntX", endtPnt.X());
				value.put("EndPntY", endtPnt.Y());
				value.put("EndPntZ", endtPnt.Z());
				SColor lineColor = line.getColor();
				// The color's R, G and B go out under LineColorX, LineColorY and LineColorZ; alpha
				// is not sent.
				value.put("LineColorX", lineColor.R);
				value.put("LineColorY", lineColor.G);
				value.put("LineColorZ", lineColor.B);
				// Arrow types are passed through exactly as SLine returns them, with no check
				// here.
				value.put("StartArrowType", line.getStartArrow());
				value.put("EndArrowType", line.getEndArrow());
				String ret = nativeNoteOperator(value.toString(),nativeViewId);
				nativeLineId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nativeLineId;
	}
	
	/**
	 * Add point to parent shape
	 */
	public static int addPoint(int pareShapeId, SPoint point, int nativeViewId) {
		// -1 when the library is not loaded or the reply has no numeric "ShapeId".
		int nativePointId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "AddPoint");
				value.put("ParentShapeId", pareShapeId);
				value.put("X", point.X());
				value.put("Y", point.Y());
				value.put("Z", point.Z());
				String ret = nativeNoteOperator(value.toString(), nativeViewId);
				nativePointId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nativePointId;
	}
	
	/**
	 * Unlike addPoint, which goes through nativeNoteOperator under a parent shape, this request
	 * has no parent and is sent to nativeCreateShape.
	 */
	public static int addPointHandler(Vector3 coordinate, Float size, int nativeViewId) {
		int nativePointId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "AddPointHandler");
				value.put("X", coordinate.x);
				value.put("Y", coordinate.y);
				value.put("Z", coordinate.z);
				// size is boxed; a null size removes the "size" key from the request rather than
				// sending a value.
				value.put("size", size);
				String ret = ShapeNatives.nativeCreateShape(value.toString(), nativeViewId);
				nativePointId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nativePointId;
	}

	/**
	 * Builds one text under parentShapeId from the SText's font size, string and start point, and
	 * returns the new "ShapeId", or -1.
	 */
	public static int addText(int parentShapeId, SText text, int nativeViewId) {
		int nativeTextId = -1;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "AddText");
				value.put("ParentShapeId", parentShapeId);
				value.put("FontSize", text.getFontSize());
				value.put("Text", text.getText());
				SPoint startPnt = text.getStartPosition();
				value.put("StartX", startPnt.X());
				value.put("StartY", startPnt.Y());
				value.put("StartZ", startPnt.Z());
				String ret = nativeNoteOperator(value.toString(), nativeViewId);
				nativeTextId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nativeTextId;
	}

	/**
	 * create Texts which will show value
	 *
	 * @param parentShapeId
	 * @param texts
	 * @param centerPnt
	 * @param nativeViewId
	 * @return
	 */
	public static int addTexts(int parentShapeId, List<SText> texts, SPoint centerPnt, int nativeViewId) {
		int nativeTextId = -1;
		// A null or empty list returns -1 at once, before any request is built or any native code
		// is called.
		if (Natives.isLoaded && texts != null && texts.size() > 0) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "AddTexts");
				value.put("ParentShapeId", parentShapeId);
				// Count tells the native how many indexed entries follow; it equals the number of
				// loop passes below.
				value.put("Count", texts.size());
				value.put("CenterX", centerPnt.X());
				value.put("CenterY", centerPnt.Y());
				value.put("CenterZ", centerPnt.Z());
				int i = 0;
				for (SText text : texts) {
					// The index suffix gives each SText its own keys: with three texts the request
					// holds FontSize0 to FontSize2, Text0 to Text2, and ColorR0 to ColorA2, plus
					// the shared Center fields.
					String index = String.valueOf(i);
					value.put("FontSize" + index, text.getFontSize());
					value.put("Text" + index, text.getText());
					SColor textColor = text.getColor();
					// text color is always forced to opaque black
					textColor.R = 0;
					textColor.G = 0;
					textColor.B = 0;
					textColor.A = 1;
					value.put("ColorR" + index, textColor.R);
					value.put("ColorG" + index, textColor.G);
					value.put("ColorB" + index, textColor.B);
					value.put("ColorA" + index, textColor.A);
					i++;
				}
				String ret = nativeNoteOperator(value.toString(), nativeViewId);
				// One "ShapeId" comes back for the whole batch, not one per text.
				nativeTextId = new JSONObject(ret).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nativeTextId;
	}

	public static boolean setShapeProperty(R.string key, R.string value, int shapeId, int nativeViewId) {
		boolean ret = true;
		if (Natives.isLoaded) {
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", "SetProperty");
				json.put("ID",   shapeId);
				String propertyRet = nativeShapePropertyOperator(json.toString(),nativeViewId);
				// The reply is parsed and its "ShapeId" read only as a check; a malformed reply or
				// a missing key goes to the catch.
				new JSONObject(propertyRet).getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String getShapeProperty(R.string key, int shapeId, int nativeViewId) {
		String ret = null;
		// Returns null at once when the library is not loaded; this early return stands in for the
		// wrapping if used elsewhere.
		if (!Natives.isLoaded)
			return ret;
			JSONObject json = new JSONObject();
			try {
				json.put("Operator", "GetProperty");
				json.put("ID",   shapeId);
				String propertyRet = nativeShapePropertyOperator(json.toString(),nativeViewId);
				new JSONObject(propertyRet);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return ret;
	}
	
	/**
	 * 将模型移动到指定父模型下
	 * @param nativeViewId
	 * @param modelId 模型ID
	 * @param parentModelId
	 * @return
	 */
	public static boolean assemblyMoveTo(int nativeViewId, int modelId, int parentModelId) {
		// false when the library is not loaded; otherwise the result is nativeMoveTo's own. The
		// view id comes first in these assembly methods, unlike most of the class.
		boolean msg = false;
		if (Natives.isLoaded) {
			msg = nativeMoveTo(nativeViewId, modelId, parentModelId);
		}
		return msg;
	}
	
	public static SModel assemblyCopyTo(int nativeViewId, int modelId, int parentModelId) {
		SModel newModel = null;
		if (Natives.isLoaded) {
			// A fresh SModel is handed to nativeCopyTo and returned only when that call reports
			// true; otherwise the caller gets null, as when the library is not loaded.
			newModel = new SModel();
			if (!nativeCopyTo(nativeViewId, modelId, parentModelId, newModel))
				newModel = null;
		}
		return newModel;
	}
	
	public static boolean assemblyDelete(int nativeViewId, int modelId) {
		boolean msg = false;
		if (Natives.isLoaded) {
			// Deletes through the assembly native and returns its result, whereas RemoveShape
			// returns nothing.
			msg = nativeDelete(nativeViewId, modelId);
		}
		return msg;
	}
	
	/**
	 * 根据给定文件路径加入到指定模型并返回SModel对象
	 * @param nativeViewId
	 * @param filePath （文件路径）
	 * @param parentModelId
	 * @return Model
	 */
	public static SModel assemblyAddModelByFilePath(int nativeViewId, String filePath, int parentModelId) {
		SModel model = null;
		if (Natives.isLoaded) {
			model = new SModel();
			boolean msg = nativeAddModelByFilePath(nativeViewId, filePath, parentModelId, model);
			// The native result is written to the error log on every call, and a failure adds a
			// second line before the model is dropped.
			Log.e("add msg", "msg=" + msg);
			if (!msg )
			{
				Log.e("add wrong", "msg=" + msg);

				model = null;
			}
		}
		return model;
	}
	
	/**
	 * 根据给定文件路径创建模型
	 * @param filePath 文件路径
	 * @param parentModel 父对象
	 * @param nativeViewId
	 * @return 子对象
	 */
	public static SModel addModelByFilePath(String filePath, SModel parentModel, int nativeViewId) {
		SModel retModel = null;
		if (Natives.isLoaded) {
			retModel = new SModel();//定义model对象
			// Same native as assemblyAddModelByFilePath, with the parent id taken from
			// parentModel; a null parentModel throws NullPointerException when the library is
			// loaded.
			if (!nativeAddModelByFilePath(nativeViewId, filePath, parentModel.getID(), retModel))//赋值
				retModel = null;
		}
		return retModel;
	}
	
	/**
	 * 重命名
	 * @param nativeViewId
	 * @param modelID
	 * @param name
	 * @return
	 */
	public static boolean assemblyRename(int nativeViewId, int modelID, String name) {
		boolean ret = false;
		if (Natives.isLoaded) {
			// false when the library is not loaded; otherwise nativeRename's result for modelID
			// and name.
			ret = nativeRename(nativeViewId, modelID, name);
		}
		return ret;
	}
	
	public static String animationPathToM3D(int nativeViewId, String aniPath) {
		String ret = "";
		if (Natives.isLoaded) {
			// Every "|" in aniPath becomes a backslash before the call, and "|ShapeModel" is
			// appended to the reply: for "A|B" the native gets "A\B", and a reply R comes back as
			// "R|ShapeModel". A null aniPath throws NullPointerException when the library is
			// loaded.
			ret = nativeAnimationPathToM3D(nativeViewId, aniPath.replace("|","\\")) + "|ShapeModel";
		}
		return ret;
	}
	
	public static String SVLPathToM3DPath(int nativeViewId, String svlPath) {
		String ret = "";
		if (Natives.isLoaded) {
			// The path is passed straight through, with "" as the fallback when the library is not
			// loaded.
			ret = nativeSVLpathToM3dPath(nativeViewId, svlPath);
		}
		return ret;
	}
	
	public static String M3DPathToSVLPath(int nativeViewId, String m3dPath) {
		String ret = "";
		if (Natives.isLoaded) {
			// Runs in the opposite direction to SVLPathToM3DPath, with the same "" fallback.
			ret = nativeM3dPathToSVLpath(nativeViewId, m3dPath);
		}
		return ret;
	}
	
	public static void setNoteTextValue(int nativeViewId, String value, int shapeID) {
		if (Natives.isLoaded) {
			// The argument order changes here: this method takes nativeViewId first, but the
			// native takes shapeID first and the view id last.
			nativeSetNoteTextValue(shapeID, value, nativeViewId);
		}
	}
	
	public static String getNoteTextValue(int nativeViewId, int shapeID) {
		// "" when the library is not loaded: the notes then keep the text they were given.
		String ret = ""; 
		if (Natives.isLoaded) {
			// Same argument reordering as setNoteTextValue before calling the native.
			ret = ShapeNatives.nativeGetNoteTextValue(shapeID, nativeViewId);
		}
		return ret;
	}
	
	////////////////////////////////////// native methods  begin   //////////////////////
	//根据path获取ID  获取模型状态
	private static native String nativeGetShapeStates(String value, int nativeViewID);

	//根据ID设置模型状态
	private static native boolean nativeSetShapeStates(String value, int nativeViewID);

	/**
	 * Receives the fromX/fromY/fromZ/modelId JSON built by setPosition.
	 */
	private static native void nativeSetPosition(String value, int nativeViewID);
	
	/**
	 * Receives the same JSON layout, built by setWorldPosition.
	 */
	private static native void nativeSetWorldPosition(String value, int nativeViewID);

	/**
	 * Shared by createShape and addPointHandler; both read "ShapeId" from its reply.
	 */
	private static native String nativeCreateShape(String value, int nativeViewID);

	/**
	 * Receives the from and to points, modelId, and the optional toR to toA color from both
	 * transformShape overloads.
	 */
	private static native void nativeTransformShape(String value, int nativeViewID);

	//根据屏幕坐标反世界坐标
	private static native String nativeScreenPointUnprojectOperator(String value, int nativeViewID);

	/**
	 * Called only by RemoveShape.
	 */
	private static native void nativeRemoveShape(int shapeId, int nativeViewID);

	//屏幕坐标转世界坐标
	private static native float[] nativeScreenToWorldProjection(float[] ScreenPnt, int nativeViewID);
	//世界坐标转屏幕坐标
	private static native int[] nativeWorldToScreenProjection(float[] WorldPnt, int nativeViewID);

	//根据type 进行model选中
	private static native int nativeSelectShape(float x, float y, int type, int geoType, int nativeViewID);
	
	/**
	 * Backs the three-argument setShapeVisiable.
	 */
	private static native void nativeSetShapeVisiable(int id,boolean visiable, int nativeViewID);
	/**
	 * Backs the setShapeVisiable overload that takes reSub.
	 */
	private static native void nativeSetShapeVisiableResub(int id,boolean visiable,boolean reSub, int nativeViewID);
	
	/**
	 * Backs getShapeNativeAddress.
	 */
	private static native long nativeGetShapeAddress(int shapeId, int nativeViewID);

	/**
	 * Serves notes, lines, points and texts, chosen by the request's "Operator"; callers read
	 * ShapeId, Value or XMLValue from its reply.
	 */
	private static native String nativeNoteOperator(String value, int nativeViewID);

	/**
	 * Receives the "SetProperty" and "GetProperty" requests.
	 */
	private static native String nativeShapePropertyOperator(String value, int nativeViewID);

	/**
	 * Backs assemblyMoveTo.
	 */
	private static native boolean nativeMoveTo(int nativeViewID, int modelId, int parentModelId);
	
	/**
	 * Receives the SModel that assemblyCopyTo returns when this call reports true.
	 */
	private static native boolean nativeCopyTo(int nativeViewID, int modelId, int parentModelId, SModel newModel);

	/**
	 * Backs assemblyDelete.
	 */
	private static native boolean nativeDelete(int nativeViewID, int modelId);
	
	/**
	 * Shared by both add-by-file-path methods, each passing the SModel it returns on success.
	 */
	private static native  boolean nativeAddModelByFilePath(int nativeViewID, String filePath, int parentModelId, SModel model);
	
	/**
	 * Backs assemblyRename.
	 */
	private static native boolean nativeRename(int nativeViewID, int modelId, String name);

	/**
	 * Receives the path after each "|" has been replaced by a backslash.
	 */
	private static native String nativeAnimationPathToM3D(int nativeViewID, String aniPath);
	
	/**
	 * Backs SVLPathToM3DPath.
	 */
	private static native String nativeSVLpathToM3dPath(int nativeViewID, String svlPath);
	
	/**
	 * Backs M3DPathToSVLPath.
	 */
	private static native String nativeM3dPathToSVLpath(int nativeViewID, String svlPath);
	
	/**
	 * Takes the shape id first and the view id last.
	 */
	private static native void nativeSetNoteTextValue(int modelID, String text, int nativeViewID);
	
	/**
	 * Backs getNoteTextValue, with the same id-first argument order.
	 */
	private static native String nativeGetNoteTextValue(int modelID, int nativeViewID);

	/////////////////////////////////////// native methods  end ///////////////////////////////////////

}
