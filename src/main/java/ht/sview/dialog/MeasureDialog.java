/*
 * Shows a measurement toolbar over an SView, with a type selector and three button groups for
 * distance, angle and property measurements. The selector toggles a nested PopupMenu, which shows
 * one group, hides the others, resizes the scroll view on phones and records the chosen mode in
 * measureCommandType. A measurement button click logs an analytics event, posts a message to
 * UIHelper.mHandler, and starts or edits a command through the frame's MeasureCommandManager;
 * setLayoutState then marks the pressed button from the current command's measure type. onShow
 * starts an edit command and limits selection to note shapes, while onHide closes all commands,
 * clears measures unless macros are recording, and restores the frame's bars.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SShape;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SelectType;
import ht.svbase.views.Selector;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;
import ht.sview.util.UMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MeasureDialog extends SViewDialog {

	/**
	 * The parent and frame fields are assigned before initialize runs, so the view lookups and
	 * size checks in initialize can use sViewFrame.
	 */
	public MeasureDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_measure, sViewFrame);
		this.parent = parent;
		this.sViewFrame = sViewFrame;
		
		initialize();
	}

	/**
	 * The label and icon of the type selector show the current mode; the popup and
	 * resetMeasureTypeCommand change them together.
	 */
	TextView typeTextV, popTextV;

	ImageView typeImgV;
	private LinearLayout deleteBt;
	private HorizontalScrollView myHorizontalScrollview; // 横向滚动条
	/**
	 * Screen width in pixels, read once in initialize; the popup uses it as the upper bound for
	 * the scroll view width.
	 */
	private int mWidthPixels;
	/**
	 * Created lazily by getPopupMenu and reused afterwards, so it keeps its state between
	 * openings.
	 */
	public PopupMenu popupMenu;
	public LinearLayout measureCommandTypegGroup;

	/**
	 * Measured once from the groups and passed to UIHelper.dip2px, so they are treated as dp
	 * values when sizing the scroll view.
	 */
	private int distanceWidth,angleWidth,propertyWidth,deleteWidth;
	private LinearLayout distanceGroup, angleGroup, propertyGroup;
	/**
	 * Holds the parameters for each analytics event; every sender clears it first, so each event
	 * carries exactly one key/value pair.
	 */
	private Map map = new HashMap();
	/**
	 * The mode group chosen in the popup, starting at MEASURE_NONE; only the popup's
	 * setLayoutState reads it, to mark its pressed entry.
	 */
	private SMeasureCommand.MeasureCommandType measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_NONE;
	
	View parent;

	@Override
	protected void initialize() {
		// The frame's context is cast to Activity, so the dialog needs an Activity context.
		mWidthPixels = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels;

		typeImgV = (ImageView) dialog.findViewById(R.id.id_typePic);
		typeImgV.setBackgroundResource(R.drawable.sview_measure_distance);
		typeTextV = (TextView) dialog.findViewById(R.id.id_typeText);
		
		measureCommandTypegGroup = (LinearLayout)dialog.findViewById(R.id.id_measuretype);
		addClickHandle(measureCommandTypegGroup);
		
		myHorizontalScrollview = (HorizontalScrollView) dialog.findViewById(R.id.myhorizontalscrollview);

		distanceGroup = (LinearLayout) dialog.findViewById(R.id.id_distance);
		angleGroup = (LinearLayout) dialog.findViewById(R.id.id_angle);
		propertyGroup = (LinearLayout) dialog.findViewById(R.id.id_property);
		deleteBt = (LinearLayout) dialog.findViewById(R.id.id_delet_measure);
		
		// 获取不同模式时测量子项的宽度
		distanceWidth = UIHelper.getGroupWidth(distanceGroup);
		angleWidth = UIHelper.getGroupWidth(angleGroup);
		propertyWidth = UIHelper.getGroupWidth(propertyGroup);
		deleteWidth = UIHelper.getGroupWidth(deleteBt);

		DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
		// Only non-pad screens, as UIHelper.isPad decides from the display metrics, get the scroll
		// view sized for the distance group plus the delete button.
		if(!UIHelper.isPad(dm))
			UIHelper.initHorizontalScrollviewWidth(getsViewFrame().getSView(), myHorizontalScrollview, distanceWidth, deleteWidth);
		
		// Each view registered here is routed to onClickHandle when clicked.
		addClickHandle(dialog.findViewById(R.id.id_ppDis));
		addClickHandle(dialog.findViewById(R.id.id_plDis));
		addClickHandle(dialog.findViewById(R.id.id_psDis));
		addClickHandle(dialog.findViewById(R.id.id_llDis));
		addClickHandle(dialog.findViewById(R.id.id_lsDis));
		addClickHandle(dialog.findViewById(R.id.id_ssDis));
		addClickHandle(dialog.findViewById(R.id.id_pmpDis));
		addClickHandle(dialog.findViewById(R.id.id_sumDis));
		
		addClickHandle(dialog.findViewById(R.id.id_llAngle));
		addClickHandle(dialog.findViewById(R.id.id_lsAngle));
		addClickHandle(dialog.findViewById(R.id.id_ssAngle));
		
		addClickHandle(dialog.findViewById(R.id.id_coordinate));//点
		addClickHandle(dialog.findViewById(R.id.id_length));//线长度
		addClickHandle(dialog.findViewById(R.id.id_circle));//圆 
		addClickHandle(dialog.findViewById(R.id.id_arc));//圆弧
		addClickHandle(dialog.findViewById(R.id.id_model));//模型
		
		addClickHandle(deleteBt);
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));
	}

	/**
	 * The pressed button comes from the current command's measure type, and 0 is used when no
	 * command exists, so no button is pressed then; for example, type 4 presses only the line-line
	 * distance button.
	 */
	protected void setLayoutState() {
		if(this.getsViewFrame()== null)
			return;
		MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
		SMeasureCommand command = measureCommandManager.getCurrentCommand();
		int measureType = 0;
		if (command != null){
			// A current command is expected to have a measure, since getMeasure is used without a
			// null check.
			Measure measure = command.getMeasure();
			measureType = measure.getMeasureType();
		}

		distanceGroup.findViewById(R.id.id_ppDis).setPressed(measureType == 1);
		distanceGroup.findViewById(R.id.id_plDis).setPressed(measureType == 2);
		distanceGroup.findViewById(R.id.id_psDis).setPressed(measureType == 3);
		distanceGroup.findViewById(R.id.id_llDis).setPressed(measureType == 4);
		distanceGroup.findViewById(R.id.id_lsDis).setPressed(measureType == 5);
		distanceGroup.findViewById(R.id.id_ssDis).setPressed(measureType == 6);
		distanceGroup.findViewById(R.id.id_pmpDis).setPressed(measureType == 7);
		distanceGroup.findViewById(R.id.id_sumDis).setPressed(measureType == 8);
		
		angleGroup.findViewById(R.id.id_llAngle).setPressed(measureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
		angleGroup.findViewById(R.id.id_lsAngle).setPressed(measureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
		angleGroup.findViewById(R.id.id_ssAngle).setPressed(measureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE);
		
		// These literal values match the ones passed to porpertyMeasure in onClickHandle, where
		// the circle button uses 103 and the arc button uses 102.
		propertyGroup.findViewById(R.id.id_coordinate).setPressed(measureType == 100);
		propertyGroup.findViewById(R.id.id_length).setPressed(measureType == 101);
		propertyGroup.findViewById(R.id.id_circle).setPressed(measureType == 103);
		propertyGroup.findViewById(R.id.id_arc).setPressed(measureType == 102);
		propertyGroup.findViewById(R.id.id_model).setPressed(measureType == 105);
	}

	@Override
	protected void onClickHandle(View view) {
		// Each measurement branch logs an analytics event, posts its own message number to
		// UIHelper.mHandler, and then starts the measurement with its type, e.g. the point-line
		// button posts 7 and calls distanceMeasure(2).
		if (view.getId() == R.id.id_measuretype) {
			showPopupMenu();
		} else if(view.getId() == R.id.id_delet_measure){
			deleteMeasure();
		} else if (view.getId() == R.id.sview_voicedialog_close) {
			UMUtil.sendUMData(getContext(), "MeasureDialog_close");
			closeMeasureDialog();
		} else if (view.getId() == R.id.id_ppDis) {
			sendClickData("距离测量模式:", "点点", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(1);
			distanceMeasure(1);
		} else if (view.getId() == R.id.id_plDis) {
			sendClickData("距离测量模式:", "点线", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(7);
			distanceMeasure(2);
		} else if (view.getId() == R.id.id_psDis) {
			sendClickData("距离测量模式:", "点面", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(7);
			distanceMeasure(3);
		} else if (view.getId() == R.id.id_llDis) {
			sendClickData("距离测量模式:", "线线", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(2);
			distanceMeasure(4);
		} else if (view.getId() == R.id.id_lsDis) {
			sendClickData("距离测量模式:", "线面", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(8);
			distanceMeasure(5);
		} else if (view.getId() == R.id.id_ssDis) {
			sendClickData("距离测量模式:", "面面", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(3);
			distanceMeasure(6);
		} else if (view.getId() == R.id.id_pmpDis) {
			sendClickData("距离测量模式:", "点-多点", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(1);
			distanceMeasure(Measure.MEASURE_TYPE_POINT_MULTIPOINT_DISTANCE);
		} else if (view.getId() == R.id.id_sumDis) {
			sendClickData("距离测量模式:", "累加", "MeasureDialog_diatanceMode", map);
			UIHelper.mHandler.sendEmptyMessage(1);
			distanceMeasure(Measure.MEASURE_TYPE_SUM_DISTANCE);
		} else if (view.getId() == R.id.id_llAngle) {
			sendClickData("角度测量模式:", "线线", "MeasureDialog_angleMode", map);
			UIHelper.mHandler.sendEmptyMessage(2);
			angleMeasure(Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
		} else if (view.getId() == R.id.id_lsAngle) {
			sendClickData("角度测量模式:", "线面", "MeasureDialog_angleMode", map);
			UIHelper.mHandler.sendEmptyMessage(8);
			angleMeasure(Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
		} else if (view.getId() == R.id.id_ssAngle) {
			sendClickData("角度测量模式:", "面面", "MeasureDialog_angleMode", map);
			UIHelper.mHandler.sendEmptyMessage(9);
			angleMeasure(Measure.MEASURE_TYPE_FACE_FACE_ANGLE);
		} else if (view.getId() == R.id.id_coordinate) {
			sendClickData("属性测量模式:", "点", "MeasureDialog_porpertyMode", map);
			UIHelper.mHandler.sendEmptyMessage(7);
			porpertyMeasure(100);
		} else if (view.getId() == R.id.id_length) {
			sendClickData("属性测量模式:", "线", "MeasureDialog_porpertyMode", map);
			UIHelper.mHandler.sendEmptyMessage(8);
			porpertyMeasure(101);
		} else if (view.getId() == R.id.id_circle) {
			sendClickData("属性测量模式:", "面", "MeasureDialog_porpertyMode", map);
			UIHelper.mHandler.sendEmptyMessage(9);
			porpertyMeasure(103);
		} else if (view.getId() == R.id.id_arc) {
			sendClickData("属性测量模式:", "圆弧", "MeasureDialog_porpertyMode", map);
			UIHelper.mHandler.sendEmptyMessage(10);
			porpertyMeasure(102);
		} else if(view.getId() == R.id.id_model){
			sendClickData("属性测量模式:", "模型", "MeasureDialog_porpertyMode", map);
			UIHelper.mHandler.sendEmptyMessage(12);
			porpertyMeasure(105);
		}

		// This runs after every click, including close and delete, so the pressed states always
		// follow the command manager.
		setLayoutState();
	}

	/**
	 * Clears the shared map so that only this key and value are sent under the event id.
	 */
	private void sendClickData(String key, String value, String id, Map map) {
		if (map.size() > 0) {
			map.clear();
		}
		map.put(key, value);
		UMUtil.sendUMData(getContext(), id, map);
	}

	/*
	 * 删除测量
	 */
	public void deleteMeasure() {
		// Measures are first gathered into selectMeasures, so shapeList is not iterated while
		// shapes are being removed from the selector.
		SView sview = getsViewFrame().getSView();
		Selector selector = sview.getSelector();
		List<SShape> shapeList = selector.getShapes();
		List<SShape> selectMeasures = new ArrayList<SShape>();
		if (shapeList != null && shapeList.size() > 0) {
			MeasureManager measureManager = sview.getMeasureManager();
			for (SShape s : shapeList) {
				if (s instanceof Measure) {// 当选择的图元是测量时
					selectMeasures.add(s);
				}
			}
			// Each selected measure is dropped from the selection and from the MeasureManager, and
			// a delete macro is recorded for it.
			for (SShape s : selectMeasures) {
				Measure measure = (Measure) s;
				selector.removeShape(s);
				measureManager.remove(measure);
				MacroFactory.deleteMeasureMacro(sview, measure);
			}
			// The event is sent whenever the selection is non-empty, even if none of the selected
			// shapes was a measure.
			UMUtil.sendUMData(getContext(), "MeasureDialog_Delete");
		}
	}

	/*
	 * 距离测量方法
	 */
	public void distanceMeasure(int measureType) {
		// If the current command already has the requested type, it switches to the edit command
		// and posts 500 instead of restarting; for another type it closes the current command
		// first; with no command it starts directly. Example: current type 4, click point-point,
		// close, then execute a distance command with type 1. Nothing happens when sview is null.
		SView sview = getsViewFrame().getSView();
		MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
		
		if (sview != null) {
			SMeasureCommand iCommand = measureCommandManager.getCurrentCommand();
			if(iCommand != null) {
				int measureCurrentType = iCommand.getMeasure().getMeasureType();
				Log.Err("当前的测量指令："+measureCurrentType);
				if (measureCurrentType != measureType) {
					measureCommandManager.closeCurrentCommand();
					measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE, measureType);
				} else {
					measureCommandManager.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			} else {
				measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE, measureType);
			}
		}
	}

	@Override
	protected void onShow() {
		// Showing the dialog starts an edit command with type 0 and makes note shapes the
		// selectable type.
		MeasureCommandManager measureCommandManager = this.getsViewFrame().GetMeasureCommandManager();
		measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_EDIT, 0);
		
		this.getsViewFrame().getSView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE);
	}

	/*
	 * 角度测量方法
	 */
	public void angleMeasure(int measureType) {
		// Same decision flow as distanceMeasure, but new commands are started as MEASURE_ANGLE.
		SView sview = getsViewFrame().getSView();
		MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
		
		if (sview != null) {
			SMeasureCommand iCommand = measureCommandManager.getCurrentCommand();
			if(iCommand != null) {
				int measureCurrentType = iCommand.getMeasure().getMeasureType();
				Log.Err("当前的测量指令："+measureCurrentType);
				if (measureCurrentType != measureType) {
					measureCommandManager.closeCurrentCommand();
					measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_ANGLE, measureType);
				} else {
					measureCommandManager.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			} else {
				measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_ANGLE, measureType);
			}
		}
	}

	/*
	 * 属性测量方法
	 */
	public void porpertyMeasure(int measureType) {
		// Same decision flow as distanceMeasure with MEASURE_PROPERTYNew; onHide also calls it
		// with 105.
		SView sview = getsViewFrame().getSView();
		MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
		
		if (sview != null) {
			SMeasureCommand iCommand = measureCommandManager.getCurrentCommand();
			if(iCommand != null) {
				int measureCurrentType = iCommand.getMeasure().getMeasureType();
				Log.Err("当前的测量指令："+measureCurrentType);
				if (measureCurrentType != measureType) {
					measureCommandManager.closeCurrentCommand();
					measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_PROPERTYNew, measureType);
				} else {
					measureCommandManager.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			} else {
				measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_PROPERTYNew, measureType);
			}
		}
	}

	@Override
	protected void onHide() {
		// The UI goes back to distance mode before all commands are closed; measures are cleared
		// afterwards only when macro recording is off, so recorded measures are kept.
		resetMeasureTypeCommand();//重置测量模式为距离
		UIHelper.mHandler.sendEmptyMessage(500);
		
		sViewFrame.GetMeasureCommandManager().closeAllCommand();
		MeasureManager mm = getsViewFrame().getSView().getMeasureManager();
		if(!sViewFrame.getSView().getMacrosManager().isRecord()) {  //若没有打开宏录制开关，则清除测量
			mm.clear();
		}
		// After all commands are closed, the model property measurement (type 105) is started
		// again when the PerspectiveDialog flag is set.
		if(PerspectiveDialog.isShowModelProperty){
			porpertyMeasure(105);
		}
		
		// 在关闭测量菜单的时候，检查是否需要恢复快捷栏和命令栏
		if(!SViewFrame.getSViewConfig().isFullScreen()) {
			sViewFrame.getCommandBar().showCommandBar();
			if(!sViewFrame.getQuickBar().getViewGroup().isShown())
				sViewFrame.getQuickBar().getViewGroup().setVisibility(View.VISIBLE);
		}
		
		getPopupWindow().dismiss();
	}

	/**
	 * 重置测量类型为默认的距离测量
	 */
	public void resetMeasureTypeCommand() {
		// Repeats the popup's distance branch, but sends no analytics event and does not close the
		// current command.
		measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE;
		typeTextV.setText(ResUtil.getStringId(getsViewFrame().getSView().getContext(), "measure_distance"));
		typeImgV.setBackgroundResource(R.drawable.sview_measure_distance);
		distanceGroup.setVisibility(View.VISIBLE);
		propertyGroup.setVisibility(View.GONE);
		angleGroup.setVisibility(View.GONE);
		deleteBt.setVisibility(View.VISIBLE);
		DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
		if(!UIHelper.isPad(dm))
			UIHelper.initHorizontalScrollviewWidth(getsViewFrame().getSView(), myHorizontalScrollview, distanceWidth, deleteWidth);
	}

	/*
	 * 推出测量选择
	 */
	public void closeMeasureDialog() {
		// onHide runs only from the positive button; after it, the selectable shape type is set
		// back from the SView's select type.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.closenotedialog);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 确定
				dialog.dismiss();
				onHide();
				getsViewFrame().getSView().getModelView().setSelShapeType(getSelectShapeType());
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 测量窗口关闭后选择的类型
	 */
	public SShape.ShapeType getSelectShapeType(){
		// SHAPE_MODEL is the default, so any select type other than Edge, Point or Surface maps to
		// it.
		SShape.ShapeType type = SShape.ShapeType.SHAPE_MODEL;
		SelectType selType = getsViewFrame().getSView().getSelectType();
		if (selType == SelectType.Edge) {
			type = SShape.ShapeType.SHAPE_EDGE;
		} else if (selType == SelectType.Point) {
			type = SShape.ShapeType.SHAPE_POINT;
		} else if (selType == SelectType.Surface) {
			type = SShape.ShapeType.SHAPE_FACE;
		} 
		return type;
	}
	
	public void showPopupMenu() {
		// Does nothing while the activity is finishing; otherwise each call toggles the popup
		// between shown and hidden.
		if (!((Activity) getsViewFrame().getSView().getContext()).isFinishing()) {
			popupMenu = getPopupMenu();
			if (popupMenu.isShow())
				popupMenu.Hide();
			else {
				popupMenu.Show();
			}
		}
	}

	public PopupMenu getPopupMenu() {
		// The popup is built once, but its outside-touch flag, size and position are set again on
		// each call, so changes in dialog size are picked up.
		if (popupMenu == null)
			popupMenu = new PopupMenu(getsViewFrame().getSView(), getsViewFrame().getSView(), sViewFrame);

		popupMenu.setOutsideTouchable(true);
		
		popupMenu.reMeasureSize();
		
		// These first values are used only on SDK 24, as a drop-down offset from sViewFrame: x
		// centers the dialog width in the frame, and y moves up by both heights.
		int y = getHeight() + popupMenu.getHeight();
		int x = (sViewFrame.getWidth() - getWidth()) / 2;
		if (Build.VERSION.SDK_INT != 24){
			// Example: screen 1080 wide, dialog 600, gives x = 540 - 300 = 240; display 1920 high,
			// dialog 200 and popup 300, gives y = 1420, so the popup's bottom edge sits at the top
			// of the dialog's height band.
			x = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels / 2 - getWidth() / 2;
			y = ((Activity) sViewFrame.getContext())
					.getWindowManager().getDefaultDisplay().getHeight() - getHeight() - popupMenu.getHeight(); 
			
			popupMenu.setLocation(0, x, y, false);
		}else{
			popupMenu.setDropDown(sViewFrame,x,-y, false);
		}
		return popupMenu;
	}

	/**
	 * Returns the type selector's screen position as a two-element array, x then y.
	 */
	public int[] getLocation(){
		int[] location = new int[2];
		measureCommandTypegGroup.getLocationOnScreen(location);
		return location;
	}
	// /////////////////////////////////////////////////////////////////////////////
	// POP菜单展示项
	// /////////////////////////////////////////////////////////////////////////////

	public class PopupMenu extends SViewDialog {

		/**
		 * Inner, non-static popup whose clicks change the outer dialog's views and fields; these
		 * three views are its distance, angle and property choices.
		 */
		View popDistance, popProperty, popAngle;

		/**
		 * initialize is called here after super, just as in the outer constructor.
		 */
		public PopupMenu(View parent, SView sview, SViewFrame sViewFrame) {
			super(parent, R.layout.sview_measure_pop, sViewFrame);
			initialize();
		}

		@Override
		protected void initialize() {
			popDistance = dialog.findViewById(R.id.id_distance_pop);
			popAngle = dialog.findViewById(R.id.id_angle_pop);
			popProperty = dialog.findViewById(R.id.id_property_pop);

			addClickHandle(dialog.findViewById(R.id.id_distance_pop));
			addClickHandle(dialog.findViewById(R.id.id_angle_pop));
			addClickHandle(dialog.findViewById(R.id.id_property_pop));
		}

		@Override
		protected void setLayoutState() {

			// The pressed entry follows the outer measureCommandType.
			popDistance.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE);
			popAngle.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_ANGLE);
			popProperty.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY);
		}

		@Override
		protected void onClickHandle(View view) {
			// Each branch logs the mode, sets the label and icon, shows one group, resizes the
			// scroll view on phones, stores measureCommandType, posts 500 and closes the current
			// command.
			SView sview = getsViewFrame().getSView();
			MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
			
			DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
			if (view.getId() == R.id.id_distance_pop) {
				if (map.size() > 0)
					map.clear();
				map.put("测量模式", "距离");
				UMUtil.sendUMData(getContext(), "MeasureDialog_mode", map);
				typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_distance"));
				typeImgV.setBackgroundResource(R.drawable.sview_measure_distance);
				distanceGroup.setVisibility(View.VISIBLE);
				propertyGroup.setVisibility(View.GONE);
				angleGroup.setVisibility(View.GONE);
				deleteBt.setVisibility(View.VISIBLE);
				
				if(!UIHelper.isPad(dm))
					UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, distanceWidth, deleteWidth);
				
				measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE;
				UIHelper.mHandler.sendEmptyMessage(500);
				measureCommandManager.closeCurrentCommand();
			} else if (view.getId() == R.id.id_angle_pop) {
				if (map.size() > 0)
					map.clear();
				map.put("测量模式", "角度");
				UMUtil.sendUMData(getContext(), "MeasureDialog_mode", map);
				typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_angle"));
				typeImgV.setBackgroundResource(R.drawable.sview_measure_angle);
				angleGroup.setVisibility(View.VISIBLE);
				propertyGroup.setVisibility(View.GONE);
				distanceGroup.setVisibility(View.GONE);
				deleteBt.setVisibility(View.VISIBLE);
				
				// Width = min(screen width, dip2px(angleWidth + 2 * deleteWidth)); e.g. with 200
				// dp and 60 dp, dip2px(320) is used unless it exceeds mWidthPixels, in which case
				// the screen width is used.
				if(!UIHelper.isPad(dm)){
					ViewGroup.LayoutParams parames = myHorizontalScrollview.getLayoutParams();
					if(mWidthPixels < UIHelper.dip2px(sViewFrame.getContext(), angleWidth + deleteWidth*2)){
						parames.width = mWidthPixels;
					}else{
						parames.width = UIHelper.dip2px(sViewFrame.getContext(), angleWidth + deleteWidth*2);
					}
					myHorizontalScrollview.setLayoutParams(parames);
				}
				
				measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_ANGLE;
				UIHelper.mHandler.sendEmptyMessage(500);
				measureCommandManager.closeCurrentCommand();
			} else if (view.getId() == R.id.id_property_pop) {
				// Property mode clears the current selection first and hides the delete button.
				sview.getSelector().clear();
				if (map.size() > 0)
					map.clear();
				map.put("测量模式", "属性");
				UMUtil.sendUMData(getContext(), "MeasureDialog_mode", map);
				typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_porperty"));
				typeImgV.setBackgroundResource(R.drawable.sview_measure_attributes);
				propertyGroup.setVisibility(View.VISIBLE);
				distanceGroup.setVisibility(View.GONE);
				angleGroup.setVisibility(View.GONE);
				deleteBt.setVisibility(View.GONE);
				
				if(!UIHelper.isPad(dm)){
					ViewGroup.LayoutParams parames = myHorizontalScrollview.getLayoutParams();
					// Uses the same capped-width rule as the angle branch, here with propertyWidth
					// + deleteWidth.
					if(mWidthPixels < UIHelper.dip2px(sViewFrame.getContext(), propertyWidth+deleteWidth)){
						parames.width = mWidthPixels;
					}else{
						parames.width = UIHelper.dip2px(sViewFrame.getContext(), propertyWidth+deleteWidth);
					}
					myHorizontalScrollview.setLayoutParams(parames);
				}
				
				measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY;
				UIHelper.mHandler.sendEmptyMessage(500);
				measureCommandManager.closeCurrentCommand();
				
			} 

			// These steps run after any popup click, even one that matches no branch: refresh the
			// pressed entry, start the edit command, then hide the popup.
			setLayoutState();
			measureCommandManager.executeEditCommand();
			Hide();
		}

	}
}
