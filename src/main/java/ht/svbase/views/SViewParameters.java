/*
 * Holds the display and interaction settings of one SView and mirrors them into the native
 * rendering engine. Most setters store a field and then hand the value as text under a fixed key
 * to Natives.setParameter with the view's native ID; while no view is attached they skip the
 * engine call. Some of them also save the value to the app-private "SView" SharedPreferences so
 * that setDefault can restore it when a new instance is built. The constructor attaches the view,
 * opens the preferences and calls setDefault, which resets the fields, reloads the saved ones and
 * pushes the whole set through setNativeParameters. Background, edge, note and point colours and
 * the two note flags are static, so every instance shares them and any instance's setDefault
 * resets them; the GL version and the work path are static too, but setDefault leaves them alone.
 */
package ht.svbase.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import ht.svbase.model.SColor;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.Log;

public class SViewParameters {
	/**
	 * Cached base work path shared by all instances. Null means not yet resolved, and whichever
	 * getAppDefault*Path getter runs first fills it, so the source of the path depends on call
	 * order.
	 */
	private static String appDefaultWorkPath = null;
	public static String appFontPath = null;//用户设置的字体存储路径
	// Global parameters
	private static SColor BackBottomColor;
	private static SColor BackTopColor;
	private static SColor DefaultEdgeColor;
	private static SColor DefaultNoteColor;
	private static SColor DefaultPointColor;
	/**
	 * Defaults to 2. setOpenGLESVersion sends it as a global engine parameter, and
	 * setNativeParameters also sends it per view under the same key.
	 */
	public static int OpenGLESVersion = 2;
	private static boolean IsNoteFixSize;
	private static boolean IsNoteFrontDisplay;
	/**
	 * Values for setProjectMode; setDefault selects OrthoMode.
	 */
	public static final int OrthoMode = 1;
	public static final int PerspectiveMode = 2;
	private boolean IsUseCatiaMode = false;
	/**
	 * setDefault puts this back to 2.5, and setNativeParameters sends it as "defaultZoomFactor".
	 */
	private float defaultZoomFactor = 2.5f;
	private boolean IsDebug; 
	private float Alpha;
	private SColor BoxColor;
	private SColor ClipPlaneColor;
	private SColor DefaultFaceColor;
	private SColor DefaultPMIColor;
	private boolean IsConRotate;// 是否关联
	private boolean isHighPerformanceView = false;// 高性能VBO设置
	private boolean IsModelView = false;// 基于模型视图
	private boolean IsMulSelect;
	/**
	 * Sent to the engine under the key "isOpenScale", which does not match this field's name.
	 */
	private boolean IsOpenZoom;// 双指放大缩小
	private boolean IsOnlyShowTrilateralEdge;
	private boolean IsPMIFixSize;
	private boolean IsPMIFrontDisplay;
	private boolean IsShowAxis;
	private boolean IsShowAxisText;
	private boolean IsShowBox;
	private boolean IsShowClipEdge;
	private boolean IsShowClipPlane;
	private boolean IsShowFPS;
	private boolean IsShowGrid;
	private boolean IsShowModelEdge;
	private boolean IsShowNotes;
	private boolean IsShowPMI;
	private boolean IsShowShadow;
	private boolean IsShowTrilateralEdge;// 显示外圈线
	private boolean IsUseLOD;
	private boolean IsUseVBO;
	private boolean BigModelRenderAdjust = false;// 大模型渲染优化
	private boolean UseBoxMoving;// 包围盒拖动模式
	private boolean UseBackImage;
	private boolean AllowSelect;
	public boolean IsSnapshot;// is a snapshot operation just now
	private boolean IsShowTransparent;
	private int ProjectMode;
	/**
	 * Both face-filter values are kept in the "SView" preferences under "removeMode" and
	 * "removeSize", and setDefault reloads them with a default of 0.
	 */
	private int RemoveMode;// 面过滤模式
	private int RemoveSize;// 面个数阈值
	private SColor SelectedColor;
	/**
	 * Snapshot options are plain public fields that are never sent to the engine; setDefault
	 * resets them to scale 1.0, PNG format and no file.
	 */
	public float SnapShotScale;
	public Bitmap.CompressFormat SnapShotFormat;
	public String SnapShotFile;
	private SColor TrilateralEdgColor;
	private int gestureMode;// 手势模式 
	public boolean isShowSpacePoint;//显示空间坐标点

	/**
	 * setDefault neither saves nor resets the screen metrics. Each setter pushes its value at
	 * once, and the DPI goes under the key "screenPPI".
	 */
	private int screenWidth = 0;// 屏幕宽度
	private int screenHeight = 0;// 屏幕高度
	private float screenDPI = 0.0F; // 屏幕密度

