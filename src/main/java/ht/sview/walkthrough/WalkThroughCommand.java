/*
 * Runs a two-tap touch mode that makes the view orbit around a picked coordinate shape, either as
 * a surround (bird-eye) rotation or as a fixed-point rotation. The dialog sets the mode and a
 * WalkThrough, then executes the command. onTouchHandle sends each touch, by mode, to a step-0
 * handler or a step-1 handler. Step 0 picks a shape and stores its id on the WalkThrough. Step 1
 * starts the rotation in WalkThroughManager, then re-executes the command so a new center can be
 * picked. close removes the picked shape from the native view.
 */
package ht.sview.walkthrough;

import android.view.MotionEvent;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.walkthrough.WalkThrough;
import ht.svbase.walkthrough.WalkThroughManager;

public class WalkThroughCommand extends SAsyncCommand{

	/**普通漫游**/
	public static final int COMMON = 1;
	/**环绕漫游**/
	public static final int ORBIT = 2;
	/**拖拽漫游**/
	public static final int DRAGGER = 3;
	/**漫游**/
	public static final int WALKTHROUGH = 0;
	
	/**环形漫游**/
	public static final int WALKING_SURROUND = 170;
	/**定点漫游**/
	public static final int WALKING_FIXEDPOINT = 171;
	/**取消漫游**/
	public static final int WALKING_NONE = 172;
	
	WalkThroughManager walkThroughManager;
	WalkThrough walkThrough;
	
	/**
	 * Native id of the picked shape, -1 when nothing is picked; clearTmpSource refreshes it from
	 * the WalkThrough.
	 */
	int walkThroughShapeId = -1;
	int walkthroughType ;
	/**
	 * 0 means the next touch picks a shape, 1 means the next touch starts rotation; step 1 resets
	 * it to 0.
	 */
	int walkthroughStep = 0;
	SView sView;
	public WalkThroughCommand(SView sView){
		this.sView = sView;
		walkThroughManager = sView.getWalkThroughManager();
		// The command starts with no mode, so onTouchHandle returns false until the dialog sets
		// surround or fixed-point.
		setWalkthroughType(WALKING_NONE);		
	}
	public int getWalkthroughType() {
		return walkthroughType;
	}
	public void setWalkthroughType(int walkthroughType) {
		this.walkthroughType =walkthroughType;
	}
	
	@Override
	protected void onAsyncExecute(String... params) {
		if(walkthroughType == WALKING_SURROUND){

			
		}else if(walkthroughType == WALKING_FIXEDPOINT){
		
		}
	}
	
	@Override
	public void close() {
		super.close();
		// After the base close, the shape recorded on the WalkThrough is removed from the view;
		// the WalkThrough reference itself is kept.
		clearTmpSource();
	}

	private void clearTmpSource() {
		WalkThrough measure = getWalkThrough();
		if(measure != null){
			walkThroughShapeId = measure.getNativeShapeId();
			// An invalid id, such as the -1 of a missed pick, is never passed to RemoveShape.
			if(Natives.nativeIDValid(walkThroughShapeId)){
				ShapeNatives.RemoveShape(walkThroughShapeId, sView.getNativeViewID());
			}
		}
		
	}
	private WalkThrough getWalkThrough() {
		return walkThrough;
	}
	
	public void setWalkThrough(WalkThrough measure) {
		this.walkThrough = measure;
	}
	@Override
	public boolean onTouchHandle(Object e, MotionEvent event) {
		// Returns true only when a WalkThrough is attached and the mode is surround or
		// fixed-point; otherwise the touch is not consumed.
		boolean ret = false;
		WalkThrough measure = getWalkThrough();
		if(measure == null) {
			return false;
		}
		int measureType = getWalkthroughType();
		if(measureType == WALKING_SURROUND){
			birdEye(event);
			ret = true;
		}else if(measureType == WALKING_FIXEDPOINT){
			fixedPoint(event);
			ret = true;
		}
		return ret;
	}
	
	private void birdEye(MotionEvent event) {

		if( walkthroughStep == 0 ){
			birdEyeStep0(event);
		}else if(walkthroughStep == 1){
			birdEyeStep1(event);
		}
	}

	private void birdEyeStep0(MotionEvent event) {
		
		WalkThrough walkThrough = getWalkThrough();
		// 记录第一点
		float x = event.getX();
		float y = event.getY();
		// Prefers feature coordinate shapes at the touch point; see selectedPnt.
		walkThroughShapeId = selectedPnt( x, y, true);
		walkThrough.setNativeShapeId(walkThroughShapeId);
		Log.Err("环绕查看");
		UIHelper.mHandler.sendEmptyMessage(500);
		
		// A hit moves to step 1. A miss closes the manager's bird-eye, clears the mode and closes
		// the command, so one missed tap ends the mode.
		if(walkThroughShapeId!=-1){
			walkthroughStep++;
		}else{
			walkThroughManager.closeBirdeye();
			setWalkthroughType(WALKING_NONE);
			close();
		}
	}
	private void birdEyeStep1(MotionEvent event){
		// 设置旋转速度
		walkThroughManager.setBridEye(true, walkThroughShapeId,walkThroughManager.getBrideyeSpeed());
		walkthroughStep = 0;
		// close removes the temporary picked shape; executeNew then re-adds and re-executes this
		// command with the same mode, ready for a new first tap.
		close();
		executeNew();
	}

	private void fixedPoint(MotionEvent event){
		if( walkthroughStep == 0 ){
			fixedPointStep0(event);
		}else if(walkthroughStep == 1){
			fixedPointStep1(event);
		}
	}

	private void fixedPointStep0(MotionEvent event) {
		
		// Removes the shape from any earlier pick before picking again.
		clearTmpSource();
		final WalkThrough walkThrough = getWalkThrough();
		float x = event.getX();
		float y = event.getY();
		Log.Err("定点查看");
		walkThroughShapeId = selectedPnt( x, y, true);
		walkThrough.setNativeShapeId(walkThroughShapeId);
		UIHelper.mHandler.sendEmptyMessage(500);
		
		if(walkThroughShapeId!=-1){
			walkthroughStep++;

		}else{
			setWalkthroughType(WALKING_NONE);
			walkThroughManager.closeFixedPointRotate();
			close();
		}
	}
	private void fixedPointStep1(MotionEvent event){
		// Fixed-point rotation also reads getBrideyeSpeed; the dialog's speed spinner writes the
		// same value to both speeds.
		walkThroughManager.setFixedPointRotate(true, walkThroughShapeId,walkThroughManager.getBrideyeSpeed());
		walkthroughStep = 0;
		close();
		executeNew();
	}

	/**
	 * With onlyFeature true, tries feature coordinate shapes first; if that id is invalid, tries
	 * plain coordinate shapes, and returns that second result whether it hits or not.
	 */
	private int selectedPnt(float x, float y,boolean onlyFeature) {
		int id =-1;
		if(onlyFeature){
			id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FEATURE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), sView.getNativeViewID());
		}
		if (!Natives.nativeIDValid(id )) {
			id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), sView.getNativeViewID());
		}
		return id;
	}

	public void executeNew() {
		if(sView!= null)
			excuateCmmand(sView,getWalkthroughType());
	}
	public void excuateCmmand(SView sView, int walkthroughType) {
		if (this != null) {
			// Registers with the view's command manager before setting the mode and executing;
			// walkThrough is set again to its own current value.
			sView.getCommandManager().addCommand(this);
			setWalkthroughType(walkthroughType);
			setWalkThrough(walkThrough);
			execute();
		}
	}

	
	
}
