/*
 * Records user actions as macros while the view's MacrosManager is recording. Each method fetches
 * the manager from the view and builds nothing unless a manager exists and isRecord is true. It
 * then builds the macro through MacroFactory, or directly through ShapeMacro or ViewMacro, and
 * hands it to record. The view argument must not be null, because its manager is read before any
 * check.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

/**
 * @hide
 * 宏录制保存类
 */
public class SMacrosRecorder {

	/**
	 * 复位视图时进行宏录制
	 */
	public static void restoreMacro(SView sview) {
		// 定义当前的宏管理器
		MacrosManager macrosManager = sview.getMacrosManager();
		// The recording check comes before creation, so no macro is built while recording is off;
		// MacroFactory's own null-view guard never triggers here because sview has already been
		// dereferenced.
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.createRestoreView(sview);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 播放动画时进行宏录制
	 * 
	 * @param sView
	 * @param path
	 * @param speed
	 *            动画播放速度
	 * @param percent
	 *            动画播放百分比
	 * @param useCamera
	 *            是否使用相机进行动画播放
	 * @param isLoop
	 *            是否循环播放
	 * @param isStep
	 *            是否单步执行
	 */
	public static void playAnimationMacro(SView sView, String path, float speed, float percent, boolean useCamera, boolean isLoop, boolean isStep) {

		// 定义当前的宏管理器
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.playAnimation(sView, path, speed, percent, useCamera, isLoop, isStep);
			// 宏记录
			macrosManager.record(macros);
		}

	}

	/**
	 * 停止播放动画时进行宏录制
	 */
	public static void stopAnimationMacro(SView sView, String resultPath) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.stopAnimation(sView, resultPath);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 动画播放速度时录制
	 */
	public static void animationPlaySpeed(SView sView, float speed) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.createSetAnimationPlaySpeed(sView, speed);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 动画播放时进行循环播放的宏录制
	 */
	public static void animationLoop(SView sView, boolean loop) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.createSetAnimationLoop(sView, loop);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 动画播放时进行单步播放的宏录制
	 */
	public static void animationSingleStep(SView sView, boolean step) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.createSetAnimationSingleStep(sView, step);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 动画播放时进行锁定相机播放的宏录制
	 */
	public static void animationPlayCamera(SView sView, boolean playCamera) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.createSetAnimationCamera(sView, playCamera);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 动画播放时进行百分比播放的宏录制
	 */
	public static void animationSetPlayPercent(SView sView, int percent) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = MacroFactory.createSetAnimationPercent(sView, percent);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 设置所选模型可见性的宏录制
	 */
	public static void HideSelectShape(SView sView, int shapeID, boolean visible) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = ShapeMacro.createSetShapeVisiable(sView, shapeID, visible);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 取消所有选中时进行宏录制
	 */
	public static void unSelectAllShape(SView sView) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = ShapeMacro.createClearSelector(sView);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 选中图元时进行宏录制
	 */
	public static void selectShape(SView sView, int shapeID) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = ShapeMacro.createSelectedShape(sView, shapeID);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 取消选中图元时进行宏录制
	 */
	public static void unSelectShape(SView sView, int shapeID) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = ShapeMacro.createUnSelectedShape(sView, shapeID);
			// 宏记录
			macrosManager.record(macros);
		}
	}

	/**
	 * 切换模型视图时进行宏录制
	 */
	public static void changeModelView(SView sView, int modelViewID) {
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord()) {
			// 创建宏
			Macro macros = ViewMacro.changeModelView(sView, modelViewID);
			// 宏记录
			macrosManager.record(macros);
		}
	}

}
