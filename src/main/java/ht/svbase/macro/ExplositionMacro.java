/*
 * Records the explosion view as a macro and replays it on an SView. The static factories write a
 * JSON parameter string holding the operator and, for showing, the style and degree. onHandler
 * parses that string back and calls setExplosive or clearExplosive on the view.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays the explosion view: "Show" with the explosion style ("Level") and its degree
 * ("Percent"), or "Close". As no text exists for these, the description is the operator, as in
 * AnimationMacro.
 */
public class ExplositionMacro extends Macro {

	public static final String NAME = "Explosion";

	public static final String SHOW = "Show";
	public static final String CLOSE = "Close";

	public static final String LEVEL = "Level";
	public static final String PERCENT = "Percent";

	public ExplositionMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		// Stays false only when parsing fails or a key the operator needs is missing.
		boolean ret = false;
		SView sView = getSView();
		try {
			JSONObject json = new JSONObject(getParameters());
			String operator = json.getString(OPERATOR);
			if (operator.equals(SHOW)) {
				// The degree is stored as a JSON number, read back as a double and narrowed to
				// float, so a factory value of 0.5f replays as 0.5f.
				sView.setExplosive(json.getInt(LEVEL), (float) json.getDouble(PERCENT));
			} else if (operator.equals(CLOSE)) {
				sView.clearExplosive();
			}
			// An operator other than Show or Close changes nothing, yet still returns true.
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 打开爆炸
	 */
	public static ExplositionMacro createShowExplosition(SView sView, int level, float explosionLevel) {
		ExplositionMacro macro = null;
		// With a null view no macro is made and null is returned, so callers must check the
		// result.
		if (sView != null) {
			macro = new ExplositionMacro(sView);
			JSONObject json = new JSONObject();
			try {
				json.put(OPERATOR, SHOW);
				json.put(LEVEL, level);
				json.put(PERCENT, explosionLevel);
				// If a put throws, setParameters is skipped and the macro keeps whatever
				// parameters it had.
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(SHOW);
		}
		return macro;
	}

	/**
	 * 关闭爆炸
	 */
	public static ExplositionMacro createCloseExplosition(SView sView) {
		ExplositionMacro macro = null;
		if (sView != null) {
			macro = new ExplositionMacro(sView);
			JSONObject json = new JSONObject();
			try {
				json.put(OPERATOR, CLOSE);
				macro.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(CLOSE);
		}
		return macro;
	}
}
