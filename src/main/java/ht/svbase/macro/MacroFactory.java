/*
 * Builds macro objects for recording and replay, either from live view state or from a stored JSON
 * description. The create methods return null for a null view and otherwise hand off to the static
 * builder of the matching macro class. fromJSON maps a stored macro name to a fresh instance and
 * fills in its parameters and description. The add, delete, edit and update helpers build a macro
 * only while the view's MacrosManager exists and is recording, then pass it to that manager's
 * record method, which appends it and notifies any listener.
 */
package ht.svbase.macro;

import ht.svbase.measure.Measure;
import ht.svbase.model2d.Vector2;
import ht.svbase.note.TextNote;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宏工厂，创建和解析宏
 */
public class MacroFactory {
	public static SView			sView		= null;
	public static int			macrosNo	= 1;

	/**
	 * home主页
	 */
	public static Macro createCamera(SView view) {
		// Null stays the result when there is no view, so a caller that records it passes null to
		// MacrosManager.record, which then adds nothing and returns false.
		Macro ret = null;
		if (view != null) {
			ret = CameraMacro.create(view);
		}
		return ret;
	}

	/**
	 * 选中shape
	 */
	public static Macro createSelectedShape(SView view, int shapeID) {
		Macro ret = null;
		if (view != null) {
			ret = ShapeMacro.createSelectedShape(view, shapeID);
		}
		return ret;
	}

	/**
	 * 取消选中shape
	 */
	public static Macro createUnSelectedShape(SView view, int shapeID) {
		Macro ret = null;
		if (view != null) {
			ret = ShapeMacro.createUnSelectedShape(view, shapeID);
		}
		return ret;
	}

	/**
	 * 改变 shape的matrix
	 */
	public static Macro createSetShapeTransform(SView view, int shapeID) {
		Macro ret = null;
		if (view != null) {
			ret = ShapeMacro.createSetShapeTransform(view, shapeID);
		}
		return ret;
	}

	/**
	 * 取消所有的选中
	 * 
	 * @param view
	 * @return
	 */
	public static Macro createUnSelectedAll(SView view) {
		Macro ret = null;
		if (view != null) {
			ret = ShapeMacro.createClearSelector(view);
		}
		return ret;
	}

	public static Macro createSetShapeVisiable(SView view, int shapeID, boolean visiable) {
		Macro ret = null;
		if (view != null) {
			ret = ShapeMacro.createSetShapeVisiable(view, shapeID, visiable);
		}
		return ret;
	}

	/**
	 * 恢复shape改动
	 */
	public static Macro createRestoreShape(SView view, int shapeID) {
		Macro ret = null;
		if (view != null) {
			ret = ShapeMacro.createRestoreShapeMacro(view, shapeID);
		}
		return ret;
	}

	/**
	 * 恢复视图
	 */
	public static Macro createRestoreView(SView view) {
		Macro ret = null;
		if (view != null) {
			// Restoring the view is built by ViewMacro, not CameraMacro;
			// SMacrosRecorder.restoreMacro reaches it through this method.
			ret = ViewMacro.createRestoreView(view);
		}
		return ret;
	}

	/**
	 * 显示模式
	 */
	public static Macro createDisplayMode(SView view, int drawMode, String xml) {
		Macro ret = null;
		if (view != null) {
			// drawMode and the xml string go to RenderMacro unchanged; when replayed from JSON,
			// RenderMacro is chosen by the name SetRenderMode.
			ret = RenderMacro.create(view, drawMode, xml);
		}
		return ret;
	}

	/**
	 * 视角
	 */
	public static Macro createPerpective(SView view, int viewType) {
		Macro ret = null;
		if (view != null) {
			ret = ViewMacro.create(view, viewType);
		}
		return ret;
	}

	/**
	 * 播放动画
	 * 
	 * @param useCamera
	 *            是否使用相机
	 */
	public static Macro playAnimation(SView sView, String path, float speed, float percent, boolean useCamera, boolean isLoop, boolean isStep) {
		Macro ret = null;
		if (sView != null) {
			ret = AnimationMacro.playAnimation(sView, path, speed, percent, useCamera, isLoop, isStep);
		}
		return ret;
	}

	public static Macro stopAnimation(SView sView, String animationPath) {
		Macro ret = null;
		if (sView != null) {
			ret = AnimationMacro.stopAnimation(sView, animationPath);
		}
		return ret;
	}

