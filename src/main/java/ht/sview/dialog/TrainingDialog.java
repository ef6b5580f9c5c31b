/*
 * Drives the toolbar of the assembly training mode, turning button presses into calls on a
 * TraningManager. The constructor inflates the training layout, and initialize registers the quit,
 * assemble, disassemble, select-task, skip, reset and exam-log controls through addClickHandle.
 * onClickHandle then dispatches by view id and by the manager's current mode. The manager is
 * supplied later through setTraningManager and must be set before any button other than skip or
 * the log query is pressed. Getters expose the assemble button's image and text views.
 */
package ht.sview.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.training.ExamLogManager;
import ht.sview.training.TrainLogInfoActivity;
import ht.sview.training.TraningManager;

public class TrainingDialog extends SViewDialog {
	/**
	 * Supplied through setTraningManager after construction; onClickHandle dereferences it for
	 * every control except the skip and log buttons.
	 */
	private TraningManager traningManagernew;
	private SView sView = null;
	private View quitKey = null;
	private View assembleKey = null;
	private ImageView assembleKeyImg = null;
	private TextView assembleKeyText = null;
	private View removeKey = null;
	private String taskFilepath = null;
	private View selectTaskKey = null;
	private View skipKey = null;
	private View reSetKey = null;
	private LinearLayout showExamLog = null;
	/**
	 * Created lazily by getLogManager from the view's context, and null until the exam log is
	 * first requested.
	 */
	private ExamLogManager logManager = null;
	/**
	 * Values compared against getTranMode to choose between exam, training and free practice
	 * behaviour.
	 */
	public static final int EXAM_MODE = 0;
	public static final int TRAN_MODE = 1;
	public static final int FREE_PRACTICE_MODE = 2;

