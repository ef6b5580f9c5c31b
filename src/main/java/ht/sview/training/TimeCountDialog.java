/*
 * Shows a training status bar whose text depends on the training mode. In exam mode it also counts
 * down the exam time. setTraningManager must run before setupData. For exam mode, setupData loads
 * the time limit and registers a timer listener. Each onTick then posts the remaining time to a
 * static Handler, which writes it into the shared TextView. onStop posts a finish message that
 * shows the result dialog. The TextView and the training manager are static, so the latest
 * constructor call and the latest setTraningManager call decide which view and manager every
 * instance and the handler use.
 */
package ht.sview.training;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.model.SShape;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.training.TraningManager.ExamTimerManager;
import ht.sview.training.TraningManager.TimerListener;
import ht.sview.training.bean.TaskTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 训练时间计时器面板
 */
public class TimeCountDialog extends SViewDialog {
	/**
	 * Compared with getTranMode in setupData to choose the label and to decide whether the exam
	 * countdown runs.
	 */
	public static final int EXAM_MODE=0;
	public static final int TRAN_MODE=1;
	public static final int FREE_PRACTICE_MODE=2;
	/**
	 * Message codes for the handler: CHANGE_EXAM_TIME carries the new text under the key "time",
	 * and EXAM_TIME_FINISH carries no data.
	 */
	public static final int CHANGE_EXAM_TIME=3;
	public static final int EXAM_TIME_FINISH=4;
	/**
	 * Formats the end time that onStop stores, as year-month-day hour:minute:second.
	 */
	static  SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static TraningManager traningManagernew;
	
