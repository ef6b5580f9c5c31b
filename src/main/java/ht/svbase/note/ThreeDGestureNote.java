/*
 * Represents a freehand note made of screen-space strokes. create() turns the stroke list into
 * JSON and passes it to create3DGestureNote. The JSON holds LineSet for the point lists, ColorSet
 * for the RGBA colors and LineWidthSet for the widths, each indexed in stroke order. After
 * creation it stores the GUID, the device model as author and the current time as note properties,
 * and createFromXml rebuilds a note and restores them. Strokes must be set before create() because
 * they are read only there.
 */
package ht.svbase.note;

import android.os.Build;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3D手绘批注（屏幕点线坐标） 
 * 
 */
public class ThreeDGestureNote extends Measure {
	// 手绘笔迹数据
	private List<SGestureStroke> gestureStrokes = new ArrayList<SGestureStroke>();  
	
	/**
	 * Returns the live list, so strokes added by a caller are included the next time create()
	 * serializes.
	 */
	public List<SGestureStroke> getGestureStrokes(){
		return gestureStrokes;
	}
	
	public void setGestureStrokes(List<SGestureStroke> strokes){
		this.gestureStrokes = strokes;
	}
	
	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_THREED_GESTURE_NOTE);
		setMeasureType(154);
	}
	
	// 获取手绘笔迹数据
	private String Get3DGestureNoteInfoStr() { 
		// Stays empty if JSON building throws, and create() then passes the empty string to the
		// native call.
		String ret = "";
		try {
			JSONObject gesture3DInfoStr = new JSONObject();

			// 坐标数组集合
			JSONArray polyLineSetStr = new JSONArray();
			for (int i = 0; i < gestureStrokes.size(); i++) {
				// 单个手绘的坐标数组
				JSONArray polyLineStr = new JSONArray();
				ArrayList<Integer> pointSet = gestureStrokes.get(i).points;
				int pointSize = pointSet.size();
				int index = -1;
				// Points are read as x,y pairs. For a stroke whose points are [10,20,30,40], the
				// result is [{"X":10,"Y":20},{"X":30,"Y":40}], and index counts pairs rather than
				// list positions.
				for (int j = 0; j < pointSize; j += 2) {
					index++;
					JSONObject point = new JSONObject();
					point.put("X", pointSet.get(j));
					point.put("Y", pointSet.get(j + 1));
					polyLineStr.put(index, point);
				}
				polyLineSetStr.put(i, polyLineStr);
			}
			gesture3DInfoStr.put("LineSet", polyLineSetStr);

			// 手绘批注颜色数组
			JSONArray colorSetStr = new JSONArray();
			for (int i = 0; i < gestureStrokes.size(); i++) {
				int color = gestureStrokes.get(i).getColor();
				JSONObject colorStr = new JSONObject();
				// Only the RGB bytes of the ARGB color are taken and scaled to 0..1, and alpha is
				// always sent as 1.0. For example, 0xFFFF8000 gives R 1.0, G 128/255 ≈ 0.502 and B
				// 0.
				float r = ((color >> 16) & 0xFF);
				float g = ((color >> 8) & 0xFF);
				float b = ((color >> 0) & 0xFF);
				colorStr.put("R", (r / 255.0f));
				colorStr.put("G", (g / 255.0f));
				colorStr.put("B", (b / 255.0f));
				colorStr.put("A", 1.0);
				colorSetStr.put(i, colorStr);
			}
			gesture3DInfoStr.put("ColorSet", colorSetStr);

			// 手绘笔迹宽度数组
			JSONArray lineWidthSetStr = new JSONArray();
			// Widths are written in the same stroke order as LineSet and ColorSet, so entry i of
			// each array describes the same stroke.
			for (int i = 0; i < gestureStrokes.size(); i++) {
				float lineWidth = gestureStrokes.get(i).width;
				lineWidthSetStr.put(i, lineWidth);
			}  
			gesture3DInfoStr.put("LineWidthSet", lineWidthSetStr);
			
			ret = gesture3DInfoStr.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	@Override
	public boolean create() {
		boolean createState = false; 
		// Skipped once a valid native ID is bound, which is what lets createFromXml call create()
		// without making a second note.
		if (!Natives.nativeIDValid(getID())) {
			int nativeViewID = getsView().getNativeViewID();
			int nativeMeasureId = MeasureNatives.create3DGestureNote(Get3DGestureNoteInfoStr(), nativeViewID);
			if (Natives.nativeIDValid(nativeMeasureId)) {
				setsView(getsView());
				this.InitNative(nativeMeasureId);
				setID(nativeMeasureId);
				
				//设置手绘批注属性
				String GUID = "Guid";
				ShapeNatives.SetNoteProperty(GUID, getGUID(), getID(),
						getsView().getNativeViewID());
				String author = "UserName";
				// The author written here is the device model from Build.MODEL, and the time is
				// the current time, not this object's author or create date.
				ShapeNatives.SetNoteProperty(author, Build.MODEL, getID(),
						getsView().getNativeViewID());
				String dataString = TimerHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				String dataKey = "CreateTime";
				ShapeNatives.SetNoteProperty(dataKey, dataString, getID(),
						getsView().getNativeViewID());
				
				createState = true;
			}
		}
		super.create();
		return createState;
	}
	
	@Override
	public boolean delete() {
		// Returns false whatever super.delete() reports.
		boolean ret =false;
		super.delete();
		return ret;
	}
	
	public String getXMLValue() {
		String xmlValue = null;

		SView sView = getsView();
		// XML is fetched only with a view and an ID other than -1; otherwise null is returned.
		if (sView != null && getID() != -1) {
			xmlValue = ShapeNatives.GetNoteXMLValue(this.getID(),
					sView.getNativeViewID());
		}

		return xmlValue;
	}

	public static ThreeDGestureNote createFromXml(String xmlString, SView sView) {
		ThreeDGestureNote threeDGestureNote = null;

		if (xmlString != null && xmlString.length() > 0) {
			// The note object is returned even if native creation fails, just without a valid ID.
			threeDGestureNote = new ThreeDGestureNote();
			int nativeId = ShapeNatives.CreateThreeDGestureNoteFromXML(xmlString,
					sView.getNativeViewID());
			if (Natives.nativeIDValid(nativeId)) {
				threeDGestureNote.setsView(sView);
				threeDGestureNote.InitNative(nativeId);
				threeDGestureNote.setID(nativeId);
				String noteGUID = ShapeNatives.GetNoteProperty(
						"Guid", threeDGestureNote.getID(),
						sView.getNativeViewID());
				String noteDate = ShapeNatives.GetNoteProperty(
						"CreateTime",
						threeDGestureNote.getID(), sView.getNativeViewID());
				String noteAuthor = ShapeNatives.GetNoteProperty(
						"UserName",
						threeDGestureNote.getID(), sView.getNativeViewID());
				// The ID is already valid here, so create() makes no native note. The properties
				// read above then overwrite the author, date and GUID.
				threeDGestureNote.create();
				threeDGestureNote.setAuthor(noteAuthor);
				threeDGestureNote.setCreateDate(TimerHelper.getDateFromString(
						noteDate, "yyyy-MM-dd HH:mm:ss"));
				threeDGestureNote.setGUID(noteGUID);
			}
		}
		return threeDGestureNote;
	}

}
