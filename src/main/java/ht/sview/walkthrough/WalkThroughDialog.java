/*
 * Builds the walk-through settings dialog and pushes each control's value into the view's
 * WalkThroughManager. The mode toggle switches the view between walk-through and common mode, and
 * the keyboard toggle shows or hides the on-screen rocker. The surround and fixed-point buttons
 * start or cancel one shared WalkThroughCommand. Three spinners set speed, field of view and up
 * direction. setLayoutState reads the manager and view back to resync every widget after each
 * change. The rocker listener turns joystick angle and length into forward speed or sideways
 * rotation.
 */
package ht.sview.walkthrough;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import ht.svbase.measure.MeasureManager;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.walkthrough.WalkThrough;
import ht.svbase.walkthrough.WalkThroughManager;
import ht.sview.dialog.adapter.SpinnerAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.util.UMUtil;

import java.util.HashMap;
import java.util.Map;

public class WalkThroughDialog extends SViewDialog {
	
	/**
	 * Multiplier applied to the rocker's forward and backward speed.
	 */
	public static final int SPEEDSCALE=3;
	/**
	 * Default spinner indices: angleValues[5] is "100°" and speedValues[3] is "1.0x".
	 */
	public static final int anglePosition=5;
	public static final int speedPosition=3;
	
	private SView sview ;
	private WalkThroughManager walkThroughManager;
	private WalkThrough walkThrough;
	/**
	 * True while the rocker should be visible; set by both the mode toggle and the keyboard
	 * toggle.
	 */
	public boolean isShowRocker =false;
	
	public RelativeLayout rockerLay;
	public WalkthroughRocker rocker;
	
	int fristShapeID ;
	int screenPnt = -1;
	
	int walkingType;
	private WalkThroughCommand command;
	private SViewParameters parameter;
	
	/**
	 * Index constants that follow the order of upwardValues: X is 0 for "+X", through NZ as 5 for
	 * "-Z".
	 */
	public class WalkThroughDircetion {
		public static final int X = 0;
		public static final int NX = 1;
		public static final int Y = 2;
		public static final int NY = 3;
		public static final int Z = 4;
		public static final int NZ = 5;
	}
	
	/**
	 * Every label ends in one suffix character, which the code strips with substring before
	 * Float.valueOf; for example "0.25x" becomes 0.25 and "60°" becomes 60.
	 */
	final String speedValues[] = { "0.25x", "0.5x", "0.75x", "1.0x", "2.0x", "4.0x", "6.0x" };
	final String upwardValues[] = { "+X", "-X", "+Y", "-Y", "+Z", "-Z" };
	final String angleValues[] = { "50°", "60°", "70°", "80°", "90°", "100°", "110°", "120°", "130°", "140°", "150°" };
	/**
	 * Snap tolerance in degrees used by correctAngle; CORRECTLENGTH scales the sideways rotation
	 * from the rocker.
	 */
	public static final int CORRECTANGLE=15;
	public static final float CORRECTLENGTH=0.5f;
	
	/**
	 * Reused for every spinner event; it is cleared first, so each report carries one key.
	 */
	private Map map = new HashMap();
	
	protected int walkingStep =0;
	
	public WalkThroughDialog(View parent,SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_walking, sViewFrame);
		this.sview = sview;
		this.sViewFrame = sViewFrame;
		walkThroughManager = sview.getWalkThroughManager();
		// A new dialog has null fields, so each dialog gets its own WalkThrough and command.
		if(walkThrough == null){
			walkThrough = new WalkThrough();
		}
		if(command == null){
			command = new WalkThroughCommand(sview);
		}
		
		this.parameter = sview.getParameters();
		// The up direction starts from the frame's default model direction.
		walkThroughManager.setUpDirection(sViewFrame.getModelDefaultDirection());
		
		//漫游按键背景的配置
		rocker = sViewFrame.getWalkthroughRocker();
		rockerLay = sViewFrame.getWalkthroughRockerLay();
		
