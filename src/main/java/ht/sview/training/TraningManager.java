/*
 * Drives an assembly-training session over the 3D model shown in an SView, in exam, guided
 * practice or free practice mode. An entry point (exam or practice) reads the tasks from a ".task"
 * file next to the model, hides the normal UI and lets the user pick a task. doExam, doPractice or
 * doFreePractice then runs CountingTask, which builds a thumbnail for every part once and shows
 * the mode's floating dialogs when it finishes. Parts are then taken off and put back through the
 * part bin dialog. disAssemble posts to myHandler after a delay, and myHandler updates the step
 * list, the bin and the removed-model list, which assemble also updates. doNextStep advances
 * through the task's steps, scores exams and shows a result dialog. quitTranningModel restores the
 * view and clears the session state.
 */
package ht.sview.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ImageHelper;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.dialog.TrainingDialog;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;
import ht.sview.training.bean.Task;
import ht.sview.training.bean.TaskStep;
import ht.sview.training.bean.Window;
import ht.sview.util.PinyinUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the whole session state; its four floating dialogs are created lazily by their getters and
 * are dropped again each time enterTrainingModel runs.
 */
public class TraningManager {
	private String fileName;
	/**
	 * Starts at 0, the EXAM_MODE value, so mode checks made before any session has started behave
	 * as exam mode.
	 */
	public int tranMode = 0;
	public static final int EXAM_MODE=0;
	public static final int TRAN_MODE=1;
	public static final int FREE_PRACTICE_MODE=2;
	/**
	 * Private message codes for myHandler. disAssemble and freeDisAssemble post the literal values
	 * 3 and 4, so UNFREE_PULL_DOWN and FREE_PULL_DOWN must keep those values.
	 */
	private static final int FREE_PULL_DOWN = 4;//自由模式下拆分部件
	private static final int DIRECT_ENTER_EXAM_MODE = 6;
	private static final int UNFREE_PULL_DOWN = 3;
	private static final int DIRECT_ENTER_FREE_MODE = 5;
	private boolean isStartTrain = false;
	/**
	 * Set by quitTranningModel and cleared when exam or practice starts; while true, loadTask
	 * re-reads the task file even for the same path.
	 */
	private boolean isQuiteTrain = false;
	private boolean isQuiteExam = false;
	private List<Task> examTasks = new ArrayList<Task>();
	private List<Task> practiceTasks = new ArrayList<Task>();
	/**
	 * True only when closeWalkThrough itself switched walk-through from 0 to 1, so that quitting
	 * switches it back only in that case.
	 */
	private boolean isWalkThroughOpen = false;
	/**
	 * Every part the bin can hold, appended by setAllPartBinModelList during the first background
	 * run of a session and emptied on quit.
	 */
	private List<StepModel> allPartBinModelList = new ArrayList<StepModel>();
	private List<PartBinItem> allPartBinItemList = new ArrayList<PartBinItem>();  //课程模式下的部件list
	/**
	 * Scratch accumulator filled by getLockSubSVirtualComponentList; it is cleared for each locked
	 * component before use.
	 */
	List<SVirtualComponent> lockSubSVirtualComponentList = new ArrayList<SVirtualComponent>();
	Task selectedExamTask = null;
	int selectExamId = 0;
	private Task currentTask = null;
	private List<StepModel> curTaskStartBinIdList = new ArrayList<StepModel>();
	private List<StepItem> curTaskStepList = new ArrayList<StepItem>();
	private StepItem curStepItem = null;
	/**
	 * Index into curTaskStepList of the step in progress; doNextStep increments it, and it equals
	 * the list size once the task is finished.
	 */
	private int stepIndex = 0;
	/**
	 * Index of the running task in examTasks or practiceTasks; doControlWhichSelected uses it to
	 * pick the next or repeated task.
	 */
	private int taskIndex = 0;
	/**
	 * Set once the part list and thumbnails exist, so later tasks in the same session skip the
	 * slow scan; reset only on quit.
	 */
	private boolean isScreenShot = false;
	Task selectedPracticeTask = null;
	int selectPracticeId = 0;
	private ProgressDialog   progressDialog = null;
	/**
	 * Parts hidden during the current task; restoreModelWhichRemoved puts them back and empties
	 * the list at each task start and on quit.
	 */
	private List<StepModel> modelHasRemovedIdList = new ArrayList<StepModel>();
	public TrainingDialog trainingDialog = null;
	private StepTipBoxDialog stepTipBoxDialog = null;
	private PartBinDialog partBinDialog = null;
	public TimeCountDialog timeCountDialog = null;
	private Bitmap bitmap;
	private String filePath = null;
	private ArrayList<String> pathList = new ArrayList<String>();//记录模型分割后存在本地内置空间上的路径
	/**
	 * Running counter used to name each full grid snapshot saved by screentShotForModelList.
	 */
	private int count = 0;
	SViewParameters parameters = null;
	AlertDialog dialog;
	private boolean isCanUseAssembleButton = true;
	/**
	 * True while a disassembly waits for its delayed handler message; it blocks a second
	 * disassembly until the handler or an error path clears it.
	 */
	private boolean isRemovePartOver = false;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this manager; the delayed worker threads post here so model and dialog changes run on
	 * that thread.
	 */
	Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Both pull-down cases act on the part the bin dialog marked for removal when the
				// request was made.
				StepModel stepModel = getPartBinDialog().curSelectDisAssembleStepModel;
				switch (msg.what) {
				//隐藏部件之后，将其从底板中移除，显示完全步骤说明信息
				case UNFREE_PULL_DOWN:
				if (stepModel != null) {
						int index = getCurStepItem().getCurStepIdList().indexOf(stepModel);
						curStepItem.getCurStepIdList().remove(index);
						addPartBinItemWhichRemoved(stepModel);
						stepModel.setVisible(false);
						getPartBinDialog().curSelectDisAssembleStepModel = null;
						modelHasRemovedIdList.add(stepModel);
						// The last part of the step is gone. removePartWhichNeedToRemove must run
						// before doNextStep, because it reads curStepItem, which doNextStep
						// replaces.
						if (curStepItem.getCurStepIdList().size() == 0) {
							changeStepItemHeadImg(R.drawable.sview_yes);
							removePartWhichNeedToRemove();
							doNextStep();
						}
					stepModel.setSelect(sView, false);//SModel选中状态变为默认，会改变选择轮廓颜色
					}
				// Clearing the selector's shapes removes the highlight outline even when no part
				// was pending.
				sView.getSelector().getShapes().clear(); //清空选择器selector，使选择轮廓消失
				isRemovePartOver = false;
					break;
				//移除部件之后，显示可被装配的部件
				case FREE_PULL_DOWN:
				if (stepModel != null) {
						stepModel.setSelect(sView, false);
						addPartBinItemWhichRemoved(stepModel);
						modelHasRemovedIdList.add(stepModel);
						getPartBinDialog().curSelectDisAssembleStepModel = null;
					}
				isRemovePartOver = false;
				sView.getSelector().getShapes().clear();
					break;
				case DIRECT_ENTER_FREE_MODE:
					freePractice();
					break;
				// Sent by exam() when there is at most one task; with no tasks nothing starts.
				case DIRECT_ENTER_EXAM_MODE:
					if (examTasks.size() != 0) {
						doExam(examTasks.get(0));
					}		
					break;
				default:
					break;
				}
			}
		};
	private int curResult = 0;
	private String startTime = null;
	private String endTime = null;
	/**
	 * Exam start and end times, on the 24-hour clock.
	 */
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ExamLogManager logManager = null;
	private ExamTimerManager examTimerManager = null;
	private SViewFrame sViewFrame;
	private SView sView;
	private Toast mToast;
	private PinyinUtil pinyinUtil;
	/**
	 * Keeps the frame and its SView; every dialog and model call goes through them.
	 */
	public TraningManager(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
		sView = sViewFrame.getSView();
	}
	/**
	 * Lazy getter. Because enterTrainingModel nulls the field, each session gets a fresh dialog
	 * that is linked back to this manager.
	 */
	public TrainingDialog getTrainingDialog() {
		if ( trainingDialog== null) {
			trainingDialog = new TrainingDialog(sView,sView,sViewFrame);
			trainingDialog.setTraningManager(this);
		}
		return trainingDialog;
	}
	public StepTipBoxDialog getStepTipDialog() {
		if (stepTipBoxDialog == null) {
			stepTipBoxDialog =new StepTipBoxDialog(sView,sView,sViewFrame);
			stepTipBoxDialog.setTraningManager(this);
		}
		return stepTipBoxDialog;
	}
	public PartBinDialog getPartBinDialog() {
		if (partBinDialog == null) {
			partBinDialog = new PartBinDialog(sView,sView,sViewFrame);
			partBinDialog.setTraningManager(this);
		}
		return partBinDialog;
	}
	public TimeCountDialog getTimeCountDialog() {
		if (timeCountDialog == null) {
			timeCountDialog = new TimeCountDialog(sView,sView,sViewFrame);
			timeCountDialog.setTraningManager(this);
		}
		return timeCountDialog;
	}
	public boolean isStartTrain() {
		return isStartTrain;
	}
	public void setStartTrain(boolean isStartTrain) {
		this.isStartTrain = isStartTrain;
	}
	public int getTranMode() {
		return tranMode;
	}
	public void setTranMode(int tranMode) {
		this.tranMode = tranMode;
	}
	/**
	 * Looks for the task file beside the model by swapping the extension, e.g. "/m/pump.svl"
	 * becomes "/m/pump.task"; a path with no dot makes substring throw.
	 */
	public boolean isFileExist(String filePath) {
		String taskFilePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".task";
		File file = new File(taskFilePath);
		return file.exists();		
	}
	//加载部件序列文件
	public void loadTask(String filePath){
		// The task file is re-read when no file has been loaded yet, when the path is not the one
		// loaded last, or after a quit.
		if (fileName == null||fileName != filePath||isQuiteTrain||isQuiteExam) {
			practiceTasks.clear();
			examTasks.clear();
			fileName = filePath;
			String taskFilePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".task";
			if (isFileExist(filePath)) { 
				// The same Task objects go into both lists, so the exam and practice choices show
				// the same tasks in the same order.
				List<Task> taskList = new TaskReader().ReadTask(taskFilePath);
				if (taskList != null) {
					for (int i = 0; i < taskList.size(); i++) {
						Task task = taskList.get(i);
						practiceTasks.add(task);
						examTasks.add(task);
					}	
				}
			}
		}
	}
	//进入练兵模式，隐藏需要隐藏的视图
	public void enterTrainingModel(String filePath) {
		// Drops the four dialogs so the next getter calls rebuild them for this session.
		this.filePath = filePath;
		sView.setAxisShow(false);
		hideMainView();
		trainingDialog=null;
		stepTipBoxDialog= null;
		partBinDialog = null;
		timeCountDialog = null;
		closeWalkThrough();		
	}
	/**
	 * Forces walk-through to 1 for the session and remembers whether it had been 0.
	 */
	public void closeWalkThrough() {
		isWalkThroughOpen = false;
		if (sView.getWalkThrough() == 0) {
			isWalkThroughOpen = true;
			sView.setWalkThrough(1);
		}
	}
	public List<PartBinItem> getAllPartBinItemList() {
		return allPartBinItemList;
	}
	public void setAllPartBinItemList(List<PartBinItem> allPartBinItemList) {
		this.allPartBinItemList = allPartBinItemList;
	}
	public List<StepModel> getAllPartBinModelList() {
		return allPartBinModelList;
	}
	/**
	 * Appends to allPartBinModelList without clearing it, so it relies on the quit-time clear and
	 * on the isScreenShot guard to avoid duplicates.
	 */
	public void setAllPartBinModelList() {
		if(sView.getVirtualComponent()!= null){
			getAllVirtualComponent();	
		}
		else{
			getAllPartBinModel();
		}
		
	}
	public void getAllVirtualComponent(){
		SVirtualComponent svc = sView.getVirtualComponent();
		getAllSubSVirtualComponent(svc);
	}
	/**
	 * Turns the component tree into bin parts. A locked component becomes one part made of all its
	 * descendants' shapes. An unlocked one with several children is walked recursively. One with a
	 * single child becomes a part holding the child's shape but the parent's id and name. A leaf
	 * becomes a part holding its own shape.
	 */
	public void getAllSubSVirtualComponent(SVirtualComponent subvirtualComponent){
		if(subvirtualComponent.getLockState()){
			lockSubSVirtualComponentList.clear();
			List<SVirtualComponent> svcList = getLockSubSVirtualComponentList(subvirtualComponent);
			// The locked component's own shape joins its descendants' shapes; components without a
			// shape are skipped below.
			svcList.add(subvirtualComponent);
			StepModel stepModel = new StepModel();
			stepModel.setId(subvirtualComponent.getId());
			stepModel.setName(subvirtualComponent.getName());
			for(SVirtualComponent svc:svcList){
				if(svc.getShape()!=null)
					stepModel.addSmodel((SModel)svc.getShape());
			}

			allPartBinModelList.add(stepModel);
		}else{
			List<SVirtualComponent> sVurtualComponentList = subvirtualComponent.getsVirtualComponentList();
			if(sVurtualComponentList.size()>1){
			for (int i = 0; i < sVurtualComponentList.size(); i++) {
				SVirtualComponent subComponent = sVurtualComponentList.get(i);
				getAllSubSVirtualComponent(subComponent);
			}
			}else if(sVurtualComponentList.size()==1){
				StepModel stepModel = new StepModel();
				stepModel.addSmodel((SModel)sVurtualComponentList.get(0).getShape());
				stepModel.setId(subvirtualComponent.getId());
				stepModel.setName(subvirtualComponent.getName());

				allPartBinModelList.add(stepModel);
			}else if(sVurtualComponentList.size()==0){
				StepModel stepModel = new StepModel();
				stepModel.addSmodel((SModel)subvirtualComponent.getShape());
				stepModel.setId(subvirtualComponent.getId());
				stepModel.setName(subvirtualComponent.getName());
				allPartBinModelList.add(stepModel);
			}
		}
	}
	/**
	 * Depth-first walk that appends every descendant, each parent before its children, into the
	 * shared field and returns that same list.
	 */
	public List<SVirtualComponent> getLockSubSVirtualComponentList(SVirtualComponent lockvirtualComponent){
		List<SVirtualComponent> svcList = lockvirtualComponent.getsVirtualComponentList();
		if(svcList.size()>0){
			for(int i = 0;i<svcList.size();i++){
				lockSubSVirtualComponentList.add(svcList.get(i));
				getLockSubSVirtualComponentList(svcList.get(i));
			}
		}	
		return lockSubSVirtualComponentList;
	}
	/**
	 * Starts from the root's direct submodels; only models with no submodels become bin parts, so
	 * assemblies never appear as items.
	 */
	public void getAllPartBinModel() {
		SModel model = sView.getRootModel();
		List<SModel> modelList = model.getSubModels();
		for (int i = 0; i < modelList.size(); i++) {
			SModel sModel = modelList.get(i);
			getAllSubModel(sModel);
		}
	}
	/**
	 * A model with children only recurses; it is added only when it has no submodels.
	 */
	public void getAllSubModel(SModel subModel) {
		List<SModel> modelList = subModel.getSubModels();
		if (modelList.size() > 0) {
			for (int i = 0; i < modelList.size(); i++) {
				SModel sModel = modelList.get(i);
				getAllSubModel(sModel);
			}
		}
		if (modelList.size() == 0) {
			StepModel stepModel = new StepModel();
			stepModel.addSmodel(subModel);
			stepModel.setId(subModel.getID());
			stepModel.setName(subModel.getName());
			allPartBinModelList.add(stepModel);
		}
	}
	/**
	 * Exam entry. The model must have at least two top-level parts, and the background setup is
	 * started later by doExam.
	 */
	public void exam(String filePath) {
		isQuiteExam = false;
		if (!isFileExist(filePath)) {
			UIHelper.showMessage(sViewFrame.getResources().getString(R.string.train_no_exam));
		}else{
			if (isModeAllowTran()) {
				loadTask(filePath);
				enterTrainingModel(getSView().getModelFile());
				// Several tasks open a chooser; otherwise the handler starts the first task after
				// 500 ms and does nothing if there is none.
				if ( examTasks.size() > 1) {
					selectExamTask();
				} else {
					taskIndex = 0;
					myHandler.sendEmptyMessageDelayed(DIRECT_ENTER_EXAM_MODE,500);
				}
			} else {
				UIHelper.showMessage(sViewFrame.getResources().getString(R.string.unallow_tran));
			}
		}
	}
	/**
	 * The chooser starts with item 0 checked, which matches the reset selectExamId of 0, so
	 * confirming without a tap picks the first task.
	 */
	public void selectExamTask() {
		selectedExamTask = null;
		selectExamId = 0;
		String[]curExamTaskName = getCurExamTaskNames();
		Builder builder  = new Builder(sView.getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.train_sel_task_dialog);
		builder.setSingleChoiceItems(curExamTaskName, 0, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectExamId = which;
			}
		} );
		builder.setPositiveButton(R.string.sure, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				hideMainView();
				// The task is looked up by name, so when names repeat, getSelectedTask returns the
				// last task with that name, while taskIndex keeps the position that was clicked.
				selectedExamTask = getSelectedTask(curExamTaskName[selectExamId]);	
				if (selectedExamTask != null) {
					taskIndex = selectExamId;
					doExam(selectedExamTask);
				} 
			}
		});
		builder.setNegativeButton(R.string.cancel,new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				showMainView();
			}
		});
		AlertDialog dialog = builder .create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();		
	}	
	public String[]  getCurExamTaskNames() {
		String[] examTaskNames = new String[examTasks.size()];
		for (int i = 0; i < examTasks.size(); i++) {
			examTaskNames[i] = examTasks.get(i).getName();
		}
		return examTaskNames;
	}
	/**
	 * Scans the whole list without stopping, so the last task with a matching name wins; it
	 * returns null when no task matches.
	 */
	public Task getSelectedTask(String taskName) {
		Task task = null;
		for(Task t :examTasks) {
			if (t.getName().equals(taskName)) {
				task = t;
			}
		}
		return task;
	}
	/**
	 * Resets the score and step, restores the parts hidden by an earlier task and cancels a
	 * running exam timer before setup. The task can be set after execute() because onPostExecute,
	 * which reads it, runs on the UI thread after this call returns when doExam is called from
	 * that thread.
	 */
	public void doExam(Task task) {
		changeGesture();
		setTranMode(EXAM_MODE);
		setStartTrain(true);
		stepIndex = 0;
		curResult = 0;
		restoreModelWhichRemoved();
		if (getExamTimerManager().timerTask != null) {
			getExamTimerManager().timerTask.cancel();
		}
		initializeDialogDataInbackground();
		setCurrentTask(task);
	}
	private void hideMainView() {
		//隐藏视图
		sView.setAxisShow(false);
		sViewFrame.getQuickBar().clear();
		sViewFrame.getQuickBar().getInnerBarLayout().setVisibility(View.GONE);
		sViewFrame.getCommandBar().hideCommandBar();
	}
	private void showMainView() {
		// 显示视图
		sView.setAxisShow(true);
		sViewFrame.getQuickBar().getInnerBarLayout().setVisibility(View.VISIBLE);
		sViewFrame.getCommandBar().showCommandBar();
	}
	/**
	 * Public entry used by the handler and by practice().
	 */
	public void freePractice() {
		doFreePractice();
	}

	/**
	 * Free practice has no task, so currentTask is null and the start-bin list is emptied;
	 * CountingTask takes its free-mode branch, which reads neither.
	 */
	private void doFreePractice() {
		changeGesture();
		setTranMode(FREE_PRACTICE_MODE);
		setStartTrain(true);
		restoreModelWhichRemoved();
		if (stepTipBoxDialog != null) {
			stepTipBoxDialog.Hide();
		}
		setCurrentTask(null);
		getCurTaskStartBinIdList().clear();
		initializeDialogDataInbackground();
	}

	/**
	 * No task file means free practice after 500 ms. If the file exists, a non-empty task list
	 * opens the chooser and an empty one starts free practice at once.
	 */
	public void practice(String filePath) {
		isQuiteTrain = false;
			if (isModeAllowTran()) {
				loadTask(filePath);
				enterTrainingModel(getSView().getModelFile());
				if (!isFileExist(filePath)) {
					myHandler.sendEmptyMessageDelayed(DIRECT_ENTER_FREE_MODE, 500);
				} else {
					if (practiceTasks.size() > 0) {
						selectPracticeTask();
					} else if (practiceTasks.size() == 0) {
						freePractice();	
					}
				}
			} else {
				UIHelper.showMessage(sViewFrame.getResources().getString(R.string.unallow_tran));
			}

	}
	/**
	 * Item 0 of the chooser is free practice. That label matches no task name unless a task shares
	 * it, so the lookup returns null and doFreePractice runs.
	 */
	public void selectPracticeTask() {
		selectedPracticeTask = null;
		selectPracticeId = 0;
		String[]curPracticeTaskName = getCurPracticeTaskNames();
		Builder builder  = new Builder(sView.getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.train_sel_task_dialog);
		builder.setSingleChoiceItems(curPracticeTaskName, 0, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectPracticeId = which;
			}
		} );
		builder.setPositiveButton(R.string.sure, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				selectedPracticeTask = getSelectedPracticeTask(curPracticeTaskName[selectPracticeId]);	
				if (selectedPracticeTask!= null) {
					// The chooser list is shifted by the free-practice entry; for example, which =
					// 2 gives taskIndex 1, the second practice task.
					taskIndex = selectPracticeId - 1;
					doPractice(selectedPracticeTask);	
				} else {
					doFreePractice();
				}
				hideMainView();
			}
		});
		builder.setNegativeButton(R.string.cancel,new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showMainView();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();	
	}
	/**
	 * Builds one more name than there are tasks, with the localized free-practice label at index
	 * 0.
	 */
	public  String[]  getCurPracticeTaskNames() {
		String[] practiceTaskNames = new String[practiceTasks.size()+1];
		String text = sView.getResources().getString(R.string.train_freehandle);
		practiceTaskNames[0] = text;
		for (int i = 0; i < practiceTasks.size(); i++) {
			practiceTaskNames[i+1] = practiceTasks.get(i).getName();
		}
		return practiceTaskNames;
	}
	public Task getSelectedPracticeTask(String taskName) {
		Task task = null;
		for(Task t :practiceTasks) {
			if (t.getName().equals(taskName)) {
				task = t;
			}
		}
		return task;
	}
	/**
	 * Same setup as doExam but in TRAN_MODE, with no timer or score reset.
	 */
	private void doPractice(Task task) {
		changeGesture();
		setTranMode(TRAN_MODE);
		setStartTrain(true);
		stepIndex = 0;
		restoreModelWhichRemoved();
		initializeDialogDataInbackground();
		setCurrentTask(task);
	}
	/**
	 * A new spinner is built each time; CountingTask shows it in onPreExecute and dismisses it in
	 * onPostExecute. An AsyncTask instance runs only once, so a new one is made per call.
	 */
	public void initializeDialogDataInbackground() {
        progressDialog = new ProgressDialog(sView.getContext());  
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
        progressDialog.setMessage(sView.getContext().getString(R.string.dialog_train_progress_message));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        CountingTask task = new CountingTask();  
        task.execute();  	
	}
	public void quitTranningModel() {	
		// Both flags make the next loadTask re-read the task file.
		isQuiteTrain = true;
		isQuiteExam = true;
		//恢复原视图
		showMainView();
		//任务期间把隐藏的模型再显示
		sView.getRootModel().setVisible(true);//恢复根模型
		setStartTrain(false);
		//显示底栏
		sViewFrame.getCommandBar().showCommandBar();
		//注销拾取回调
		S3DNativeView s3dNativeView = sView.getS3dNativeView(); 
		// Removes the touch callback that onPostExecute registered, so taps on the view stop
		// reaching the bin dialog.
		s3dNativeView.removeTouchCallback(getPartBinDialog().getS3dTouchCallback());
		//隐藏对话框	
		getPartBinDialog().Hide();
		getStepTipDialog().Hide();
		if (getExamTimerManager().timerTask != null) {
			getExamTimerManager().timerTask.cancel();
		}
		getTimeCountDialog().getTimeCount().setText(null);
		getTimeCountDialog().getResultTextView().setText(null);
		getTimeCountDialog().Hide();
		getTrainingDialog().Hide();
		//恢复原来隐藏的模型
		restoreModelWhichRemoved();
		recoverStartModelState();
		// 恢复回放
		SMacrosRecorder.restoreMacro(sView);
		SViewParameters parameters = sView.getParameters();
		// Undoes changeGesture: the value 1 set there goes back to 2 and the gesture mode back to
		// 0.
		if (parameters.getEnterExamPractice() == 1) {
			parameters.setEnterExamPractice(2);
			parameters.setGestureMode(0);
		}
		
		//清除截屏数据文件夹
		String path = SViewFrame.getSViewConfig().getWorkingPath()+"/data/temp/exam/";
		FileHelper.deleteDirectory(path);

		isScreenShot = false;
		allPartBinItemList.clear();
		if (isWalkThroughOpen) {
			sView.setWalkThrough(0);
		}
		// Together with isScreenShot = false, emptying these lists makes the next session rescan
		// tasks and parts.
		examTasks.clear();
		practiceTasks.clear();
		allPartBinModelList.clear();
		
	}
	public List<StepModel> getModelHasRemovedIdList() {
		return modelHasRemovedIdList;
	}
	public void setModelHasRemovedIdList(List<StepModel> modelHasRemovedIdList) {
		this.modelHasRemovedIdList = modelHasRemovedIdList;
	}
	/**
	 * Calls restore on every recorded part, then empties the list so a second call does nothing.
	 */
	public void restoreModelWhichRemoved() {
		for (int i = 0; i < modelHasRemovedIdList.size(); i++) {
			StepModel stepModel = modelHasRemovedIdList.get(i);
			stepModel.restore(sView);
		}
		modelHasRemovedIdList.clear();
	}
	/**
	 * Switches the view parameters into the exam/practice gesture setting only when they are in
	 * the non-training state 2; quitTranningModel reverses it.
	 */
	private void changeGesture() {
		parameters = sView.getParameters();
		if (parameters.getEnterExamPractice() == 2) {
			parameters.setEnterExamPractice(1);
			parameters.setGestureMode(1);
		}	
	}
	/**
	 * Training needs at least two direct submodels under the root.
	 */
	private boolean isModeAllowTran() {
		return sView.getRootModel().getSubModels().size() > 1;
	}
	private SView getSView() {		
		return sView;
	}
	/**
	 * Sets the time bar to the full screen width, top-aligned at the frame's window y position; on
	 * API level N it is instead dropped down from the frame by the frame's height.
	 */
	public void showTimeCountDialog() {
		int[] location = new int[2];
		sViewFrame.getLocationInWindow(location);
		int y = location[1];
		getTimeCountDialog().reMeasureSize();
		int width = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels;
		timeCountDialog.setSize(width, timeCountDialog.getHeight());
		if (Build.VERSION.SDK_INT!=Build.VERSION_CODES.N) {
			getTimeCountDialog().setLocation(null, Gravity.TOP,(getSView().getWidth() - getTimeCountDialog().getWidth())/ 2,y ,false);
		} else {
			y = sViewFrame.getHeight();
			int x = 0;
			getTimeCountDialog().setDropDown(sViewFrame,x,-y,false);
		}
		getTimeCountDialog().Show();
	}
	/**
	 * Reads the timeCountDialog and trainingDialog fields directly, so showTimeCountDialog and
	 * showTrainingDialog must run first, as onPostExecute does. For example, a frame 1200 px high,
	 * a 100 px time bar and a 150 px training bar give a bin 950 px high.
	 */
	public void showPartBinDialog() {
		getPartBinDialog().reMeasureSize();
		int height = sViewFrame.getHeight()-timeCountDialog.getHeight()-trainingDialog.getHeight();
		partBinDialog.setSize(partBinDialog.getWidth(), height);
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			int x = sViewFrame.getWidth() - getPartBinDialog().getWidth();
			int y= -getPartBinDialog().getHeight() - getTrainingDialog().getHeight();
			getPartBinDialog().setDropDown(sViewFrame, x, y, false);
		} else {
			int x = sViewFrame.getWidth() - partBinDialog.getWidth();
			int y = sViewFrame.getHeight() - timeCountDialog.getHeight();
			getPartBinDialog().setDropDown(sViewFrame, x, -y, false);
		}
		getPartBinDialog().Show();
	}
	/**
	 * Anchors the step list at the frame's left edge, using the same vertical offset rules as the
	 * bin dialog.
	 */
	public void showStepTipBoxDialog() {	
		getStepTipDialog().reMeasureSize();
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			int x = 0;
			int y= -getPartBinDialog().getHeight() - getTrainingDialog().getHeight();
			getStepTipDialog().setDropDown(sViewFrame,x,y,false);
		} else {
			int x = 0;
			int y = sViewFrame.getHeight() - getTimeCountDialog().getHeight();
			getStepTipDialog().setDropDown(sViewFrame,x,-y,false);
		}
		getStepTipDialog().Show();
	}
	/**
	 * Centers the training bar horizontally at the bottom of the display, or drops it from the
	 * frame on API level N.
	 */
	public void showTrainingDialog() {
		getTrainingDialog().reMeasureSize();
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			int x = DeviceHelper.GetScreenInfo((Activity)sViewFrame.getContext()).widthPixels/2 - getTrainingDialog().getWidth()/2;
			int y= ((Activity) (sViewFrame.getContext())).getWindowManager().getDefaultDisplay().getHeight()
					- getTrainingDialog().getHeight();
			getTrainingDialog().setLocation(0,x,y,false);
		} else {
			int x = (sViewFrame.getWidth() - trainingDialog.getWidth())/ 2;
			int y = -trainingDialog.getHeight();
			getTrainingDialog().setDropDown(sViewFrame,x,y, false);
		}
		getTrainingDialog().Show();
	}
	/**
	 * Relayouts only the dialogs the current mode shows; free practice has no step tip box.
	 */
	public void viewSizeChanged() {		
		int tranMode = getTranMode(); 
		int width = sView.getWidth();
		int heigh = sView.getHeight();
		if (tranMode == EXAM_MODE) {
			getTimeCountDialog().relayout(width, heigh);	
			getPartBinDialog().relayout(width, heigh);	
			getStepTipDialog().relayout(width, heigh);	
			getTrainingDialog().relayout(width, heigh);	
		} else if(tranMode == FREE_PRACTICE_MODE){
			getTimeCountDialog().relayout(width, heigh);	
			getPartBinDialog().relayout(width, heigh);	
			getTrainingDialog().relayout(width, heigh);
		} else if (tranMode == TRAN_MODE) {
			getTimeCountDialog().relayout(width, heigh);
			getStepTipDialog().relayout(width, heigh);	
			getPartBinDialog().relayout(width, heigh);	
			getTrainingDialog().relayout(width, heigh);						
		} 
	}
	/**
	 * Only landscape returns true; portrait and any other orientation value return false.
	 */
	public boolean isHorScreen() {
		boolean isHorScreen = false;
		Configuration mConfiguration = UIHelper.getDefaultContext().getResources().getConfiguration(); //获取设置的配置信息   
		int ori = mConfiguration.orientation; //获取屏幕方向   
		if(ori == Configuration.ORIENTATION_LANDSCAPE){  
			isHorScreen = true;  
		} else if(ori == Configuration.ORIENTATION_PORTRAIT){  
			isHorScreen = false;  
		}
		return isHorScreen;
	}
	public Task getCurrentTask() {
		return currentTask;
	}
	public void setCurrentTask(Task currentTask) {
		this.currentTask = currentTask;
	}
	public List<StepModel> getCurTaskStartBinIdList() {
		return curTaskStartBinIdList;
	}
	/**
	 * Needs a task whose start step has at least one parts-state list. If several windows are
	 * named "Bin", the last one wins; with none, the list is empty.
	 */
	public void setCurTaskStartBinIdList(Task currentTask) {
		new ArrayList<List<StepModel>>();
		TaskStep startStep = currentTask.getTaskStep();
		List<Window> partsinlist = startStep.getPartsstatelist().get(0);
		List<String> curTaskStartBinPathList = new ArrayList<String>();
		for (int i = 0; i < partsinlist.size(); i++) {
			Window win = partsinlist.get(i);
			if ("Bin".equals(win.getName())) {
				curTaskStartBinPathList = win.getPathlist();
			}
		}
		List<StepModel> curTaskStartBinIdList = getPartIdList(curTaskStartBinPathList);
		this.curTaskStartBinIdList  = curTaskStartBinIdList;
	}
	public List<StepItem> getCurTaskStepList() {
		return curTaskStepList;
	}
	/**
	 * Builds one StepItem per TaskStep, holding the parts to handle in that step and the parts
	 * expected in the bin once it is done, both resolved through getPartIdList.
	 */
	public void setCurTaskStepList(Task currentTask) {
		List<StepItem> curTaskStepList= new ArrayList<StepItem>();
		List<TaskStep> stepList = currentTask.getStepList();
		TaskStep stepListTaskStep = new TaskStep();
		for (int n = 0; n < stepList.size(); n++) {
			stepListTaskStep = stepList.get(n);
			List<String>curStepPathList = stepListTaskStep.getPartslist();
			List<Window>partsinlist = stepListTaskStep.getPartsstatelist().get(0);
			List<String> curBinPathList = new ArrayList<String>();
			for (int i = 0; i < partsinlist.size(); i++) {
				Window win = partsinlist.get(i);
				if ("Bin".equals(win.getName())) {
					 curBinPathList = win.getPathlist();
				}
			}
			StepItem curStepItem = new StepItem(R.drawable.sview_assembly_assembly_part,stepListTaskStep.getName(),
					stepListTaskStep.getStepType(), getPartIdList(curStepPathList),getPartIdList(curBinPathList));
			curTaskStepList.add(curStepItem);
		}
		this.curTaskStepList = curTaskStepList;
	}
	public StepItem getCurStepItem() {
		return curStepItem;
	}
	public void setCurStepItem(StepItem curStepItem) {
		this.curStepItem = curStepItem;
	}
	public int getStepIndex() {
		return stepIndex;
	}
	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}
	public int getTaskIndex() {
		return taskIndex;
	}
	public void setTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}
	/**
	 * Maps each path to a model ID and collects every bin part containing that ID, without
	 * duplicates and in path order. For example, two paths inside one locked component give a
	 * single StepModel.
	 */
	public List<StepModel> getPartIdList(List<String> partPathList) {
		List<StepModel> partModelList = new ArrayList<StepModel>();
		for (int i = 0; i < partPathList.size(); i++) {
			int partId = sView.getModelIDByPath(partPathList.get(i));
			for (StepModel stepModel : allPartBinModelList) {
				if (stepModel.containsId(partId)) {
					if (!partModelList.contains(stepModel)) {
						partModelList.add(stepModel);
					}
				}
			}
		}
		return partModelList;
	}
	//快速的课程模式截屏
	 public void getPartScreenshotFast() {	
		allPartBinItemList.clear();
		SViewParameters parameters = sView.getParameters();
		SColor topColor = parameters.getBackTopColorNew();
		SColor bottomColor = parameters.getBackBottomColorNew();
		SColor whiteColor = new SColor(0.53f, 0.81f, 0.98f, 1);
		pinyinUtil = PinyinUtil.getInstance();
		sView.allowRedraw(false);
		sView.setBackgroundColor(0, whiteColor.R, whiteColor.G, whiteColor.B, 1.0f);
		sView.setBackgroundColor(1, whiteColor.R, whiteColor.G, whiteColor.B, 1.0f);	
		int width = 6;
		int heigh = 6;
		int modelCount = allPartBinModelList.size();
		// Parts are shot in batches of up to 36 on a 6x6 grid. For example, 80 parts give
		// processCount 2, a step length of 36 and a last batch of 8; 30 parts give no full batch
		// and one batch of 30.
		int processCount = modelCount / 36;// 分批处理的批数
		int modeIndex = 0;//allPartBinModelList下标
		int processStepLength= -1;
		int lastprocessCount;
		if(processCount==0){
			lastprocessCount=modelCount;
		}
		else{
			lastprocessCount=modelCount%36;
			processStepLength=(modelCount-lastprocessCount)/processCount;
		}
		//先处理分批的Model
		for(int processIndex=0;processIndex<processCount;processIndex++){
			int beginIndex=modeIndex;
			int endIndex=modeIndex+processStepLength;
			List<StepModel> modelList = new ArrayList<StepModel>();
			List<StepModel> cvModelList = new ArrayList<StepModel>();
			// Single-model parts are shot together on the grid; parts made of several models are
			// shot one by one.
			for(int i=beginIndex;i<endIndex;i++){
				StepModel stepModel = allPartBinModelList.get(i);
				if(stepModel.getModelList().size()==1){
					modelList.add(stepModel);
				}else{
					cvModelList.add(stepModel);
				}
			}
			screenShotForVCModel(cvModelList);
			screentShotForModelList(modelList,width,heigh);
			modeIndex+=processStepLength;
		}
		List<StepModel> modelList = new ArrayList<StepModel>();
		List<StepModel> cvModelList = new ArrayList<StepModel>();
		// Handles the leftover parts after the full batches, or all parts when there are fewer
		// than 36.
		for(int i=modeIndex;i<modeIndex+lastprocessCount;i++){
			StepModel stepModel = allPartBinModelList.get(i);
			if(stepModel.getModelList().size()==1){
				modelList.add(stepModel);
			}else{
				cvModelList.add(stepModel);
			}
		}
		screenShotForVCModel(cvModelList);
		screentShotForModelList(modelList,width,heigh);
		
		recoverStartModelState();
		sView.allowRedraw(true);
		sView.setBackgroundColor(0, topColor.R, topColor.G, topColor.B, 1.0f);
		sView.setBackgroundColor(1, bottomColor.R, bottomColor.G, bottomColor.B, 1.0f);	
		SMacrosRecorder.restoreMacro(sView);
	 }
	 //对由多个模型组成的StepModel逐个截图
	 public  void screenShotForVCModel(List<StepModel> stepModelList){
		 SColor whiteColor = new SColor(0.53f, 0.81f, 0.98f, 1);
		 sView.allowRedraw(false);
		 sView.setBackgroundColor(0, whiteColor.R, whiteColor.G, whiteColor.B, 1.0f);
			sView.setBackgroundColor(1, whiteColor.R, whiteColor.G, whiteColor.B, 1.0f);
		 sView.getRootModel().setVisible(false);
		 for(int i = 0;i<stepModelList.size();i++){
			 StepModel stepModel = stepModelList.get(i);
			 stepModel.setVisible(true);
			 bitmap = sView.snapShotImage();
			 String path = saveMyBitmap(bitmap,String.valueOf(stepModel.getId()));
			 PartBinItem partBinItem = new PartBinItem(stepModel,pinyinUtil.getInitial(stepModel.getName()),path);
			 allPartBinItemList.add(partBinItem);
			 stepModel.setVisible(false);
		 }
		 sView.getRootModel().setVisible(true);
	 }
	 /**
	  * Shows only the batch's models and lets the native flatModel call lay them out in a grid of
	  * heighCount by widthCount, then snapshots the view once.
	  */
	 private void screentShotForModelList(List<StepModel> modelList, int widthCount, int heighCount) {		 
			sView.getRootModel().setVisible(false);
			if (modelList.size() != 0) {
				List<SShape> shapes = new ArrayList<SShape>();
				for (int i = 0; i < modelList.size(); i++) {
					SModel model = modelList.get(i).getModelList().get(0);
					model.setVisible(true);
					shapes.add(model);
				}
				ViewNatives.flatModel(sView.getNativeViewID(), shapes,heighCount, widthCount);
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		
					}	
				};	
				// run() is called directly rather than start(), so the 200 ms sleep happens on the
				// calling thread before the snapshot.
				thread.run();

				bitmap = sView.snapShotImage();
				// The snapshot is cut into widthCount x heighCount tiles; tile i is saved for
				// model i, and tiles beyond the batch size are ignored.
				List<Bitmap> subBitmaps = ImageHelper.splitBitmap(bitmap, widthCount, heighCount);
				saveMyBitmap(bitmap,"test" + count++);
				for (int i = 0; i < subBitmaps.size(); i++) {
					if (i < modelList.size()) {
						String path = saveMyBitmap(subBitmaps.get(i),"sview_"+(modelList.get(i).getId()));
						// Inserting at index i puts this batch's paths at the front of pathList,
						// ahead of older entries, so pathList.get(i) below reads the path just
						// saved.
						pathList.add(i, path);
					}
				}
				for (int i = 0; i < modelList.size(); i++) {
					PartBinItem curPartBinItem = new PartBinItem(modelList.get(i),pinyinUtil.getInitial(modelList.get(i).getName()), pathList.get(i));
					allPartBinItemList.add(curPartBinItem);
				}	
				for (int i= 0; i < modelList.size(); i++) {
					modelList.get(i).getModelList().get(0).setVisible(false);	
				}	
				sView.getRootModel().setVisible(true);
			}	
		}
	/**
	 * Orders bin items by getEnglishName using String.compareTo, so the order is case-sensitive.
	 */
	public void sortAllPartBinItemList() {
		Collections.sort(allPartBinItemList, new Comparator<PartBinItem>() {
			@Override
			public int compare(PartBinItem partBinItem1, PartBinItem partBinItem2) {
				return partBinItem1.getEnglishName().compareTo(partBinItem2.getEnglishName());
			}
		}); 
	}
	/**
	 * Resets the camera and model state, then clears the selector and fires a select event so
	 * listeners see the empty selection.
	 */
	public void  recoverStartModelState() {
		sView.restoreView();
		Selector selector = sView.getSelector();// 获取选择器
		selector.clear();
		selector.fireSelectEvent();
	}
	/**
	 * Hides the model behind every item currently shown in the bin.
	 */
	public void hidePartBinModels() {
		for (int i = 0; i < getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().size(); i++) {
			getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().get(i).getStepModel().setVisible(false);
		}
	}
	//从modelHasRemovedIdList中删掉已经安装的
	public void removeModeIdWhichHasAssemble(StepModel hasAssembleModel) {
		for (int i = 0; i < modelHasRemovedIdList.size(); i++) {
			StepModel model = modelHasRemovedIdList.get(i);
			if (model == hasAssembleModel) {
				modelHasRemovedIdList.remove(i);
			}
		}
	}
	/**
	 * Writes a PNG into a folder named after the root model and creates the folders when missing.
	 * The path is returned even if writing failed, since the exception is only printed.
	 */
	public String saveMyBitmap(Bitmap mBitmap,String bitName)  {
		String path = SViewFrame.getSViewConfig().getWorkingPath()+"data/temp/exam/"+sView.getRootModel().getName();
		File ff= new File(path);
		if(!ff.exists()){
			ff.mkdirs();
		}
		File f = new File(path+"/"+ bitName + ".png");
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 5, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {	
			e.printStackTrace();
		}
		return path+"/"+bitName + ".png";	
	}
	/**
	 * Confirming calls quitTranningModel; cancelling only closes the dialog.
	 */
	public void showQuitDialog() {
		Builder builder  = new Builder(sView.getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.train_warning);	
		builder.setMessage(getQuitDialogMessageId());
		builder.setPositiveButton(R.string.sure, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				quitTranningModel();
			}
		});
		builder.setNegativeButton(R.string.cancel,new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder .create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Returns 0 for a mode value other than the three known ones.
	 */
	public int getQuitDialogMessageId() {
		int id = 0;
		if (tranMode == EXAM_MODE) {
			id = R.string.train_quitexam;
		} else if (tranMode == TRAN_MODE) {
			id = R.string.train_quitpractice;
		} else if (tranMode == FREE_PRACTICE_MODE) {
			id = R.string.train_quitfreehandle;
		}
		return id;
	}
	/**
	 * In exam mode the assemble key is enabled only when the bin holds as many items as the step
	 * expects at its start: the task's start bin for step 0, or the previous step's bin otherwise.
	 * For example, a start bin of 4 parts with 3 items shown dims the key. Other modes always
	 * enable it.
	 */
	public void setCanUseAssembleButton() {
		if (tranMode == EXAM_MODE) {
			if (stepIndex==0) {
				if (curTaskStartBinIdList.size() == allPartBinItemList.size()) {
					getTrainingDialog().getAssembleKeyImg().setAlpha(255);
					getTrainingDialog().getAssembleKeyText().setAlpha(1.0f);
					getTrainingDialog().getAssembleKeyText().setTextColor(Color.argb(255, 0, 0, 0));
					isCanUseAssembleButton =  true;
				} else {
					getTrainingDialog().getAssembleKeyImg().setAlpha(80); 
					getTrainingDialog().getAssembleKeyText().setTextColor(Color.argb(80, 0, 0, 0));
					isCanUseAssembleButton =  false;
				}
			} else {
				StepItem  preStepItem = curTaskStepList.get(stepIndex - 1);
				List<StepModel> prebinIdList = preStepItem.getCurBinIdList();//上个步骤的bin里的部件
				if (prebinIdList.size() == allPartBinItemList.size()) {
					getTrainingDialog().getAssembleKeyImg().setAlpha(255);
					getTrainingDialog().getAssembleKeyText().setTextColor(Color.argb(255, 0, 0, 0));
					isCanUseAssembleButton =  true;
				} else {
					getTrainingDialog().getAssembleKeyImg().setAlpha(80);
					getTrainingDialog().getAssembleKeyText().setTextColor(Color.argb(80, 0, 0, 0));
					isCanUseAssembleButton =  false;
				}
			}
		} else {
			getTrainingDialog().getAssembleKeyImg().setAlpha(255);
			getTrainingDialog().getAssembleKeyText().setTextColor(Color.argb(255, 0, 0, 0));
			isCanUseAssembleButton = true;
		}		
	}
	public boolean isCanUseAssembleButton() {
		return isCanUseAssembleButton;
	}
	/**
	 * The selected part must match the current step's to-do list and the step must be of type
	 * "Attach"; otherwise the step is marked with the error image.
	 */
	public void assemble() {
		if (isStartTrain) {
			StepModel shape = getPartBinDialog().curSelectAssembleStepModel;
			if (shape != null) {
				if (shape.isMatching(getCurStepItem().getCurStepIdList())&&curStepItem.getStepType().equals("Attach")) {							
					StepModel stepModel = shape;
					stepModel.setVisible(true);//使之成为可见
					stepModel.restore(sView);//还原其属性
					int index = curStepItem.getCurStepIdList().indexOf(stepModel);
					curStepItem.getCurStepIdList().remove(index);	
					removePartBinItemWhichAssembled(stepModel);
					removeModeIdWhichHasAssemble(stepModel);
					getPartBinDialog().curSelectAssembleStepModel = null;
					// Assembling the last part of the step marks it done and moves on.
					if (curStepItem.getCurStepIdList().size() == 0) {
						changeStepItemHeadImg(R.drawable.sview_yes);
						doNextStep();	
					}	
				} else {
					showToast(R.string.train_do_error);
					changeStepItemHeadImg(R.drawable.sview_note_delete);
				}
			}						
		} else {
			showToast(R.string.train_sel_task);
		}
	}
	/**
	 * Only a part taken off earlier in this task can be put back; any other selection just shows a
	 * toast.
	 */
	public void freeAssemble() {
		if (isStartTrain) {
			StepModel stepModel = getPartBinDialog().curSelectAssembleStepModel;
			if (stepModel == null||!modelHasRemovedIdList.contains(stepModel)) {
				showToast(R.string.train_sel_model_to_install);			
			} else {
					stepModel.setVisible(true);//使之成为可见
					stepModel.restore(sView);//还原其属性
					removePartBinItemWhichAssembled(stepModel);
					removeModeIdWhichHasAssemble(stepModel);
					getPartBinDialog().curSelectAssembleStepModel=null;
			}
		}	
	}
	public void removePartBinItemWhichAssembled(StepModel hasAssembleModel)  {	
		for (int m = 0; m < getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().size(); m++) {
			StepModel showmModel = getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().get(m).getStepModel();
			// Identity match; the click selection (adapter and dialog) is cleared so no removed row
			// stays highlighted and the next tap selects.
			if (showmModel == hasAssembleModel) {		
				getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().remove(m);
				getPartBinDialog().getPartBinAdapter().setClickedItem(-1);
				getPartBinDialog().clickNum = -1;
				getPartBinDialog().getPartBinAdapter().notifyDataSetChanged(); 	
			}
		}	
	}
	/**
	 * Changes the image of the row at stepIndex, so it must run before doNextStep increments the
	 * index.
	 */
	public void changeStepItemHeadImg(int id) {
		getStepTipDialog().getStepAdapter().getCurTaskStepList().get(stepIndex).setImgId(id);
		getStepTipDialog().getStepAdapter().notifyDataSetChanged();
	}
	/**
	 * After a step, any part expected in the bin but not yet there is hidden, added to the bin and
	 * recorded as removed. This runs only when the expected list is longer than the shown list.
	 */
	public void removePartWhichNeedToRemove() {
		List<PartBinItem> curPartBinItemWhenTheStepOverList = getCurPartBinItemWhenTheStepOverList(curStepItem);
		List<PartBinItem> curPartBinItemList = getPartBinDialog().getPartBinAdapter().getCurPartBinItemList();
		if (curPartBinItemWhenTheStepOverList.size() > curPartBinItemList.size()) {
			// removeAll works on the freshly built list, so allPartBinItemList itself is not
			// changed.
			curPartBinItemWhenTheStepOverList.removeAll(curPartBinItemList);
			for (int m = 0; m < curPartBinItemWhenTheStepOverList.size(); m++) {
				PartBinItem pItem = curPartBinItemWhenTheStepOverList.get(m);
				StepModel moveModel = pItem.getStepModel();
				moveModel.setVisible(false);
				getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().add(pItem);
				modelHasRemovedIdList.add(moveModel);
			}
			getPartBinDialog().getPartBinAdapter().setClickedItem(-1);
			getPartBinDialog().getPartBinAdapter().notifyDataSetChanged();
		}
	}
	/**
	 * Collects every item whose part matches any part in the step's bin list; an item that matches
	 * two entries is added twice.
	 */
	public List<PartBinItem> getCurPartBinItemWhenTheStepOverList(StepItem curStepItem) {
		List<PartBinItem> curPartBinItemWhenTheStepOverList = new ArrayList<PartBinItem>();
		for (int i = 0; i < allPartBinItemList.size(); i++) {
			PartBinItem curPartBinItem = allPartBinItemList.get(i);
			for (int n = 0; n < curStepItem.getCurBinIdList().size(); n++) {
				StepModel stepModel = curStepItem.getCurBinIdList().get(n);
				if (curPartBinItem.getStepModel().isMatching(stepModel)) {
					curPartBinItemWhenTheStepOverList.add(curPartBinItem);
				} 	
			}
		}
		return curPartBinItemWhenTheStepOverList;
	}
	/**
	 * The selection must match the step's to-do list in a "Detach" step. A worker thread then
	 * waits 500 ms and posts code 3, and myHandler does the bookkeeping on its own thread.
	 */
	public void disAssemble() {
		if (isStartTrain) {
			if (!isRemovePartOver) {
				isRemovePartOver = true;
				StepModel shape = getPartBinDialog().curSelectDisAssembleStepModel;							
				if (shape != null) {
					if (shape.isMatching(getCurStepItem().getCurStepIdList())&&curStepItem.getStepType().equals("Detach")) {
						new Thread(new Runnable() {							
							@Override
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							    Message msgMessage = new Message();  
							    msgMessage.what = 3;  
							    myHandler.sendMessage(msgMessage);  								
							}
						}).start();
						}else {
							// On a wrong choice the selection and the busy flag are reset, and
							// guided practice highlights each correct part.
							showToast(R.string.train_do_error);
							changeStepItemHeadImg(R.drawable.sview_note_delete);
							sView.getSelector().getShapes().clear();
							shape.setSelect(sView, false);
							isRemovePartOver = false;
							if (getTranMode() == TRAN_MODE) {
								for (int i= 0; i < getCurStepItem().getCurStepIdList().size(); i++) {
									StepModel stepModel = getCurStepItem().getCurStepIdList().get(i);
									getPartBinDialog().TipRigthModel(stepModel);
								}
							}
						}
					}	 else {
					showToast(R.string.train_sel_model);	
					isRemovePartOver = false;
				}
				}		
			} else {
			showToast(R.string.train_sel_task);
		}
	}
	/**
	 * Hides the part at once, then posts code 4 after 500 ms so myHandler moves it into the bin.
	 */
	public void freeDisAssemble() {
		if (isStartTrain) {
			if(!isRemovePartOver) {
				isRemovePartOver = true;
				StepModel shape = getPartBinDialog().curSelectDisAssembleStepModel;								
				if (shape != null) {
					shape.setVisible(false);
					new Thread(new Runnable() {						
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						    Message msgMessage = new Message();  
						    msgMessage.what = 4;  
						    myHandler.sendMessage(msgMessage);  							
						}
					}).start();										
				} else {
					showToast(R.string.train_sel_model_to_disassemble);	
				isRemovePartOver = false;
			}
			}
		}	
	}
	/**
	 * Matches by reference and appends the bin item back into the dialog's shown list, clearing
	 * the clicked row.
	 */
	public void addPartBinItemWhichRemoved(StepModel shape) {
		for(int i = 0;i < allPartBinItemList.size();i++){
			PartBinItem partBinItem = allPartBinItemList.get(i);
			if (partBinItem.getStepModel() == shape) {
				getPartBinDialog().getPartBinAdapter().getCurPartBinItemList().add(partBinItem);
				getPartBinDialog().getPartBinAdapter().setClickedItem(-1);
				getPartBinDialog().getPartBinAdapter().notifyDataSetChanged();
			}
		}
	}
	/**
	 * In exams the score is computed before the index advances; for example, finishing step index
	 * 2 of 5 gives 60.
	 */
	public void doNextStep() {
		if (tranMode == EXAM_MODE) {
			String text = sView.getResources().getString(R.string.train_test_scores);
			curResult = (int)getResult(stepIndex);
			getTimeCountDialog().getResultTextView().setText(String.format(text, curResult));
		}
		stepIndex++;
		if (stepIndex < curTaskStepList.size()) {
			setCanUseAssembleButton();
			setCurStepItem(curTaskStepList.get(stepIndex));
			String text = sView.getResources().getString(R.string.train_which_step);
			getStepTipDialog().getStepTipBoxTaskStepName().setText(String.format(text, stepIndex + 1) + curStepItem.getStepName());
			getStepTipDialog().getStepAdapter().getCurTaskStepList().get(stepIndex).setImgId(R.drawable.sview_training_reddot);
			getStepTipDialog().getStepAdapter().notifyDataSetChanged();
		}else {
			// Past the last step the session stops accepting actions, the exam timer is cancelled
			// and the end time is stamped.
			isStartTrain = false;
			getStepTipDialog().getStepTipBoxTaskStepName().setText(R.string.train_finish);	
			if (tranMode == EXAM_MODE) {
				getExamTimerManager().timerTask.cancel();	
				getTimeCountDialog().getTimeCount().setText(R.string.train_task_over);
				endTime = sDateFormat.format(new Date());
			}
			// stepIndex now equals the step count, so stepIndex - 1 is the index of the last step.
			showResultDialog(stepIndex - 1);
		}		
	}
	//考试或者练兵完成后，弹出成绩窗
	public void showResultDialog(int stepIndex) {	
		Builder builder  = new Builder(sView.getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(getResultDialogMessage(stepIndex));
		if (tranMode == TRAN_MODE) {
			builder.setTitle(R.string.tips);	
		} else if (tranMode == EXAM_MODE) {
			builder.setTitle(R.string.train_exam_score);
		}
		// Also checks examTasks in practice mode, and both task lists come from the same file.
		if (taskIndex < examTasks.size() - 1 && isNeedContinueButton()) {
			builder.setPositiveButton(R.string.train_continue, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {	
					doControlWhichSelected(true);
					dialog.dismiss();
				}			
			});
		}
		// Runs the same task again, since the index is not advanced.
		builder.setNeutralButton(R.string.train_nocontinue, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doControlWhichSelected(false);
				sView.restoreView();
				dialog.dismiss();
			}
		});
		// Saves the log and leaves the finished task on screen.
		builder.setNegativeButton(R.string.cancel,new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getLogManager().saveLog(getExamLogInfo());
			}
		});
		dialog = builder .create();	
		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	/**
	 * The log is saved first; getExamLogInfo gives null outside exam mode.
	 */
	public void doControlWhichSelected(boolean isContinueNextTask) {
		getLogManager().saveLog(getExamLogInfo());
		if (isContinueNextTask) {
			taskIndex += 1;
		}
		if (tranMode == TRAN_MODE) {//继续下一个练兵任务
			doPractice(practiceTasks.get(taskIndex));	
		} else if (tranMode == EXAM_MODE) {//继续下一个考试任务
			doExam(examTasks.get(taskIndex));
		}
	}
	public boolean isNeedContinueButton() {
		boolean isNeed = false;
		if (tranMode == TRAN_MODE) {
			if (taskIndex < practiceTasks.size() - 1) {
				isNeed = true;
			}
		} else if (tranMode == EXAM_MODE) {
			if (taskIndex < examTasks.size() - 1) {
				isNeed = true;
			}
		}
		return isNeed;
	}
	public String getResultDialogMessage(int stepIndex) {
		String message = null;
		if (tranMode == TRAN_MODE) {
			message = sView.getResources().getString(R.string.train_task_finish_dialog);
		} else if (tranMode == EXAM_MODE) {
			String text = sView.getResources().getString(R.string.train_exam_result);
			message =  String.format(text, curResult);
		}
		return message;
	}
	/**
	 * Percentage of steps done; for example, stepIndex 1 of 4 steps gives 2 / 4 * 100 = 50.0.
	 */
	public double getResult(int stepIndex) {
		double curStepCount = stepIndex + 1;
		double allStepCount = curTaskStepList.size();
		double result = curStepCount / allStepCount * 100;
		return result;
	}	
	/**
	 * Created lazily with the frame's context.
	 */
	public ExamLogManager getLogManager(){
		if (logManager == null) {
			logManager = new ExamLogManager(sViewFrame.getContext());
		}	
		return logManager;
	}
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Builds one "Key=value" record per line, ended by a blank line, using the recorded start and
	 * end times and the timer's elapsed value; outside exam mode it returns null.
	 */
	public String getExamLogInfo() {
		String info = null;
		if (tranMode == EXAM_MODE) {
			String creatTime = sDateFormat.format(new Date());
			String type = "Exam";
			String modelName = sViewFrame.getModelName();
			String task = currentTask.getName();
			String user = android.os.Build.MODEL;
			String totalTime = String.valueOf(getExamTimerManager().getPassingTime());
			info = "CreatTime=" +creatTime +"\nType="+type+"\nModel="+modelName+"\nTask="+ 
					task+"\nUser="+user+"\nStartTime="+startTime+"\nEndTime="+endTime+"\nTotalTime="+
					totalTime +"\nScore="+curResult+"\n\n";
		}
		return info;
	}
	/**
	 * Lazily created, so quitTranningModel can cancel its task even if no exam ran.
	 */
	public ExamTimerManager getExamTimerManager() {
		if (examTimerManager == null) {
			examTimerManager = new ExamTimerManager();
		}	
		return examTimerManager;
	}
	public void setExamTimerManager(ExamTimerManager examTimerManager) {
		this.examTimerManager = examTimerManager;
	}
	/**
	 * Cancels any toast still showing so rapid errors replace each other instead of queueing.
	 */
	public void showToast(int contentId) {
		if (mToast == null) {
			mToast = Toast.makeText(sView.getContext(), contentId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, UIHelper.dip2px(sView.getContext(), 50));
		} else {
			mToast.cancel();
			mToast = Toast.makeText(sView.getContext(), contentId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, UIHelper.dip2px(sView.getContext(), 50));
		}
		mToast.show();
	}

	/**
	 * Wraps one Timer that calls its listeners every second; elapsed and total times are stored
	 * here for others to set and read.
	 */
	public static class ExamTimerManager{
		private Timer timer = new Timer();
		private TimerTask timerTask = null;
		private long allTime;
		private long passingTime;
		private List<TimerListener> listeners = new ArrayList<TimerListener>();
		public long getAllTime() {
			return allTime;
		}
		public void setAllTime(long allTime) {
			this.allTime = allTime;
		}
		public long getPassingTime() {
			return passingTime;
		}
		public void setPassingTime(long passingTime) {
			this.passingTime = passingTime;
		}
		public long getRemainingTime() {
			return allTime - passingTime;
		}
		/**
		 * Turns milliseconds into HH:MM:SS. For example, 3725000 ms is 3725 s, which gives second
		 * 05, minute 62, then hour 01 and minute 02, so "01:02:05". 45000 gives "00:00:45".
		 */
		public static String Format(long time) {
			String second = null;
			String minute = null;
			String hour = null;
			if (time/1000 >=60) {
				second = getString(time / 1000 % 60);
				minute = getString(time /1000 /60);
				if (Integer.parseInt(minute) >=60) {
					hour = getString(Integer.parseInt(minute) / 60);	
					minute = getString(Integer.parseInt(minute) % 60);
				} else {
					minute = getString(Integer.parseInt(minute) % 60);
					hour = "00";
				}
			} else {
				second = getString(time / 1000 % 60);
				minute = "00";
				hour = "00";
			}
			return hour+":"+minute+":"+second;
		}
		/**
		 * Pads a single digit to two, e.g. 7 becomes "07"; longer values are kept as they are.
		 */
		public static String getString(long num) {
			String time = String.valueOf(num);
			if (time.length() == 1) {
				time = "0" + time;
			}
			return time;
		}
		/**
		 * 开始计时
		 */
		public void start() {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					onTick();
				}
			};
			// java.util.Timer runs the task on its own thread, not the UI thread, first after 1 ms
			// and then every 1000 ms. Each start makes a new task on the same Timer, so callers
			// cancel the old one first.
			timer.schedule(timerTask, 1,1000);
		}
		/**
		 * 每秒计时回调
		 */
		private void onTick() {
			for (TimerListener listener : listeners) {
				listener.onTick(this);
			}
		}
		public void pause() {
			for (TimerListener listener : listeners) {
				listener.onPause(this);
			}
		}	
		public void stop() {
			if (timerTask != null) {
				timerTask.cancel();
			}
			for (TimerListener listener : listeners) {
				listener.onStop(this);
			}
		}

		/**
		 * Clears existing listeners before adding, so at most one listener is registered at a
		 * time; null gives false.
		 */
		public boolean addListener(TimerListener listener) {
			boolean addState = false;
			if (listeners.size() > 0) {
				listeners.clear();
			}
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
				addState = true;
			}
			return addState;
		}

		/**
		 * Returns false for null or for a listener that is not registered.
		 */
		public boolean removeListener(TimerListener listener) {
			boolean removeState = false;
			if (listener != null && listeners.contains(listener)) {
				listeners.remove(listener);
				removeState = true;
			}
			return removeState;
		}
	}
	/**
	 * Callbacks from ExamTimerManager. Its onTick, pause and stop run on whatever thread calls
	 * them, so onTick arrives on the timer thread.
	 */
	public static interface TimerListener {
		/**
		 * 时间开始
		 *
		 * @param timer
		 */
		public void onStart(ExamTimerManager timer);

		public void onResume(ExamTimerManager timer);

		/**
		 * 时间流逝
		 *
		 * @param timer
		 */
		public void onTick(ExamTimerManager timer);

		public void onRemind(ExamTimerManager timer);

		public void onPause(ExamTimerManager timer);

		/**
		 * 时间停止
		 *
		 * @param timer
		 */
		public void onStop(ExamTimerManager timer);
	}
	/**
	 * Runs the part scan and thumbnails on a worker thread behind the spinner, then sets up and
	 * shows the dialogs for the current mode.
	 */
	private class CountingTask extends AsyncTask<Void, Integer, Integer> {
		public CountingTask() {		
		}
		@Override
		protected  Integer doInBackground(Void... params) {
			Log.Err("执行异步操作！");
			// The scan and screenshots run once per session; isScreenShot is reset only on quit.
			if (!isScreenShot) {
				setAllPartBinModelList();
				getPartScreenshotFast();
				isScreenShot = true;
			}
			return 0;
		}
		private long startT;
		@Override
		protected void onPreExecute(){	
			super.onPreExecute();
			startT=System.currentTimeMillis();
			Log.Err("开始执行异步操作！"+startT);
			progressDialog.show();	          
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {		
			super.onProgressUpdate(progress);
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.Err("结束执行异步操作！"+(System.currentTimeMillis()-startT));
			progressDialog.dismiss();
			sView.setAxisShow(false);
			if (tranMode == EXAM_MODE) {
				setCurTaskStartBinIdList(currentTask);
				setCurTaskStepList(currentTask);
				setCurStepItem(curTaskStepList.get(stepIndex));
				getStepTipDialog().setupData();
				getPartBinDialog().setupData();
				getTimeCountDialog().setupData();
				getTrainingDialog().setupData();
				S3DNativeView s3dNativeView = sView.getS3dNativeView();
				// The touch callback lets the bin dialog pick parts from the 3D view;
				// quitTranningModel removes it.
				s3dNativeView.addTouchCallback(getPartBinDialog().getS3dTouchCallback());
				showTimeCountDialog();
				showTrainingDialog();
				showPartBinDialog();
				showStepTipBoxDialog();		
				getExamTimerManager().start();
				startTime =  sDateFormat.format(new Date());
			} else if (tranMode == TRAN_MODE) {
				setCurTaskStartBinIdList(currentTask);
				setCurTaskStepList(currentTask);
				setCurStepItem(curTaskStepList.get(stepIndex));
				getStepTipDialog().setupData();
				getTimeCountDialog().setupData();
				getPartBinDialog().setupData();
				getTrainingDialog().setupData();
				S3DNativeView s3dNativeView = sView.getS3dNativeView();
				s3dNativeView.addTouchCallback(getPartBinDialog().getS3dTouchCallback());
				showTimeCountDialog();
				showTrainingDialog();
				showPartBinDialog();
				showStepTipBoxDialog();
			} else if (tranMode == FREE_PRACTICE_MODE) {
				getTimeCountDialog().setupData();
				getPartBinDialog().setupData();
				getTrainingDialog().setupData();
				S3DNativeView s3dNativeView = sView.getS3dNativeView();
				s3dNativeView.addTouchCallback(getPartBinDialog().getS3dTouchCallback());	
				showTimeCountDialog();
				showTrainingDialog();
				showPartBinDialog();
			}	
		}	
	}	
}
