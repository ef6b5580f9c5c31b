/*
 * Records and replays a toggle of model visibility. createHideShowExchange stores only the
 * operator, and onHandler, on that operator, walks the root model and flips every node's
 * visibility, so replay inverts whatever state the model is in.
 */
package ht.svbase.macro;

import ht.svbase.model.SModel;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuMacro extends Macro {

	/**
	 * 菜单名称
	 */
	public static final String	NAME					= "Menu";

	/**
	 * 隐藏显示切换
	 */
	public static final String	HIDE_SHOW_EXCHANGED	= "ExchangeHideShow";

	/**
	 * 记录菜单"换显示隐藏"时的字符串
	 */
	public static String		MARCO_DIS_EXCHANGE_HIDESHOW	= UIHelper.getDefaultContext().getResources()
			.getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "changeshoworhide"));

	public MenuMacro(SView sView) {
		super(sView);
		this.setName(NAME);
	}

	@Override
	public boolean onHandler() {
		boolean state = false;
		String par = getParameters();
		SView view = getSView();
		try {
			JSONObject obj = new JSONObject(par);
			String opera = obj.getString("Operator");
			if (opera.equals(HIDE_SHOW_EXCHANGED)) {
				showExchange(view, obj);
			} else if (opera.equals("")) {
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return state;
	}

	private void showExchange(SView view, JSONObject obj) {
		if (view != null) {
			showExchange(view, view.getRootModel());
		}
	}

	private void showExchange(SView view, SModel root) {
		// 如果是装配体，则遍历所有的子节点切换可见性
		if (root.isAssemby()) {
			for (SModel model : root.getSubModels()) {
				// 递归设置可见性
				showExchange(view, model);
			}
		}
		// 设置节点可见性
		view.setModelVisible(root, !root.isVisible(), false);
		view.refresh();
	}

	public static MenuMacro createHideShowExchange(SView view) {
		MenuMacro ret = null;
		if (view != null) {
			MenuMacro macro = new MenuMacro(view);
			JSONObject obj = new JSONObject();
			try {
				obj.put("Operator", HIDE_SHOW_EXCHANGED);
				macro.setParameters(obj.toString());
			} catch (JSONException e) {

				e.printStackTrace();
			}
			ret = macro;
			// The description text comes from the changeshoworhide string resource, looked up once
			// when the class loads.
			macro.setDescription(MARCO_DIS_EXCHANGE_HIDESHOW);
		}
		return ret;
	}

}
