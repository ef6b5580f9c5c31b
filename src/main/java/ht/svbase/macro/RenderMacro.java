package ht.svbase.macro;

import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays a change of how the model is drawn: the draw mode ("DrawMode") and, when a display
 * option was switched with it, the option ("Property": "Transparent", "TriangleLine" or
 * "BoxLine") and the state it was switched to ("Value").
 */
public class RenderMacro extends Macro {

	public static final String NAME = "SetRenderMode";

	public static final String SET_RENDER_MODE = "SetRenderMode";

	public static final String DRAW_MODE = "DrawMode";
	public static final String PROPERTY = "Property";
	public static final String VALUE = "Value";

	public static final String TRANSPARENT = "Transparent";
	public static final String TRIANGLE_LINE = "TriangleLine";
	public static final String BOX_LINE = "BoxLine";

	public RenderMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		boolean ret = false;
		SView sView = getSView();
		try {
			JSONObject json = new JSONObject(getParameters());
			String property = json.optString(PROPERTY);
			if (property.length() > 0) {
				boolean value = json.getBoolean(VALUE);
				SViewParameters parameters = sView.getParameters();
				if (property.equals(TRANSPARENT))
					parameters.setShowTransparent(value);
				else if (property.equals(TRIANGLE_LINE))
					parameters.setShowTrilateralEdge(value);
				else if (property.equals(BOX_LINE))
					parameters.setShowBox(value);
			}
			sView.setDrawMode(json.getInt(DRAW_MODE));
			sView.refresh();
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Called right after the change, so the option's state is read from the view's parameters.
	 * 
	 * @param property
	 *            the display option switched with the draw mode, or null
	 */
	public static RenderMacro create(SView sView, int drawMode, String property) {
		RenderMacro macro = null;
		if (sView != null) {
			macro = new RenderMacro(sView);
			String description;
			JSONObject json = new JSONObject();
			try {
				json.put(OPERATOR, SET_RENDER_MODE);
				json.put(DRAW_MODE, drawMode);
				SViewParameters parameters = sView.getParameters();
				if (TRANSPARENT.equals(property)) {
					json.put(PROPERTY, property);
					json.put(VALUE, parameters.isShowTransparent());
				} else if (TRIANGLE_LINE.equals(property)) {
					json.put(PROPERTY, property);
					json.put(VALUE, parameters.isShowTrilateralEdge());
				} else if (BOX_LINE.equals(property)) {
					json.put(PROPERTY, property);
					json.put(VALUE, parameters.isShowBox());
				}
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SViewParameters parameters = sView.getParameters();
			if (TRANSPARENT.equals(property))
				description = DIS_TRAN_RENDER;
			else if (TRIANGLE_LINE.equals(property))
				description = parameters.isShowTrilateralEdge() ? DIS_SHOW_TRI : DIS_HIDE_TRI;
			else if (BOX_LINE.equals(property))
				description = parameters.isShowBox() ? DIS_SHOW_BOX : DIS_HIDE_BOX;
			else if (drawMode == SModelDrawMode.Solid)
				description = DIS_SOLID_RENDER;
			else if (drawMode == SModelDrawMode.WireFrame)
				description = DIS_WIRE_RENDER;
			else
				description = DIS_SOLIDWIRE_RENDER;
			macro.setDescription(description);
		}
		return macro;
	}
}