	/**
	 * 设置动画播放速度
	 */
	public static Macro createSetAnimationPlaySpeed(SView sView, float speed) {
		Macro ret = null;
		if (sView != null) {
			ret = AnimationMacro.createSetAnimationPlaySpeed(sView, speed);
		}
		return ret;
	}

	public static Macro createSetAnimationCamera(SView sView, boolean useCamera) {
		Macro ret = null;
		if (sView != null) {
			ret = AnimationMacro.createSetAnimationCamera(sView, useCamera);
		}
		return ret;
	}

	/**
	 * 设置动画循环播放的状态
	 */
	public static Macro createSetAnimationLoop(SView sView, boolean loop) {
		Macro ret = null;
		if (sView != null) {
			ret = AnimationMacro.createSetAnimationLoop(sView, loop);
		}
		return ret;
	}

	/**
	 * 设置动画单步播放
	 */
	public static Macro createSetAnimationSingleStep(SView sView, boolean oneStep) {
		Macro ret = null;
		if (sView != null) {
			ret = AnimationMacro.createSetAnimationSingleStep(sView, oneStep);
		}
		return ret;
	}

	/**
	 * 设置动画播放执行百分比
	 */
	public static Macro createSetAnimationPercent(SView sView, int percent) {
		Macro ret = null;
		if (sView != null) {
			// percent is an int here while playAnimation takes it as a float, so callers holding a
			// fractional percent must convert before taking this path.
			ret = AnimationMacro.createSetAnimationPercent(sView, percent);
		}
		return ret;
	}

	/**
	 * 打开爆炸
	 */
	public static Macro createShowExplosition(SView sView, int level, float explosionLevel) {
		Macro ret = null;
		if (sView != null) {
			// Opening and closing the explosion are separate macros of the same class, and
			// fromJSON rebuilds both from the single name Explosion, so only the stored parameters
			// and description tell them apart.
			ret = ExplositionMacro.createShowExplosition(sView, level, explosionLevel);
		}
		return ret;
	}

	/**
	 * 关闭爆炸
	 */
	public static Macro createCloseExplosition(SView sView) {
		Macro ret = null;
		if (sView != null) {
			ret = ExplositionMacro.createCloseExplosition(sView);
		}
		return ret;
	}

	/**
	 * 创建宏
	 * 
	 * @param stringJSON
	 * @return
	 * @throws JSONException
	 */
	public static Macro fromJSON(SView view, String stringJSON) throws JSONException {
		// 将string解析为jsonobject
		JSONObject root = new JSONObject(stringJSON);
		// The string must hold one JSON object; new JSONObject throws JSONException on malformed
		// text before any macro is made.
		return fromJSON(view, root);
	}

	/**
	 * Expects a root object whose SViewMacros member holds Name, Parameters and Description; a
	 * missing SViewMacros or Name throws JSONException, while an unrecognised Name returns null.
	 */
	public static Macro fromJSON(SView view, JSONObject root) throws JSONException {
		// 得到节点名称为SViewMacros的节点数值
		JSONObject json = root.getJSONObject("SViewMacros");
		// 根据json获取宏名
		String name = json.getString("Name");
		// 创建宏
		Macro macro = null;
		// Names are matched exactly and case-sensitively, and each branch makes an empty macro
		// bound to the view. For example Name Measure gives a MeasureMacro and Name SetRenderMode
		// gives a RenderMacro, while Name measure matches nothing.
		if (name.equals("Camera")) {
			macro = new CameraMacro(view);
		} else if (name.equals("View")) {
			macro = new ViewMacro(view);
		} else if (name.equals("SetRenderMode")) {
			macro = new RenderMacro(view);
		} else if (name.equals("Shape")) {
			macro = new ShapeMacro(view);
		} else if (name.equals("Animation")) {
			macro = new AnimationMacro(view);
		} else if (name.equals("Explosion")) {
			macro = new ExplositionMacro(view);
		} else if (name.equals("TextNote")) {
			macro = new TextNoteMacro(view);
		} else if (name.equals("VoiceNote")) {
			macro = new VoiceNoteMacro(view);
		} else if (name.equals("Menu")) {
			macro = new MenuMacro(view);
		} else if (name.equals("GestureNote")) {
			macro = new GestureNoteMacro(view);
		} else if (name.equals("Measure")) {
			macro = new MeasureMacro(view);
		}
		// 设置宏的解析数据
		if (macro != null) {
			// Parameters is kept as a raw string and parsed only when the macro runs; both keys
			// are read only after a match, so an unknown Name with missing keys still returns null
			// instead of throwing.
			macro.setParameters(json.getString("Parameters"));
			macro.setDescription(json.getString("Description"));
		}
		return macro;
	}

