/*
 * Static JNI bridge between the Java view layer and a native renderer, keyed by an int view handle
 * passed with nearly every call. Most wrappers pass their arguments straight through. Richer
 * requests are packed as JSON objects carrying an "Operator" field and sent through a few shared
 * natives (nativeUserData, the background-state pair and nativeViewPropertyOperator). Replies come
 * back as JSON or delimited strings and are parsed into Java strings, lists, colours and gesture
 * strokes. The class holds no state of its own; the only shared value it reads is
 * Natives.isLoaded.
 */
package ht.svbase.natives;

import android.R;
import android.graphics.Color;

import ht.svbase.model.SLine;
import ht.svbase.model.SMaterial;
import ht.svbase.model.SModel;
import ht.svbase.model.SNote;
import ht.svbase.model.SPlane;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.model.SText;
import ht.svbase.note.SGestureStroke;
import ht.svbase.util.Log;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SelectType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static bridge from Java to the native view library. Every wrapper first checks
 * Natives.isLoaded. When the library is missing, the wrapper skips the call and returns a fallback
 * instead: -1 for ids, false, null or "".
 */
public class ViewNatives {

	/**
	 * Returns the native result directly; false here means either the native call reported false
	 * or the library is absent.
	 */
	public static boolean fitScaleView(int nativeViewHandler) {
		boolean ret = false;
		if (Natives.isLoaded)
			ret = nativeFitScaleView(nativeViewHandler);
		return ret;
	}

	private native static boolean nativeFitScaleView(int nativeViewHandler);

	/**
	 * Converts the ShapeType enum to its int with getValue before crossing JNI. The 2f overload
	 * below takes an already-converted int instead.
	 */
	public static int addHandler(float x, float y, float z, ShapeType type, int nativeViewHandler) {
		return Natives.isLoaded ? nativeAddHandle3f(x, y, z, type.getValue(), nativeViewHandler) : -1;
	}

	public static int addHandler(float x, float y, int type, int nativeViewHandler) {
		return Natives.isLoaded ? nativeAddHandle2f(x, y, type, nativeViewHandler) : -1;
	}

	/**
	 * Builds one note on the native side in a fixed order: create the note, then add points,
	 * lines, polylines, planes and texts, and finally set its colour. The id from the first step
	 * tags every later call. That id is written back into the note and returned.
	 */
	public static int addNote(SNote note, ShapeType type, int nativeViewHandler) {
		int noteId = -1;
		if (Natives.isLoaded) {
			// Must run before the loops, because every element call below needs the note id it
			// returns.
			noteId = nativeAddNote(type.getValue(), nativeViewHandler);
			for (SPoint point : note.getPointList())
				nativeAddPoint(noteId, type.getValue(), point.getXYZ(), nativeViewHandler);
			Log.Info("nativeAddPoint end.");
			for (SLine line : note.getLineList())
				nativeAddLine(noteId, type.getValue(), line.getStartPoint().getXYZ(), line.getEndPoint().getXYZ(),
						line.getWidth(), line.getStartArrow(), line.getEndArrow(), nativeViewHandler);
			Log.Info("nativeAddLine end.");
			for (SPolyline polyline : note.getPolylineList()) {
				// The point count sent below is size / 3 with integer division, so 9 floats give 3
				// points. With 10 floats the count is still 3, while the buffer carries all 10
				// values. No index list is sent: the index count is 0 and the array is null.
				List<Float> pntList = polyline.getPoints();
				// Unboxes the Float list into the primitive array the native method needs; a null
				// element in the list would throw NullPointerException during this copy.
				float[] pntBuf = new float[pntList.size()];
				for (int i = 0; i < pntList.size(); i++)
					pntBuf[i] = pntList.get(i).floatValue();
				// three floats per point
				nativeAddPolyLine(nativeViewHandler, noteId, type.getValue(), polyline.getPoints().size() / 3, pntBuf, 0,
						null);
			}
			Log.Info("nativeAddPolyLine end.");
			for (SPlane plane : note.getPlaneList())
				nativeAddPlane(noteId, type.getValue(), plane.A, plane.B, plane.C, plane.D, nativeViewHandler);
			Log.Info("nativeAddPlane end.");
			for (SText text : note.getTextList())
				nativeAddText(noteId, type.getValue(), text.getStartPosition().array(), text.getText(),
						text.getFontSize(), nativeViewHandler);
			Log.Info("nativeAddText end.");
		}
		// Runs even when the library is absent, in which case the note is tagged with -1.
		note.setID(noteId);
		Log.i("java", String.format("addNote color:%f,%f,%f,%f", Float.valueOf(note.getColor().R),
				Float.valueOf(note.getColor().G), Float.valueOf(note.getColor().B), Float.valueOf(note.getColor().A)));
		// setColor repeats the load check, so with no library this line and the next do nothing to
		// the native side. Colour goes on last, after all elements exist under the note id.
		float[] color = note.getColor().toFloats();
		setColor(noteId, type, color, nativeViewHandler);
		return noteId;
	}

	public static int addShape(float x, float y, float z, ShapeType type, int nativeViewHandler) {
		return Natives.isLoaded ? nativeAddShape3f(x, y, z, type.getValue(), nativeViewHandler) : -1;
	}

	public static int addShape(float x, float y, ShapeType type, int nativeViewHandler) {
		return Natives.isLoaded ? nativeAddShape2f(x, y, type.getValue(), nativeViewHandler) : -1;
	}

	public static void allowRedraw(boolean value, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeAllowRedraw(value, nativeViewHandler);
	}

	public static void clearClipPlane(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeClearClipPlane(nativeViewHandler);
	}

	public static void clearExplosive(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeClearExplosive(nativeViewHandler);
	}