	public TrainingDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_training, sViewFrame);

		setDialogLayout(R.id.sview_dialog_training);
		this.sView = sview;
		this.sViewFrame = sViewFrame;
		// initialize looks up views in the inflated dialog, so it has to run after the super
		// constructor has created the dialog.
		initialize();
	}

	@Override
	protected void initialize() {
		quitKey = dialog.findViewById(R.id.trainning_quit_button);
		addClickHandle(quitKey); // 退出

		assembleKey = dialog.findViewById(R.id.trainning_zhuang_button);
		addClickHandle(assembleKey); // 装配

		removeKey = dialog.findViewById(R.id.trainning_chai_button);
		addClickHandle(removeKey); // 拆卸

		selectTaskKey = dialog.findViewById(R.id.trainning_selecttask_button);
		addClickHandle(selectTaskKey); // 选择任务
		
		assembleKeyImg = (ImageView) dialog.findViewById(R.id.trainning_assemble_button_img);
		assembleKeyText = (TextView) dialog.findViewById(R.id.trainning_assemble_button_text);
		
		// Skip has no branch in onClickHandle, so its click reaches only the superclass handler.
		skipKey = dialog.findViewById(R.id.trainning_skip_button); 
		addClickHandle(skipKey); // 放弃
		
		reSetKey = dialog.findViewById(R.id.trainning_sview_modelbar_home);   //重置
		addClickHandle(reSetKey);
		
		showExamLog = (LinearLayout)dialog.findViewById(R.id.trainning_sview_show_examlog);  //查询当前考试日志
		addClickHandle(showExamLog);
	}
	
	@Override
	protected void onClickHandle(View view) {
		if (view.getId() == R.id.trainning_quit_button) {  //退出训练
			traningManagernew.showQuitDialog();
		} else if (view.getId() == R.id.trainning_selecttask_button) {   
			// Training and free practice both open the practice task picker, only exam mode opens
			// the exam picker, and any other mode does nothing.
			if (this.traningManagernew.getTranMode()==EXAM_MODE) {
				this.traningManagernew.selectExamTask();
			} else if (this.traningManagernew.getTranMode()==TRAN_MODE) {
				this.traningManagernew.selectPracticeTask();
			} else if (this.traningManagernew.getTranMode()==FREE_PRACTICE_MODE){
				this.traningManagernew.selectPracticeTask();
			}
		} else if (view.getId() == R.id.trainning_zhuang_button) {   
			// Assembly is gated by the manager's flag, which setupData asks the manager to set;
			// disassembly below has no such gate.
			if (this.traningManagernew.isCanUseAssembleButton()) {
				if (this.traningManagernew.getTranMode()!=FREE_PRACTICE_MODE) {
					this.traningManagernew.assemble();
				} else {
					this.traningManagernew.freeAssemble();
				}
			}
		} else if (view.getId() == R.id.trainning_chai_button) { 
			if (this.traningManagernew.getTranMode()!=FREE_PRACTICE_MODE) {
				this.traningManagernew.disAssemble();
			} else {
				this.traningManagernew.freeDisAssemble();
			}
		} else if (view.getId() == R.id.trainning_sview_modelbar_home) {    //重置视图
			// Restores the starting model state first, then hides the part bin models.
			this.traningManagernew.recoverStartModelState();
			this.traningManagernew.hidePartBinModels();
		} else if (view.getId() == R.id.trainning_sview_show_examlog) {    //查询当前考试日志
			showLogInfo();
		}
		// Every click, whether matched above or not, is passed on to the superclass after the
		// mode-specific action.
		super.onClickHandle(view);
	}

	@Override
	protected void onHide() {
		// When the dialog hides, the command bar comes back unless the configuration is full
		// screen, in which case it stays hidden.
		if (!SViewFrame.getSViewConfig().isFullScreen()) {
			sViewFrame.getCommandBar().showCommandBar();
		} 
	}
	
	public ExamLogManager getLogManager() {
		if (logManager==null) {
			logManager = new ExamLogManager(sView.getContext());
		}
		return logManager;
	}

	public ImageView getAssembleKeyImg() {
		return assembleKeyImg;
	}

	public void setAssembleKeyImg(ImageView assembleKeyImg) {
		this.assembleKeyImg = assembleKeyImg;
	}

	public TextView getAssembleKeyText() {
		return assembleKeyText;
	}

	public void setAssembleKeyText(TextView assembleKeyText) {
		this.assembleKeyText = assembleKeyText;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	public View getQuitKey() {
		return quitKey;
	}

	public void setQuitKey(View quitKey) {
		this.quitKey = quitKey;
	}

	public View getAssembleKey() {
		return assembleKey;
	}

	public void setAssembleKey(View assembleKey) {
		this.assembleKey = assembleKey;
	}

	public View getRemoveKey() {
		return removeKey;
	}

	public void setRemoveKey(View removeKey) {
		this.removeKey = removeKey;
	}

	public String getTaskFilepath() {
		return taskFilepath;
	}

	public void setTaskFilepath(String taskFilepath) {
		this.taskFilepath = taskFilepath;
	}

	public void  relayout(int width, int heigh) {
		
	}
	public void setTraningManager(TraningManager traningManagerNew) {
		this.traningManagernew = traningManagerNew;
	}
	
	/**
	 * Uses the manager, so it has to be called after setTraningManager.
	 */
	public void setupData() {
		this.traningManagernew.setCanUseAssembleButton();
	}
	
	public void showLogInfo() {
		// Reads the Exam log only to check whether it has entries. TrainLogInfoActivity gets Type
		// Exam when there is at least one entry and Type empty otherwise, so the activity opens in
		// both cases.
		if (getLogManager().readLog("Exam").size()!=0) {
			Intent intent = new Intent(getContext(), TrainLogInfoActivity.class);
			intent.putExtra("Type", "Exam");
			getContext().startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), TrainLogInfoActivity.class);
			intent.putExtra("Type", "empty");
			getContext().startActivity(intent);
		}
	}
}
