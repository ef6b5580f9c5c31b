/*
 * Static JNI bridge that drives animation playback in a native view chosen by nativeViewID. Each
 * wrapper checks Natives.isLoaded first and, when the library is absent, returns a neutral default
 * (false, 0 or an empty list) instead of calling native code. Most wrappers map one-to-one onto a
 * private native method. Task information instead goes out as a JSON request with an Operator
 * field, and the JSON reply is read through indexed keys.
 */
package ht.svbase.natives;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动画的抽象类
 * 
 * 
 */
public class AnimationNatives {

	public static boolean animationContinuousPlayState(int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationContinuousPlayState(nativeViewID)
				: false;
	}

	/**
	 * isLoop is forwarded as the native method's isNStop flag.
	 */
	public static boolean animationContinuousPlay(boolean isLoop, int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationContinuousPlay(isLoop, nativeViewID)
				: false;
	}

	/**
	 * percentage is passed through unchanged as the native step value, with no range check here.
	 */
	public static boolean animationExecute(double percentage, int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationExecute(percentage, nativeViewID)
				: false;
	}

	/**
	 * Returns 0 when the library is not loaded, which callers cannot tell apart from a real tick
	 * of zero.
	 */
	public static double animationGetTick(int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationGetTick(nativeViewID) : 0;
	}

	public static boolean animationIsPlaying(int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationIsPlaying(nativeViewID) : false;
	}

	public static boolean animationTransitionIsPlaying(int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationTransitionIsPlaying(nativeViewID)
				: false;
	}

	/**
	 * The boxed Boolean is unboxed for the primitive native parameter, so a null argument throws
	 * NullPointerException once the library is loaded.
	 */
	public static boolean animationPalyCamera(Boolean isPlayCamera, int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationPlayCamera(isPlayCamera, nativeViewID)
				: false;

	}

	public static boolean animationPlaySpeed(float speed, int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationSpeed(speed, nativeViewID) : false;

	}

	public static boolean animationOpen(SView sview, String modelSte3dPath, int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationOpen(sview, modelSte3dPath, nativeViewID)
				: false;
	}

	public static boolean animationPlay(int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationPlay(nativeViewID) : false;
	}

	public static boolean animationRewind(int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationRewind(nativeViewID) : false;
	}

	public static boolean animationSetTick(double tick, int nativeViewID) {
		return Natives.isLoaded ? nativeAnimationSetTick(tick, nativeViewID) : false;
	}

	/**
	 * Sends {"Operator":"GetTasksInfo"} and expects a reply holding Count plus keys taskIndex0,
	 * taskIndex1 and so on, each read as a string.
	 */
	public static List<String> animationGetTasksInfo(int nativeViewID) {
		List<String> tasksInfoList = new ArrayList<String>();
		if (Natives.isLoaded) {
			JSONObject jsObject = new JSONObject();
			try {
				jsObject.put("Operator", "GetTasksInfo");
				String taskInfoResult = nativeAnimationGetInfo(jsObject.toString(), nativeViewID);
				JSONObject jsObject1 = new JSONObject(taskInfoResult);
				int taskCount = jsObject1.getInt("Count");

				String taskPrefix = "taskIndex";
				// The bound is taskCount + 1, so indices 0 through Count inclusive are read; for
				// Count 2 that is taskIndex0, taskIndex1 and taskIndex2.
				for (int index = 0; index < taskCount + 1; index++) {
					String taskInfoJsonString = jsObject1.getString(taskPrefix + String.valueOf(index));
					tasksInfoList.add(taskInfoJsonString);
				}
			} catch (JSONException e) {

				// On any JSON error the entries read before the failure stay in the list.
				e.printStackTrace();
			}
		}

		// Never null: an empty list is returned when the library is absent or the first read
		// fails.
		return tasksInfoList;
	}

	public static boolean animationActiveStep(int taskIndex, int stepIndex,
			int nativeViewID) {
		boolean ret = false;
		if (Natives.isLoaded) {
			ret = nativeAnimationActiveStep(taskIndex, stepIndex, nativeViewID);
		}
		return ret;
	}

	public static void animationOnTimerTick(int nativeViewID) {
		if (Natives.isLoaded) {
			// The native boolean result is discarded.
			nativeAnimationOnTimerTick(nativeViewID);
		}
	}

	/**
	 * Native entry points bound through JNI; parameter types and order must match the native
	 * library, e.g. nativeAnimationPlayCamera takes a primitive boolean while its wrapper takes a
	 * Boolean.
	 */
	private static native boolean nativeAnimationActiveStep(int taskIndex,
			int stepIndex, int nativeViewID);

	private static native boolean nativeAnimationContinuousPlay(boolean isNStop,
			int nativeViewID);

	private static native boolean nativeAnimationContinuousPlayState(int nativeViewID);

	private static native boolean nativeAnimationExecute(double step, int nativeViewID);

	private static native String nativeAnimationGetInfo(String string, int nativeViewID);

	private static native double nativeAnimationGetTick(int nativeViewID);

	private static native boolean nativeAnimationIsPlaying(int nativeViewID);

	private static native boolean nativeAnimationOnTimerTick(int nativeViewID);

	private static native boolean nativeAnimationOpen(SView view, String modelSte3dPath, int nativeViewID);

	private static native boolean nativeAnimationPlay(int nativeViewID);

	private static native boolean nativeAnimationPlayCamera(boolean playCamera,
			int nativeViewID);

	private static native boolean nativeAnimationRewind(int nativeViewID);

	private static native boolean nativeAnimationSetTick(double tick, int nativeViewID);

	private static native boolean nativeAnimationSpeed(float humanSpeed, int nativeViewID);

	private static native boolean nativeAnimationTransitionIsPlaying(int nativeViewID);

}
