/*
 * Button panel for reset, save and exit in process design. Reset and exit both go through the
 * design dialog's restoreData, and save asks its ProcessManager for XML and passes it to the save
 * listener. setProcessDesignDialog must be called before any button is pressed or initScene runs,
 * because those paths use the dialog without a null check.
 */
package ht.sview.process;

import android.view.View;
import android.widget.LinearLayout;

import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * 工艺设计操作面板
 * 
 */
public class ProcessOperateDialog extends SViewDialog implements
		android.view.View.OnClickListener
{
	/**
	 * 重置按钮
	 */
	protected LinearLayout btnReset;

	/**
	 * 保存按钮
	 */
	protected LinearLayout btnSave;

	/**
	 * 退出按钮
	 */
	protected LinearLayout btnExit;

	/**
	 * 装配面板
	 */
	private ProcessDesignDialog processDesignDialog;

	/**
	 * SView
	 */
	protected SView sview;

	/**
	 * Holds the XML from the latest save; it is written on save and logged.
	 */
	String pre;

	public ProcessOperateDialog(View view, SView sview, SViewFrame sViewFrame)
	{
		super(view, R.layout.sview_dialog_design, sViewFrame);
		this.sview = sview;
		this.sViewFrame = sViewFrame;
		init();
	}

	public void setProcessDesignDialog(ProcessDesignDialog processDesignDialog)
	{
		this.processDesignDialog = processDesignDialog;
	}

	private void init()
	{
		btnReset = (LinearLayout) dialog.findViewById(R.id.design_reset);
		btnSave = (LinearLayout) dialog.findViewById(R.id.design_save);
		btnExit = (LinearLayout) dialog.findViewById(R.id.design_exit);
		btnReset.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.design_reset)
		{
			processDesignDialog.restoreData();
		} else if (v.getId() == R.id.design_save)
		{
			String xmlStr = processDesignDialog.processManager.saveXMLParam();
			pre = xmlStr;
			Log.Err("保存:" + pre);
			if (onSaveListener != null)
			{
				onSaveListener.save(xmlStr);
			}
		} else if (v.getId() == R.id.design_exit)
		{
			exit();
		}
	}

	/**
	 * The exit listener runs first. Then the design data is reset, the quick bar leaves design
	 * mode, and this panel hides.
	 */
	public void exit()
	{
		if (onExitListener != null)
		{
			this.onExitListener.exit();
		}
		processDesignDialog.restoreData();
		sViewFrame.getQuickBar().exitProcessDesign();
		Hide();
	}

	public void initScene(String xmlStr)
	{
		// The dialog's command is created in its initData, so the design dialog must have been
		// shown before this call.
		processDesignDialog.command.processManager
				.initSceneByProcessStepList(xmlStr);
	}

	/**
	 * 保存文件监听
	 */
	private OnSaveProcessFileListener onSaveListener;

	public void setOnSaveListener(OnSaveProcessFileListener onSaveListener)
	{
		this.onSaveListener = onSaveListener;
	}

	/**
	 * 退出设计监听器
	 */
	private OnProcessDesignExitListener onExitListener;

	public void setOnExitListener(OnProcessDesignExitListener onExitListener)
	{
		this.onExitListener = onExitListener;
	}

}
