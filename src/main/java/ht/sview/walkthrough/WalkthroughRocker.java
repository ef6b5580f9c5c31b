/*
 * Draws an on-screen joystick on a transparent SurfaceView that sits above the window, and reports
 * its direction and deflection to a RudderListener. When the surface is created, Canvas_OK centres
 * the wheel in the view and starts a thread that runs run, redrawing the wheel and knob about
 * every 30 ms until isStop is set. Touch events move the knob and update the shared fields radian
 * and mWheel. While a press that began inside the wheel lasts, a Timer task sends those fields to
 * the listener every 50 ms; a release sends a zero reading and stops the timer.
 */
package ht.sview.walkthrough;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ht.svbase.util.UIHelper;
import ht.sview.util.MathUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WalkthroughRocker extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	public final static int ACTION_RUDDER = 0x1;

	public interface RudderListener {
		public void onSteeringWheelChanged(int action, int angle, float scale);
	}

	/**
	 * Ends the drawing loop in run when true; isHide and surfaceDestroyed set it, and it is
	 * volatile because the drawing thread reads it.
	 */
	public volatile boolean isStop = false;

	/**
	 * Centre of the wheel in view pixels; Canvas_OK replaces it with the view's midpoint once the
	 * surface exists.
	 */
	private Point mCtrlPoint = new Point(70, 70);
	private int mRudderRadius = 25; 
	private int mWheelRadius = 70; 
	/**
	 * Deflection from 0 to 1, the knob's distance from the centre divided by mWheelRadius, sent by
	 * the timer task.
	 */
	private float mWheel = 0.0f;

	private SurfaceHolder mHolder;
	private Paint mPaint;

	Bitmap rocker_bg;
	Bitmap rocker_ctrl;

	private Point mRockerPosition; 	
	private boolean timeIsScheduled = false;
	private RudderListener listener = null;
	/**
	 * Direction of the last move inside the wheel, as returned by MathUtils.getRadian; it is
	 * updated only while a listener is set.
	 */
	float radian;
	
	Timer time = null;
	TimerTask task = null;
	private Context context;

	public WalkthroughRocker(Context context) {
		super(context);
		this.context = context;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Sizes are in dp: 25 for the knob and 70 for the wheel on a pad, 17 and 50 otherwise,
		// then converted to pixels.
		if (!UIHelper.isPad(metrics)) {
			mRudderRadius = 17;
			mWheelRadius = 50;
		}
		// The context is cast, so it must be a ContextThemeWrapper, such as an Activity, or
		// construction fails.
		mWheelRadius = UIHelper.dip2px((ContextThemeWrapper) context,
				mWheelRadius);
		mRudderRadius = UIHelper.dip2px((ContextThemeWrapper) context,
				mRudderRadius);
		setKeepScreenOn(true);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(true);

		mRockerPosition = new Point(mCtrlPoint);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Together with the TRANSPARENT format, this puts the surface above the window with a
		// see-through background, so only the wheel and knob show.
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	public WalkthroughRocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		if (!UIHelper.isPad(metrics)) {
			mRudderRadius = 17;
			mWheelRadius = 50;
		}
		mWheelRadius = UIHelper.dip2px((ContextThemeWrapper) context,
				mWheelRadius);
		mRudderRadius = UIHelper.dip2px((ContextThemeWrapper) context,
				mRudderRadius);
		setKeepScreenOn(true);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(true);

		mRockerPosition = new Point(mCtrlPoint);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	public void setRockerBg(Bitmap bm) {
		// The bitmap is scaled to the wheel's diameter at the time of the call, so setmWheelRadius
		// must come first for a new radius to apply.
		rocker_bg = Bitmap.createScaledBitmap(bm, mWheelRadius * 2,
				mWheelRadius * 2, true);
	}

	public void setRockerCtrl(Bitmap bm) {
		rocker_ctrl = Bitmap.createScaledBitmap(bm, mRudderRadius * 2,
				mRudderRadius * 2, true);
	}

	public void setmWheelRadius(int radius) {
		// This changes only the stored radius; bitmaps already set keep their old size.
		mWheelRadius = UIHelper.dip2px((ContextThemeWrapper) context, radius);
	}

	public void setmRudderRadius(int radius) {
		mRudderRadius = UIHelper.dip2px((ContextThemeWrapper) context, radius);
	}

	@Override
	public void run() {
		Canvas canvas = null;
		// Each pass clears the whole surface, then draws the wheel around mCtrlPoint and the knob
		// around mRockerPosition, using bitmaps if set or else a cyan and a red circle.
		while (!isStop) {
			try {
				synchronized (mHolder) {
					canvas = mHolder.lockCanvas();
					canvas.drawColor(Color.TRANSPARENT,
							PorterDuff.Mode.CLEAR);
					if (rocker_bg != null) {
						canvas.drawBitmap(rocker_bg, mCtrlPoint.x
								- mWheelRadius, mCtrlPoint.y - mWheelRadius,
								mPaint);
					} else {
						mPaint.setColor(Color.CYAN);
						canvas.drawCircle(mCtrlPoint.x, mCtrlPoint.y,
								mWheelRadius, mPaint);
					}
					if (rocker_ctrl != null) {
						canvas.drawBitmap(rocker_ctrl, mRockerPosition.x
								- mRudderRadius, mRockerPosition.y
								- mRudderRadius, mPaint);
					} else {
						mPaint.setColor(Color.RED);
						canvas.drawCircle(mRockerPosition.x,
								mRockerPosition.y, mRudderRadius, mPaint);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The canvas is unlocked only if the lock succeeded; an exception while drawing is
				// printed, and the loop goes on.
				if (canvas != null)
					mHolder.unlockCanvasAndPost(canvas);
			}
			try {
				Thread.sleep(30L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("状态：", "Change");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Canvas_OK();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This stops the drawing thread before the surface is gone; showing the rocker again needs
		// Canvas_OK, for example through isHide(false).
		isStop = true;
		Log.e("状态：", "Destroy");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xyLength = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y,
				event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press outside the wheel is swallowed without starting the timer, so no readings
			// are sent for it.
			if (xyLength > mWheelRadius) { 
				return true;
			} else {

				startTimer();
			}
		}

		// A release or cancel reports angle 0 and scale 0 to the listener and stops the timer, so
		// reporting halts at once.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (listener != null)
				listener.onSteeringWheelChanged(ACTION_RUDDER, 0, 0);
			closeTimer();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Inside the wheel the knob follows the finger: at 35 px from the centre with a 70 px
			// radius, mWheel is 0.5.
			if (xyLength <= mWheelRadius) { 
				mRockerPosition.set((int) event.getX(), (int) event.getY());
				mWheel = xyLength / mWheelRadius;
			} else { 
				// Outside the wheel the knob is placed at the point that MathUtils.getBorderPoint
				// returns for the wheel radius, and the deflection is set to 1.
				mRockerPosition = (MathUtils.getBorderPoint(mCtrlPoint,
						new Point((int) event.getX(), (int) event.getY()),
						mWheelRadius));
				mWheel = mWheelRadius / mWheelRadius;
			}
			if (listener != null) {
				radian = MathUtils.getRadian(mCtrlPoint, new Point(
						(int) event.getX(), (int) event.getY()));
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) { 
			// A fresh Point recentres the knob; the next frame in run draws it there.
			mRockerPosition = new Point(mCtrlPoint);
		}

		return true;
	}


	/**
	 * Turns radians into whole degrees: a value t of zero or less gives -t, and a positive t gives
	 * 360 - t. For example, -π/2 gives 90, and π/2 gives 90 and then 270.
	 */
	private int getAngleCouvert(float radian) {
		int tmpAngle = (int) Math.round(radian / Math.PI * 180);
		if (tmpAngle <= 0) {
			return (-tmpAngle);
		} else {
			return (180 - tmpAngle) + 180;
		}
	}

	public void setRudderListener(RudderListener rockerListener) {
		listener = rockerListener;
	}

	/**
	 * true stops the drawing loop and clears the surface; false restarts drawing through
	 * Canvas_OK.
	 */
	public void isHide(boolean opt) {
		isStop = opt;
		Canvas_OK();
	}

	public boolean getIsHided() {
		return isStop;
	}

	public void Canvas_OK() {
		Canvas canvas = null;
		try {
			// When active, this recentres the wheel on the current view size and starts a new
			// drawing thread; when stopped, it only clears the surface.
			if (!isStop) {
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT,
						PorterDuff.Mode.CLEAR);
				int w = getWidth();
				int h = getHeight();
				mCtrlPoint = new Point(w / 2, h / 2);
				mRockerPosition = new Point(mCtrlPoint);
				new Thread(this).start();
			} else {
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT,
						PorterDuff.Mode.CLEAR);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public Timer getTime() {
		if (time == null) {
			time = new Timer();
		}
		return time;
	}

	public TimerTask getTask() {
		if (task == null) {
			// Reads listener into a local so that a listener cleared on the UI thread is not
			// called after the null check.
			task = new TimerTask() {
				@Override
				public void run() {
					RudderListener l = listener;
					if (l != null)
						l.onSteeringWheelChanged(ACTION_RUDDER,
								getAngleCouvert(radian), mWheel);
				}
			};
		}
		return task;

	}

	private void startTimer() { 
		if (time == null) {
			time = getTime();
		}
		if (task == null) {
			task = getTask();
		}
		// The flag stops a second ACTION_DOWN from scheduling the same task twice; the first run
		// comes after 10 ms and then one every 50 ms.
		if (!timeIsScheduled) {
			time.schedule(task, 10, 50);
			timeIsScheduled = true;

		}
		Log.e("Timer", "执行定时器");
	}

	private void closeTimer() { 
		if (time != null) {
			time.cancel();
			time.purge();
		}
		if (task != null) {
			task.cancel();
		}
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
		// startTimer builds new ones.
		task = null;
		time = null;
		timeIsScheduled = false; 
		Log.e("Timer", "定时器关闭");
	}
}
