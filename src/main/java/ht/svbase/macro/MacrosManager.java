package ht.svbase.macro;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 宏管理器
 */
public class MacrosManager {

	/**
	 * 存储所有的宏列表
	 */
	private List<Macro>		macrosList	= Collections.synchronizedList(new ArrayList<Macro>());
	/**
	 * 是否正在录制宏
	 */
	private boolean			isRecord	= false;
	/**
	 * 监听
	 */
	private ReCordListener	reCordListener;
	/**
	 * 当前的view
	 */
	SView					sView;

	public MacrosManager(SView sv) {
		sView = sv;
	}

	/**
	 * 清空宏
	 */
	public void clear() {
		synchronized (macrosList) {
			macrosList.clear();
		}
	}

	/**
	 * 宏退出
	 */
	public void exit() {
		// Clears, then stops recording, then drops the listener, so later record calls neither add
		// nor notify.
		clear();
		setRecord(false);
		setReCordListener(null);
	}

	/**
	 * 初始化宏，准备录制
	 */
	public void init() {
		// A new session always starts from an empty list; the listener is kept.
		clear();
		setRecord(true);
	}

	/**
	 * 获得宏的数量
	 */
	public int count() {
		return macrosList.size();
	}

	/**
	 * 录入宏
	 * 
	 * @param macros
	 */
	public boolean record(Macro macros) {
		boolean ret = false;
		// 添加宏的逻辑
		if (isRecord() && macros != null) {
			if (macros != null) {
				synchronized (macrosList) {
					ret = macrosList.add(macros);
				}
			}
			// 监听事件
			if (reCordListener != null) {
				reCordListener.process(this, macros);
			}
		}
		return ret;
	}

	/**
	 * Takes from the head, so macros come out oldest first; an empty list yields null.
	 */
	public Macro pop() {
		Macro maros = null;
		if (macrosList.size() > 0) {
			synchronized (macrosList) {
				maros = macrosList.get(0);
				macrosList.remove(0);
			}
		}
		return maros;
	}

	/**
	 * 执行宏
	 * 
	 * @param macros
	 *            宏
	 */
	public boolean execute(Macro macros) {
		// Locking on the view keeps macro runs from interleaving with other code that locks the
		// same view. A null macro returns false.
		synchronized (sView) {
			boolean ret = false;
			if (macros != null) {
				ret = macros.handler();
			}
			return ret;
		}
	}

	/**
	 * @return the isRecord
	 */
	public boolean isRecord() {
		return isRecord;
	}

	/**
	 * @param isRecord
	 *            the isRecord to set
	 */
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	/**
	 * @return the sView
	 */
	public SView getsView() {
		return sView;
	}

	/**
	 * @param sView
	 *            the sView to set
	 */
	public void setsView(SView sView) {
		this.sView = sView;
	}

	/**
	 * @return the reCordListener
	 */
	public ReCordListener getReCordListener() {
		return reCordListener;
	}

	/**
	 * @param reCordListener
	 *            the reCordListener to set
	 */
	public void setReCordListener(ReCordListener reCordListener) {
		this.reCordListener = reCordListener;
	}

	/**
	 * @return the macrosList
	 */
	public List<Macro> getMacrosList() {
		return macrosList;
	}

	/**
	 * @param macrosList
	 *            the macrosList to set
	 */
	public void setMacrosList(List<Macro> macrosList) {
		this.macrosList = macrosList;
	}

	/**
	 * 录制事件监听
	 */
	public	static	interface ReCordListener {
		/**
		 * 添加宏事件
		 * @param macroManager
		 * @param macros
		 * 当前已经添加的宏
		 */
		public void process(MacrosManager macroManager, Macro macros);
	}
}
