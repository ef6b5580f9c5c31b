/*
 * Captures an SView's camera state as a string from the native layer and replays it later. create
 * asks ViewNatives for the state of the view's native ID and stores it under the SetCamera
 * operator; onHandler hands that string back to ViewNatives for the same view and then refreshes
 * it.
 */
package ht.svbase.macro;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMacro extends Macro
{
	public static final String NAME = "Camera";
	public static final String STATE = "State";
	public static final String SET_CAMERA = "SetCamera";
	public static final String GET_CAMERA = "GetCamera";
	public static int count = 0;

	public CameraMacro(SView sView)
	{
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler()
	{
		String parameters = getParameters();
		SView sView = getSView();
		// Set to true once the camera has been applied; stays false if the JSON was bad.
		boolean state = false;
		try
		{
			JSONObject jsonob = new JSONObject(parameters);
			// getString throws when Operator is absent, landing in the catch with false; GetCamera
			// matches but changes nothing, so it also returns false.
			String operator = jsonob.getString(OPERATOR);
			if (operator.equals(CameraMacro.SET_CAMERA))
			{
				setCameraStates(sView, jsonob);
				state = true;
			} else if (operator.equals(CameraMacro.GET_CAMERA))
			{

			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return state;
	}

	private void setCameraStates(SView sView, JSONObject jsonob)
			throws JSONException
	{
		String states = jsonob.getString(STATE);
		ViewNatives.setCameraStates(states, sView.getModelView()
				.getNativeViewID());
		sView.refresh();
	}
	//窗口状态
	public static CameraMacro create(SView sView)
	{
		CameraMacro macro = null;
		if (sView != null)
		{
			macro = new CameraMacro(sView);
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put(OPERATOR, SET_CAMERA);
				// The state is snapshotted when the macro is created, so replay restores the
				// camera as it was then, not as it is at replay time.
				parameters.put(STATE, ViewNatives.getCameraStates(sView
						.getModelView().getNativeViewID()));
				macro.setParameters(parameters.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			macro.setDescription(DIS_SETCAMERA);
		}
		return macro;
	}

}
