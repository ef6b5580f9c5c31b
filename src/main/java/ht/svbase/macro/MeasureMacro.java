/*
 * Records measurement add, delete and position-update actions as JSON parameter strings and
 * replays them against the native measurement layer. The static builders read the live measure
 * (its XML, its GUID, or a new screen position converted to world coordinates) and store an
 * Operator plus those values. onHandler later parses that string and dispatches on Operator. GUIDs
 * tie a recorded delete or update to the measure recreated by an earlier add, because the native
 * ID at replay comes from CreateMeasureFromXML.
 */
package ht.svbase.macro;

import ht.svbase.base.Vector3;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureMacro extends Macro {
	/**
	 * 名称
	 */
	public static final String	NAME					= "Measure";

	/**
	 * guid 属性串
	 */
	public static final String	GUID					= "Guid";

	/**
	 * measure世界坐标系x
	 */
	public static final String	MEASURE_POS_X			= "X";

	/**
	 * measure世界坐标系y
	 */
	public static final String	MEASURE_POS_Y			= "Y";

	/**
	 * measure世界坐标系z
	 */
	public static final String	MEASURE_POS_Z			= "Z";

	/**
	 * measure xml 串
	 */
	public static final String	MEASURE_STR				= "MeasureStr";

	/**
	 * 添加量测类型
	 */
	public static final String	DISTACE_MARCO_ADD		= "AddMeasure";

	/**
	 * 删除量测类型
	 */
	public static final String	DISTACE_MARCO_DELETE	= "DeleteMeasure";

	/**
	 * 更新量测类型
	 */
	public static final String	DISTACE_MARCO_UPDATE	= "UpdateMeasure";

	public MeasureMacro(SView sView) {
		super(sView);
		this.setName(NAME);
	}

	@Override
	public boolean onHandler() {
		boolean state = false;
		String par = getParameters();
		SView view = getSView();
		try {
			JSONObject obj;
			obj = new JSONObject(par);
			// Operator selects the branch; an unknown value falls through with state still false.
			String opera = obj.getString("Operator");
			MeasureManager measureManager = view.getMeasureManager();
			if (opera.equals("AddMeasure")) {
				String measureXML = obj.getString(MEASURE_STR);
				// 通过量取字符串得到量测id
				int id = MeasureNatives.CreateMeasureFromXML(measureXML, view.getNativeViewID());
				// 实例化一个量取
				Measure measure = new Measure();
				measure.setsView(view);
				measure.InitNative(id);
				measure.setID(id);

				// 得到量测的guid
				String guid = MeasureNatives.GetMeasureProperty(id, GUID, view.getNativeViewID());
				measure.setGUID(guid);
				// 量测管理添加到量测里
				measureManager.add(measure);
				// 模型view中的对象添加量测
				view.getModelView().getNativeObjectManager().addShape(id, measure);
				state = true;
			} else if (opera.equals("DeleteMeasure")) {
				String measureGuid = obj.getString(GUID);
				state = measureManager.removeMeasureByGUID(measureGuid);
			} else if (opera.equals("UpdateMeasure")) {
				String measureGuid = obj.getString(GUID);
				String posX = obj.getString(MEASURE_POS_X);
				String posY = obj.getString(MEASURE_POS_Y);
				String posZ = obj.getString(MEASURE_POS_Z);
				// If no measure has the GUID, for example because its add macro was not replayed,
				// the update does nothing and returns false.
				Measure measure = measureManager.getMeasureByGUID(measureGuid);
				if (measure != null) {
					Vector3 worldPoint3 = new Vector3(Float.parseFloat(posX), Float.parseFloat(posY), Float.parseFloat(posZ));
					// The stored world point is projected through the current camera, so the icon
					// lands on the same spot of the model even if the view has moved since
					// recording.
					Vector2 screenPoint2 = ShapeNatives.WorldToScreenProjection(worldPoint3, view.getNativeViewID());
					state = MeasureNatives.updateMeasureImagePos(screenPoint2, measure.getID(), view.getNativeViewID());
				}

			}

		} catch (JSONException e) {
			state = false;
			// Any missing key ends here with false, such as MeasureStr when GetMeasureXMLValue
			// returned null at record time.
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * 添加量测
	 * 
	 * @param sView
	 *            量测
	 * @return
	 */
	public static MeasureMacro createMeasureMacro(SView sView, Measure measure) {
		MeasureMacro ret = null;
		if (sView != null) {
			MeasureMacro macro = new MeasureMacro(sView);
			JSONObject obj = new JSONObject();
			try {
				obj.put("Operator", DISTACE_MARCO_ADD);
				String measureXML = MeasureNatives.GetMeasureXMLValue(measure.getID(), sView.getNativeViewID());
				if (measureXML != null) {
					// 量测的xml串
					obj.put(MEASURE_STR, measureXML);
				}
				// measure的guid
				obj.put(GUID, measure.getGUID());
				macro.setParameters(obj.toString());
			} catch (Exception exception) {
			}
			ret = macro;
			ret.setDescription(Macro.DIS_ADDMEASURE);
		}
		return ret;
	}

	/**
	 * 删除量测
	 * 
	 * @param sView
	 * @return
	 */
	public static MeasureMacro deleteMeasureMacro(SView sView, Measure measure) {
		MeasureMacro ret = null;
		if (sView != null) {
			MeasureMacro macro = new MeasureMacro(sView);
			JSONObject obj = new JSONObject();
			try {
				obj.put("Operator", DISTACE_MARCO_DELETE);
				obj.put(GUID, measure.getGUID());
				macro.setParameters(obj.toString());
			} catch (Exception exception) {
			}
			ret = macro;
			ret.setDescription(Macro.DIS_DELETEMEASURE);
		}
		return ret;
	}

	/**
	 * 更新量测的位置
	 * 
	 * @param sView
	 * @param measure
	 *            被添加的量测
	 * @param updatePos
	 *            更新后的位置
	 * @return
	 */
	public static MeasureMacro updateMeasureMacro(SView sView, Measure measure, Vector2 updatePos) {
		MeasureMacro ret = null;
		if (sView != null) {
			MeasureMacro macro = new MeasureMacro(sView);
			JSONObject obj = new JSONObject();
			try {
				obj.put("Operator", DISTACE_MARCO_UPDATE);
				// 量测的guid
				obj.put(GUID, measure.getGUID());
				// 屏幕坐标转换为世界坐标
				float z = 0.5f;
				// The screen point is converted to world coordinates now, using the camera at
				// record time and the z value above, and stored as X, Y and Z.
				Vector3 ss = ShapeNatives.ScreenToWorldProjection(updatePos, z, sView.getNativeViewID());
				obj.put(MEASURE_POS_X, ss.x);
				obj.put(MEASURE_POS_Y, ss.y);
				obj.put(MEASURE_POS_Z, ss.z);
				macro.setParameters(obj.toString());
			} catch (Exception exception) {
			}
			ret = macro;
			ret.setDescription(Macro.DIS_UPDATEMEASURE);
		}
		return ret;
	}

}
