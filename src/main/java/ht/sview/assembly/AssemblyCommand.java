/*
 * Runs the tree's assembly commands on gsModel, the model picked in the tree, through the view's
 * ModelManager, and reports each outcome with showMessage. init and setGcontext must both run
 * first: the commands use sView and gModelManager, and every message and the rename dialog use
 * gcontext. Copy and cut store the picked model in the clipboard and record in isCut which of the
 * two it was. Paste reads that entry back and either moves or copies it under gsModel. A zero
 * status from insert or paste goes through onChanged, which calls the CommdListener and redraws
 * the view.
 */
package ht.sview.assembly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import ht.svbase.assembly.ModelManager;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 装配命令：对模型树中选中的模型（gsModel）插入、删除、复制、剪切、粘贴、重命名和重新保存。
 * 结构的改动交给 SView 的 ModelManager，结果以提示消息告知。
 */
public class AssemblyCommand {

	/**
	 * 重命名成功的回调，参数为新名称
	 */
	public interface RenameSuccess {
		void renameSuccess(String newName);
	}

	/**
	 * 剪贴板，保存复制或剪切的模型
	 */
	public static class Clipboard {
		private List<SShape> shapes = new ArrayList<SShape>();

		public List<SShape> getAll() {
			return shapes;
		}
	}

	private SViewFrame sViewFrame;
	private SView sView;
	private Context gcontext;
	private ModelManager gModelManager;
	/**
	 * Holds at most one shape, because toClipboard clears it before each add and paste reads only
	 * entry 0.
	 */
	private Clipboard gClipboard = new Clipboard();
	/**
	 * 当前操作的模型，随模型树的选择更新
	 */
	private SShape gsModel;
	/**
	 * True when the clipboard came from cut, so paste moves the model instead of copying it.
	 */
	private boolean isCut = false;
	private RenameSuccess renameSuccess;
	private CommdListener commdListener;

	public AssemblyCommand(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
	}

	public void init(SView sView) {
		this.sView = sView;
		this.gModelManager = sView.getModelManager();
	}

	public void setGcontext(Context gcontext) {
		this.gcontext = gcontext;
	}

	public void setRenameSuccess(RenameSuccess renameSuccess) {
		this.renameSuccess = renameSuccess;
	}

	public void setCommdListener(CommdListener commdListener) {
		this.commdListener = commdListener;
	}

	public SShape getGsModel() {
		return gsModel;
	}

	public void setGsModel(SShape gsModel) {
		this.gsModel = gsModel;
	}

	public Clipboard getgClipboard() {
		return gClipboard;
	}

	public ModelManager getgModelManager() {
		return gModelManager;
	}

	/**
	 * 把文件插入到选中的装配下
	 */
	public void insert(String filePath) {
		// instanceof is false for null too, so both no selection and a non-SModel selection end
		// here with the assembly message.
		if (!(gsModel instanceof SModel)) {
			showMessage(R.string.result_unselected_assembly);
			return;
		}
		int ret = gModelManager.insert(filePath, (SModel) gsModel);
		// PEER_ASSEMBY gets its own message here, because showResult would send it to the generic
		// failure text.
		if (ret == ModelManager.PEER_ASSEMBY) {
			showMessage(R.string.result_peer_assembly);
		} else {
			showResult(ret);
		}
		if (ret == 0) {
			onChanged();
		}
	}

	/**
	 * 删除模型。删除后不再有操作对象，剪贴板中的该模型也一并移除。
	 */
	public void delete(SShape shape) {
		gModelManager.delete((SModel) shape);
		// Dropping the deleted model from the clipboard keeps a later paste from reaching it.
		gClipboard.getAll().remove(shape);
		if (gsModel == shape) {
			gsModel = null;
		}
		sView.refresh();
		showMessage(R.string.result_sucess);
	}

	/**
	 * @return true 已放入剪贴板
	 */
	public boolean copy() {
		return toClipboard(false, R.string.result_not_copy_root_assembly);
	}

	/**
	 * @return true 已放入剪贴板
	 */
	public boolean cut() {
		return toClipboard(true, R.string.result_not_cut_root_assembly);
	}

