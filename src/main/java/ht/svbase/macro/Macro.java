/*
 * Base class for recorded, replayable view operations. Each macro holds the SView it acts on, a
 * name naming its kind, a parameter string of JSON built by a subclass factory, and a readable
 * description. handler() runs onHandler, which subclasses override to parse the parameters and
 * apply them to the view, and toJSON nests name, parameters and description under SViewMacros for
 * saving. The DIS_ constants are localized labels that factories put into descriptions.
 */
package ht.svbase.macro;

import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class Macro
{
	public static final String NAME = "Macro";
	public static final String SVIEWMACROS = "SViewMacros";
	/**
	 * Keys of the JSON written by toJSON; OPERATOR is instead the key each subclass uses inside
	 * its own parameter string to pick the command.
	 */
	public static final String MACRO_NAME = "Name";
	public static final String PARAMETERS = "Parameters";
	public static final String DESCRIPTION = "Description";
	public static final String OPERATOR = "Operator";
	// 设置视图状态
	public static final String DIS_SETCAMERA = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_setcamera"));
	// 实体渲染
	public static final String DIS_SOLID_RENDER = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_solid_render"));
	// 透明渲染
	public static final String DIS_TRAN_RENDER = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_tran_render"));
	// 线框渲染
	public static final String DIS_WIRE_RENDER = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_wire_render"));
	// 实体+线框
	public static final String DIS_SOLIDWIRE_RENDER = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_solidwire_render"));
	// 显示边框
	public static final String DIS_EDGE_RENDER = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_edge_render"));
	// 查看窗口
	public static final String DIS_VIEW = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_view"));
	/**
	 * Like every DIS_ label, this is looked up once during class initialization through UIHelper's
	 * default context and the id ResUtil finds for the named string resource. That context must
	 * therefore be ready before Macro or any subclass is first loaded, because all these lookups
	 * run at that moment.
	 */
	public static final String DIS_SHOW_BOX = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_show_box"));
	// 隐藏包围盒
	public static final String DIS_HIDE_BOX = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_hide_box"));
	// 显示实体
	public static final String DIS_SHOW_TRN = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_show_trn"));
	// 隐藏实体
	public static final String DIS_HIDE_TRN = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_hide_trn"));
	// 显示PMI
	public static final String DIS_SHOW_PMI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_show_pmi"));
	// 隐藏PMI
	public static final String DIS_HIDE_PMI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_hide_pmi"));
	// 显示三角形
	public static final String DIS_SHOW_TRI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_show_tri"));
	// 隐藏三角形
	public static final String DIS_HIDE_TRI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_hide_tri"));
	// 显示边框
	public static final String DIS_SHOW_EDGE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_show_edge"));
	// 隐藏边框
	public static final String DIS_HIDE_EDGE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_hide_edge"));
	// 播放动画
	public static final String DIS_PLAY_ANI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_play_ani"));
	// 暂停动画
	public static final String DIS_PAUSE_ANI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_pause_ani"));
	// 停止动画
	public static final String DIS_STOP_ANI = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_stop_ani"));
	// 设置动画播放速度
	public static final String DIS_SETANI_SPEED = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_setani_speed"));
	// 设置动画是否使用摄像头
	public static final String DIS_SETANI_USECAMERA = UIHelper
			.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_setani_usecamera"));
	// 设置是否循环播放
	public static final String DIS_SETANI_LOOP = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_setani_loop"));
	// 设置播放百分比
	public static final String DIS_SET_PERCENT = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_setani_setpercent"));
	// 设置单步播放
	public static final String DIS_SET_SINGLESTEP = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_setani_step"));
	public static final String DIS_SHOW_SECTION = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_show_section"));
	public static final String DIS_CLOSE_SECTION = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_close_section"));
	public static final String DIS_SEL_SHAPE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_sel_shape"));
	public static final String DIS_UNSEL_SHAPE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_unsel_shape"));
	public static final String DIS_TRAN_SHAPE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_tran_shape"));
	public static final String DIS_RESTORE_SHAPE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_restore_shape"));
	public static final String DIS_RESTORE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_restore"));
	// 文本备注
	public static final String DIS_ADDTEXTNOTE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_add_textnote"));
	public static final String DIS_DELETETEXTNOTE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_delete_textnote"));
	public static final String DIS_DELETEVOCIENOTE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_delete_voicenote"));
	public static final String DIS_ADDVOCIENOTE = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_add_voicenote"));

	public static final String DIS_CHANGEVIEW = UIHelper.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_change_modelview"));

	public static final String DIS_ADDGESTURENOTE = UIHelper
			.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_add_gesturenote"));

	public static final String DIS_DELETEGESTURENOTE = UIHelper
			.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_delete_gesturenote"));
	
	/**
	 * DIS_ADDMEASURE, DIS_UPDATEMEASURE and DIS_DELETEMEASURE read the macro_add_note,
	 * macro_update_note and macro_delete_note resources.
	 */
	public static final String DIS_ADDMEASURE = UIHelper
			.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_add_note"));
	
	
	public static final String DIS_UPDATEMEASURE = UIHelper
			.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_update_note"));

	public static final String DIS_DELETEMEASURE = UIHelper
			.getDefaultContext()
			.getResources()
			.getString(
					ResUtil.getStringId(UIHelper.getDefaultContext(),
							"macro_delete_note"));

	/**
	 * The view the macro acts on; onHandler implementations read it through getSView.
	 */
	private SView sView;
	/**
	 * Static counter shared by every Macro instance: each constructor takes its current value as
	 * the default description and then increments it, so the first macro built gets 1 and the next
	 * gets 2.
	 */
	public static int macrosNo = 1;
	/**
	 * Empty until a subclass constructor calls setName; toJSON writes it as the macro's kind.
	 */
	private String name = "";
	private String description;
	/**
	 * JSON text whose Operator key selects the command; it stays null until a factory calls
	 * setParameters.
	 */
	private String parameters;

	public Macro(SView sView)
	{

		setSView(sView);
		// The factories in these classes replace this numeric default with a label or the operator
		// text, so the number survives only for macros built straight from a constructor.
		setDescription(macrosNo++ + "");
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getParameters()
	{
		return parameters;
	}

	public void setParameters(String parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Entry point for running a macro; it only delegates, so a subclass changes behaviour by
	 * overriding onHandler.
	 */
	public boolean handler()
	{
		return onHandler();
	}

	/**
	 * 用户重写
	 */
	public boolean onHandler()
	{
		// The base class performs nothing and reports failure.
		return false;
	}

	public SView getSView()
	{
		return sView;
	}

	public void setSView(SView sView)
	{
		this.sView = sView;
	}

	/**
	 * Parameters go in as a string, not a nested object, so a reader must parse that inner JSON
	 * again; the result has the shape SViewMacros holding Name, Parameters and Description. The
	 * outer object receives the inner one only at the last step, so if any put throws, an empty
	 * object is returned.
	 */
	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		try
		{
			JSONObject object = new JSONObject();
			object.put(Macro.MACRO_NAME, this.name);
			object.put(Macro.PARAMETERS, this.parameters);
			object.put(Macro.DESCRIPTION, this.description);
			json.put(Macro.SVIEWMACROS, object);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