	/**
	 * Both message codes update the static timeCount view. A finish message also asks the manager
	 * for the result dialog of its current step, so traningManagernew must already be set when it
	 * arrives.
	 */
	private static Handler hander = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what==CHANGE_EXAM_TIME){
        		timeCount.setText(msg.getData().getString("time"));
        	}
        	else if(msg.what==EXAM_TIME_FINISH){
        		timeCount.setText(R.string.train_time_over);
        		traningManagernew.showResultDialog(traningManagernew.getStepIndex());
        	}
        	
       }
	};
	//时间计数
	private static TextView timeCount = null;
	
	/**
	 * Registered on the exam timer only in exam mode; only onTick and onStop do any work.
	 */
	private TimerListener timerListener = new TimerListener() {	
		@Override
		public void onTick(ExamTimerManager timerManager) {
			// Each tick shows the remaining time, then subtracts 1000 ms from it and adds one to
			// the passing time. For example, a 30-minute exam starts at 1800000: that value is
			// shown formatted and then drops to 1799000. Once the remaining time is no longer
			// above zero, the tick stops the timer instead of updating the text.
			long allTime=traningManagernew.getExamTimerManager().getAllTime();
			//更改训练相关的时间设置或者提示设置
			if(allTime>0)
			{
				String showText=sView.getResources().getString(R.string.train_lasttime);
				String forMatAllTime=ExamTimerManager.Format(allTime);
				// The text is handed to the handler rather than set here, so the view is changed
				// where the handler processes its messages.
				Message msgMessage=new Message();
				msgMessage.what=CHANGE_EXAM_TIME;
				Bundle bundle=new Bundle();
				bundle.putString("time", showText+forMatAllTime);
				msgMessage.setData(bundle);
				hander.sendMessage(msgMessage);
				
				traningManagernew.getExamTimerManager().setAllTime(allTime-1000);
				traningManagernew.getExamTimerManager().setPassingTime(traningManagernew.getExamTimerManager().getPassingTime()+1);
			}
			else
			{
				// 时间用完，停止计时
				traningManagernew.getExamTimerManager().stop();
			}
		}
		
		@Override
		public void onStop(ExamTimerManager timerManager) {
			// Posts the finish message, marks training as not started and records the end time,
			// then drops any current selection.
			Message msgMessage=new Message();
			msgMessage.what=EXAM_TIME_FINISH;
			hander.sendMessage(msgMessage);//提示结束了
			traningManagernew.setStartTrain(false);
			traningManagernew.setEndTime(sDateFormat.format(new Date()));
			//取消当前的拾取
			SShape shape = sView.getSelector().getShape();
			// When a shape is selected, the selector's shape list is emptied and the pre-select
			// highlight on that shape is turned off.
			if (shape != null) {
				sView.getSelector().getShapes().clear();
				sView.preSelect(shape.getID(), false);
			}
		}
		
		@Override
		public void onStart(ExamTimerManager timerManager) {
			//训练开始以前没有任何的操作
		}
		
		@Override
		public void onResume(ExamTimerManager timerManager) {
		
		}
		
		@Override
		public void onRemind(ExamTimerManager timerManager) {
		
		}
		
		@Override
		public void onPause(ExamTimerManager timerManager) {
			
		}
	};

	/**
	 * Supplies the width used to size the dialog and the resources for the displayed texts.
	 */
	private SView sView = null;
	// 考试结果提示, 只有考试模式才显示
	private TextView resultTextView = null;

	// 计时器
	public LinearLayout timeCountLayout = null;
	
	

	/**
	 * @param parent
	 */
	public TimeCountDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_trainning_timecount, sViewFrame);
		this.sView = sview;
		this.sViewFrame = sViewFrame;
		// Looks up the three views in the inflated layout; the static timeCount is replaced by
		// this dialog's view.
		timeCount = (TextView) dialog.findViewById(R.id.trainning_timeCount);
		resultTextView = (TextView) dialog.findViewById(R.id.trainning_result);
		timeCountLayout = (LinearLayout) dialog.findViewById(R.id.timecount_linear);
	}
	
	@Override
	public void reMeasureSize(){
		// The width follows the SView, while the height stays the layout's declared height.
		int dialogWidth = this.sView.getWidth();
		int dialogHeight = this.timeCountLayout.getLayoutParams().height;
		this.setSize(dialogWidth, dialogHeight);
	}
	
	public TextView getTimeCount() {
		return timeCount;
	}

	public void setTimeCount(TextView timeCount) {
		TimeCountDialog.timeCount = timeCount;
	}

	public TextView getResultTextView() {
		return resultTextView;
	}

	public void setResultTextView(TextView resultTextView) {
		this.resultTextView = resultTextView;
	}

	public void relayout(int width, int height) {
		// Hides the dialog, resizes it to the given width with the layout's height, moves it to
		// the origin, and then shows it again.
		this.Hide();
		int dialogHeight = this.timeCountLayout.getLayoutParams().height;
		this.setSize(width, dialogHeight);
		this.setLocation(null, 0, 0, 0, true);
		this.Show();
	}
	
	
	public void setTraningManager(TraningManager traningManagernew){
		// Sets the static manager that setupData, the listener and the handler use for every
		// instance.
		TimeCountDialog.traningManagernew=traningManagernew;
	}
	
	
	public void setupData() {
		// 初始化操作界面的设置
		if (traningManagernew.getTranMode() == TRAN_MODE) {
			timeCount.setText(R.string.train_practice_model);
			resultTextView.setText(null);
		} else if (traningManagernew.getTranMode() == EXAM_MODE) {
			traningManagernew.getExamTimerManager().addListener(timerListener);
			// 读取考试时间（分钟）
			List<TaskTime> taskTimeList = traningManagernew.getCurrentTask().getTaskTimeList();
			// Treats the first TaskTime entry as minutes and converts it to milliseconds, so "30"
			// gives 30*60*1000 = 1800000. An empty list or a non-numeric value throws.
			String time = taskTimeList.get(0).getTasktime();
			long allSecond = Integer.parseInt(time) * 60 * 1000;
			traningManagernew.getExamTimerManager().setAllTime(allSecond);
			// 时间清空
			traningManagernew.getExamTimerManager().setPassingTime(0);
			timeCount.setText(R.string.train_exam_model);
			String text = sView.getResources().getString(R.string.train_test_scores);
			// Starts the score text at zero by formatting the train_test_scores string with 0.
			resultTextView.setText(String.format(text, 0));
		} else if (traningManagernew.getTranMode() == FREE_PRACTICE_MODE) {
			timeCount.setText(R.string.train_freehandle);
			resultTextView.setText(null);
		}
	}



}