	/**
	 * 添加文本批注 创建宏并记录
	 */
	public static void addTextNote(SView sView, Measure textNote) {
		// sView must not be null, since its manager is fetched before any check, and textNote must
		// really be a TextNote or the cast below throws ClassCastException.
		MacrosManager macrosManager = sView.getMacrosManager();
		// Checking isRecord first means no macro is built while recording is off; record would
		// reject it anyway.
		if (macrosManager != null && macrosManager.isRecord()) {
			// 记录整个标注
			Macro macros = TextNoteMacro.createAddNTextNote(sView, (TextNote) textNote);
			macrosManager.record(macros);
		}

	}

	/**
	 * 删除文本批注 创建宏并记录
	 */
	public static void deleteTextNote(SView sView, Measure textNote) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 记录整个标注
			Macro macros = TextNoteMacro.createDeleteTextNote(sView, (TextNote) textNote);
			macrosManager.record(macros);
		}
	}

	/**
	 * 编辑文本批注 创建宏并记录
	 */
	public static void editTextNote(SView sView, Measure textNote) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 记录整个标注
			Macro macros = TextNoteMacro.createEditTextNote(sView, (TextNote) textNote);
			macrosManager.record(macros);
		}
	}

	/**
	 * 添加语音批注 创建宏并记录
	 */
	public static void addVoiceNote(SView sView, Measure voiceNote) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			Macro macros = VoiceNoteMacro.createAddVoiceNote(sView, (VoiceNote) voiceNote);
			macrosManager.record(macros);
		}
	}

	/**
	 * 删除语音批注 创建宏并记录
	 */
	public static void deleteVoiceNote(SView sView, Measure voiceNote) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			Macro macros = VoiceNoteMacro.createDeleteVoiceNote(sView, (VoiceNote) voiceNote);
			macrosManager.record(macros);
		}
	}

	/**
	 * 切换模型显示隐藏
	 */
	public static void hideShowExchange(SView sView) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// A hide/show toggle stores only the operator, so replay flips each node's current
			// visibility rather than restoring a saved state.
			Macro macros = MenuMacro.createHideShowExchange(sView);
			macrosManager.record(macros);
		}
	}

	/**
	 * 添加空间批注
	 * 
	 * @param gestureNote
	 *            空间手势批注
	 * @param isShowSpacePoint
	 *            是否显示空间手势批注的关键点
	 */
	public static void addGestureNote(SView sView, Measure gestureNote, boolean isShowSpacePoint) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// isShowSpacePoint goes along to GestureNoteMacro; gestureNote must be a
			// ThreeDGestureNote for the cast to succeed.
			Macro macros = GestureNoteMacro.createAddGestureNoteMacro(sView, (ThreeDGestureNote) gestureNote, isShowSpacePoint);
			macrosManager.record(macros);
		}
	}

	/**
	 * 删除空间批注
	 * 
	 * @param gestureNote
	 *            空间手势批注
	 */
	public static void deleteGestureNote(SView sView, Measure gestureNote) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			Macro macros = GestureNoteMacro.createDeleteGestureNoteMacro(sView, (ThreeDGestureNote) gestureNote);
			macrosManager.record(macros);
		}
	}

	/**
	 * 添加量测
	 * 
	 * @param measure
	 *            量测数据
	 */
	public static void addMeasureMacro(SView sView, Measure measure) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// Measures need no cast; MeasureMacro stores the measure's XML and GUID so replay can
			// recreate it.
			Macro macros = MeasureMacro.createMeasureMacro(sView, measure);
			macrosManager.record(macros);
		}
	}

	/**
	 * 删除量测
	 * 
	 * @param measure
	 *            量测数据
	 */
	public static void deleteMeasureMacro(SView sView, Measure measure) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// Only the GUID is stored, so replay removes whichever measure in the MeasureManager
			// has that GUID at that time.
			Macro macros = MeasureMacro.deleteMeasureMacro(sView, measure);
			macrosManager.record(macros);
		}
	}

	/**
	 * 更新量测
	 * 
	 * @param measure
	 *            添加的量测的内容
	 * @param updatePos
	 *            量测图标更新的位置
	 */
	public static void updateMeasureMacro(SView sView, Measure measure, Vector2 updatePos) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// updatePos is a screen position; MeasureMacro turns it into a world point when the
			// macro is built, and replay projects it back through the current camera.
			Macro macros = MeasureMacro.updateMeasureMacro(sView, measure, updatePos);
			macrosManager.record(macros);
		}
	}
}
