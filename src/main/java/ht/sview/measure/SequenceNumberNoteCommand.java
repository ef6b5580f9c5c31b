/*
 * Places an auto-numbered note on a picked point of the model. A touch goes through onTouchHandle
 * to sequenceNumberNoteStep0, which picks a point shape and sets the anchor. It then calls
 * getSequenceNumber, which takes the next number from the static counter. sequenceNumberNoteStep2
 * then creates, saves and closes the note before executeNew runs. Because the counter and
 * lastBeginNum are static, numbering continues across every instance of this command until
 * setCounterZero or a different begin number resets it.
 */
package ht.sview.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;
import ht.sview.util.UMUtil;

public class SequenceNumberNoteCommand extends SMeasureCommand {

	private	String	notetext;
	private AlertDialog editTextalertDialog;
	/**
	 * Shared by all instances. It holds the last number handed out, so the next note gets counter
	 * + 1.
	 */
	private static int counter = 0;
	private static int lastBeginNum = 0;
	
	public SequenceNumberNoteCommand(SViewFrame sViewFrame) {
		super(sViewFrame);
		setCommandType(MeasureCommandType.MEASURE_SEQUENCE_NUM);
	}
	
	@Override
	public void close(){
		super.close();
		clearTmpSource();
	}
	
	/**
	 * Resets measureStep. When the current measure is a type-153 SequenceNumberNote with a picked
	 * shape, it also removes that point shape from the native view. It runs on every close,
	 * including right after a successful save.
	 */
	private void clearTmpSource(){		
		Measure measure = getMeasure();
		measureStep=0;		
		if(measure != null && measure.getMeasureType()==153 && measure instanceof SequenceNumberNote){
			SequenceNumberNote sequenceNumberNote = (SequenceNumberNote)measure;
			int firstShapeId = sequenceNumberNote.getFirstShape();
			if(firstShapeId != -1){
				ShapeNatives.RemoveShape(firstShapeId, getsView().getNativeViewID());
			}
		}
	}
	
	/**************************************************************进行调度*************************/
	@Override
	public boolean onTouchHandle(Object sender,MotionEvent event){
		boolean ret = false;
		// A result of 1 means editing or dragging an existing note consumed the touch. A result of
		// 2 means that failed and the touch is not consumed. Any other value falls through to
		// creating a new note.
		int editret = processEditAndDrag(sender, event);
		if(editret==1)//处理编辑成功
			ret = true;
		else if(editret==2)//编辑和拖放失败
			ret = false;
		else{
			Measure measure= getMeasure();
			if(measure==null)
				ret = false;
			else{
				// Only type-153 measures start a note; any other type leaves ret false.
				if(measure.getMeasureType()==153){				
					sequenceNumberNote(event);
					ret = true;			
				}
			}
		}
		return ret;
	}
	
	/*********编号注记（点测量）*********/
	/**
	 * 编号注记
	 * @param event
	 */
	private void sequenceNumberNote(MotionEvent event) {
		if(measureStep==0)
			sequenceNumberNoteStep0(event);
	}	

	private void sequenceNumberNoteStep0(MotionEvent event){
		SequenceNumberNote measure = (SequenceNumberNote)getMeasure();	
		
		SShape.ShapeType shapeType;	
		shapeType= SShape.ShapeType.SHAPE_POINT;
		if(shapeType==SShape.ShapeType.SHAPE_POINT){
			float x = event.getX();
			float y = event.getY();
			// selectedPnt returns -1 when nothing is hit near the touch. In that case the tap is
			// ignored and no number is consumed.
			int firstShapeId = selectedPnt(x,y,isUseFeaturePnt());
			if(firstShapeId!=-1){
				measure.setFirstShape(firstShapeId);	
				int height = getsView().getHeight();
				measure.setAnchorX(x);
				// The label is placed 100 units toward the view's centre line. With height 800, a
				// tap at y 300 anchors at 200 and a tap at y 500 anchors at 600.
				if(y < height/2){
					measure.setAnchorY(y-100);
				}
				else{
					measure.setAnchorY(y+100);
				}
				getSequenceNumber();
			}
		} 
	}
	
	/**
	 * 编写注记内容
	 */
    public void getNoteText()
    {
    	notetext = "";
    	Context context = getsView().getContext();
    	final EditText edit = new EditText(context);
    	edit.setHint(R.string.annotatewords);
    	edit.setFocusable(true);
    	edit.setFocusableInTouchMode(true);
    	edit.requestFocus();
        editTextalertDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_menu_edit)
                .setView(edit).setTitle(R.string.notation).setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface arg0, int arg1) {
                    	notetext = edit.getText().toString();
        				sequenceNumberNoteStep2();
        				UIHelper.mHandler.sendEmptyMessage(500);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface arg0, int arg1) {
                    	edit.setText("");
                    	notetext = "";
                    	cancel();
                    	UIHelper.mHandler.sendEmptyMessage(500);
                    }
                }).show();
        editTextalertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                
    }
    
    public void getSequenceNumber()
    {
    	notetext = "";
        int beginNum = 0;
        // beginNum is always 0 here, so numbers run 1, 2, 3 ... unless lastBeginNum was changed
        // from outside.
        notetext = createSequenceNumber(beginNum);
        sequenceNumberNoteStep2();
    }
	
    /**
	 * 生成标注编号
	 */
	private String createSequenceNumber(int beginNum) {
		// A different begin number restarts the count from that number. For example, if
		// setLastBeginNum(5) was called, a call with 0 sets lastBeginNum back to 0, sets counter
		// to 0, then returns "1". With an unchanged begin number the counter just increments.
		if (lastBeginNum != beginNum) {
			setLastBeginNum(beginNum);
			counter = 0;
			counter += lastBeginNum;
		}
		counter++;
		String counterStr = "" + counter;
		return counterStr;
	}
	
    private void sequenceNumberNoteStep2(){
		SequenceNumberNote measure = (SequenceNumberNote)getMeasure();
		
		// An empty text is replaced by one space before it is passed to setText.
		if (notetext.equals(""))
			notetext = " ";
		
		measure.setText(notetext);
		// The author is the device model string.
		measure.setAuthor(Build.MODEL);
		measure.setCreateDate(TimerHelper.getDateFromString(TimerHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
		SShape.ShapeType shapeType;
		shapeType= SShape.ShapeType.SHAPE_COORDINATE;
		if(shapeType==SShape.ShapeType.SHAPE_COORDINATE){
			// If native creation fails, the method returns before saving, closing or executeNew,
			// and measureStep stays as it was.
			if (!measure.create())
				return;
		}
		UMUtil.sendUMData(getsViewFrame().getContext(), "NotesDialog_sequenceNumber");//友盟统计
		
		measureStep=0;
		saveMeasure(measure);
		
		// close removes the temporary picked point shape only after the note has been saved;
		// executeNew follows.
		close();
		executeNew();
	}
    
    @Override
	public void cancel(){
    	onUndo();
    }  
    @Override
	public void undo(){
    	onUndo();
    }
    
    private void onUndo(){
		close();
		executeNew();
	}
    
    /**
     * set the counter to zero.
     */
    public static void setCounterZero(){
    	counter = 0;
    }
    /**
     * set the begin number for counter.
     * @param lastBeginnum
     */
    public static void setLastBeginNum(int lastBeginnum){
    	lastBeginNum = lastBeginnum;
    }
}
