/*
 * Turns single-shape operations into macros and replays them on an SView. Each factory goes
 * through the private create, which writes Operator and ID. The transform and visibility factories
 * then parse that string again to add their own key. onHandler parses the parameters, dispatches
 * on the operator and refreshes the view once the JSON has parsed.
 */
package ht.svbase.macro;

import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays changes to single shapes: selecting and deselecting, clearing the selection, moving
 * (the transform), showing or hiding and restoring. Parameters are JSON with "Operator" and the
 * shape's "ID", plus "Transform" or "Visible" where the operation needs them.
 */
public class ShapeMacro extends Macro {

	public static final String NAME = "Shape";

	public static final String SELECT = "Select";
	public static final String UNSELECT = "UnSelect";
	public static final String CLEAR_SELECTOR = "ClearSelector";
	public static final String SET_TRANSFORM = "SetTransform";
	public static final String SET_VISIBLE = "SetVisible";
	public static final String RESTORE = "Restore";

	public static final String ID = "ID";
	public static final String TRANSFORM = "Transform";
	public static final String VISIBLE = "Visible";

	public ShapeMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	/**
	 * Returns false when the parameters are not valid JSON or lack a key the operation needs. A
	 * shape id that is not found does nothing.
	 */
	@Override
	public boolean onHandler() {
		boolean ret = false;
		SView sView = getSView();
		try {
			// A malformed parameter string, or an operator missing a key it needs, throws
			// JSONException and ends in the catch with ret still false.
			JSONObject json = new JSONObject(getParameters());
			String operator = json.getString(OPERATOR);
			if (operator.equals(SELECT)) {
				sView.select(json.getInt(ID));
				// Firing the select event after the change lets selection listeners see the shape
				// just selected.
				sView.getSelector().fireSelectEvent();
			} else if (operator.equals(UNSELECT)) {
				sView.unSelect(json.getInt(ID));
				sView.getSelector().fireSelectEvent();
			} else if (operator.equals(CLEAR_SELECTOR)) {
				// The selection is emptied first, so the select event that follows reports the
				// cleared state.
				sView.getSelector().clear();
				sView.getSelector().fireSelectEvent();
			} else if (operator.equals(SET_TRANSFORM)) {
				// The transform text is passed to the engine as stored, which is the string
				// ShapeNatives.getTransform gave when the macro was created.
				ShapeNatives.setTransform(json.getInt(ID), json.getString(TRANSFORM), sView.getNativeViewID());
			} else if (operator.equals(SET_VISIBLE)) {
				// An id with no model gives null here, and the visibility change is skipped while
				// the macro still returns true.
				SModel model = sView.getModel(json.getInt(ID));
				if (model != null)
					sView.setModelVisible(model, json.getBoolean(VISIBLE), true);
			} else if (operator.equals(RESTORE)) {
				// As with visibility, an unknown id skips the restore without failing the replay.
				SModel model = sView.getModel(json.getInt(ID));
				if (model != null)
					sView.restoreModel(model);
			}
			// Reached for every operator once the JSON parsed, including one that matched no
			// branch, so the view is redrawn in each of those cases.
			sView.refresh();
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Shared builder for the operations that need only the operator and the shape id. A null view
	 * gives a null macro.
	 */
	private static ShapeMacro create(SView sView, String operator, int shapeID, String description) {
		ShapeMacro macro = null;
		if (sView != null) {
			macro = new ShapeMacro(sView);
			JSONObject json = new JSONObject();
			try {
				json.put(OPERATOR, operator);
				json.put(ID, shapeID);
				// If a put throws, setParameters is not reached and the description below is still
				// set.
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(description);
		}
		return macro;
	}

	/**
	 * 选中shape
	 */
	public static ShapeMacro createSelectedShape(SView sView, int shapeID) {
		return create(sView, SELECT, shapeID, DIS_SEL_SHAPE);
	}

	/**
	 * 取消选中shape
	 */
	public static ShapeMacro createUnSelectedShape(SView sView, int shapeID) {
		return create(sView, UNSELECT, shapeID, DIS_UNSEL_SHAPE);
	}

	/**
	 * 取消所有的选中
	 */
	public static ShapeMacro createClearSelector(SView sView) {
		// No ID is written, because the clear branch of onHandler reads none. The description
		// reuses the one for unselecting a shape.
		ShapeMacro macro = null;
		if (sView != null) {
			macro = new ShapeMacro(sView);
			JSONObject json = new JSONObject();
			try {
				json.put(OPERATOR, CLEAR_SELECTOR);
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_UNSEL_SHAPE);
		}
		return macro;
	}

	/**
	 * Records the shape's current transform, read from the engine when the macro is made.
	 */
	public static ShapeMacro createSetShapeTransform(SView sView, int shapeID) {
		// create stores only a string, so adding the transform means parsing it, putting the key
		// and serialising it again.
		ShapeMacro macro = create(sView, SET_TRANSFORM, shapeID, DIS_TRAN_SHAPE);
		if (macro != null) {
			try {
				JSONObject json = new JSONObject(macro.getParameters());
				// The transform is a snapshot taken now, so replaying the macro puts the shape
				// back at this position even after later moves.
				json.put(TRANSFORM, ShapeNatives.getTransform(shapeID, sView.getNativeViewID()));
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return macro;
	}

	/**
	 * 显示/隐藏实体
	 */
	public static ShapeMacro createSetShapeVisiable(SView sView, int shapeID, boolean visiable) {
		// The description follows the requested state: true gives the show text, false the hide
		// text.
		ShapeMacro macro = create(sView, SET_VISIBLE, shapeID, visiable ? DIS_SHOW_TRN : DIS_HIDE_TRN);
		if (macro != null) {
			try {
				JSONObject json = new JSONObject(macro.getParameters());
				json.put(VISIBLE, visiable);
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return macro;
	}

	/**
	 * 恢复shape改动
	 */
	public static ShapeMacro createRestoreShapeMacro(SView sView, int shapeID) {
		return create(sView, RESTORE, shapeID, DIS_RESTORE_SHAPE);
	}
}