	/**
	 * setDefault does not touch LightingMode, ClipPlaneMode, TextNoteStyle or
	 * InternationalLanguage, so calling it again re-sends their current values instead of zeroing
	 * them. MeasureUnit, by contrast, is reloaded from the preferences.
	 */
	public int LightingMode = 0;
	public int ClipPlaneMode = 0;
	public int TextNoteStyle = 0;	//文字注释样式
	public int MeasureUnit = 0;		//测量单位
	public int InternationalLanguage = 0;		//国际化语言
	public boolean ShowSection = false;		// 显示剖面视图
	private boolean openFirstPersionCamera;	//打开第一人称模式
	boolean isUserDataBOM = true;	//默认使用模型本身的BOM树
	private boolean isShowHotSpot = false;	//是否显示模型热点
	private boolean isShowHotSpotName = false;//是否显示模型热点名称
	private boolean isHightRelationPart = false; //高亮模型关联部件
	private boolean isUseModelView = false; //使用基于模型视图
	/**
	 * Changed only by setDefaultOrbitMode while a view is attached. It can hold a value outside 0
	 * to 2, and in that case the engine was put in free view mode.
	 */
	protected int orbitMode = 0;
	/**
	 * 保存包围盒最大轴位置
	 */
	private int axisPos = 2;
	private boolean useCubeMap; // 是否使用天空盒Cube贴图显示
	/**
	 * Private "SView" preferences behind saveLocal and getLocal. It must be open before setDefault
	 * runs, because the getLocal calls there use it directly.
	 */
	private SharedPreferences mPrefer;
	private String resPath;
	/**
	 * Order matters here. The view is stored first because the mPrefer lookup reads the context
	 * through the view field. setDefault comes last because it reads saved values from mPrefer and
	 * pushes everything to the attached view's engine. A null view fails at the first getContext
	 * call.
	 */
	public SViewParameters(SView v) {
		setsView(v);
		if (sp == null) {
			sp = v.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		if (mPrefer == null) {
			mPrefer = view.getContext().getSharedPreferences("SView",
					Context.MODE_PRIVATE);
		}
		setDefault();
	}

	public boolean isHightRelationPart() {
		return isHightRelationPart;
	}

	public void setHightRelationPart(boolean hightRelationPart) {
		isHightRelationPart = hightRelationPart;
		// Saved under the same key that setDefault reads back, so the choice survives a new
		// instance; no engine parameter is sent.
		saveLocal("isHightRelationPart", isHightRelationPart);
	}

	public boolean isShowHotSpotName() {
		return isShowHotSpotName;
	}

	public void setShowHotSportName(boolean showHotSportName) {
		// The key is "isShowHotSpotName". Like setShowHotSpot, this only records the flag and its
		// preference and makes no engine call.
		isShowHotSpotName = showHotSportName;
		saveLocal("isShowHotSpotName", showHotSportName);
	}

	public boolean isShowHotSpot() {
		return isShowHotSpot;
	}

	public void setShowHotSpot(boolean showHotSpot) {
		isShowHotSpot = showHotSpot;
		saveLocal("isShowHotSpot", showHotSpot);
	}

	public int getLightingMode() {
		return LightingMode;
	}

	public void setLightingMode(int mode) {
		LightingMode = mode;
		// The int reaches the engine as decimal text; for example, mode 3 is sent as "3" under
		// "lightingMode".
		setNativeParameter("lightingMode", LightingMode);
	}

	public int getClipPlaneMode() {
		return ClipPlaneMode;
	}

	public void setClipPlaneMode(int mode) {
		ClipPlaneMode = mode;
		setNativeParameter("clipPlaneMode", ClipPlaneMode);
	}

	public SColor getBackTopColorNew() {
		return BackTopColor;
	}

	/**
	 * 设置上背景颜色
	 */
	public void setBackTopColorNew(float r, float g, float b) {
		// Alpha is forced to 1. The engine's background slot 0 is the top colour and slot 1 is the
		// bottom one. Without a view, only the shared static field changes. setBackTopColor, by
		// contrast, never updates the engine.
		SColor color = new SColor(r, g, b, 1F);
		BackTopColor = color;
		if (getsView() != null) {
			ViewNatives.setBackgroundColor(0, r, g, b, 1,
					getsView().getNativeViewID());
		}
	}

	public SColor getBackBottomColorNew() {
		return BackBottomColor;
	}

	/**
	 * 设置下背景颜色
	 */
	public void setBackBottomColorNew(float r, float g, float b) {
		// Same as the top variant, but the engine call writes background slot 1.
		SColor color = new SColor(r, g, b, 1);
		BackBottomColor = color;
		if (getsView() != null) {
			ViewNatives.setBackgroundColor(1, r, g, b, 1,
					getsView().getNativeViewID());
		}
	}
	
	public int getTextNoteStyle()
	{
		return TextNoteStyle;
	}
	/**
	 * 设置文字注释样式
	 * @param i
	 */
	public void setTextNoteStyle(int i)
	{
		this.TextNoteStyle = i;
		setNativeParameter("textNoteStyle", this.TextNoteStyle);
	}
	
	public int getMeasureUnit() {
		return MeasureUnit;
	}

	/**
	 * 设置测量单位
	 * 
	 * @param i
	 */
	public void setMeasureUnit(int i) {
		this.MeasureUnit = i;
		// The engine key is "measureUnitStyle", while the preference key is "measureUnit", which
		// setDefault reads back.
		setNativeParameter("measureUnitStyle", this.MeasureUnit);
		saveLocal("measureUnit", i);
	}
	
	public int getInternationalLanguage()
	{
		return InternationalLanguage;
	}
	/**
	 * 设置国际化语言
	 * @param i
	 */
	public void setInternationalLanguage(int i)
	{
		this.InternationalLanguage = i;
		// Not saved, so a new instance starts from whatever value this field already holds rather
		// than from a stored choice.
		setNativeParameter("internationalLanguage", this.InternationalLanguage);
	}

	/**
	 * 获取面过滤模式-面过滤阈值
	 * 
	 * @return
	 */
	public int getRemoveSize() {
		return RemoveSize;
	}

	/**
	 * 设置面过滤模式-面过滤阈值
	 * 
	 * @param size
	 */
	public void setRemoveSize(int size) {
		this.RemoveSize = size;

		// Saved through saveLocal(int), which reopens the preferences if needed, while
		// setRemoveMode writes mPrefer directly; setDefault reads back both keys.
		setNativeParameter("removeSize", size);

		saveLocal("removeSize", size);
	}

	/**
	 * Null until setsView is called. While it is null, every setNativeParameter overload skips the
	 * engine, so settings change on the Java side alone.
	 */
	private SView view = null;
	private SharedPreferences sp;
	private boolean useCameraWhenPlayAnimate = true; // default to use own
														// camera while play
														// anim.

	public static SColor getBackBottomColor() {
		return BackBottomColor;
	}

	public static SColor getBackTopColor() {
		return BackTopColor;
	}

	public static SColor getDefaultEdgeColor() {
		return DefaultEdgeColor;
	}

	public static SColor getDefaultNoteColor() {
		return DefaultNoteColor;
	}

	public static SColor getDefaultPointColor() {
		return DefaultPointColor;
	}

	public static int getOpenGLESVersion() {
		return OpenGLESVersion;
	}

	public static boolean isNoteFixSize() {
		return IsNoteFixSize;
	}

	public static boolean isNoteFrontDisplay() {
		return IsNoteFrontDisplay;
	}

	public static void setOpenGLESVersion(int version) {
		OpenGLESVersion = version;
		// The global call takes no view ID, so this reaches the engine even when no view exists.
		Natives.setGlobalParameter("openGLESVersion",
				String.valueOf(OpenGLESVersion));
	}

	public float getAlpha() {
		return Alpha;
	}

	public SColor getBoxColor() {
		return BoxColor;
	}

	public SColor getClipPlaneColor() {
		return ClipPlaneColor;
	}

	public SColor getDefaultFaceColor() {
		return DefaultFaceColor;
	}

	public SColor getDefaultPMIColor() {
		return DefaultPMIColor;
	}

	/**
	 * 获取模式
	 * 
	 * @return
	 */
	public int getGestureMode() {
		return gestureMode;
	}

	public String getNativeParameter(String key) {
		// Reads from the engine on every call. Unlike the setters, it does not test view, so a
		// view must be attached first.
		return Natives.getParameter(key, view.getNativeViewID());
	}

	public int getProjectMode() {
		return ProjectMode;
	}

	/**
	 * 获取过滤模式
	 * 
	 * @return
	 */
	public int getRemoveMode() {
		return RemoveMode;
	}

	public SColor getSelectedColor() {
		return SelectedColor;
	}

	public SView getsView() {
		return view;
	}

	public SColor getTrilateralEdgColor() {
		return TrilateralEdgColor;
	}

	public boolean isAllowSelect() {
		return AllowSelect;
	}

	public boolean isTwoFingersZoom() {
		return IsOpenZoom;
	}

	public boolean isConRotate() {
		return IsConRotate;
	}

	public boolean isDebug() {
		return IsDebug;
	}

	public boolean isHighPerformanceView() {
		return isHighPerformanceView;
	}

	public boolean isMulSelect() {
		return IsMulSelect;
	}

	public boolean isModelview() {
		// IsModelView is sent to the engine by setModelView. It is a separate flag from
		// isUseModelView, which stays on the Java side.
		return IsModelView;
	}

	public boolean getIsCubeMapMode() {
		// Reflects setSkyBoxMode, which sends the flag as "cubeMapMode".
		return useCubeMap;
	}

	public boolean showSection() {
		return ShowSection;
	}

	public boolean isOnlyShowTrilateralEdge() {
		return IsOnlyShowTrilateralEdge;
	}

	public boolean isPMIFixSize() {
		return IsPMIFixSize;
	}

	public boolean isPMIFrontDisplay() {
		return IsPMIFrontDisplay;
	}

	public boolean isShowAxis() {
		return IsShowAxis;
	}

	public boolean isShowAxisText() {
		return IsShowAxisText;
	}

	public boolean isShowBox() {
		return IsShowBox;
	}

	public boolean isShowClipEdge() {
		return IsShowClipEdge;
	}

	public boolean isShowClipPlane() {
		return IsShowClipPlane;
	}

	public boolean isShowFPS() {
		return IsShowFPS;
	}

	public boolean isShowGrid() {
		return IsShowGrid;
	}

	public boolean IsShowModelEdge() {
		return IsShowModelEdge;
	}

	public boolean isShowNotes() {
		return IsShowNotes;
	}

	public boolean isShowPMI() {
		return IsShowPMI;
	}

	public boolean isShowShadow() {
		return IsShowShadow;
	}

	/**
	 * 判断是否显示外圈
	 * 
	 * @return
	 */
	public boolean isShowTrilateralEdge() {
		return IsShowTrilateralEdge;
	}

	public boolean isUseBackImage() {
		return UseBackImage;
	}

	public boolean isUseBoxMoving() {
		return UseBoxMoving;
	}

	public boolean isBigModeRenderAdjust() {
		return BigModelRenderAdjust;
	}

	public boolean isUseLOD() {
		return IsUseLOD;
	}

	public boolean isUseVBO() {
		return IsUseVBO;
	}

	public void setAllowSelect(boolean allowSelect) {
		AllowSelect = allowSelect;
	}

	public void setAlpha(float alpha) {
		Alpha = alpha;
	}

	public void setBackBottomColor(SColor backBottomColor) {
		// Replaces the shared colour without telling the engine; setBackBottomColorNew does both.
		BackBottomColor = backBottomColor;
	}

	public void setBackTopColor(SColor backTopColor) {
		BackTopColor = backTopColor;
	}

	public void setBoxColor(SColor boxColor) {
		BoxColor = boxColor;
	}

	/**
	 * 设置裁剪面颜色
	 * 
	 * @param clipPlaneColor
	 */
	public void setClipPlaneColor(SColor clipPlaneColor) {
		ClipPlaneColor = clipPlaneColor;
	}

	/**
	 * 双指放大缩小
	 */
	public void setTwoFingersZoom(boolean isOpenZoom) {
		IsOpenZoom = isOpenZoom;
		setNativeParameter("isOpenScale", IsOpenZoom);
	}

	/**
	 * 是否关联
	 */
	public void setConRotate(boolean isConRotate) {
		IsConRotate = isConRotate;
		// Sends the flag to the engine, then stores it under "isConRotate", the key setDefault
		// reads back. commit writes synchronously, and its result is ignored.
		setNativeParameter("isConRotate", IsConRotate);
		// config
		mPrefer.edit().putBoolean("isConRotate", isConRotate).commit();
	}

	/**
	 * native Debug mode
	 * 
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug) {
		// Kept on the Java side only; no engine parameter is sent.
		IsDebug = isDebug;
	}

	/**
	 * 是否使用天空盒贴图显示
	 * 
	 * @param isUse
	 */
	public void setSkyBoxMode(boolean isUse) {
		useCubeMap = isUse;
		setNativeParameter("cubeMapMode", useCubeMap);
	}

	/**
	 * 默认设置
	 */
	public void setDefault() {
		// Resets the Java state. Most flags and colours get fixed defaults. Saved values are
		// reloaded for the measure unit, FPS, PMI, LOD, high-performance view, face filter, linked
		// rotation and the three hot-spot and relation flags. Then setNativeParameters pushes the
		// result. Because it rewrites the static colours and note flags, it affects every
		// instance.
		IsDebug = false;

		Alpha = 0.5F;

		AllowSelect = true;// 是否可以选择模型
		UseBackImage = false;

		// The fourth SColor component is alpha, as in setBackTopColorNew; the clip plane, at 0.4,
		// is the only translucent default.
		BackBottomColor = new SColor(0.88F, 0.96F, 1.0F, 1.0F);
		BackTopColor = new SColor(0.25F, 0.63F, 1.0F, 1.0F);
		BoxColor = new SColor(0.0F, 0.0F, 1.0F, 1.0F);
		ClipPlaneColor = new SColor(0.0F, 1.0F, 0.0F, 0.4F);
		DefaultEdgeColor = new SColor(1.0F, 1.0F, 1.0F, 1.0F);
		DefaultFaceColor = new SColor(0.8F, 0.8F, 0.8F, 1.0F);
		DefaultPMIColor = new SColor(0.88F, 0.96F, 1.0F, 1.0F);
		DefaultNoteColor = new SColor(0.0F, 0.0F, 1.0F, 1.0F);
		DefaultPointColor = new SColor(0.0F, 0.0F, 1.0F, 1.0F);
		SelectedColor = new SColor(1F, 0.0F, 0.0F, 1.0F);
		TrilateralEdgColor = new SColor(1.0F, 1.0F, 0.0F, 1.0F);
		// Loaded before setNativeParameters so that the saved unit, not 0, reaches the engine.
		MeasureUnit = getLocal("measureUnit", 0);

		IsMulSelect = false;
		IsOpenZoom = true; // 是否打开双指放大缩小
		gestureMode = 0;
		// Java-side value that setDefault always sets to 2; it is never sent to the engine.
		enterExamPractice = 2;// 进入考试模式
		IsOnlyShowTrilateralEdge = false;
		IsPMIFixSize = false;
		IsPMIFrontDisplay = false;
		IsShowAxis = true;
		IsShowAxisText = true;
		IsShowBox = false;// 是否显示模型包围盒
		IsShowClipEdge = true;
		IsShowClipPlane = false;// 是否显示裁剪面
		// Saved flags are read back with their first-run defaults: FPS off, PMI on and LOD on.
		IsShowFPS = getLocal("showFPS", Boolean.valueOf(false));// 是否显示FPS
		IsShowGrid = false;
		IsShowNotes = true;
		IsShowPMI = getLocal("showPMI", Boolean.valueOf(true));
		IsShowShadow = true;
		IsShowTrilateralEdge = false;// 是否显示外圈

		IsNoteFixSize = true;
		IsNoteFrontDisplay = true;

		IsSnapshot = false;
		SnapShotScale = 1.0f;
		SnapShotFile = null;
		SnapShotFormat = Bitmap.CompressFormat.PNG;

		IsUseLOD = getLocal("useLOD", Boolean.valueOf(true));
		IsUseVBO = true;
		UseBoxMoving = false;
		BigModelRenderAdjust = false;// 大模型渲染优化默认不打开

		// Read from mPrefer directly instead of through getLocal; the key matches the one written
		// by setHighPerformanceView.
		isHighPerformanceView = mPrefer.getBoolean("highPerformanceView",
				false);
		IsShowTransparent = false;// 是否显示透明模型
		ProjectMode = OrthoMode;// 默认为平行投影模式
		RemoveMode = mPrefer.getInt("removeMode", 0);
		RemoveSize = mPrefer.getInt("removeSize", 0);
		IsConRotate = mPrefer.getBoolean("isConRotate", false);
		defaultZoomFactor = 2.5f;
		useCameraWhenPlayAnimate = true;
		IsModelView = false;// 是否基于模型视图
		ShowSection = false;
		useCubeMap = false;
		axisPos = 2;
		isShowSpacePoint = false;
		// Goes through the setter, so the flag reaches the engine here and again inside
		// setNativeParameters.
		setUseCatiaMode(false);
		isUserDataBOM = true;
		isShowHotSpot = getLocal("isShowHotSpot", Boolean.valueOf(false));
		isShowHotSpotName = getLocal("isShowHotSpotName", Boolean.valueOf(false));
		isHightRelationPart = getLocal("isHightRelationPart", Boolean.valueOf(false));
		// Runs last so the engine receives the final values; with no view attached, nothing is
		// sent.
		setNativeParameters();
	}

	public void setDefaultEdgeColor(SColor color) {
		DefaultEdgeColor = color;
	}

	public void setDefaultFaceColor(SColor color) {
		DefaultFaceColor = color;
	}

	public void setDefaultNoteColor(SColor color) {
		DefaultNoteColor = color;
	}

	public void setDefaultPMIColor(SColor color) {
		DefaultPMIColor = color;
	}

	public void setDefaultPointColor(SColor color) {
		DefaultPointColor = color;
	}

	/**
	 * 设置双指手势操作模式
	 * 
	 * @param mode
	 */
	public void setGestureMode(int mode) {
		gestureMode = mode;
	}

	/**
	 * 设置VBO
	 */
	public void setHighPerformanceView(boolean isHighPerformanceView) {
		this.isHighPerformanceView = isHighPerformanceView;
		setNativeParameter("highPerformanceView", isHighPerformanceView);
		// config
		mPrefer.edit().putBoolean("highPerformanceView", isHighPerformanceView)
				.commit();
	}

	/**
	 * 是否多选
	 */
	public void setMulSelect(boolean isMulSelect) {
		IsMulSelect = isMulSelect;
	}

	/**
	 * 是否基于模型视图
	 * 
	 * @param isModelView
	 */
	public void setModelView(boolean isModelView) {
		IsModelView = isModelView;
		setNativeParameter("isModelView", IsModelView);
	}

	/**
	 * 是否显示剖面
	 * 
	 * @param showSection
	 */
	public void setShowSection(boolean showSection) {
		ShowSection = showSection;
		setNativeParameter("showSection", ShowSection);

	}

	public void setNativeParameter(String key, boolean val) {
		// Each overload turns the value into text with String.valueOf, for example true becomes
		// "true" and 2.5f becomes "2.5", and passes it with the view's native ID.
		if (view != null)
			Natives.setParameter(key, String.valueOf(val),
					view.getNativeViewID());
	}

	public void setNativeParameter(String key, float val) {
		if (view != null)
			Natives.setParameter(key, String.valueOf(val),
					view.getNativeViewID());
	}

	public void setNativeParameter(String key, int val) {
		if (view != null)
			Natives.setParameter(key, String.valueOf(val),
					view.getNativeViewID());
	}

	public void setNativeParameter(String key, String val) {
		// The string is passed without conversion.
		if (view != null)
			Natives.setParameter(key, val, view.getNativeViewID());
	}

	/**
	 * 将java端的设置同步至引擎
	 */
	public void setNativeParameters() {
		// Sends the current field values rather than defaults, so it can be called again to resync
		// the engine. The keys showModelBox, showModelEdge, showTriEdge, screenWidth,
		// screenHeight, screenPPI and isShowRotateCenter, which some setters use, are not part of
		// this batch.
		setNativeParameter("openGLESVersion", OpenGLESVersion);
		setNativeParameter("showAxis", IsShowAxis);// 显示坐标轴
		setNativeParameter("showFPS", IsShowFPS);
		setNativeParameter("useVBO", IsUseVBO);// 是否使用VBO
		setNativeParameter("useLOD", IsUseLOD);// 是否使用细节层次
		setNativeParameter("showPMI", IsShowPMI);// 是否显示PMI
		setNativeParameter("fixTextSize", IsPMIFixSize);// 固定字体大小
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);// 字体固定在最前面
		setNativeParameter("useBoxMoving", UseBoxMoving);// 使用包围盒方式移动模型
		setNativeParameter("bigModelRenderAdjust", BigModelRenderAdjust);// 大模型渲染优化
		setNativeParameter("isOpenScale", IsOpenZoom);// 是否使用双指放大
		setNativeParameter("isConRotate", IsConRotate);// 是否使用关联旋转
		setNativeParameter("removeSize", RemoveSize);
		setNativeParameter("removeMode", RemoveMode);
		setNativeParameter("highPerformanceView", isHighPerformanceView);

		setNativeParameter("showTransparent", IsShowTransparent);

		// getAppDefaultWorkPath may resolve and cache the static path as a side effect.
		setNativeParameter("app_default_work_path", getAppDefaultWorkPath());
		setNativeParameter("useCatiaMode", isUseCatiaMode());
		setNativeParameter("defaultZoomFactor", defaultZoomFactor);

		setNativeParameter("lightingMode", this.LightingMode);
		setNativeParameter("clipPlaneMode", this.ClipPlaneMode);
		setNativeParameter("textNoteStyle", this.TextNoteStyle);
		setNativeParameter("measureUnitStyle", this.MeasureUnit);
		setNativeParameter("internationalLanguage", this.InternationalLanguage);
		setNativeParameter("isModelView", IsModelView);
		setNativeParameter("showSection", ShowSection);
		setNativeParameter("openFirstPersionCamera",openFirstPersionCamera);

		setNativeParameter("cubeMapMode", useCubeMap);
		setNativeParameter("axisPosition", axisPos);
		setNativeParameter("isShowSpacePoint", isShowSpacePoint);
		setNativeParameter("axisPosition", axisPos);

		// Each of these setters reassigns its field to its current value and sends it. The
		// operation-flow flags, default suffix and property options therefore reach the engine
		// unchanged, since setDefault does not reset them.
		setViewRecordCamera(viewRecordCamera);
		setViewRecordModel(viewRecordModel);
		setViewRecordNotes(viewRecordNotes);
		setDefaultSuffix(getDefaultSuffix());
		setUseComputeProperty(useComputeProperty);
		setUsePrototypeProperty(isUsePrototypeProperty());
		setUseInstanceProperty(isUseInstanceProperty());
	}