	/**
	 * Joins the shape ids into a comma list, e.g. ids 4, 9 and 12 give "4,9,12". It sends that
	 * list with Row and Column as one JSON string. The JSON is built even when the library is
	 * absent; only the native call is skipped.
	 */
	public static boolean flatModel(int nativeViewHandler, List<SShape> shapeList, int row, int column) {
		boolean ret = false;
		String idListString = "";
		for (int i = 0; i < shapeList.size(); i++) {
			SShape tempShape = shapeList.get(i);
			idListString += tempShape.getID() + ",";
		}
		// Drops the trailing comma, so "4,9,12," becomes "4,9,12". The shape list must hold at
		// least one shape: with an empty list the length is 0 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		idListString = idListString.substring(0, idListString.length() - 1);
		// Each put has its own catch, so one failing key would not stop the other keys from
		// reaching the request.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ShapeIdList", idListString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("Row", row);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("Column", column);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonString = jsonObject.toString();
		if (Natives.isLoaded)
			ret = nativeFlatModel(nativeViewHandler, jsonString);
		return ret;
	}

	/**
	 * Maps a key to a native query through nativeUserData: HotSpot, ServiceManual and
	 * DefaultViewID become Get plus the key. Each reply field has the same name as its key. Any
	 * other key returns "". The key must be non-null because it is compared with equals.
	 */
	public static String getUserData(String key, int nativeViewHandler) {
		String ret = "";
		if (Natives.isLoaded) {
			// VBOM is the one key whose names differ from it: the request says GetUserBOM and the
			// value is read from the UserBOM field.
			if (key.equals("VBOM")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Operator", "GetUserBOM");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded) {
					try {
						// A null or empty reply leaves ret as "". A reply that is not JSON, or
						// that lacks the field, makes JSONObject or getString throw JSONException;
						// that exception is printed and ret also stays "". The same holds for the
						// three branches below.
						String nativeRet = nativeUserData(jsonObject.toString(), nativeViewHandler);
						if (nativeRet != null && !nativeRet.isEmpty()) {
							JSONObject jsonObject0 = new JSONObject(nativeRet);
							ret = jsonObject0.getString("UserBOM");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (key.equals("HotSpot")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Operator", "GetHotSpot");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded) {
					try {
						String nativeRet = nativeUserData(jsonObject.toString(), nativeViewHandler);
						if (nativeRet != null && !nativeRet.isEmpty()) {
							JSONObject jsonObject0 = new JSONObject(nativeRet);
							ret = jsonObject0.getString("HotSpot");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (key.equals("ServiceManual")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Operator", "GetServiceManual");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded) {
					try {
						String nativeRet = nativeUserData(jsonObject.toString(), nativeViewHandler);
						if (nativeRet != null && !nativeRet.isEmpty()) {
							JSONObject jsonObject0 = new JSONObject(nativeRet);
							ret = jsonObject0.getString("ServiceManual");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (key.equals("DefaultViewID")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Operator", "GetDefaultViewID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded) {
					try {
						String nativeRet = nativeUserData(jsonObject.toString(), nativeViewHandler);
						if (nativeRet != null && !nativeRet.isEmpty()) {
							JSONObject jsonObject0 = new JSONObject(nativeRet);
							ret = jsonObject0.getString("DefaultViewID");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return ret;
	}

	private native static boolean nativeFlatModel(int nativeViewHandler, String string);

	private native static String nativeUserData(String string, int nativeViewHandler);

	public static void setExplosive(int style, float percentage, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetExplosive(style, percentage, nativeViewHandler);
	}

	private native static void nativeInit(int nativeViewHandler);

	public static int createView(int nativeViewHandler) {
		return Natives.isLoaded ? nativeCreateNewView(nativeViewHandler) : -1;
	}

	public static void dragModel(float x1, float y1, float x2, float y2, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeDragModel(x1, y1, x2, y2, nativeViewHandler);
	}

	/**
	 * The model id here is a long, unlike the int ids used by the other wrappers.
	 */
	public static void dragModelById(float x1, float y1, float x2, float y2, long modelId, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeDragModelById(x1, y1, x2, y2, modelId, nativeViewHandler);
	}

	/**
	 * Writes into the caller's array instead of returning one. When the library is absent, ret
	 * keeps whatever it held before.
	 */
	public static void getColor(int shapeId, ShapeType shapeType, float[] ret, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeGetShapeColor4f(shapeId, shapeType.getValue(), ret, nativeViewHandler);
	}

	/**
	 * Allocates a fresh three-element array for the native side to fill and passes 0 as the third
	 * coordinate argument. With no library the caller gets {0, 0, 0}.
	 */
	public static float[] getSelectedPoint(float x, float y, int nativeViewHandler) {
		float[] p = new float[3];
		if (Natives.isLoaded)
			nativeGetSelectedPoint(x, y, 0, p, nativeViewHandler);
		return p;
	}

	/**
	 * Refreshes the shape's property set from one native string. A null shape is ignored.
	 */
	public static void getShapeProperties(SShape shape, int nativeViewHandler) {
		if (Natives.isLoaded) {
			if (shape != null) {
				SProperties properties = shape.getProperties();
				// Clearing first makes the set mirror the latest native reply instead of merging
				// with older entries.
				properties.clear();
				// Entries are separated by ";;" and key from value by "::". For example,
				// "Name::Bolt;;Mass::2" yields Name=Bolt and Mass=2.
				String[] ss = nativeGetShapeProperties(shape.getID(), nativeViewHandler).split(";;");
				for (String s : ss) {
					String[] item = s.split("::");
					// Only exact pairs are kept. "Mass::2::kg" splits into three parts and is
					// skipped. "Mass::" also fails, because split drops the trailing empty part
					// and leaves one.
					if (item.length == 2)
						properties.AddProperty(item[0], item[1]);
				}
			}
		}
	}

	public static void LongPressTest(int step, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeLongPressTest(step, nativeViewHandler);
	}

	public static boolean ObatainAuthorization(int nativeViewHandler) {
		return Natives.isLoaded ? nativeObtainAuthorization(nativeViewHandler) : false;
	}

	public static void RemoveHandler(int id, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRemoveHandle(id, nativeViewHandler);
	}

	public static void changeModelView(int viewId, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeChangeModelView(viewId, nativeViewHandler);
	}
	
	// 删除切换的模型视图
	public static void RemoveModelViewFromRootModel(int viewId, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRemoveModelViewFromRootModel(viewId, nativeViewHandler);
	}

	/**
	 * The manager object itself is handed to the native side; this wrapper returns nothing, so any
	 * results arrive through that object.
	 */
	public static void GetModelAllViews(ModelViewManger modelViewManger, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeGetModelAllViews(modelViewManger, nativeViewHandler);
	}

	/**
	 * The native signature takes the handle first and the flag second, the reverse of this
	 * wrapper's parameters. The call swaps them accordingly.
	 */
	public static void CreateDefalutView(boolean value, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeCreateDefaultView(nativeViewHandler, value);
	}

	public static boolean LoadAllViewFromXML(String path, int nativeViewHandler) {
		boolean ret = false;
		if (Natives.isLoaded)
			ret = nativeLoadAllViewFromXML(path, nativeViewHandler);
		return ret;
	}

	// 通过当前场景创建新的模型视图
	public static int CreateViewByCurrentScene(String viewName, int nativeViewHandler) {
		int ret = -1;
		if (Natives.isLoaded)
			ret = nativeCreateViewByCurrentScene(viewName, nativeViewHandler);
		return ret;
	}

	public static int SaveDefaultModelViewByCurrentScene(int nativeViewHandler) {
		int ret = -1;
		if (Natives.isLoaded)
			ret = nativeSaveDefaultModelViewByCurrentScene(nativeViewHandler);
		return ret;
	}

	// 通过模型视图id更新其对应的模型视图
	public static boolean UpDateModelViewByCurrentScene(int modelViewId, int nativeViewHandler) {
		boolean ret = false;
		if (Natives.isLoaded)
			ret = nativeUpdateModelViewByCurrentScene(modelViewId, nativeViewHandler);
		return ret;
	}

	public static void SaveAllUserViews(String path, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSaveAllUserViews(path, nativeViewHandler);
	}

	public static void setOrthographic(boolean isOrthographic, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetOrthographic(isOrthographic, nativeViewHandler);
	}
	
	// 获取视图当前投影变换
	public static boolean getOrthographic( int nativeViewHandler) {
		boolean type = false;
		if (Natives.isLoaded)
			type = nativeGetOrthographic(nativeViewHandler);
		return type;
	}

	public static void setWalkThrough(int walkThroughValue, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetWalkThrough(walkThroughValue, nativeViewHandler);
	}

	/**
	 * -1 stands for the unloaded case; any other value comes unchanged from the native side.
	 */
	public static int getWalkThrough(int nativeViewHandler) {
		int walkThroughType = -1;
		if (Natives.isLoaded) {
			walkThroughType = nativeGetWalkThrough(nativeViewHandler);
		}
		return walkThroughType;
	}

	/**
	 * This wrapper and the camera-mode wrappers below take the view handle first, under the name
	 * viewddress. Most of the class takes the handle as its last parameter instead.
	 */
	public static void setBirdEye(int viewddress, boolean visible, int fristShapeId, float speed) {
		if (Natives.isLoaded)
			nativeSetBirdEye(viewddress, visible, fristShapeId, speed);
	}

	public static void setFirstPersionSpeed(int viewddress, float speed) {
		if (Natives.isLoaded)
			nativeSetFirstPersionSpeed(viewddress, speed);
	}

	public static void setFixedPointRotate(int viewddress, boolean open, int fristShapeId, float speed) {
		if (Natives.isLoaded)
			nativeSetFixedPointRotate(viewddress, open, fristShapeId, speed);
	}

	public static void setModelFixedPointRotate(int viewddress, boolean open, int fristShapeId, float speed) {
		if (Natives.isLoaded)
			nativeSetModelFixedPointRotate(viewddress, open, fristShapeId, speed);
	}

	public static void setUpDirection(int viewddress, int upDirectionValue) {
		if (Natives.isLoaded)
			nativeSetUpDirection(viewddress, upDirectionValue);
	}

	public static void setBirdEyeSpeed(int viewddress, float speed) {
		if (Natives.isLoaded)
			nativeSetBirdEyeSpeed(viewddress, speed);
	}

	public static void virtualKeyMoveStraight(int viewddress, float speed) {
		if (Natives.isLoaded)
			nativeVirtualKeyMoveStraight(viewddress, speed);
	}

	public static void virtualKeyRotateUpAndDown(int viewddress, float degree) {
		if (Natives.isLoaded)
			nativeVirtualKeyRotateUpAndDown(viewddress, degree);
	}

	public static void virtualKeyMoveSideways(int viewddress, float speed) {
		if (Natives.isLoaded)
			nativeVirtualKeyMoveSideways(viewddress, speed);
	}

	public static void virtualKeyMove(int viewddress, float speedStraight, float speedSideways) {
		if (Natives.isLoaded)
			nativeVirtualKeyMove(viewddress, speedStraight, speedSideways);
	}

	public static void virtualKeyRotateSideways(int viewddress, float degree) {
		if (Natives.isLoaded)
			nativeVirtualKeyRotateSideways(viewddress, degree);
	}

	public static void verticalScreenRotation(int viewddress, float x, float y, float radian) {
		if (Natives.isLoaded)
			nativeVerticalScreenRotation(viewddress, x, y, radian);
	}

	public static void setCameraFov(int viewddress, float fov) {
		if (Natives.isLoaded)
			nativeSetCameraFov(viewddress, fov);
	}

	public static void setConstraintMode(int viewddress, boolean open) {
		if (Natives.isLoaded)
			nativeConstraintMode(viewddress, open);
	}

	public static void setFreeViewMode(int viewddress, boolean open) {
		if (Natives.isLoaded)
			nativeFreeViewMode(viewddress, open);
	}

	public static void setOribitMode(int viewddress, boolean open) {
		if (Natives.isLoaded)
			nativeOribitMode(viewddress, open);
	}

	/**
	 * Falls back to null rather than "", unlike getShapePath, so callers must check for null.
	 */
	public static String getShapeProperty(int shapeId, int nativeViewHandler) {
		String shapeProperty = null;
		if (Natives.isLoaded)
			shapeProperty = nativeGetShapeProperty(shapeId, nativeViewHandler);
		return shapeProperty;
	}

	/**
	 * Takes no view handle: the native call receives only the shape id and the property string.
	 * The boxed Boolean holds false as its fallback.
	 */
	public static Boolean setShapeProperty(int shapeId, String property) {
		Boolean state = false;
		if (Natives.isLoaded)
			state = nativeSetShapeProperty(shapeId, property);
		return state;
	}

	/**
	 * Falls back to null when the library is absent.
	 */
	public static String getCameraStates(int nativeViewHandler) {
		String cameraStates = null;
		if (Natives.isLoaded)
			cameraStates = nativeGetCameraStates(nativeViewHandler);
		return cameraStates;
	}

	public static Boolean setCameraStates(String states, int nativeViewHandler) {
		Boolean state = false;
		if (Natives.isLoaded)
			state = nativeSetCameraStates(states, nativeViewHandler);
		return state;
	}

	public static int getCamera(int nativeViewHandler) {
		int cameraId = -1;
		if (Natives.isLoaded)
			cameraId = nativeGetCamera(nativeViewHandler);
		return cameraId;
	}

	/**
	 * Returns "" when the library is not loaded, as the other path wrappers do.
	 */
	public static String getShapePath(int shapeId, int nativeViewHandler) {
		String shapePath = "";
		if (Natives.isLoaded)
			shapePath = nativeGetShapePath(shapeId, nativeViewHandler);
		return shapePath;
	}

	private native static void nativeConstraintMode(int viewddress, boolean open);

	private native static void nativeFreeViewMode(int viewddress, boolean open);

	private native static void nativeOribitMode(int viewddress, boolean open);

	private native static void nativeSetBirdEye(int viewddress, boolean visible, int fristShapeId, float speed);

	private native static void nativeSetBirdEyeSpeed(int viewddress, float speed);

	private native static void nativeSetFirstPersionSpeed(int viewddress, float speed);

	private native static void nativeSetFixedPointRotate(int viewddress, boolean open, int fristShapeId, float speed);

	private native static void nativeSetModelFixedPointRotate(int viewddress, boolean open, int fristShapeId, float speed);

	private native static void nativeSetUpDirection(int viewddress, int upDirectionValue);

	private native static void nativeVirtualKeyMove(int viewddress, float speedStraight, float speedSideways);

	private native static void nativeVirtualKeyMoveSideways(int viewddress, float speed);

	private native static void nativeVirtualKeyMoveStraight(int viewddress, float speed);

	private native static void nativeVirtualKeyRotateSideways(int viewddress, float degree);

	private native static void nativeVirtualKeyRotateUpAndDown(int viewddress, float degree);

	private native static void nativeVerticalScreenRotation(int viewddress, float x, float y, float radian);

	private native static void nativeSetCameraFov(int viewddress, float fov);

	private native static String nativeGetShapeProperty(int shapeId, int nativeViewHandler);

	private native static boolean nativeSetShapeProperty(int shapeId, String property);

	private native static String nativeGetCameraStates(int nativeViewHandler);

	private native static boolean nativeSetCameraStates(String states, int nativeViewHandler);

	private native static int nativeGetCamera(int nativeViewHandler);

	private native static String nativeGetShapePath(int shapeId, int nativeViewHandler);

	private native static void nativeClearExplosive(int nativeViewHandler);

	private native static void nativeSetExplosive(int style, float percentage, int nativeViewHandler);

	private native static boolean nativeSetRotationCenter(float x, float y, int nativeViewHandler);

	private native static void nativeClearClipPlane(int nativeViewHandler);

	/**
	 * This native is public, so code can call it directly and bypass the load check in
	 * SaveAllUserViews. A direct call with no library loaded throws UnsatisfiedLinkError.
	 */
	public native static void nativeSaveAllUserViews(String path, int nativeViewHandler);

	private native static void nativeDefaultView(int type, int nativeViewHandler);

	public static void setDefaultView(int type, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeDefaultView(type, nativeViewHandler);
	}

	private native static void nativeSetWalkThrough(int type, int nativeViewHandler);

	private native static int nativeGetWalkThrough(int nativeViewHandler);

	private native static void nativeSetOrthographic(boolean isOrthographic, int nativeViewHandler);

	private native static boolean nativeGetOrthographic(int nativeViewHandler);

	private native static void nativeCreateDefaultView(int nativeViewHandler, boolean value);

	private native static void nativeRestoreView(int nativeViewHandler);

	private native static void nativeSetCurrentNativeView(int viewID, int nativeViewHandler);

	private native static void nativeRestoreModle(int modelId, int nativeViewHandler);

	private native static void nativeAllowRedraw(boolean allow, int nativeViewHandler);

	private native static void nativeRendererResize(int width, int height, int nativeViewHandler);

	private native static void nativeTouchDown(float[] v, int size, int nativeViewHandler);

	private native static void nativeTouchMove(int number, float[] v, int size, int nativeViewHandler);

	private native static void nativeTouchUp(float[] v, int size, int nativeViewHandler);

	public static void rendererInit(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRendererInit(nativeViewHandler);
	}

	private native static void nativeRendererInit(int nativeViewHandler);

	public static void rendererRender(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRendererRender(nativeViewHandler);
	}

	/**
	 * Calls the same native render entry as rendererRender; the two wrappers differ only in name.
	 */
	public static void rendererRenderToCurrentBuffer(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRendererRender(nativeViewHandler);
	}

	private native static void nativeRendererRender(int nativeViewHandler);

	public static void rendererResize(int width, int height, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRendererResize(width, height, nativeViewHandler);
	}

	public static void requestRedraw(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRendererRequestRedraw(nativeViewHandler);
	}

	public static void requestDelayRedraw(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRendererRequestDelaydraw(nativeViewHandler);
	}

	private native static void nativeRendererRequestRedraw(int nativeViewHandler);

	private native static void nativeRendererRequestDelaydraw(int nativeViewHandler);

	/**
	 * Only the model's id crosses JNI. The model must be non-null once the library is loaded,
	 * since getID is then called on it.
	 */
	public static void restoreModel(SModel model, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRestoreModle(model.getID(), nativeViewHandler);
	}

	public static void restoreView(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeRestoreView(nativeViewHandler);
	}

	public static int SelectShape(float x, float y, int pick, int geoType, int nativeViewHandler) {
		return Natives.isLoaded ? nativeSelected(x, y, pick, geoType, nativeViewHandler) : -1;
	}

	private native static int nativeSelected(float x, float y, int pick, int geoType, int nativeViewHandler);

	public static void setcurrentNativeView(int viewID, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetCurrentNativeView(viewID, nativeViewHandler);
	}

	/**
	 * The native call returns a boolean, which this wrapper drops.
	 */
	public static void SetDefaultRotateCenter(int nativeViewHandler) {
		if (Natives.isLoaded)
			nvativeSetDefaultRotateCenter(nativeViewHandler);
	}

	public static void setDrawMode(int drawMode, int nativeViewHandler) {
		if (Natives.isLoaded)
			nvativeSetDrawMode(drawMode, nativeViewHandler);
	}

	public static void setModelTransparent(SModel model, boolean relSub, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetModelTransparent(model.getID(), relSub, nativeViewHandler);
	}

	public static void setModelVisible(SModel model, boolean visible, boolean relSub, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetModelVisible(model.getID(), visible, relSub, nativeViewHandler);
	}

	public static void stopKeepRotate(int nativeViewHandler) {
	}

	public static void setPerspective(int viewType, int nativeViewHandler) {
		if (Natives.isLoaded)
			nvativeSetPerspective(viewType, nativeViewHandler);
	}

	public static void setRotation(float angle, float x, float y, float z, int nativeViewHandler) {
		if (Natives.isLoaded) {
		}
	}

	public static boolean SetRotationCenter(float x, float y, int nativeViewHandler) {
		return Natives.isLoaded ? nativeSetRotationCenter(x, y, nativeViewHandler) : false;
	}

	public static void setSectionEnable(boolean flag, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetSectionEnable(flag, nativeViewHandler);
	}

	public static void setIsShowCappingPlane(int nativeViewHandler, boolean state) {
		if (Natives.isLoaded)
			nativeSetIsShowCappingPlane(nativeViewHandler, state);
	}

	/**
	 * Sends the enum's ordinal, so the native side depends on the declaration order of SelectType
	 * constants. Reordering or inserting constants changes the values it receives.
	 */
	public static void setSelectType(SelectType type, int nativeViewHandler) {
		if (Natives.isLoaded)
			nvativeSetSelectType(type.ordinal(), nativeViewHandler);
	}

	private native static void nativeSetSectionEnable(boolean enable, int nativeViewHandler);

	private native static void nativeSetIsShowCappingPlane(int nativeViewHandler, boolean state);

	private native static void nvativeSetPerspective(int value, int nativeViewHandler);

	private native static boolean nvativeSetDefaultRotateCenter(int nativeViewHandler);

	private native static void nvativeSetDrawMode(int drawMode, int nativeViewHandler);

	private native static int nvativeSetSelectType(int type, int nativeViewHandler);

	/**
	 * This native and the two below are public. setModelTransparent and setModelVisible reach the
	 * last two only after checking Natives.isLoaded; direct calls to any of the three with no
	 * library loaded throw UnsatisfiedLinkError.
	 */
	public native static void nvativeSaveSettingXML(int nativeViewHandler);

	public native static void nativeSetModelTransparent(int modelId, boolean relSub, int nativeViewHandler);

	public native static void nativeSetModelVisible(int modelId, boolean visible, boolean relSub, int nativeViewHandler);

	/**
	 * The array and its size go through unchanged, so keeping them consistent is left to the
	 * caller; the same holds for TouchMove and TouchUp.
	 */
	public static void TouchDown(float[] v, int size, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeTouchDown(v, size, nativeViewHandler);
	}

	public static void TouchMove(int number, float[] v, int size, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeTouchMove(number, v, size, nativeViewHandler);
	}

	public static void TouchUp(float[] v, int size, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeTouchUp(v, size, nativeViewHandler);
	}

	public static int viewGetSelectedModel(float[] model, float[] project, int[] view, float[] win, int nativeViewHandler) {
		return Natives.isLoaded ? nativeViewGetSelectedModel(model, project, view, win, nativeViewHandler) : -1;
	}

	private native static int nativeViewGetSelectedModel(float[] model, float[] project, int[] view, float[] win, int nativeViewHandler);

	/**
	 * addNote uses this wrapper to colour a finished note. The colour array is passed as given,
	 * with no length check in Java.
	 */
	public static void setColor(int shapeId, ShapeType shapeType, float[] color, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetColor(shapeId, shapeType.getValue(), color, nativeViewHandler);
	}

	private native static void nativeSetColor(int shapeId, int shapeType, float[] color, int nativeViewHandler);

	private native static void nativeGetShapeColor4f(int shapeId, int shapeType, float[] ret, int nativeViewHandler);

	private native static boolean nativeSetShapeColor(int shapeId, float[] color, int shapeType, int nativeViewHandler);

	private native static int nativeGetShapePos3f(int shapeId, int shapeType, float[] ret, int nativeViewHandler);

	private native static String nativeGetShapeProperties(int shapeId, int nativeViewHandler);

	/**
	 * Serialises the material before any load check, so toJson runs even when the native call is
	 * later skipped. The material must be non-null.
	 */
	public static void setMaterial(SMaterial material, int nativeViewHandler) {
		String value = material.toJson();
		setMaterial(value, nativeViewHandler);
	}

	public static void setMaterial(String jsonStr, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetMaterial(jsonStr, nativeViewHandler);
	}

	private native static void nativeSetMaterial(String jsonStr, int nativeViewHandler);

	public static void viewPause(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeViewPause(nativeViewHandler);
	}

	public static void viewResume(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeViewResume(nativeViewHandler);
	}

	public static void viewDestory(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeViewDestory(nativeViewHandler);
	}

	public static void viewTogglePauseResume(int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeViewTogglePauseResume(nativeViewHandler);
	}

	private native static void nativeViewPause(int nativeViewHandler);

	private native static void nativeViewResume(int nativeViewHandler);

	private native static void nativeViewDestory(int nativeViewHandler);

	private native static void nativeViewTogglePauseResume(int nativeViewHandler);

	/**
	 * 设置背景图片
	 */
	public static Boolean setBackgroundImage(String path, int mappingStyle, int nativeViewHandler) {
		boolean ret = true;
		if (Natives.isLoaded) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", "SetBackgroundImage");
				jsonObject.put("path", path);
				jsonObject.put("mappingStyle", mappingStyle);
				nativeSetBackgroundStates(jsonObject.toString(), nativeViewHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The request key is useImage with a lower-case u, while getBackgroundUseImage reads UseImage
	 * from its reply. JSON keys are case-sensitive, so the two spellings must be kept as they are.
	 */
	public static void setBackgroundUseImage(boolean value, int nativeViewHandler) {
		if (Natives.isLoaded) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", "SetBackgroundUseImage");
				jsonObject.put("useImage", value);
				nativeSetBackgroundStates(jsonObject.toString(), nativeViewHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Queries with Operator GetBackgroundUseImage and reads the boolean UseImage field. A reply
	 * that is not JSON, or that lacks the field, raises JSONException; it is printed and the
	 * result stays false.
	 */
	public static Boolean getBackgroundUseImage(int nativeViewHandler) {
		Boolean useIamge = false;
		if (Natives.isLoaded) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", "GetBackgroundUseImage");
				String useIamge0 = nativeGetBackgroundStates(jsonObject.toString(), nativeViewHandler);
				useIamge = new JSONObject(useIamge0).getBoolean("UseImage");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return useIamge;
	}

	/**
	 * Colour components are stored as JSON numbers. A NaN or infinite component makes put throw
	 * JSONException, so the native call is skipped and false is returned.
	 */
	public static boolean setBackgroundColor(int style, float backgroundColorR, float backgroundColorG, float backgroundColorB, float backgroundColorA,
			int nativeViewHandler) {
		boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", "SetBackgroundColor");
				jsonObject.put("Style", style);
				jsonObject.put("backgroundColorR", backgroundColorR);
				jsonObject.put("backgroundColorG", backgroundColorG);
				jsonObject.put("backgroundColorB", backgroundColorB);
				jsonObject.put("backgroundColorA", backgroundColorA);
				ret = nativeSetBackgroundStates(jsonObject.toString(), nativeViewHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private native static boolean nativeSetBackgroundStates(String jsonStr, int nativeViewHandler);

	private native static String nativeGetBackgroundStates(String jsonStr, int nativeViewHandler);

	public static boolean setViewProperty(R.string properties, R.string values, int shapeId, int nativeViewHandler) {
		boolean ret = true;
		if (Natives.isLoaded) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", "SetProperty");
				jsonObject.put("ID", shapeId);
				String ret1 = nativeViewPropertyOperator(jsonObject.toString(), nativeViewHandler);
				JSONObject ret2 = new JSONObject(ret1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return ret;
	}

	public static String getViewProperty(R.string properties, int shapeId, int nativeViewHandler) {
		String ret = null;
		if (!Natives.isLoaded)
			return ret;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Operator", "GetProperty");
			jsonObject.put("ID", shapeId);
			String ret1 = nativeViewPropertyOperator(jsonObject.toString(), nativeViewHandler);
			JSONObject ret2 = new JSONObject(ret1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Asks nativeViewPropertyOperator for the ids of notes of one type and parses them from the
	 * IDS field. The result is null when the library is absent, when the reply is null, or when
	 * the reply is not valid JSON.
	 */
	public static List<Integer> getViewNotes(ShapeType noteType, int nativeViewHandler) {
		List<Integer> noteIds = null;
		if (!Natives.isLoaded)
			return noteIds;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Operator", "GetNotes");
			jsonObject.put("NoteType", noteType.getValue());
			String ret1 = nativeViewPropertyOperator(jsonObject.toString(), nativeViewHandler);
			if (ret1 != null) {
				JSONObject ret2 = new JSONObject(ret1);
				String idStrings0 = ret2.getString("IDS");
				// Ids are separated by "--" and trimmed. For example, "3--7-- x" gives [3, 7,
				// null], since "x" is not a number. An empty IDS string still splits into one
				// empty entry and gives [null].
				String[] idStrings = idStrings0.split("--");
				if (idStrings.length > 0) {
					noteIds = new ArrayList<Integer>();
					for (int i = 0; i < idStrings.length; i++) {
						Integer noteId = null;
						try {
							noteId = Integer.valueOf(idStrings[i].trim());
						} catch (NumberFormatException e) {
							// entries that are not numbers stay null
						}
						noteIds.add(noteId);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noteIds;
	}

	/**
	 * Fetches the XML text of each note of a type in one model view, keyed by ID in the request.
	 * The result is null when the library is absent or the reply is empty.
	 */
	public static List<String> getViewNotesXMLValue(ShapeType noteType, int modelViewId, int nativeViewHandler) {
		List<String> noteXMLValues = null;
		if (!Natives.isLoaded)
			return noteXMLValues;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Operator", "GetNotesXMLValue");
			jsonObject.put("NoteType", noteType.getValue());
			jsonObject.put("ID", modelViewId);
			String ret1 = nativeViewPropertyOperator(jsonObject.toString(), nativeViewHandler);
			// Three replies count as empty and leave the result null: a null reply, an empty
			// string, and the literal text "null" followed by a newline.
			if (ret1 == null || ret1.length() == 0 || "null\n".equals(ret1))
				;
			else {
				JSONObject ret2 = new JSONObject(ret1);
				String notesXMLValues0 = ret2.getString("NotesXMLValue");
				// Values are separated by "--", so a single XML value that itself contains "--"
				// would come back as several list entries.
				String[] xmlStrings = notesXMLValues0.split("--");
				if (xmlStrings.length > 0) {
					noteXMLValues = new ArrayList<String>();
					for (int i = 0; i < xmlStrings.length; i++) {
						String noteXMLValue = xmlStrings[i];
						noteXMLValues.add(noteXMLValue);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noteXMLValues;
	}

	private native static String nativeViewPropertyOperator(String jsonStr, int nativeViewHandler);

	private native static int nativeCreateNewView(int nativeViewHandler);

	private native static int nativeGetSelectedPoint(float x, float y, int z, float[] p, int nativeViewHandler);

	private native static int nativeAddShape2f(float xx, float yy, int type, int nativeViewHandler);

	private native static int nativeAddShape3f(float xx, float yy, float zz, int type, int nativeViewHandler);

	private native static int nativeAddHandle2f(float xx, float yy, int type, int nativeViewHandler);

	private native static int nativeAddHandle3f(float xx, float yy, float zz, int type, int nativeViewHandler);

	private native static int nativeAddNote(int type, int nativeViewHandler);

	private native static void nativeAddPoint(int noteId, int type, float[] point, int nativeViewHandler);

	private native static void nativeAddLine(int noteId, int type, float[] startPoint, float[] endPoint, int width,
			int startArrow, int endArrow, int nativeViewHandler);

	private native static void nativeAddPolyLine(int nativeViewHandler, int noteId, int type, int pointCount,
			float[] points, int indexCount, int[] indexes);

	private native static void nativeAddPlane(int noteId, int type, float a, float b, float c, float d,
			int nativeViewHandler);

	private native static void nativeAddText(int noteId, int type, float[] position, String text, float fontSize,
			int nativeViewHandler);

	private native static void nativeRemoveHandle(int id, int nativeViewHandler);

	public native static void nativeLongPressTest(int xx, int nativeViewHandler);

	private native static boolean nativeObtainAuthorization(int nativeViewHandler);

	private native static void nativeGetModelAllViews(ModelViewManger modelViewManger, int nativeViewHandler);

	private native static void nativeChangeModelView(int viewId, int nativeViewHandler);

	// 删除切换的模型视图
	private native static void nativeRemoveModelViewFromRootModel(int viewId, int nativeViewHandler);

	private native static boolean nativeLoadAllViewFromXML(String path, int nativeViewHandler);

	// 通过当前场景创建新的模型视图
	private native static int nativeCreateViewByCurrentScene(String viewName, int nativeViewHandler);

	private native static int nativeSaveDefaultModelViewByCurrentScene(int nativeViewHandler);

	// 通过模型视图id更新其对应的模型视图
	private native static boolean nativeUpdateModelViewByCurrentScene(int modelViewId, int nativeViewHandler);

	private native static void nativeDragModel(float x1, float y1, float x2, float y2, int nativeViewHandler);

	private native static void nativeDragModelById(float x1, float y1, float x2, float y2, long modelId, int nativeViewHandler);

	private native static void nativeSetClipPlane(int dir, float factor, boolean show, boolean clip, int nativeViewHandler);

	private native static void nativeSetCurrentModelView(int nativeViewHandler, int modelViewID);
	
	private native static int nativeGetCurrentModelView(int nativeViewHandler);

	/**
	 * The isShowCutPlane argument goes into the native method's clip parameter.
	 */
	public static void setClipPlane(int dir, float factor, boolean show, boolean isShowCutPlane, int nativeViewHandler) {
		if (Natives.isLoaded)
			nativeSetClipPlane(dir, factor, show, isShowCutPlane, nativeViewHandler);
	}

	/**
	 * The dragger wrappers take the view handle first, matching their native signatures.
	 */
	public static void setIsDraggerHandler(int nativeViewHandler, boolean isDragger) {
		if (Natives.isLoaded)
			nativeSetIsDraggerHandler(nativeViewHandler, isDragger);
	}

	public static void setDraggerMode(int nativeViewHandler, int mode) {
		if (Natives.isLoaded)
			nativeSetDraggerMode(nativeViewHandler, mode);
	}

	public static void setDraggerTransAxis(int nativeViewHandler, int axis) {
		if (Natives.isLoaded)
			nativeSetDraggerTransAxis(nativeViewHandler, axis);
	}

	private native static void nativeSetIsDraggerHandler(int nativeViewHandler, boolean isDragger);

	private native static void nativeSetDraggerMode(int nativeViewHandler, int mode);

	private native static void nativeSetDraggerTransAxis(int nativeViewHandler, int axis);

	public static void setCurrentModelView(int nativeViewHandler, int modelView) {
		if (Natives.isLoaded)
			nativeSetCurrentModelView(nativeViewHandler, modelView);
	}
	public static int getCurrentModelView( int nativeViewHandler) {
		int modelViewId = -1;
		if (Natives.isLoaded)
			modelViewId = nativeGetCurrentModelView(nativeViewHandler);
		return modelViewId;
	}

	private native static void nativeSetAxisVisble(boolean visible, int nativeViewHandler);

	public static boolean setAxisVisble(boolean p, int nativeViewHandler) {
		boolean ret = false;
		if (Natives.isLoaded)
			nativeSetAxisVisble(p, nativeViewHandler);
		return ret;
	}

	public static boolean setGesturePointlines(int modelViewId, int nativeViewHandler, String pointLines) {
		boolean ret = false;
		if (Natives.isLoaded)
			ret = nativeSetGesturePointlines(modelViewId, nativeViewHandler, pointLines);
		return ret;
	}

	private native static boolean nativeSetGesturePointlines(int modelViewId, int nativeViewHandler, String pointLines);

	/**
	 * Parses the stored gesture strokes of a model view into SGestureStroke objects with integer
	 * coordinates. An empty reply or a missing library gives an empty list, not null.
	 */
	public static List<SGestureStroke> getGesturePointlines(int modelViewId, int nativeViewHandler) {
		List<SGestureStroke> lineList = new ArrayList<SGestureStroke>();
		if (Natives.isLoaded) {
			String ret = nativeGetGesturePointlines(modelViewId, nativeViewHandler);
			// The same three empty forms as in getViewNotesXMLValue: null, "", or the literal text
			// "null" followed by a newline.
			if (ret == null || ret.isEmpty() || "null\n".equals(ret))
				;
			else {

				try {
					JSONObject polyLinesJSONObject = new JSONObject(ret);
					String ret2 = polyLinesJSONObject.getString("PolyLines");

					// Strokes are separated by ":". The piece before the first ":" is skipped,
					// because the loop starts at index 1.
					String[] lines = ret2.split(":");

					if (lines.length > 0) {//以";" 分割数据源
						for (int i = 1; i < lines.length; i++) {
							SGestureStroke gestureStroke = new SGestureStroke();
							// Within a stroke, points are separated by ";" and the piece before
							// the first ";" is skipped again. For ";10.5-20;30-40.9", the parts
							// "10.5-20" and "30-40.9" become points (10, 20) and (30, 40).
							String[] pointArray = lines[i].split(";");
							// Holds two ints for each point piece after the skipped first one, so
							// three ";"-separated pieces give 4 slots.
							int[] points = new int[(pointArray.length - 1) * 2];
							for (int j = 1; j < pointArray.length; j++) {//以"-" 分割数据源
								String[] coordArray = pointArray[j].split("-");
								// A point must split into exactly two parts, or its slots stay 0.
								// A negative value such as "-5-3" splits into three parts ("",
								// "5", "3") and is left as (0, 0).
								if (coordArray.length == 2) {
									// Casting the float truncates toward zero, so 40.9 becomes 40.
									// A non-numeric coordinate throws NumberFormatException out of
									// the method, since only JSONException is caught.
									points[(j - 1) * 2] = (int) Float.parseFloat(coordArray[0]);
									points[(j - 1) * 2 + 1] = (int) Float.parseFloat(coordArray[1]);
								}
							}
							gestureStroke.addPoints(points);
							lineList.add(gestureStroke);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("返回来的线值", "" + lineList);
		return lineList;
	}

	private native static String nativeGetGesturePointlines(int modelViewId, int nativeViewHandler);

	public static boolean setGesturePointlineColors(int modelViewId, int nativeViewHandler, String data) {
		boolean ret = false;
		if (Natives.isLoaded)
			ret = nativeSetGesturePointlineColors(modelViewId, nativeViewHandler, data);
		return ret;
	}

	private native static boolean nativeSetGesturePointlineColors(int modelViewId, int nativeViewHandler, String data);

	/**
	 * Parses the stored gesture stroke colours of a model view into Android colour ints. The
	 * result is an empty list when the reply is empty or the library is absent.
	 */
	public static List<Integer> getGesturePointlineColors(int modelViewId, int nativeViewHandler) {
		List<Integer> colorList = new ArrayList<Integer>();

		if (Natives.isLoaded) {
			String ret = nativeGetGesturePointlineColors(modelViewId, nativeViewHandler);

			if (ret == null || ret.isEmpty() || "null\n".equals(ret)) {
			} else {
				try {
					JSONObject GesturePointlineColorsJSONObject = new JSONObject(ret);
					String ret2 = GesturePointlineColorsJSONObject.getString("GesturePointlineColors");
					// Entries are separated by ";" with the first piece skipped. Each entry holds
					// red, green, blue and alpha separated by "-", so ";255-0-0-255" yields one
					// colour.
					String[] colorArray = ret2.split(";");
					if (colorArray.length > 0) {//以";" 分割数据源
						for (int i = 1; i < colorArray.length; i++) {
							String[] rgbArray = colorArray[i].split("-");
							// Alpha is the fourth part. An entry with fewer than four parts throws
							// ArrayIndexOutOfBoundsException, and a non-numeric part throws
							// NumberFormatException; neither is caught here.
							float a = Float.valueOf(rgbArray[3]);
							float r = Float.valueOf(rgbArray[0]);
							float g = Float.valueOf(rgbArray[1]);
							float b = Float.valueOf(rgbArray[2]);
							// Each component is truncated to an int before packing. The example
							// entry 255-0-0-255 gives Color.argb(255, 255, 0, 0), which is opaque
							// red, 0xFFFF0000.
							int color = Color.argb((int) a, (int) r, (int) g, (int) b);
							colorList.add(color);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		Log.e("返回来的颜色值 ", "" + colorList);
		return colorList;
	}

	private native static String nativeGetGesturePointlineColors(int modelViewId, int nativeViewHandler);
	
	/**
	 * Falls back to "" when the library is absent.
	 */
	public static String getXmlFromModelView( int nativeViewHandler, int modelViewId) {
		String xmlStr = "";
		if (Natives.isLoaded)
			xmlStr = nativeGetXmlFromModelView( nativeViewHandler, modelViewId);

		return xmlStr;
	}

	private native static String nativeGetXmlFromModelView( int nativeViewHandler, int modelViewId);
	
	/**
	 * Falls back to -1 when the library is absent.
	 */
	public static int getModelViewFromXml( int nativeViewHandler, String xml) {
		int modelViewId = -1;
		if (Natives.isLoaded)
			modelViewId = nativeGetModelViewFromXml(nativeViewHandler, xml);

		return modelViewId;
	}
	
	private native static int nativeGetModelViewFromXml( int nativeViewHandler, String xml);
	
	
	public static void setCameraProjectionType( int nativeViewHandler, int projectionTypeValue) {
		if (Natives.isLoaded)
			nativeSetCameraProjectionType( nativeViewHandler, projectionTypeValue);
	}
	
	
	/**
	 * -1 is the fallback, even though the local variable is named modelViewId.
	 */
	public static int getCameraProjectionType( int nativeViewHandler) {
		int modelViewId = -1;
		if (Natives.isLoaded)
			modelViewId = nativeGetCameraProjectionType( nativeViewHandler);
		return modelViewId;
	}
	
	private native static void nativeSetCameraProjectionType( int nativeViewHandler, int projectionTypeValue);
	
	private native static int nativeGetCameraProjectionType( int nativeViewHandler);
	
	
	/**
	 * The native signature takes the model view id before the handle, the reverse of this
	 * wrapper's parameters. The call reorders them.
	 */
	public static boolean renameModelView( int nativeViewHandler, int modelViewId, String displayName, String viewName ) {
		boolean ret = false;
		if (Natives.isLoaded)
			ret = nativeRenameModelView(modelViewId, nativeViewHandler, displayName, viewName);
		return ret;
	}
	
	private native static boolean nativeRenameModelView(int modelViewId,int nativeViewHandler, String displayName, String viewName );


	/**
	 * Takes only a file path and no view handle, unlike most wrappers in this class.
	 */
	public static void SetFontPath(String filepath) {
		if (Natives.isLoaded)
			nativeSetFontPath(filepath);
	}

	private native static void nativeSetFontPath(String filepath);

}