	private boolean toClipboard(boolean cut, int rootMessageId) {
		if (gsModel == null) {
			showMessage(R.string.result_unselected);
			return false;
		}
		// Identity check against the root model: the root can be neither copied nor cut, and each
		// case has its own message.
		if (gsModel == sView.getRootModel()) {
			showMessage(rootMessageId);
			return false;
		}
		// Clearing first means a new copy or cut replaces any earlier entry, and isCut always
		// describes the shape now stored.
		gClipboard.getAll().clear();
		gClipboard.getAll().add(gsModel);
		isCut = cut;
		showMessage(R.string.result_sucess);
		return true;
	}

	/**
	 * 把剪贴板中的模型粘贴到选中的装配下：复制的模型生成副本，剪切的模型移动过去。
	 */
	public void paste() {
		if (gClipboard.getAll().isEmpty()) {
			showMessage(R.string.result_gclipboard_is_null);
			return;
		}
		if (!(gsModel instanceof SModel)) {
			showMessage(R.string.result_unselected_assembly);
			return;
		}
		SModel srcModel = (SModel) gClipboard.getAll().get(0);
		int ret;
		if (isCut) {
			ret = gModelManager.move(srcModel, (SModel) gsModel, false);
		} else {
			ret = gModelManager.copy(srcModel, (SModel) gsModel);
		}
		if (ret == ModelManager.PEER_ASSEMBY) {
			showMessage(R.string.result_peer_assembly_not_paste);
		} else {
			showResult(ret);
		}
		// Only status 0 touches the clipboard. After a copy the entry stays, so each further paste
		// makes another copy, and a failed paste of a cut model keeps it ready to retry.
		if (ret == 0) {
			// 剪切的模型只能粘贴一次
			if (isCut) {
				gClipboard.getAll().clear();
				isCut = false;
			}
			onChanged();
		}
	}

	/**
	 * 弹出输入框重命名选中的模型，输入框中为当前名称。
	 * 
	 * @param hint 输入框清空时显示的提示
	 */
	public void rename(String hint) {
		if (gsModel == null) {
			showMessage(R.string.result_unselected);
			return;
		}
		final SModel model = (SModel) gsModel;
		final EditText editText = new EditText(gcontext);
		editText.setHint(hint);
		editText.setText(model.getName());
		new AlertDialog.Builder(gcontext).setTitle(R.string.commnd_rename).setView(editText)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank or spaces-only name is refused, but the button still closes the
						// dialog, so the rename is dropped.
						String newName = editText.getText().toString().trim();
						if (newName.length() == 0) {
							showMessage(R.string.result_name_is_null);
							return;
						}
						// The callback gets the same trimmed name that was stored.
						gModelManager.rename(model, newName);
						if (renameSuccess != null) {
							renameSuccess.renameSuccess(newName);
						}
						sView.refresh();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 重新保存：打开命令栏的保存菜单
	 */
	public void resave() {
		sViewFrame.getCommandBar().saveModel();
	}

	/**
	 * Only insert and paste call this, and only on status 0.
	 */
	private void onChanged() {
		if (commdListener != null) {
			commdListener.onRefrushListener();
		}
		sView.refresh();
	}

	/**
	 * Shows the message for a ModelManager status code; 0 is success.
	 */
	private void showResult(int ret) {
		// Any nonzero code without its own case, unknown ones included, falls to the generic
		// failure message.
		switch (ret) {
		case 0:
			showMessage(R.string.result_sucess);
			break;
		case ModelManager.NOT_ASSEMBY:
			showMessage(R.string.result_not_assembly_model);
			break;
		case ModelManager.MODEL_IS_NULL:
			showMessage(R.string.result_assembly_or_model_not_null);
			break;
		case ModelManager.EXIST_PARENT:
			showMessage(R.string.result_exist_parent_assembly);
			break;
		default:
			showMessage(R.string.result_fail);
			break;
		}
	}

	private void showMessage(int resId) {
		UIHelper.showMacroMessage(gcontext, gcontext.getString(resId));
	}
}