	/**
	 * 设置文字是否固定大小
	 * 
	 * @param isNoteFixSize
	 */
	public void setNoteFixSize(boolean isNoteFixSize) {
		IsNoteFixSize = isNoteFixSize;
	}

	/**
	 * 字体是否固定在最前面
	 * 
	 * @param isNoteFrontDisplay
	 */
	public void setNoteFrontDisplay(boolean isNoteFrontDisplay) {
		IsNoteFrontDisplay = isNoteFrontDisplay;
	}

	/**
	 * 是否仅显示外圈
	 * 
	 * @param isOnlyShowTrilateralEdge
	 */
	public void setOnlyShowTrilateralEdge(boolean isOnlyShowTrilateralEdge) {
		IsOnlyShowTrilateralEdge = isOnlyShowTrilateralEdge;
	}

	/**
	 * 是否PMI固定大小
	 * 
	 * @param isPMIFixSize
	 */
	public void setPMIFixSize(boolean isPMIFixSize) {
		IsPMIFixSize = isPMIFixSize;
		// Uses the same engine key, "fixTextSize", that setNativeParameters sends for
		// IsPMIFixSize.
		setNativeParameter("fixTextSize", IsPMIFixSize);// 这里同步至引擎，java接口保留
	}

	/**
	 * 是否PMI固定在最前面
	 * 
	 * @param isPMIFrontDisplay
	 */
	public void setPMIFrontDisplay(boolean isPMIFrontDisplay) {
		IsPMIFrontDisplay = isPMIFrontDisplay;
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);
	}

	/**
	 * 设置投影模式 OrthoMode = 1 PerspectiveMode = 2
	 */
	public void setProjectMode(int mode) {
		// Kept on the Java side only; neither this setter nor setNativeParameters sends the
		// projection mode.
		ProjectMode = mode;
	}

	public void setRemoveMode(int mode) {
		RemoveMode = mode;
		setNativeParameter("removeMode", RemoveMode);
		mPrefer.edit().putInt("removeMode", RemoveMode).commit();
	}

	public void SetResPath(String path) {
		resPath = path;
	}

	/**
	 * 设置选中模型颜色
	 */
	public void setSelectedColor(SColor color) {
		SelectedColor = color;
	}

	/**
	 * 显示坐标系
	 * 
	 * @param isShowAxis
	 */
	public void setShowAxis(boolean isShowAxis) {
		IsShowAxis = isShowAxis;
		setNativeParameter("showAxis", IsShowAxis);
	}

	/**
	 * 是否显示字体
	 * 
	 * @param isShowAxisText
	 */
	public void setShowAxisText(boolean isShowAxisText) {
		IsShowAxisText = isShowAxisText;
	}

	/**
	 * 是否显示包围盒
	 */
	public void setShowBox(boolean isShowBox) {
		IsShowBox = isShowBox;
		// Sent as "showModelBox". setDefault sets IsShowBox back to false but does not resend it,
		// so the engine keeps the last value sent here.
		setNativeParameter("showModelBox", isShowBox);
	}

	/**
	 * 是否显示裁剪面上的裁剪线
	 */
	public void setShowClipEdge(boolean isShowClipEdge) {
		// Java-only, like the grid, note, shadow and axis-text flags.
		IsShowClipEdge = isShowClipEdge;
	}

	/**
	 * 是否显示裁剪面
	 */
	public void setShowClipPlane(boolean isShowClipPlane) {
		IsShowClipPlane = isShowClipPlane;
	}

	/**
	 * 是否显示FPS
	 */
	public void setShowFPS(boolean isShowFPS) {
		IsShowFPS = isShowFPS;
		setNativeParameter("showFPS", IsShowFPS);
		// Saved under "showFPS", which setDefault reads back with a default of false.
		saveLocal("showFPS", isShowFPS);
	}

	/**
	 * 是否显示网格
	 */
	public void setShowGrid(boolean isShowGrid) {
		IsShowGrid = isShowGrid;
	}

	/**
	 * 是否显示模型边缘
	 */
	public void setShowModelEdge(boolean isShowModelEdge) {
		IsShowModelEdge = isShowModelEdge;
		setNativeParameter("showModelEdge", isShowModelEdge);
	}

	/**
	 * 是否显示注释模型
	 */
	public void setShowNotes(boolean isShowNotes) {
		IsShowNotes = isShowNotes;
	}

	/**
	 * 是否显示PMI模型
	 */
	public void setShowPMI(boolean isShowPMI) {
		IsShowPMI = isShowPMI;
		setNativeParameter("showPMI", IsShowPMI);
		// Saved under "showPMI", which setDefault reads back with a default of true.
		saveLocal("showPMI", isShowPMI);
	}

	/**
	 * 显示阴影
	 */
	public void setShowShadow(boolean isShowShadow) {
		IsShowShadow = isShowShadow;
	}

	/**
	 * 显示外圈
	 * 
	 * @param isShowTrilateralEdge
	 */
	public void setShowTrilateralEdge(boolean isShowTrilateralEdge) {
		IsShowTrilateralEdge = isShowTrilateralEdge;
		// Sent as "showTriEdge". setDefault clears the field but does not resend it.
		setNativeParameter("showTriEdge", isShowTrilateralEdge);
	}

	public void setShowTransparent(boolean isShowTransparent) {
		IsShowTransparent = isShowTransparent;
		setNativeParameter("showTransparent", isShowTransparent);
	}

	public boolean isShowTransparent() {
		return IsShowTransparent;
	}

	public void setsView(SView v) {
		view = v;
	}

	/**
	 * 设置外圈线颜色
	 * 
	 * @param trilateralEdgColor
	 */
	public void setTrilateralEdgColor(SColor trilateralEdgColor) {
		TrilateralEdgColor = trilateralEdgColor;
	}

	/**
	 * 是否使用背景图片
	 * 
	 * @param useBackImage
	 */
	public void setUseBackImage(boolean useBackImage) {
		UseBackImage = useBackImage;
	}

	/**
	 * 大模型渲染优化
	 * 
	 * @param bigModelRenderAdjust
	 */
	public void setBigModelRenderAdjust(boolean bigModelRenderAdjust) {
		BigModelRenderAdjust = bigModelRenderAdjust;
		setNativeParameter("bigModelRenderAdjust", BigModelRenderAdjust);
	}

	/**
	 * 拖动时显示包围盒
	 * 
	 * @param useBoxMoving
	 */
	public void setUseBoxMoving(boolean useBoxMoving) {
		UseBoxMoving = useBoxMoving;
		setNativeParameter("useBoxMoving", UseBoxMoving);
	}

	/**
	 * 设置是否使用细节层次
	 * 
	 * @param isUseLOD
	 */
	public void setUseLOD(boolean isUseLOD) {
		IsUseLOD = isUseLOD;
		setNativeParameter("useLOD", IsUseLOD);
		// Saved under "useLOD", which setDefault reads back with a default of true.
		saveLocal("useLOD", isUseLOD);
	}

	/**
	 * 设置是否使用VBO
	 * 
	 * @param isUseVBO
	 */
	public void setUseVBO(boolean isUseVBO) {
		IsUseVBO = isUseVBO;
		setNativeParameter("useVBO", IsUseVBO);
	}

	/**
	 * 播放动画时是否使用动画自己携带的相机，默认使用动画的相机
	 * 
	 * @return true为使用动画相机
	 */
	public boolean getUseCameraWhenPlayAnimate() {
		return useCameraWhenPlayAnimate;
	}

	public void setUseCameraWhenPlayAnimate(boolean flag) {
		this.useCameraWhenPlayAnimate = flag;
	}

	public static String getAppDefaultWorkPath() {
		// Resolves the base path lazily through FileHelper on the first call and returns the
		// cached string afterwards.
		if (appDefaultWorkPath == null) {
			appDefaultWorkPath = FileHelper
					.getAppWorkPath("/examplesoft/Sview/");
		}
		return appDefaultWorkPath;
	}

	public static String getAppDefaultVoiceWorkPath() {
		if (appDefaultWorkPath == null) {
			// If nothing has cached the path yet, this getter takes it from SView.getConfig
			// instead of FileHelper and caches that value for every other getter. With base path
			// P, it returns P + "/Data/Temp/VoiceNote/".
			appDefaultWorkPath = SView.getConfig().getWorkingPath();
		}
		return appDefaultWorkPath + "/Data/Temp/VoiceNote/";
	}

	public static String getAppDefaultMeasuresWorkPath() {
		if (appDefaultWorkPath == null) {
			appDefaultWorkPath = FileHelper
					.getAppWorkPath("/examplesoft/Sview/");
		}
		// With base path P, the result is P + "/Data/Temp/Measure/".
		return appDefaultWorkPath + "/Data/Temp/Measure/";
	}

	public static String getAppDefaultFontsWorkPath() {
		if (appDefaultWorkPath == null) {
			appDefaultWorkPath = FileHelper
					.getAppWorkPath("/examplesoft/Sview/");
		}
		// The font file is the base path plus "/HT_Bold.ttf"; setAppDefaultWorkPath passes this
		// path to the engine.
		return appDefaultWorkPath + "/HT_Bold.ttf";
	}

	public static void setAppDefaultWorkPath(String p) {
		// Passing null clears the cache, so the getter in the next call re-derives the FileHelper
		// default before it is sent.
		appDefaultWorkPath = p;
		Natives.setGlobalParameter("app_default_work_path",
				getAppDefaultWorkPath());
		// Font path and global work path are both derived from the same base value, so they stay
		// consistent.
		ViewNatives.SetFontPath(getAppDefaultFontsWorkPath());
		Log.i("java",
				String.format("MainActivity setFontPath:%s",
						getAppDefaultFontsWorkPath()));
	}

	public boolean isUseCatiaMode() {
		return IsUseCatiaMode;
	}

	public void setUseCatiaMode(boolean isUseCatiaMode) {
		IsUseCatiaMode = isUseCatiaMode;
		setNativeParameter("useCatiaMode", IsUseCatiaMode);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int width) {
		this.screenWidth = width;
		// Sent to the engine at once; setNativeParameters does not include screen sizes.
		setNativeParameter("screenWidth", this.screenWidth);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int height) {
		this.screenHeight = height;
		setNativeParameter("screenHeight", this.screenHeight);
	}

	public float getScreenDPI() {
		return screenDPI;
	}

	public void setScreenDPI(float dpi) {
		this.screenDPI = dpi;
		setNativeParameter("screenPPI", this.screenDPI);
	}

	public String getM3dVersion() {
		// Asks the engine on every call and also stores the answer in the public m3dVersion field.
		this.m3dVersion = getNativeParameter("m3DVersion");
		return this.m3dVersion;
	}

	public String m3dVersion;

	/**
	 * 获取包围盒最大轴位置
	 * 
	 * @return
	 */
	public int getAxisPos() {
		return axisPos;
	}
	public void setAxisPos(int pos){
		this.axisPos = pos;
		// The same "axisPosition" key is resent by setNativeParameters, so the value set here
		// survives a resync until setDefault resets it to 2.
		setNativeParameter("axisPosition", axisPos);
	}
	
	public boolean isUseModelView() {
		return isUseModelView;
	}

	public void setUseModelView(boolean isUseModelView) {
		// Stored on the Java side only, unlike setModelView.
		this.isUseModelView = isUseModelView;
	}
	
	public boolean isOpenFirstPersionCamera(){
		return openFirstPersionCamera;
	}
	public void setOpenFirstPersionCamera(boolean openFirstPersionCamera){
		this.openFirstPersionCamera = openFirstPersionCamera;
		// setDefault does not reset this flag, but setNativeParameters resends it.
		setNativeParameter("openFirstPersionCamera", this.openFirstPersionCamera);
		
	}
	/**
	 * setDefault sets this to 2; it is never sent to the engine.
	 */
	private int enterExamPractice;
	public int getEnterExamPractice(){
		return enterExamPractice;
	}
	public void setEnterExamPractice(int enterExamPractice){
		this.enterExamPractice = enterExamPractice;
	}
	private boolean isShowRotateCenter;
	public boolean isShowRotateCenter(){
		return isShowRotateCenter;
	}
	public void setShowRotateCenter(boolean isShowRotateCenter){
		this.isShowRotateCenter = isShowRotateCenter;
		// This key is not part of setNativeParameters, so it reaches the engine only through this
		// setter.
		setNativeParameter("isShowRotateCenter", this.isShowRotateCenter);
	}
	
	public void setDefaultOrbitMode(int orbit) {
		if(view!=null){
			// orbitMode changes only when a view is attached; with no view the call does nothing.
			// Values 0, 1 and 2 select free, constraint and orbit modes. Any other value, for
			// example 5, is stored as given while the engine is put in free view mode.
			this.orbitMode=orbit;
		switch(this.orbitMode)
		{
			case 0:
				ViewNatives.setFreeViewMode(view.getNativeViewID(), true);
				break;
			case 1:
				ViewNatives.setConstraintMode(view.getNativeViewID(), true);
				break;
			case 2:
				ViewNatives.setOribitMode(view.getNativeViewID(), true);
				break;
			default:
				ViewNatives.setFreeViewMode(view.getNativeViewID(), true);
				break;
		}
		}
		
	}
	public int getOrbitMode() {
		return orbitMode;
	}
	/**
	 * 是否显示封盖
	 * @param isShow
	 */
	public void setIsShowCappingPlane(boolean isShow){
		if(view!=null){
			// Nothing is stored on the Java side, so there is no getter, and the call is ignored
			// without a view.
			ViewNatives.setIsShowCappingPlane(view.getNativeViewID(), isShow);
		}
			
	}
	
	/**
	 * 控制空间坐标点的显示 
	 */
	public void setIsShowSpacePoint(boolean isShow){
		this.isShowSpacePoint = isShow;
		// setDefault sets this back to false, and setNativeParameters resends it.
		setNativeParameter("isShowSpacePoint", this.isShowSpacePoint);
	}
	
	/**
	 * 模型是否加入操作流程
	 */
	private boolean viewRecordModel = true;

	public boolean isViewRecordModel() {
		return viewRecordModel;
	}

	public void setViewRecordModel(boolean viewRecordModel) {
		this.viewRecordModel = viewRecordModel;
		setNativeParameter("viewRecordModel", this.viewRecordModel);
	}

	/**
	 * 视口操作是否加入操作流程
	 */
	private boolean viewRecordCamera = true;

	public boolean isViewRecordCamera() {
		return viewRecordCamera;
	}

	public void setViewRecordCamera(boolean viewRecordCamera) {
		this.viewRecordCamera = viewRecordCamera;
		setNativeParameter("viewRecordCamera", this.viewRecordCamera);
	}

	/**
	 * 注释操作是否加入操作流程
	 */
	private boolean viewRecordNotes = true;

	public boolean isViewRecordNotes() {
		return viewRecordNotes;
	}

	public void setViewRecordNotes(boolean viewRecordNotes) {
		this.viewRecordNotes = viewRecordNotes;
		// The engine key is the singular "viewRecordNote".
		setNativeParameter("viewRecordNote", this.viewRecordNotes);
	}

	/**
	 * 默认保存的文件后缀名
	 */
	private String defaultSuffix = "svl";

	public String getDefaultSuffix() {
		return defaultSuffix;
	}

	public void setDefaultSuffix(String defaultSuffix) {
		this.defaultSuffix = defaultSuffix;
		// Starts as "svl"; setNativeParameters resends the current value.
		setNativeParameter("defaultSuffix", this.defaultSuffix);
	}

	/**
	 * 设置是否支持自动计算属性的获取
	 */
	private boolean useComputeProperty = false;

	public boolean isUseComputeProperty() {
		return useComputeProperty;
	}

	public void setUseComputeProperty(boolean useComputeProperty) {
		this.useComputeProperty = useComputeProperty;
		// The engine key is "useCalculate".
		setNativeParameter("useCalculate", this.useComputeProperty);
	}

	private boolean usePrototypeProperty = false;

	public boolean isUsePrototypeProperty() {
		return usePrototypeProperty;
	}

	public void setUsePrototypeProperty(boolean usePrototypeProperty) {
		this.usePrototypeProperty = usePrototypeProperty;
		setNativeParameter("usePrototypeProperty", this.usePrototypeProperty);
	}

	private boolean useInstanceProperty = false;

	public boolean isUseInstanceProperty() {
		return useInstanceProperty;
	}

	public void setUseInstanceProperty(boolean useInstanceProperty) {
		this.useInstanceProperty = useInstanceProperty;
		setNativeParameter("useInstanceProperty", this.useInstanceProperty);
	}
	/***
	 * 设置单位或者当前展示模式
	 * @param key
	 * @param value
	 */
	private void saveLocal(String key, int value) {
		// This is the only overload that reopens mPrefer when it is null; the String and Boolean
		// overloads and every getLocal reader rely on the constructor. Reopening needs the view's
		// context.
		if (mPrefer == null) {
			mPrefer = view.getContext().getSharedPreferences("SView",
					Context.MODE_PRIVATE);
		}
		mPrefer.edit().putInt(key, value).commit();
	}
	/**
	 * 保存本地配置项
	 * @param key
	 * @param value
	 */
	public void saveLocal(String key, String value)
	{
		// Uses mPrefer without the null check that the int overload has.
		mPrefer.edit().putString(key, value).commit();
	}
	/**
	 * 保存本地配置项
	 * @param key
	 * @param value
	 */
	public void saveLocal(String key, Boolean value)
	{
	
			// The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
			mPrefer.edit().putBoolean(key, value).commit();
	}
	/**
	 * 读取string缓存文件
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getLocal(String key,String defaultValue) {
		return mPrefer.getString(key, defaultValue);
	}
	/**
	 * 读取Boolean缓存文件
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public Boolean getLocal(String key,Boolean defaultValue) {
		// Returns the stored flag, or the default if the key was never written. A value stored
		// under this key with another type makes SharedPreferences throw ClassCastException.
		return mPrefer.getBoolean(key, defaultValue);
	}
	public int getLocal(String key, int defaultValue) {
		// Used by setDefault to reload the measure unit.
		return mPrefer.getInt(key, defaultValue);
	}
}
