/*
 * Places a free-text note on a picked point of the model. A touch goes through onTouchHandle to
 * textNoteStep0, which picks a point shape, sets the anchor and opens the getNoteText dialog. The
 * dialog's OK button runs textNoteStep2 to create, save and record the note in the macro, and its
 * Cancel button closes the command. While the user types, a TextWatcher rejects emoji by restoring
 * the text saved just before the change. The watcher's callbacks share inputAfterText, resetText
 * and cursorPos.
 */
package ht.sview.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;
import ht.sview.util.EmojiUtil;
import ht.sview.util.UMUtil;

/**
 * 文字注记
 */
public class TextNoteCommand extends SMeasureCommand {

	private String notetext;
	private AlertDialog editTextalertDialog;
	/**
	 * Holds the field's text as it was before the latest edit. It is restored when that edit
	 * inserts an emoji.
	 */
	private String inputAfterText;
	/**
	 * Set while the field is being restored, so the watcher ignores the change it triggers itself.
	 */
	private boolean resetText;
	private int cursorPos;
	private SharedPreferences sp;
	
	public TextNoteCommand(SViewFrame sViewFrame) {
		super(sViewFrame);
		setCommandType(MeasureCommandType.MEASURE_TEXT_NOTE);
		if(sp == null)
		{
			// Preferences file that textNoteStep2 reads for the author name.
			sp = sViewFrame.getContext().getSharedPreferences("Conference", Context.MODE_PRIVATE);
		}
	}
	
	@Override
	public void close(){
		super.close();
		clearTmpSource();
	}
	
	/**
	 * Resets measureStep and, if one was set, removes the picked point shape of a type-150
	 * TextNote from the native view.
	 */
	private void clearTmpSource(){		
		Measure measure = getMeasure();
		measureStep=0;		
		if(measure != null && measure.getMeasureType()==150 && measure instanceof TextNote){
			TextNote textNote = (TextNote)measure;
			int firstShapeId = textNote.getFirstShape();
			if(firstShapeId != -1){
				ShapeNatives.RemoveShape(firstShapeId, getsView().getNativeViewID());
			}
		}
	}
	
	/**************************************************************进行调度*************************/
	@Override
	public boolean onTouchHandle(Object sender,MotionEvent event){
		boolean ret = false;
		// A result of 1 means an edit or drag consumed the touch, and 2 means it failed and the
		// touch is not consumed. Other values go on to create a new note.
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
				// Only type-150 measures start a note; any other type returns false.
				if(measure.getMeasureType()==150){				
					textNote(event);
					ret = true;			
				}
			}
		}
		return ret;
	}
	
	/*********文字注记（点测量）*********/
	/**
	 * 文字注记
	 * @param event
	 */
	private void textNote(MotionEvent event) {
		if(measureStep==0)
			textNoteStep0(event);
	}
	
	private void textNoteStep0(MotionEvent event){
		TextNote measure = (TextNote)getMeasure();	
		
		SShape.ShapeType shapeType;	
		shapeType= SShape.ShapeType.SHAPE_POINT;
		if(shapeType==SShape.ShapeType.SHAPE_POINT){
			float x = event.getX();
			float y = event.getY();
			// A result of -1 means no point was hit, so no dialog opens.
			int firstShapeId = selectedPnt(x,y,isUseFeaturePnt());
			if(firstShapeId!=-1){
				measure.setFirstShape(firstShapeId);	
				int height = getsView().getHeight();
				measure.setAnchorX(x);
				// The anchor moves 100 units toward the centre line. With height 1000, a tap at y
				// 200 anchors at 100 and a tap at y 700 anchors at 800.
				if(y < height/2){
					measure.setAnchorY(y-100);
				}
				else{
					measure.setAnchorY(y+100);
				}
				getNoteText();
			}
		} 
	}
	
    public void getNoteText()
    {
    	notetext = "";
    	final Context context = getsView().getContext();
    	final EditText edit = new EditText(context);
    	edit.setHint(R.string.annotatewords);
    	edit.setFocusable(true);
    	edit.setFocusableInTouchMode(true);
    	edit.requestFocus();

    	edit.addTextChangedListener(new TextWatcher() {
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			if (!resetText) {
    				// Single-character inserts skip the emoji check. Longer inserts are scanned as
    				// the substring from start to start + count.
    				if (count >= 2) {//表情符占的长度最小为2
    					CharSequence input = s.subSequence(start, start + count);
    					if (EmojiUtil.containsEmoji(input.toString())) {
    						resetText = true;
    						UIHelper.showMacroMessage(getsView().getContext(), getsView().getContext().getResources().getString(R.string.unSupportEmoji));
    						//是表情符的话，还原输入框
    						edit.setText(inputAfterText);
    						CharSequence text = edit.getText();
    						if (text instanceof Spannable) {
    							Spannable spanText = (Spannable)text;
    							// Places the cursor at the end of the restored text.
    							Selection.setSelection(spanText, text.length());
    						}
    					}
    				}
    			} else {
    				resetText = false;
    			}
    		}
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    			if (!resetText) {
    				// Recorded only for real user edits, never during a restore.
    				cursorPos = edit.getSelectionEnd();
    				inputAfterText = s.toString();
    			}
    		}
    		@Override
    		public void afterTextChanged(Editable s) {
    		}
    	});
    	
        // Because setCancelable is false, the back key cannot dismiss the dialog. The note ends
        // only through OK, which creates it, or Cancel, which closes the command.
        editTextalertDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_menu_edit)
                .setView(edit).setTitle(R.string.notation).setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface arg0, int arg1) {
                    	notetext = edit.getText().toString();
        				textNoteStep2();
        				UMUtil.sendUMData(context, "NotesDialog_textNote");//友盟统计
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
        // Keeps the soft keyboard open while the dialog is shown.
        editTextalertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                
    }

    private void textNoteStep2(){
		TextNote measure = (TextNote)getMeasure();
		
		// Empty input becomes one space before setText.
		if (notetext.equals(""))
			notetext = " ";
		
		measure.setText(notetext);
		// Uses the stored loginNickname, falling back to the device model when none is saved.
		measure.setAuthor(sp.getString("loginNickname", Build.MODEL));
		measure.setCreateDate(TimerHelper.getDateFromString(TimerHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
		SShape.ShapeType shapeType;
		shapeType= SShape.ShapeType.SHAPE_COORDINATE;
		if(shapeType==SShape.ShapeType.SHAPE_COORDINATE){
			// On native creation failure nothing is saved, no macro step is recorded and the
			// command is not closed.
			if (!measure.create())
				return;
		}
		
		measureStep=0;
		// The note is saved before it is added to the macro. close then removes the temporary
		// point shape.
		saveMeasure(measure);
		//记录宏(文字标注)
		MacroFactory.addTextNote(getsView(), measure);
		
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
    
    /**
     * Shared by cancel and undo: close discards the temporary shape and step, then executeNew
     * runs.
     */
    private void onUndo(){
		close();
		executeNew();
	}
}