		Bitmap rocker_bg = BitmapFactory.decodeResource(sview.getContext().getResources(), R.drawable.sview_walkthrough_keyboard_bg1);
		Bitmap rocker_ctrl = BitmapFactory.decodeResource(sview.getContext().getResources(), R.drawable.sview_walkthrough_keyboard_bg2);
		rocker.setRockerBg(rocker_bg);
		rocker.setRockerCtrl(rocker_ctrl);
		rocker.setRudderListener(rudderListener);
		
		// Runs after the rocker is wired, because initialize ends in setLayoutState.
		initialize();
	}

	@Override
	public void initialize() {
		((ToggleButton)dialog.findViewById(R.id.walkthroughmode)).setOnCheckedChangeListener(walkThroughModeListener);
		
		addClickHandle(dialog.findViewById(R.id.sview_walkingdialog_surround));
		addClickHandle(dialog.findViewById(R.id.sview_walkingdialog_fixedpoint));
		
		Spinner sp1 = (Spinner) dialog.findViewById(R.id.walkingspeedSpinner);
		SpinnerAdapter sa1 = new SpinnerAdapter(getParent().getContext(), speedValues);
		sp1.setAdapter(sa1);
		sp1.setSelection(speedPosition,true);
		sp1.setOnItemSelectedListener(spinnerListener);
		
		Spinner sp4 = (Spinner) dialog.findViewById(R.id.walkingangleSpinner);
		SpinnerAdapter sa4 = new SpinnerAdapter(getParent().getContext(), angleValues);
		sp4.setAdapter(sa4);
		sp4.setSelection(anglePosition,true);
		sp4.setOnItemSelectedListener(spinnerListener);
		
		Spinner sp3 = (Spinner) dialog.findViewById(R.id.walkingupwardSpinner);
		SpinnerAdapter sa3 = new SpinnerAdapter(getParent().getContext(), upwardValues);
		sp3.setAdapter(sa3);
		// The up-direction spinner index equals the manager's up-direction value.
		sp3.setSelection(walkThroughManager.getUpDirection(),true);
		sp3.setOnItemSelectedListener(spinnerListener);
		
		((ToggleButton)dialog.findViewById(R.id.walkthroughkeyboard)).setOnCheckedChangeListener(walkThroughKeyboardListener);

		((ToggleButton)dialog.findViewById(R.id.walkthroughfirsteye)).setOnCheckedChangeListener(walkThroughFirstEyeListener);
		
		setLayoutState();

	}

	@Override
	public void setLayoutState() {
		((ToggleButton)dialog.findViewById(R.id.walkthroughmode)).setChecked(sview.getWalkThrough() == 0);
		((ToggleButton)dialog.findViewById(R.id.walkthroughkeyboard)).setChecked(isShowRocker);
		((ToggleButton) dialog.findViewById(R.id.walkthroughfirsteye)).setChecked(parameter.isOpenFirstPersionCamera());
		
		// Finds the label whose number exactly equals the manager's fixed-point speed. For
		// example, 2.0 matches "2.0x" at index 4. With no match, position stays 0, which is
		// "0.25x".
		float s = walkThroughManager.getFixedPointRotateSpeed();
		int position = 0;
		for(int i = 0;i < speedValues.length;i++){
			if(Float.valueOf(speedValues[i].substring(0, speedValues[i].length()-1))== s){
				position = i;
			}
		}
		((Spinner)dialog.findViewById(R.id.walkingspeedSpinner)).setSelection(position);
		
		// Same lookup for the field of view; 100 matches "100°" at index 5.
		s = walkThroughManager.getCameraFov();
		position = 0;
		for(int i = 0;i < angleValues.length;i++){
			if(Float.valueOf(angleValues[i].substring(0, angleValues[i].length()-1))== s){
				position = i;
			}
		}
		((Spinner)dialog.findViewById(R.id.walkingangleSpinner)).setSelection(position);
		
		((Spinner)dialog.findViewById(R.id.walkingupwardSpinner)).setSelection(walkThroughManager.getUpDirection());
		
		if(command != null){
			dialog.findViewById(R.id.sview_walkingdialog_surround).setPressed(command.getWalkthroughType()==WalkThroughCommand.WALKING_SURROUND);
			dialog.findViewById(R.id.sview_walkingdialog_fixedpoint).setPressed(command.getWalkthroughType()==WalkThroughCommand.WALKING_FIXEDPOINT);
		}
	}
	
	@Override
	public void onClickHandle(View view) {
		// Pressing a button whose mode is not active closes the command, which removes any picked
		// shape, then restarts it in that mode. Pressing the active mode's button cancels it.
		if(view.getId() == R.id.sview_walkingdialog_fixedpoint){
			if(sview != null) {
				if(command.getWalkthroughType() != WalkThroughCommand.WALKING_FIXEDPOINT){
					UIHelper.mHandler.sendEmptyMessage(32);
					UMUtil.sendUMData(getContext(), "WalkingDialog_fixedPoint");
					// 记录当前命令
					command.close();
					command.setWalkthroughType(WalkThroughCommand.WALKING_FIXEDPOINT);
					command.setWalkThrough(walkThrough);
					sview.getCommandManager().addCommand( command);
					command.execute();
				}else{

					// The mode is set to none before close, so later touches are not consumed, and
					// the manager's rotation is stopped.
					command.setWalkthroughType(WalkThroughCommand.WALKING_NONE);
					command.close();
					walkThroughManager.closeFixedPointRotate();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			}
		}else if(view.getId() == R.id.sview_walkingdialog_surround){ 
			if(sview != null) {
				if(command.getWalkthroughType() != WalkThroughCommand.WALKING_SURROUND){
					UMUtil.sendUMData(getContext(), "WalkingDialog_surround");
					UIHelper.mHandler.sendEmptyMessage(32);
					// 记录当前命令
					command.close();
					command.setWalkthroughType(WalkThroughCommand.WALKING_SURROUND);
					command.setWalkThrough(walkThrough);
					sview.getCommandManager().addCommand( command);
					command.execute();
					
				}else{
					command.setWalkthroughType(WalkThroughCommand.WALKING_NONE);
					command.close();
					walkThroughManager.closeBirdeye();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			}
		}
		// Every click resyncs the widgets and hides the dialog.
		setLayoutState();
		Hide();
	}

	CompoundButton.OnCheckedChangeListener  walkThroughModeListener = new CompoundButton.OnCheckedChangeListener (){
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			UIHelper.mHandler.sendEmptyMessage(500);
			isShowRocker =isChecked;
			if(isChecked){
				UMUtil.sendUMData(getContext(), "WalkingDialog_throughMode");
				// Switching the view to walk-through mode is followed by re-applying the stored up
				// direction.
				sview.setWalkThrough(WalkThroughCommand.WALKTHROUGH);
				walkThroughManager.setUpDirection(walkThroughManager.getUpDirection());
				rockerLay.setVisibility(View.VISIBLE);
				rocker.isHide(false);
				// Checking the two toggles runs their listeners when their state changes, which
				// shows the rocker and turns on the first-person camera.
				isOpenFirstPersionCamera(sview, true);
				((ToggleButton)dialog.findViewById(R.id.walkthroughkeyboard)).setChecked(true);
				((ToggleButton)dialog.findViewById(R.id.walkthroughfirsteye)).setChecked(true);
				// Any measurement in the view is cleared when walk-through mode starts.
				MeasureManager manager = sview.getMeasureManager();
				if(manager != null){
					manager.clear();
				}
			}else{
				if(sview != null) {
					// Turning the mode off stops the command and both rotations, then returns the
					// view to common mode with the frame's default camera direction.
					command.setWalkthroughType(WalkThroughCommand.WALKING_NONE);
					command.close();
					walkThroughManager.closeBirdeye();
					walkThroughManager.closeFixedPointRotate();
				}
				sview.setWalkThrough(WalkThroughCommand.COMMON);
				sViewFrame.setCameraDefaultDirection(sViewFrame.getCameraDefaultDirection());
			}
			setLayoutState();
		}
	};
	
	CompoundButton.OnCheckedChangeListener  walkThroughFirstEyeListener = new CompoundButton.OnCheckedChangeListener (){
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			isOpenFirstPersionCamera(sview, isChecked);
		}
	};
	
	CompoundButton.OnCheckedChangeListener  walkThroughKeyboardListener = new CompoundButton.OnCheckedChangeListener (){
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			isShowRocker =isChecked;
			// The rocker is shown only while the view is in walk-through mode, but hiding it
			// always works.
			if(isChecked){
				UMUtil.sendUMData(getContext(), "WalkingDialog_keyboard");
				if(sview.getWalkThrough() == WalkThroughCommand.WALKTHROUGH){
					rockerLay.setVisibility(View.VISIBLE);
					rocker.isHide(false);
				}
			}else{
				rockerLay.setVisibility(View.GONE);
				rocker.isHide(true);
			}
			setLayoutState();
		}
	};

	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			if(parent.getId() == R.id.walkingspeedSpinner){
				String speedValue = speedValues[position];
				if ( map.size() > 0) {
					map.clear();
				}
				map.put("漫游速度", speedValue);
				UMUtil.sendUMData(getContext(), "WalkingDialog_walkingSpeed",map);
				
				// For example, position 4 "2.0x" gives 2.0, which becomes both the fixed-point
				// speed and the bird-eye speed.
				speedValue = speedValue.substring(0, speedValue.length() -1);
				float f = Float.valueOf(speedValue);
				walkThroughManager.setFixedPointRotateSpeed(f);
				walkThroughManager.setBrideyeSpeed(f);
				
			}else if(parent.getId() == R.id.walkingangleSpinner){
				
				String angleValue = angleValues[position];
				if (map.size() > 0) {
					map.clear();
				}
				map.put("视野大小", angleValue);
				UMUtil.sendUMData(getContext(), "WalkingDialog_walkingAngle",map);
				// Position 5 "100°" gives a field of view of 100; the view is refreshed to apply
				// it.
				angleValue = angleValue.substring(0, angleValue.length() -1);
				float  angle =Float.valueOf(angleValue);
				walkThroughManager.setCameraFov(angle);
				sview.refresh();
			}else if(parent.getId() == R.id.walkingupwardSpinner){
				if (map.size() > 0) {
					map.clear();
				}
				map.put("向上方向", upwardValues[position]);
				UMUtil.sendUMData(getContext(), "WalkingDialog_walkingUpword",map);
				
				// The position is passed on as a direction index; for example, 2 is "+Y", matching
				// WalkThroughDircetion.Y.
				sViewFrame.setDefaultModelDirection(position);
				sview.refresh();

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	public void isOpenFirstPersionCamera(SView sview,boolean isOpen) {
		// Only the flag reaches the manager.
		walkThroughManager.setOpenFirstPersionCamera(isOpen);
	}


	WalkthroughRocker.RudderListener  rudderListener = new WalkthroughRocker.RudderListener() {

		@Override
		public void onSteeringWheelChanged(int action, int angle, float len) {

			// Any rocker movement puts the view into walk-through mode.
			if(sview.getWalkThrough() != WalkThroughCommand.WALKTHROUGH){
				sview.setWalkThrough(WalkThroughCommand.WALKTHROUGH);
			}
			// Only action 1 changes speeds. Angles of exactly 45, 135, 225 or 315 match no sector,
			// so no speed is set.
			if(action == 1) {
				// Lengths under 0.3 become 0, so small stick drift gives zero speed.
				len = correctLength(len);
				// Upper and lower sectors give speed = len * sin(angle) * 3, where
				// 0.017453292519943295 converts degrees to radians. For example, angle 100 snaps
				// to 90, and len 0.8 gives 2.4. Angles from 225 to 315 give a negative sine, which
				// means moving backward.
				if(angle>45&&angle<135){
					angle = correctAngle(angle);
					float speed=(float) (len*Math.sin(angle*0.017453292519943295))*SPEEDSCALE;
					walkThroughManager.setVirtualKeyMoveStraightSpeed(speed);
				}else if(angle>225&&angle<315){
					angle = correctAngle(angle);
					float speed=(float) (len*Math.sin(angle*0.017453292519943295))*SPEEDSCALE;
					walkThroughManager.setVirtualKeyMoveStraightSpeed(speed);
				}else if(angle>135&&angle<225){
					// Side sectors use sin(angle + 90), which is cos(angle), scaled by 0.5. For
					// example, angle 180 with len 1 gives -0.5 (left), and angle 0 gives +0.5
					// (right).
					float speed=(float) -Math.abs(len*Math.sin((angle + 90)*0.017453292519943295))*CORRECTLENGTH;
					walkThroughManager.setVirtualKeyRotateSidewaysAngle(speed);
				}else if(angle<45||angle>315 ){
					float speed =(float) Math.abs(len*Math.sin((angle + 90)*0.017453292519943295))*CORRECTLENGTH;
					Log.Err(""+speed);
					walkThroughManager.setVirtualKeyRotateSidewaysAngle(speed);
				}
				
			}

		}

	};
	
	/**
	 * Snaps near-axis angles to the axis. Angles below 15 or above 345 become 0, and angles within
	 * 15 of 90, 180 or 270 become that axis. For example, 100 becomes 90, 190 becomes 180 and 350
	 * becomes 0.
	 */
	private int correctAngle(int angle){
			if(angle>=CORRECTANGLE&&angle<=360-CORRECTANGLE){
				if(angle>180-CORRECTANGLE&&angle<180+CORRECTANGLE){
					angle=180;
				}
			}else{
				angle=0;
			}
			if(angle<90+CORRECTANGLE&&angle>90-CORRECTANGLE){
				angle=90;
			}else if(angle>270-CORRECTANGLE&&angle<270+CORRECTANGLE){
				angle=270;
			}
			return angle;
	}
	
	private float correctLength(float len){
		if(len<0.3f)
			len=0;
		return len;
	}
	
	/**
	 * Hides the rocker and clears the flag, so setLayoutState unchecks the keyboard toggle.
	 */
	public void hideRocker(){
		rockerLay.setVisibility(View.GONE);
		rocker.isHide(true);
		isShowRocker = false;
	}
	
	@Override
	public void restoreData() {
		// Stops the rotations only when the view is in walk-through mode. The speed, up direction,
		// field of view and first-person flag are reset in every case.
		if(sview.getWalkThrough() == WalkThroughCommand.WALKTHROUGH){
			homeRestoreData();
		}
		walkThroughManager.setFixedPointRotateSpeed(1.0f);
		walkThroughManager.setUpDirection(sViewFrame.getModelDefaultDirection());
		// The field of view resets to angleValues[5], "100°", which gives 100.
		walkThroughManager.setCameraFov(Float.valueOf(angleValues[anglePosition].substring(0, angleValues[anglePosition].length() -1)));
		isOpenFirstPersionCamera(sview, false);
		if(isShowRocker){
			hideRocker();
		}
	}
	public void homeRestoreData(){
		// Stops both rotations and resets speed and up direction, but leaves the field of view and
		// the rocker unchanged.
		walkThroughManager.closeBirdeye();
		walkThroughManager.closeFixedPointRotate();
		walkThroughManager.setFixedPointRotateSpeed(1.0f);
		walkThroughManager.setUpDirection(sViewFrame.getModelDefaultDirection());
	}

	private IRockerSpeedController rockerSpeedController = null;

	public interface IRockerSpeedController {
		float updateUpAndDownSpeed(float speed);

		float updateLeftAndRightSpeed(float speed);
	}
	
	public IRockerSpeedController getRockerSpeedController() {

		// Created lazily; the default controller returns each speed unchanged until
		// setRockerSpeedController replaces it.
		if (rockerSpeedController == null) {

			rockerSpeedController = new IRockerSpeedController() {

				@Override
				public float updateUpAndDownSpeed(float oldSpeed) {

					return oldSpeed;
				}

				@Override
				public float updateLeftAndRightSpeed(float oldSpeed) {

					return oldSpeed;
				}

			};

		}

		return rockerSpeedController;
	}

	public void setRockerSpeedController(IRockerSpeedController rockerSpeedController) {
		this.rockerSpeedController = rockerSpeedController;
	}
}
