/*
 * Drives playback of the model animation from a bottom bar with play/pause, previous/next step, a
 * 0–100 position slider and a lazily built popup for speed, loop, single-step and camera options.
 * User actions call the shared AnimationPlayer and also record each action through
 * SMacrosRecorder. Player callbacks arrive through a task listener, which posts codes to a Handler
 * so that every widget update happens on the handler's thread. Showing the dialog opens a step
 * list for multi-task animations and starts playback. Hiding it resets the slider, stops the
 * player and restores the surrounding frame's bars.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.natives.AnimationNatives;
import ht.svbase.util.DeviceHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.dialog.adapter.SpinnerAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.repair.RepariDialog;
import ht.sview.repair.WearingInfoDialog;
import ht.sview.widget.FixedPopupWindow;

public class AnimationDialog extends SViewDialog {
	/**
	 * Opened lazily by saveValue/getValue on first use; holds the "config" preferences.
	 */
	private SharedPreferences sp;
	private SView sview;
	private SViewFrame sViewFrame;
	SViewParameters parameters;
	private LinearLayout moreBt;
	private View playView;
	ImageView playButton;
	ImageView playCameraButton;
	private SeekBar posBar;
	private View animationLayout;

	public AnimationDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_animation, sViewFrame);
		this.setDialogLayout(R.id.sview_dialog_animation);
		this.sview = sview;
		this.sViewFrame = sViewFrame;
		parameters = sview.getParameters();
		initialize();
	}

	/**
	 * Shared scratch message: its what field holds the last slider position, set by drags and
	 * touches, and the handler reads it to recognise seek requests.
	 */
	Message msg = new Message();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Codes: 0 shows the play icon, 1 the stop icon, 2 syncs step and wearing dialogs with the
		// active task, 3 copies the player's percent to the slider. Any other code equal to the
		// stored slider position is applied as the animation percent and recorded.
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 0) {
					playButton.setImageResource(R.drawable.sview_ani_play);
				} else if (msg.what == 1) {
					playButton.setImageResource(R.drawable.sview_ani_stop);
				} else if (msg.what == 2) {
					AnimationPlayer.AnimationTask activeTask = sview.getAnimationPlayer().getActiveTask();
					if (aniSetpDialog != null) {
						aniSetpDialog.setActivePress(activeTask);
					}
					if (sview.getAnimationPlayer().isSWearingPartAni()) {
						if(sViewFrame.getCommandBar().repariDialog!=null)
						{
							WearingInfoDialog wearingAniInfoDialog = sViewFrame.getCommandBar().repariDialog.wearingDialog;
							wearingAniInfoDialog.showAnimInfo(activeTask);
							// The active task's list index is passed so the repair dialog can
							// follow which wearing-part animation is running.
							int index = sview.getAnimationPlayer().getAnimationTasks().indexOf(activeTask);
							sViewFrame.getCommandBar().getRepariDialog().getWearingPartAniIndex(index);
							wearingAniInfoDialog.Show();
						}
					}
				} else if (msg.what == 3) {
					float percent = sview.getAnimationPlayer().getPercent();
					// The float percent is truncated to fit the integer slider range 0–100, so
					// 42.9 becomes 42.
					updatePercent((int) percent);
				} else if (msg.what == AnimationDialog.this.msg.what) {
					sview.getAnimationPlayer().setPercent(msg.what);
					recordPercent();
				}
			}
		}

	};
	/**
	 * Each callback only posts a code to the handler, which keeps UI changes out of the listener
	 * itself.
	 */
	private AnimationPlayer.AnimatinTaskListener animatinTaskListener = new AnimationPlayer.AnimatinTaskListener() {

		public void onTick(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(3);
			}
		}

		public void onStopTask(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(0);
			}
		}

		public void onExecute(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(1);
			}
		}

		public void onActive(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * A null bar means the view was not found; the update is then skipped.
	 */
	protected void updatePercent(int percent) {
		if (posBar != null) {
			posBar.setProgress(percent);
		}
	}

	/**
	 * Pause Animation.
	 */
	public void pause() {

		sview.getAnimationPlayer().pause();
		SMacrosRecorder.stopAnimationMacro(sview, "Pause");

	}

	private float speed;

	/**
	 * Resume Animation from the current position.
	 */
	public void play() {
		// The camera flag is read before resuming so the same value goes both to the player and to
		// the recorded macro.
		boolean isUseCamera = parameters.getUseCameraWhenPlayAnimate();
		// Resumes from the slider's position, so a drag made while paused decides where playback
		// restarts.
		sview.getAnimationPlayer().setPercent(posBar.getProgress());
		sview.getAnimationPlayer().resume();

		// Re-applies the player's current speed with the second argument true, and keeps it in the
		// field for the macro below.
		speed = sview.getAnimationPlayer().getSpeed();
		sview.getMacrosManager();
		sview.getAnimationPlayer().setSpeed(speed, true);
		sview.getAnimationPlayer().setAutoWalkCamera(isUseCamera);
		SMacrosRecorder.playAnimationMacro(sview, "Play", speed, sview.getAnimationPlayer().getPercent(), isUseCamera,
				isLoop, isStep);
		// Sets the icon directly instead of waiting for the player's onExecute callback.
		playButton.setImageResource(R.drawable.sview_ani_stop);
	}

	/**
	 * Play previous step.
	 */
	public void playPre() {
		// The percent is recorded after the step jump so the macro stores the position the player
		// actually landed on.
		sview.getAnimationPlayer().playPre();
		recordPercent();
	}

	/**
	 * Play Next step.
	 */
	public void playNext() {
		sview.getAnimationPlayer().playNext();
		recordPercent();
	}

	/**
	 * Called once from the constructor; the bar range must be set before the initial progress so
	 * the value is read against 100.
	 */
	protected void initialize() {
		animationLayout = (LinearLayout) dialog.findViewById(R.id.various_view);
		// set listener for pre, next, exit, more & play button.
		addClickHandle(dialog.findViewById(R.id.sview_anidialog_pre));
		addClickHandle(dialog.findViewById(R.id.sview_anidialog_next));
		addClickHandle(dialog.findViewById(R.id.sview_anidialog_exit));
		moreBt = (LinearLayout) dialog.findViewById(R.id.sview_anidialog_more);
		addClickHandle(moreBt);
		playView = dialog.findViewById(R.id.sview_anidialog_play);
		playButton = (ImageView) dialog.findViewById(R.id.sview_anidialog_playbutton);
		addClickHandle(playView);

		posBar = (SeekBar) dialog.findViewById(R.id.sview_anidialog_position);
		posBar.setOnSeekBarChangeListener(onDragBarChangeListener);
		posBar.setMax(100);
		// set default postition of animation is first.
		posBar.setProgress(position);
		posBar.setOnTouchListener(posTouched);
		// The listener stays registered for this dialog's lifetime; no code here removes it.
		sview.getAnimationPlayer().addTaskListener(animatinTaskListener);

		setLayoutState();
	}

	private void recordPercent() {
		if (sview != null) {
			SMacrosRecorder.animationSetPlayPercent(sview, (int) sview.getAnimationPlayer().getPercent());
		}
	}

	@Override
	protected void onClickHandle(View view) {

		if (view.getId() == R.id.sview_anidialog_pre) {
			playPre();
		} else if (view.getId() == R.id.sview_anidialog_next) {
			playNext();
		} else if (view.getId() == R.id.sview_anidialog_play) {

			if (sview.getAnimationPlayer().isPlaying()) {

				pause();
			} else {
				play();
			}
		} else if (view.getId() == R.id.sview_anidialog_more) {

			showMorePop();

			if (aniMorePop.isShowing()) {

				aniMorePop.dismiss();
			} else {

				int[] location = new int[2];
				animationLayout.getLocationOnScreen(location);

				// Positions the popup above the dialog. On API 24 it is dropped from the frame
				// with a negative y offset; elsewhere an absolute y is used: screen height minus
				// dialog height minus popup height. Example: 1920 − 200 − 300 = 1420. In both
				// branches x is half the screen width minus a third of the popup width, so 1080
				// and 600 give 540 − 200 = 340.
				int i = -aniMorePop.getWidth() / 2 + animationLayout.getWidth() / 2;
				int x = DeviceHelper.GetScreenInfo(((Activity) sViewFrame.getContext())).widthPixels / 2
						- aniMorePop.getWidth() / 3;
				int y = -aniMorePop.getHeight() - this.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					aniMorePop.showAsDropDown(sViewFrame, x, y);
				} else {
					x = DeviceHelper.GetScreenInfo(((Activity) sViewFrame.getContext())).widthPixels / 2
							- aniMorePop.getWidth() / 3;
					y = ((Activity) (sViewFrame.getContext())).getWindowManager().getDefaultDisplay().getHeight()
							- this.getHeight() - aniMorePop.getHeight();
					aniMorePop.showAtLocation(sview, Gravity.NO_GRAVITY, x, y);
				}
			}

		} else if (view.getId() == R.id.sview_anidialog_exit) {

			Hide();
		}

		// Runs for every click, after the dialog's own handling.
		super.onClickHandle(view);
	}

	public AniSetpInfoDialog aniSetpDialog = null;

	@Override
	public void Hide() {
		super.Hide();
		exitAnimation();
	}

	/**
	 * Order matters: the slider and stored position go back to 0, the player stops and the view is
	 * restored before the Stop macro is recorded and child popups are closed.
	 */
	public void exitAnimation() {
		posBar.setProgress(0);
		position = 0;
		sview.getAnimationPlayer().stopPlayer();
		sview.restoreView();
		SMacrosRecorder.stopAnimationMacro(sview, "Stop");
		if (aniSetpDialog != null && aniSetpDialog.isShow()) {

			aniSetpDialog.Hide();
		}

		if (aniMorePop != null && aniMorePop.isShowing()) {
			aniMorePop.dismiss();
		}

		RepariDialog repariDialog = sViewFrame.getCommandBar().repariDialog;
		// When the wearing dialog is showing, it and the repair dialog are hidden only for a hot
		// animation; otherwise, outside full-screen mode, the command bar is rebuilt and the quick
		// bar made visible again.
		if (repariDialog != null && repariDialog.wearingDialog.isShow()) {
			if (repariDialog.wearingDialog.isHotAnim) {
				repariDialog.wearingDialog.Hide();
				repariDialog.Hide();
			}
		} else {

			if (!SViewFrame.getSViewConfig().isFullScreen()) {
				sViewFrame.getCommandBar().clear();
				sViewFrame.getCommandBar().showCommandBar();
				if (!sViewFrame.getQuickBar().getViewGroup().isShown()) {
					sViewFrame.getQuickBar().getViewGroup().setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Creates the step dialog once and reuses it; a dialog already showing is not re-measured or
	 * shown again.
	 */
	public AniSetpInfoDialog showAniSetpDialog() {

		if (aniSetpDialog == null) {

			aniSetpDialog = new AniSetpInfoDialog(sview, sview, sViewFrame);
		}
		if (!(aniSetpDialog != null && aniSetpDialog.isShow())) {

			aniSetpDialog.reMeasureSize();
			aniSetpDialog.setLocation(sview, Gravity.NO_GRAVITY, 0, 0, false);
			aniSetpDialog.Show();
		}

		return aniSetpDialog;
	}

	public FixedPopupWindow aniMorePop;
	final String[] unitsValues = new String[] { "0.5x", "1.0x", "2.0x", "4.0x", "8.0x" };

	/**
	 * Builds the options popup only on the first call; later calls leave the existing window and
	 * its widget states as they are.
	 */
	public void showMorePop() {

		if (aniMorePop == null) {

			View v = LayoutInflater.from(this.getParent().getContext()).inflate(R.layout.sview_animorelist, null);
			LinearLayout moreView = (LinearLayout) v.findViewById(R.id.sview_anidialog_morelist);
			moreView.setBackgroundResource(R.drawable.sview_ani_list_style);

			// Measuring with UNSPECIFIED specs gives the list's natural height, which becomes the
			// popup height; the width is two thirds of the dialog width.
			int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			moreView.measure(width, height);
			int newheight = moreView.getMeasuredHeight();

			width = getWidth() * 2 / 3;

			aniMorePop = new FixedPopupWindow(v, width, newheight);
			aniMorePop.setFocusable(true);
			aniMorePop.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			aniMorePop.setBackgroundDrawable(new BitmapDrawable());

			aniMorePop.getContentView().setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the content closes the popup; returning false still lets the
					// touched child handle the event.
					aniMorePop.setFocusable(false);
					aniMorePop.dismiss();
					return false;
				}
			});

			Spinner speedSpinner = (Spinner) v.findViewById(R.id.sview_anidialog_speedspinner);
			SpinnerAdapter adapter = new SpinnerAdapter(getParent().getContext(), unitsValues);
			speedSpinner.setAdapter(adapter);
			// The saved speed, default "1.0", gets an "x" suffix to match the spinner labels. If
			// no label matches, spendIndex keeps its earlier value, initially 0, which is "0.5x".
			String anim_speed = getValue("anim_speed", "1.0") + "x";
			for (int i = 0; i < unitsValues.length; i++) {
				if (unitsValues[i].equals(anim_speed))
					spendIndex = i;
			}
			speedSpinner.setSelection(spendIndex, true);
			speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					((TextView) view).setTextColor(Color.BLACK);
					// Strips the trailing "x" and parses the rest, so "2.0x" gives 2.0f.
					String value = unitsValues[pos];
					String speeds = value.substring(0, value.length() - 1);
					float speed = Float.valueOf(speeds);
					setSpeed(speed);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			ToggleButton loopbt = (ToggleButton) v.findViewById(R.id.sview_anidialog_loop);
			loopbt.setOnCheckedChangeListener(checkListener);
			ToggleButton stepbt = (ToggleButton) v.findViewById(R.id.sview_anidialog_step);
			stepbt.setOnCheckedChangeListener(checkListener);
			ToggleButton cameraBt = (ToggleButton) v.findViewById(R.id.sview_anidialog_cbUseCamera);
			cameraBt.setChecked(true);
			cameraBt.setOnCheckedChangeListener(checkListener);

		}

	}

	private int spendIndex;

	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton v, boolean _checked) {
			sview.getParameters();
			// Changes made by setLayoutState while it syncs toggles are ignored here, so they are
			// not sent back to the player or recorded as macros.
			if (!isSetLayoutState) {
				boolean value = v.isChecked();
				if (v.getId() == R.id.sview_anidialog_cbUseCamera) {
					isAutoWalkCamera(value);
				} else if (v.getId() == R.id.sview_anidialog_loop) {

					isLoop(value);
				} else if (v.getId() == R.id.sview_anidialog_step) {

					isSingelStepPlay(value);
				}
			}
		}
	};

	boolean isStep = false;
	boolean isLoop = false;

	/**
	 * Stores the speed, applies it to the player and records it as a macro, in that order.
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
		sview.getAnimationPlayer().setSpeed(speed, true);
		SMacrosRecorder.animationPlaySpeed(sview, speed);
	}

	public void isLoop(boolean isLoop) {
		this.isLoop = isLoop;
		sview.getAnimationPlayer().setLoop(isLoop);
		SMacrosRecorder.animationLoop(sview, isLoop);
	}

	public void isSingelStepPlay(boolean isStep) {
		this.isStep = isStep;
		sview.getAnimationPlayer().setStep(isStep);
		SMacrosRecorder.animationSingleStep(sview, isStep);
	}

	public void isAutoWalkCamera(boolean isAuto) {
		parameters.setUseCameraWhenPlayAnimate(isAuto);
		sview.getAnimationPlayer().setAutoWalkCamera(isAuto);
		SMacrosRecorder.animationPlayCamera(sview, isAuto);
	}

	boolean oldConRotateFlag = false;

	@Override
	protected void onShow() {

		// The step list is shown only for multi-task animations that are not wearing-part
		// animations; playback starts in every case.
		if (!sview.getAnimationPlayer().isSingleAnimation() && !sview.getAnimationPlayer().isSWearingPartAni()) {

			showAniSetpDialog();
		}

		play();
		setLayoutState();
	}

	private SeekBar.OnSeekBarChangeListener onDragBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

			// After a drag ends, the icon is matched to whether the player is still running.
			if (sview.getAnimationPlayer().isPlaying()) {

				handler.sendEmptyMessage(1);
			} else {

				handler.sendEmptyMessage(0);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek the player; setProgress calls from code arrive with fromUser
			// false and are ignored.
			if (fromUser) {
				msg.what = progress;
				sview.getAnimationPlayer().setPercent(progress);
				recordPercent();
			}
		}

	};

	private boolean isSetLayoutState = false;

	@Override
	protected void setLayoutState() 
	{
		isSetLayoutState = true;
		// Before the popup exists, a throwaway view is inflated, so the toggles set below are not
		// the ones shown later.
		View v = aniMorePop != null ? aniMorePop.getContentView()
				: LayoutInflater.from(this.getContext()).inflate(R.layout.sview_animorelist, null);
		// Continuous play is switched off natively for this view each time the layout state is
		// synced.
		AnimationNatives.animationContinuousPlay(false, sview.getNativeViewID());
		ToggleButton loopbt = (ToggleButton) v.findViewById(R.id.sview_anidialog_loop);
		loopbt.setChecked(sview.getAnimationPlayer().isLoop());
		ToggleButton cameraBt = (ToggleButton) v.findViewById(R.id.sview_anidialog_cbUseCamera);
		cameraBt.setChecked(parameters.getUseCameraWhenPlayAnimate());
		isSetLayoutState = false;
	}

	private int position = 0;
	int animatinSpeedItemIndex = 1;

	/**
	 * Stores the touched bar position and posts it as a message code; returning false lets the
	 * SeekBar still process the drag.
	 */
	View.OnTouchListener posTouched = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			position = ((SeekBar) view).getProgress();
			msg.what = position;
			handler.sendEmptyMessage(msg.what);
			return false;
		}
	};

	public void saveValue(String key, String value) {

		if (sp == null) {
			sp = sViewFrame.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		// commit writes synchronously before returning.
		sp.edit().putString(key, value).commit();
	}

	public String getValue(String key, String defaultValue) {

		if (sp == null) {
			sp = sViewFrame.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return sp.getString(key, defaultValue);
	}
}
