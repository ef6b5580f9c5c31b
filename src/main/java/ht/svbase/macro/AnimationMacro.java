/*
 * Records animation-player commands for an SView as a JSON parameter string and replays them. The
 * static factories build that string from an Operator key plus the options each command needs.
 * onHandler later parses it and drives sView.getAnimationPlayer(): Play opens the file, applies
 * options, restores the view and starts playback; Pause and Stop act on the player directly;
 * SetParameters changes only the options whose keys are present. Every factory returns null when
 * given a null view, so callers must check the result before recording or running it.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationMacro extends Macro
{
	public static final String NAME = "Animation";
	/**
	 * Key names shared by the factories and onHandler; a macro written with one spelling is only
	 * understood on replay if onHandler reads the same spelling.
	 */
	public static final String PLAY = "Play";
	public static final String PAUSE = "Pause";
	public static final String STOP = "Stop";
	public static final String SET_PARAMETERS = "SetParameters";
	public static final String PERCENT = "PlayPercent";
	public static final String PLAYSPEED = "PlaySpeed";
	public static final String STEP = "SingleStep";
	public static final String ISPLAYCAMERA = "IsPlayCamera";
	public static final String LOOP = "Loop";
	public AnimationMacro(SView sView)
	{
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler()
	{
		String parameters = getParameters();
		SView sView = getSView();
		// Starts true, so an Operator that matches no branch still reports success; only a
		// JSONException turns it false.
		boolean state = true;
		try
		{
			JSONObject json = new JSONObject(parameters);
			// optString yields an empty string when Operator is absent, so such a macro falls
			// through every branch, does nothing and returns true.
			String operator = json.optString(OPERATOR);
			if (operator.equals(PLAY))
			{
				// The file is opened before any option is applied, so the setters below act on the
				// animation just opened.
				sView.getAnimationPlayer().openFile();

				String percent = json.optString(PERCENT);

				// Absent keys come back as empty strings, not null. The speed call parses
				// PlaySpeed with Float.valueOf, which throws NumberFormatException on an empty or
				// non-numeric value, and that exception escapes the JSONException catch below.
				String speed = json.optString(PLAYSPEED);

				String step = json.optString(STEP);

				String loop = json.optString(LOOP);

				String camera = json.optString(ISPLAYCAMERA);
				// Each option is applied only when its key exists; Boolean.valueOf gives true only
				// for the text true in any letter case, so a stored 1 or yes becomes false.
				if (json.has(PERCENT))
				{
					sView.getAnimationPlayer().setPercent(Float.valueOf(percent));
				}
				if (json.has(STEP))
				{
					sView.getAnimationPlayer().setStep(Boolean.valueOf(step));
				}
				if (json.has(LOOP))
				{
					sView.getAnimationPlayer().setLoop(Boolean.valueOf(loop));
				}
				if (json.has(ISPLAYCAMERA))
				{
					sView.getAnimationPlayer().setAutoWalkCamera(Boolean.valueOf(camera));
				}
				// Speed is applied whether or not its key exists, then the view is restored before
				// playNextAll is called.
				sView.getAnimationPlayer().setSpeed(Float.valueOf(speed), false);
				sView.restoreView();
				sView.getAnimationPlayer().playNextAll();
			} else if (operator.equals(PAUSE))
			{
				sView.getAnimationPlayer().pause();
			} else if (operator.equals(STOP))
			{
				// The player is stopped first and the view restored after, the reverse of the
				// order used for Play.
				sView.getAnimationPlayer().stopPlayer();
				sView.restoreView();
			} else if (operator.equals(AnimationMacro.SET_PARAMETERS))
			{
				// Unlike Play, this branch uses typed getters, which throw JSONException on a
				// value of the wrong type; that ends the handler with false while options set
				// earlier in the branch stay applied.
				if (json.has(LOOP))
				{
					boolean isLoop = json.getBoolean(LOOP);
					sView.getAnimationPlayer().setLoop(isLoop);
				}
				if (json.has(STEP))
				{
					boolean isStep = json.getBoolean(STEP);
					sView.getAnimationPlayer().setStep(isStep);
				}
				if (json.has(PLAYSPEED))
				{
					float speed = (float) json.getDouble(PLAYSPEED);
					sView.getAnimationPlayer().setSpeed(speed, false);
				}
				if (json.has(ISPLAYCAMERA))
				{
					boolean isCamera = json.getBoolean(ISPLAYCAMERA);
					sView.getAnimationPlayer().setAutoWalkCamera(isCamera);
				}
				if (json.has(PERCENT))
				{
					// getInt reads the percent as a whole number here, while Play parses it as a
					// float; createSetAnimationPercent writes an int, which fits this branch.
					int precent = json.getInt(PERCENT);
					sView.getAnimationPlayer().setPercent(precent);
				}
			}
		} catch (JSONException e)
		{
			state = false;
			e.printStackTrace();
		}
		return state;
	}
	//创建播放动画及设置动画
	public static AnimationMacro playAnimation(SView sView, String Opera, float speed, float percent, boolean isCamera, boolean isLoop, boolean isStep)
	{
		// Writes every option, so a macro built here sets all of them on replay; speed and percent
		// are stored as JSON numbers, which optString in onHandler turns back into text for
		// Float.valueOf. The description is the operator text itself, not a resource label.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, Opera);
				parameters.put(PLAYSPEED, speed);
				parameters.put(ISPLAYCAMERA, isCamera);
				parameters.put(LOOP, isLoop);
				parameters.put(PERCENT, percent);
				parameters.put(STEP, isStep);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(Opera);
		}
		return macro;
	}
	//创建停止动画
	public static AnimationMacro stopAnimation(SView sView, String Opera)
	{
		// Stores only the operator, so it suits Pause and Stop, which read no options.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, Opera);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(Opera);
		}
		return macro;
	}

	//创建设置动画播放速度
	public static AnimationMacro createSetAnimationPlaySpeed(SView sView, float speed)
	{
		// Stores just PlaySpeed under SetParameters, so replay changes the speed and leaves loop,
		// step, camera and percent untouched.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, SET_PARAMETERS);
				parameters.put(PLAYSPEED, speed);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setParameters(parameters.toString());
			macro.setDescription(DIS_SETANI_SPEED);
		}
		return macro;
	}
	//创建设置动画摄像头
	public static AnimationMacro createSetAnimationCamera(SView sView, boolean Camera)
	{
		// Replay sets only the auto-walk camera flag through the SetParameters branch.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, SET_PARAMETERS);
				parameters.put(ISPLAYCAMERA, Camera);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(DIS_SETANI_USECAMERA);
		}
		return macro;
	}
	//创建设置动画循环
	public static AnimationMacro createSetAnimationLoop(SView sView, boolean loop)
	{
		// Replay sets only the loop flag; getBoolean in onHandler accepts the boolean written
		// here.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, SET_PARAMETERS);
				parameters.put(LOOP, loop);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(DIS_SETANI_LOOP);
		}
		return macro;
	}

	//创建设置动画单步播放
	public static AnimationMacro createSetAnimationSingleStep(SView sView, boolean isStep)
	{
		// Replay sets only single-step mode, leaving the other options as they are.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, SET_PARAMETERS);
				parameters.put(STEP, isStep);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(DIS_SET_SINGLESTEP);
		}
		return macro;
	}
	//创建设置动画百分比
	public static AnimationMacro createSetAnimationPercent(SView sView, int percent)
	{
		// The percent is written as an int so getInt in the SetParameters branch reads it back
		// unchanged, e.g. 40 stays 40.
		AnimationMacro macro = null;
		if (sView != null)
		{
			macro = new AnimationMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, SET_PARAMETERS);
				parameters.put(PERCENT, percent);
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(DIS_SET_PERCENT);
		}
		return macro;
	}

}
