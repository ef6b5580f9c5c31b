/*
 * Dialog that shows the current training task, the step it is on, and a list of all its steps that
 * a button opens and closes. Views are looked up once from the constructor; everything else reads
 * the TraningManager, so setTraningManager must be called before setupData, setStepAdapter,
 * reMeasureSize or relayout. setupData builds a fresh step list adapter, fills the two labels and
 * marks the current step with a red dot image. reMeasureSize and relayout fit the height to the
 * space the timer and training dialogs leave.
 */
package ht.sview.training;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * StepTipBoxDialog,which display task's detailed step
 *  
 */

public class StepTipBoxDialog extends SViewDialog{

	private TextView stepTipBoxTaskName = null;								//TaskNameText
	private TextView stepTipBoxTaskStepName = null;							//StepNameText
	
	private LinearLayout stepLayout = null;
	private ListView allStepListview = null;								//StepListView
	private ImageView openAllStepListviewKey = null;						//open for steplistview
	
	private TaskStepListAdapter stepAdapter;								//adapter of the step list
	private TraningManager traningManagernew;
	
	private SView sView = null;
	
	public StepTipBoxDialog(View mainView, SView sview,SViewFrame viewFrame) { 
		super(mainView, R.layout.sview_trainning_steptipbox, viewFrame );
		sView = sview;
		this.sViewFrame = viewFrame;
		// initialize only looks up views and registers the toggle, so it does not need the manager
		// yet.
		initialize();
	}

	@Override
	public void initialize() {
		stepTipBoxTaskName = (TextView) dialog.findViewById(R.id.sview_activity_taskName);
		stepTipBoxTaskStepName = (TextView) dialog.findViewById(R.id.sview_activity_taskStep);
		openAllStepListviewKey = (ImageView) dialog.findViewById(R.id.sview_activity_open_steptipboxallsteplist);
		addClickHandle(openAllStepListviewKey);
		
		allStepListview = (ListView) dialog.findViewById(R.id.sview_activity_steplist);

		stepLayout = (LinearLayout) dialog.findViewById(R.id.sview_activity_BuzhouTip);
	}

	@Override
	protected void onClickHandle(View view) {
		// Flips the list between GONE and VISIBLE and swaps the icon to match; the parent handler
		// then runs for every click, including this one.
		if (view.getId() == R.id.sview_activity_open_steptipboxallsteplist){
			if (allStepListview.getVisibility() == View.GONE) {
				allStepListview.setVisibility(View.VISIBLE);
				openAllStepListviewKey.setImageResource(R.drawable.sview_trainning_steptipbox_close);
			} else {
				allStepListview.setVisibility(View.GONE);
				openAllStepListviewKey.setImageResource(R.drawable.sview_trainning_steptipbox_open);
			}
		}	
		super.onClickHandle(view);
	}

	public void setStepAdapter(){
		// Wraps the manager's current step list; a new adapter is built on every call.
		stepAdapter = new TaskStepListAdapter(traningManagernew.getCurTaskStepList());
		allStepListview.setAdapter(stepAdapter);
	}

	@Override
	public void reMeasureSize(){
		// Keeps the layout width and sets the height to the view height minus the timer and
		// training dialog heights, in either orientation.
		int width = stepLayout.getLayoutParams().width;
		int timeCountHeight = traningManagernew.getTimeCountDialog().getHeight();
		int trainingDialogHeight = traningManagernew.getTrainingDialog().getHeight();

		if(traningManagernew.isHorScreen()){
			setSize(width, sView.getHeight()-timeCountHeight-trainingDialogHeight);
		}else{
			setSize(width, sView.getHeight()-timeCountHeight-trainingDialogHeight);
		}
	}


	public TextView getStepTipBoxTaskName() {
		return stepTipBoxTaskName;
	}

	public void setStepTipBoxTaskName(TextView stepTipBoxTaskName) {
		this.stepTipBoxTaskName = stepTipBoxTaskName;
	}

	public TextView getStepTipBoxTaskStepName() {
		return stepTipBoxTaskStepName;
	}

	public void setStepTipBoxTaskStepName(TextView stepTipBoxTaskStepName) {
		this.stepTipBoxTaskStepName = stepTipBoxTaskStepName;
	}

	public TaskStepListAdapter getStepAdapter() {
		return stepAdapter;
	}

	public void setStepAdapter(TaskStepListAdapter stepAdapter) {
		this.stepAdapter = stepAdapter;
	}

	
	/**
	 * Height comes from the width argument: portrait subtracts the timer height, the training
	 * dialog height and 50 more, landscape only the timer height. Width 1080, timer 100 and
	 * training 200 give 730 in portrait and 980 in landscape. The dialog is hidden while resized
	 * and shown again after setLocation.
	 */
	public void relayout( int width , int heigh ){
		Hide();
		int wid = stepLayout.getLayoutParams().width;
		int timeCountHeight = traningManagernew.getTimeCountDialog().getHeight();
		int trainingDialogHeight = traningManagernew.getTrainingDialog().getHeight();

		if(!traningManagernew.isHorScreen()){
			setSize(wid, width-timeCountHeight-trainingDialogHeight-50);
		}else{
			setSize(wid, width-timeCountHeight);
		}
		setLocation(null, 0, 0, timeCountHeight, true);
		Show();
	}

	public void setTraningManager(TraningManager traningManagerNew) {
		this.traningManagernew = traningManagerNew;
	}

	public void setupData(){
		setStepAdapter();
		stepTipBoxTaskName.setText(traningManagernew.getCurrentTask().getName());

		String text = sView.getResources().getString(R.string.train_which_step);
		// Shows the step number 1-based: index 2 fills the format string with 3, and the step name
		// follows.
		stepTipBoxTaskStepName.setText(String.format(text, traningManagernew.getStepIndex()+1) + 
				traningManagernew.getCurStepItem().getStepName());

		// Marks the current step's row image; the step index must be valid in the adapter's list.
		StepItem tempStepItem = stepAdapter.getCurTaskStepList().get(traningManagernew.getStepIndex());
		tempStepItem.setImgId(R.drawable.sview_training_reddot);

		// Redraws the list so the new red dot appears.
		stepAdapter.notifyDataSetChanged();
	}

}
