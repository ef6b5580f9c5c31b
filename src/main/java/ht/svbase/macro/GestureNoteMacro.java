/*
 * Records adding or deleting a gesture note in an SView's measure manager and replays it.
 * createAddGestureNoteMacro stores the note's XML and the space-point flag, while
 * createDeleteGestureNoteMacro stores only the note's GUID. onHandler parses the JSON and routes
 * to addGestureNote, which rebuilds a note from the XML and adds it, or deleteGestureNote, which
 * removes by GUID. Nothing is parsed or changed unless the view has a model loaded.
 */
package ht.svbase.macro;

import ht.svbase.model.SModel;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureNoteMacro extends Macro {
	public static final String GROUP_NAME = "Macro";
	public static final String NAME = "GestureNote";
	public static final String ADD_GESTURENOTE = "AddGestureNote";
	public static final String SELECT_GESTURENOTE = "SelectGestureNote";
	public static final String DELETE_GESTURENOTE = "DeleteGestureNote";
	public static final String GESTURENOTE_STRING = "NoteStr";
	public static final String ISSHOWSPACEPOINT = "IsShowSpacePoint";
	public static final String GESTURENOTE_GUID = "Guid";
	public static final String GESTURENOTE_AUTHOR = "NoteAuthor";
	public static final String GESTURENOTE_CREATEDATE = "NoteCreateData";

	public GestureNoteMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {

		boolean state = false;
		String parameters = getParameters();
		SView sView = getSView();
		// The view must be non-null here; with no model the JSON is never parsed and the handler
		// returns false.
		SModel model = sView.getModelView().getModel();

		try {
			if (model != null) {
				JSONObject jsonOb = new JSONObject(parameters);
				Log.Err("回传的json="+jsonOb);
				String operator = jsonOb.getString(OPERATOR);

				if (operator.equals(ADD_GESTURENOTE)) {
					Log.Err("添加");
					// getString throws when IsShowSpacePoint is absent, so a macro built from a
					// note without XML ends in the catch with false and adds no note.
					if (jsonOb.getString(ISSHOWSPACEPOINT) != null) {
						boolean isShowSpacePoint = jsonOb
								.getBoolean(ISSHOWSPACEPOINT);
						sView.getParameters().setIsShowSpacePoint(
								isShowSpacePoint);
					}
					addGestureNote(sView, jsonOb);
				} else if (operator.equals(DELETE_GESTURENOTE)) {
					Log.Err("删除");
					deleteGestureNote(sView, jsonOb);
				}

				// Reached for Add, Delete and any other operator, so an unknown operator still
				// reports true.
				state = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;

	}

	// 添加手势备注
	public static boolean addGestureNote(SView sView, JSONObject jsonOb) {
		// state is never changed, so the returned value stays false; onHandler ignores it and sets
		// its own result.
		boolean state = false;
		try {
			String textNodeVale = jsonOb.getString(GESTURENOTE_STRING);
			ThreeDGestureNote gestureNote = ThreeDGestureNote.createFromXml(
					textNodeVale, sView);
			sView.getMeasureManager().add(gestureNote);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return state;
	}

	// 删除手势备注
	public boolean deleteGestureNote(SView sView, JSONObject jsonOb) {
		boolean state = false;
		try {
			String noteGUID = jsonOb.getString(GESTURENOTE_GUID);
			// Removes by GUID alone, so replay deletes whichever measure carries that GUID at
			// replay time.
			sView.getMeasureManager().removeMeasureByGUID(noteGUID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	// 创建删除手势备注宏
	public static GestureNoteMacro createDeleteGestureNoteMacro(SView sView,
			ThreeDGestureNote gestureNote) {
		GestureNoteMacro macro = null;

		if (sView != null) {
			macro = new GestureNoteMacro(sView);
			JSONObject jsonOb = new JSONObject();
			try {
				jsonOb.put(OPERATOR, DELETE_GESTURENOTE);
				jsonOb.put(GESTURENOTE_GUID, gestureNote.getGUID());
				macro.setParameters(jsonOb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			macro.setDescription(DIS_DELETEGESTURENOTE);
		}
		return macro;

	}

	// 创建添加手势备注宏
	public static GestureNoteMacro createAddGestureNoteMacro(SView sView,
			ThreeDGestureNote gestureNotes, boolean isShowSpacePoint) {
		GestureNoteMacro macro = null;

		if (sView != null) {

			macro = new GestureNoteMacro(sView);
			JSONObject jsonOb = new JSONObject();

			try {
				// When the note has no XML only Operator is written, so replay cannot add
				// anything. Any exception, including one from a null note, is swallowed and leaves
				// the parameters unset.
				if (gestureNotes.getXMLValue() != null) {

					jsonOb.put(ISSHOWSPACEPOINT, isShowSpacePoint);
					jsonOb.put(GESTURENOTE_STRING, gestureNotes.getXMLValue());
				}
				jsonOb.put(OPERATOR, ADD_GESTURENOTE);
				macro.setParameters(jsonOb.toString());

			} catch (Exception e) {

			}

			macro.setDescription(DIS_ADDGESTURENOTE);
		}
		return macro;

	}

}
