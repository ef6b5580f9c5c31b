package ht.svbase.walkthrough;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

/**
 * Walkthrough settings of one view: the up direction, the field of view, the speeds of the bird
 * eye (surround) and fixed-point rotations, the virtual keys of the rocker and the first person
 * camera. Each setting is kept here and sent to the engine.
 */
public class WalkThroughManager {

	private SView sView;

	/** index into X, -X, Y, -Y, Z, -Z */
	private int upDirection = 0;
	/** field of view in degrees */
	private float cameraFov = 100f;
	private float fixedPointRotateSpeed = 1.0f;
	private float brideyeSpeed = 1.0f;

	public WalkThroughManager(SView sView) {
		this.sView = sView;
	}

	public int getUpDirection() {
		return upDirection;
	}

	public void setUpDirection(int upDirection) {
		this.upDirection = upDirection;
		ViewNatives.setUpDirection(sView.getNativeViewID(), upDirection);
	}

	public float getCameraFov() {
		return cameraFov;
	}

	public void setCameraFov(float cameraFov) {
		this.cameraFov = cameraFov;
		ViewNatives.setCameraFov(sView.getNativeViewID(), cameraFov);
	}

	/**
	 * Used when the fixed-point rotation is next started or stopped.
	 */
	public float getFixedPointRotateSpeed() {
		return fixedPointRotateSpeed;
	}

	public void setFixedPointRotateSpeed(float speed) {
		this.fixedPointRotateSpeed = speed;
	}

	public float getBrideyeSpeed() {
		return brideyeSpeed;
	}

	public void setBrideyeSpeed(float speed) {
		this.brideyeSpeed = speed;
		ViewNatives.setBirdEyeSpeed(sView.getNativeViewID(), speed);
	}

	/**
	 * Starts (open) or stops the surround rotation around the shape shapeId.
	 */
	public void setBridEye(boolean open, int shapeId, float speed) {
		ViewNatives.setBirdEye(sView.getNativeViewID(), open, shapeId, speed);
	}

	public void closeBirdeye() {
		setBridEye(false, -1, brideyeSpeed);
	}

	/**
	 * Starts (open) or stops the rotation around the fixed point of the shape shapeId.
	 */
	public void setFixedPointRotate(boolean open, int shapeId, float speed) {
		ViewNatives.setFixedPointRotate(sView.getNativeViewID(), open, shapeId, speed);
	}

	public void closeFixedPointRotate() {
		setFixedPointRotate(false, -1, fixedPointRotateSpeed);
	}

	/**
	 * The first person camera is a view parameter ("openFirstPersionCamera").
	 */
	public void setOpenFirstPersionCamera(boolean isOpen) {
		sView.getParameters().setOpenFirstPersionCamera(isOpen);
	}

	/**
	 * Rocker forward/backward: moves the camera straight at speed (negative: backward).
	 */
	public void setVirtualKeyMoveStraightSpeed(float speed) {
		ViewNatives.virtualKeyMoveStraight(sView.getNativeViewID(), speed);
	}

	/**
	 * Rocker left/right: turns the camera sideways by angle degrees.
	 */
	public void setVirtualKeyRotateSidewaysAngle(float angle) {
		ViewNatives.virtualKeyRotateSideways(sView.getNativeViewID(), angle);
	}
}
