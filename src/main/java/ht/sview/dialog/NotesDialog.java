/*
 * Drives a floating annotation panel over a 3D view. Its buttons start text, voice and
 * sequence-number note commands through the frame's measure command manager, open a gesture-note
 * sub-dialog, toggle a freehand paint overlay, and edit, save or remove selected notes. onShow
 * puts the command manager into edit mode and makes notes the selectable shape type. onHide
 * reverses this: it clears or trims measures, resets sequence numbering, closes all commands and
 * restores the command bar. Freehand painting installs a touch listener on the view that forwards
 * touches to a GestureView overlay only when the press lands on a model.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewListener;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.SelectType;
import ht.svbase.views.Selector;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;
import ht.sview.measure.SequenceNumberNoteCommand;
import ht.sview.measure.VoiceNoteCommand;
import ht.sview.note.GestureView;
import ht.sview.util.EmojiUtil;
import ht.sview.util.UMUtil;

import java.util.ArrayList;
import java.util.List;

public class NotesDialog extends SViewDialog {
	/**
	 * Preferences named "Conference", read for "loginNickname" when a text note is edited, to
	 * decide whether the author prefix is put back.
	 */
	private SharedPreferences mPerference;
	/**
	 * Preferences named "SView", read for the stored "OpenGLESVersion" (default 2), which picks
	 * the warning shown when gesture features are refused.
	 */
	private SharedPreferences sp;
	/**
	 * Kept as a field because the TextWatcher is created before this dialog is built and must be
	 * able to dismiss it.
	 */
	private AlertDialog mEditTextalertDialog;
	/**
	 * Snapshot of the edit text taken before each change; the emoji filter restores it when an
	 * emoji is typed.
	 */
	private String inputAfterText;
	/** 是否重置文本  */
	private boolean resetText;
	/** 光标位置  */
	private int cursorPos;
	/**
	 * Assigned when the text-note edit dialog opens; the TextWatcher uses it to load message
	 * strings.
	 */
	private Context mContext;
    /**
     * The message's what field is used as a measure id, so sending what=7 plays the voice note
     * stored as measure 7.
     */
    public Handler myHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(Message msg) {

        	playVoiceNote(msg.what);
        }

    };

    /**
     * True while freehand paint mode is on. showGesturePaintDialog flips it, and starting a
     * gesture, text, voice or sequence-number note resets it to false.
     */
    private boolean isFreehand = false;
	/**
	 * Created lazily on first use and reused across paint sessions; its paint overlay is attached
	 * to the main content view on demand.
	 */
	GestureView gview = null;
	
	public SViewFrame getSViewFrame() {
		return sViewFrame;
	}


	public void setSViewFrame(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
	}


	private SView curSView;
	SViewFrame sViewFrame;
	/**
	 * Set on each single-finger touch-down from the model hit test; it gates whether the following
	 * move and up events reach the paint overlay.
	 */
	private boolean isTouchModel = false;//是否触控模型
	/**
	 * Installed on the view only while freehand mode is on; it turns strokes that start on a model
	 * into drawing on the overlay.
	 */
	SViewListener.TouchListener sviewTouchListener = new SViewListener.TouchListener() {
		@Override
		public boolean onTouch(SView sview,MotionEvent e) {
			return true;
		} 

		@Override
		public void onSingleTouchUp(SView view, MotionEvent event) {
			super.onSingleTouchUp(view, event);
			// The up event goes to the overlay to end the stroke, and the flag is then cleared, so
			// the next stroke needs a fresh hit test on touch-down.
			if (gview!=null && isTouchModel) {
                gview.getPaintOverlayView().dispatchTouchEvent(event);
			}	

			isTouchModel = false;
		}
		@Override
		public boolean onSingleTouchMove(SView view, MotionEvent event) {
			// Moves are forwarded only for strokes that began on a model; the default move
			// handling still runs in both cases and its result is returned.
			if (gview!=null && isTouchModel) {
			    gview.getPaintOverlayView().dispatchTouchEvent(event);
			}	

			return super.onSingleTouchMove(view, event);
		}

		@Override
		public void onSingleTouchDown(SView view, MotionEvent event) {
			super.onSingleTouchDown(view, event);
			// The main content container hosts the paint overlay over the 3D view.
			ViewGroup parent = (ViewGroup) sViewFrame.findViewById(R.id.main_view_content);
            // Only single-pointer presses can start a stroke; multi-touch presses get only the
            // default handling.
            if (event.getPointerCount() == 1) {

                float sx = event.getX();
            	float sy = event.getY();
            	// Hit-tests model shapes at the touch point in the current native view; a result
            	// of -1 means no model is under the finger.
            	int halfID = ShapeNatives.selectShape(sx, sy, SShape.ShapeType.SHAPE_MODEL.getValue(), 
        				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), curSView.getNativeViewID());//模型				
        		 if(halfID != -1){//选中模型
        			isTouchModel = true;
                    // The same flag goes to setIntercept, so the listener's intercept state
                    // follows whether the press hit a model.
                    sviewTouchListener.setIntercept(isTouchModel);
        			if(gview == null){
        				gview = new GestureView(sViewFrame);
        			}
        			// The overlay is added only when it has no parent, because adding a view that
        			// is already attached makes ViewGroup.addView throw.
        			if (gview.getPaintOverlayView().getParent() == null) {
    					parent.addView(gview.getPaintOverlayView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    				}
        			gview.setParent(parent);
        			// Forwarding the down event lets the overlay see the start point of the
        			// stroke.
        			gview.getPaintOverlayView().dispatchTouchEvent(event);
        		 }else{
        			 isTouchModel = false;
                     sviewTouchListener.setIntercept(isTouchModel);
        		 }
		    }
		} 
		      
	};



	/** 手势批注对话框  */
	 public GestureNotesDialog gestureNotesDialog = null;
	private String notetext = "";

	/**
	 * sViewFrame must be assigned before initialize runs, because initialize reads the shared
	 * preferences through it.
	 */
	public NotesDialog(View parent, SView curSView, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_voicenote, sViewFrame);
		setDialogLayout(R.id.sview_dialog_voicenote);
		this.curSView = curSView;
		this.sViewFrame = sViewFrame;
		initialize();
	}

	@Override
	public void Show() {
		super.Show();
	}

	@Override
	public void initialize() {
		// Every panel button is routed to onClickHandle, which branches on the view id.
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_gesturepaint));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_gesturenote));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_textnote));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_voicenote));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_sequencenumber));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_sequencenumberedit));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_save));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_remove));
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));
		// The preferences are loaded only once, even if initialize is called again.
		if (sp==null) {
			sp = sViewFrame.getContext().getSharedPreferences("SView", 0); 
		}
		/** get the current nickname of member  */
		if (mPerference==null) {
			mPerference = sViewFrame.getContext().getSharedPreferences("Conference", 0);				
		}
	}

	@Override
	protected void onClickHandle(View v) {
		// Fetched once for all branches; only the save branch checks it for null.
		MeasureCommandManager mcmInstance = sViewFrame.GetMeasureCommandManager();			
 
		if (v.getId() == R.id.sview_voicedialog_gesturepaint) {
			UMUtil.sendUMData(getContext(), "NotesDialog_gesturePaint");
			sViewFrame.getSView().getParameters();			
			// Gesture painting needs OpenGL ES version 2. With any other version, a stored version
			// of 2 (or none stored) shows the error message and any other stored value shows the
			// plain version message.
			int version = SViewParameters.getOpenGLESVersion();
			int oldversion = sp.getInt("OpenGLESVersion", 2);
			if (version != 2) {
				if (oldversion == 2) {
					UIHelper.showLongMessage(sViewFrame.getContext().getString(R.string.glesversion_error_msg));
				}else{
					UIHelper.showLongMessage(sViewFrame.getContext().getString(R.string.glesversion_msg));
				}
			}else{
			    // Space points are hidden while painting; the gesture-note branch turns them back
			    // on.
			    curSView.getParameters().setIsShowSpacePoint(false);
				showGesturePaintDialog();
			}
		} else if (v.getId() == R.id.sview_voicedialog_gesturenote) {		
			curSView.getParameters().setIsShowSpacePoint(true);
			// A gesture note first ends any freehand painting, so the two overlays are never
			// active together.
			closeGesturePaint();
			isFreehand = false;
			UMUtil.sendUMData(getContext(), "NotesDialog_gestureNote");
			sViewFrame.getSView().getParameters();			
			int version = SViewParameters.getOpenGLESVersion();
			int oldversion = sp.getInt("OpenGLESVersion", 2);
			if (version != 2) {
				if (oldversion == 2) {
					UIHelper.showLongMessage(sViewFrame.getContext().getString(R.string.glesversion_error_msg));
				}else{
					UIHelper.showLongMessage(sViewFrame.getContext().getString(R.string.glesversion_msg));
				}
			}else{
				showGestureNotesDialog(null);
				isShow = false;//不自动隐藏
			}
		} else if (v.getId() == R.id.sview_voicedialog_textnote) {	
			UIHelper.mHandler.sendEmptyMessage(101);
			addTextNote();
		} else if (v.getId() == R.id.sview_voicedialog_voicenote) {
			UIHelper.mHandler.sendEmptyMessage(101);
			addVoiceNote();	
		}else if (v.getId() == R.id.sview_voicedialog_sequencenumberedit) {
			/** edit the text value   */
			editTextValue(curSView);
			
		}else if (v.getId() == R.id.sview_voicedialog_sequencenumber) {
			addSequenceNumber();			
		} else if (v.getId() == R.id.sview_voicedialog_save) {
			/** execute edit command   */
			if (mcmInstance!=null) {
				// Any pending edit command is committed before the note is saved.
				mcmInstance.executeEditCommand();
			}
			
			saveNote();
		} else if (v.getId() == R.id.sview_voicedialog_remove) {
			UIHelper.mHandler.sendEmptyMessage(500);
			deleteNote();
		} else if (v.getId() == R.id.sview_voicedialog_close) {
			// Closing only asks for confirmation here; the panel is hidden only when the user
			// confirms.
			exitNoteDialog();
			UIHelper.mHandler.sendEmptyMessage(500);			
		}
		// The superclass handler runs after every branch, including ids that match no branch.
		super.onClickHandle(v);
	}

	/**
	 * Toggles freehand painting. Turning it on commits any running measure command whose type is
	 * not MEASURE_NONE, creates the overlay if needed and installs the touch listener. Turning it
	 * off removes the listener and the overlay. The flag flips at the end in both cases.
	 */
	public void showGesturePaintDialog(){
		if (!isFreehand) {
			dialog.findViewById(R.id.sview_voicedialog_gesturepaint).setPressed(true);		
			MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();	
			if (measureCommandManager != null) {
				SMeasureCommand tempCommand = measureCommandManager.getCurrentCommand();
				if (tempCommand !=null && tempCommand.getCommandType() != SMeasureCommand.MeasureCommandType.MEASURE_NONE) {
					measureCommandManager.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}					
			}
			if(gview == null){
				gview = new GestureView(sViewFrame);
			}
            curSView.setTouchListener(sviewTouchListener);	
		}else{			
			closeGesturePaint();
		}	
		this.isFreehand = !isFreehand;		
	}
	
	/**
	 * Releases the paint button, detaches the touch listener so touches stop reaching the overlay,
	 * and clears the overlay. It leaves isFreehand unchanged, so each caller resets that itself.
	 */
	public void closeGesturePaint(){
		dialog.findViewById(R.id.sview_voicedialog_gesturepaint).setPressed(false);
		 curSView.setTouchListener(null);
         clearGesturNodeView(); 
	}
	/**
	 * Clears the drawn content and detaches the paint overlay from its parent. It does nothing
	 * when gview was never created.
	 */
	public void clearGesturNodeView() {
		if(gview != null){
			gview.getOverlayView().clear();
			if(gview.getParent() != null){
				gview.getParent().removeView(gview.getPaintOverlayView());
			}
		}
	}
	
	/**
	 * Builds the gesture-note sub-dialog once and reuses it. It re-measures the sub-dialog on each
	 * call so the position uses the current size.
	 */
	public void showGestureNotesDialog(GestureView view){
		if (gestureNotesDialog==null) {
			if (curSView==null) {
				curSView = sViewFrame.getSView();		
			}
			gestureNotesDialog = new GestureNotesDialog(dialog, curSView,sViewFrame);
		}
		gestureNotesDialog.reMeasureSize();
		// Except on API level 24, the sub-dialog is placed bottom-centre by absolute position. For
		// example, a 1080-pixel-wide screen and a 400-pixel dialog give x = 540 - 200 = 340, and y
		// = display height minus dialog height. On API level 24 it is shown as a drop-down
		// instead, offset upward by its own height.
		if (Build.VERSION.SDK_INT!=24) {
			x = DeviceHelper.GetScreenInfo(((Activity) sViewFrame.getContext())).widthPixels/2 - gestureNotesDialog.getWidth()/2;
			y = ((Activity) sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight() - gestureNotesDialog.getHeight();
			gestureNotesDialog.setLocation(0,x, y, false);
		}else{
			int x = DeviceHelper.GetScreenInfo(((Activity) sViewFrame.getContext())).widthPixels/2 - gestureNotesDialog.getWidth()/2;			
			gestureNotesDialog.setDropDown(sViewFrame, x, -gestureNotesDialog.getHeight(), false);
		}
		
	    gestureNotesDialog.Show();
	    // With no view passed in, a new GestureView is created on each call, and its overlay view,
	    // not the paint overlay, is attached.
	    if(view == null){
	    	view = new GestureView(sViewFrame);
	    }
	    ViewGroup parent = (ViewGroup) sViewFrame.findViewById(R.id.main_view_content);
	    parent.addView(view.getOverlayView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    view.setParent(parent);
	    gestureNotesDialog.setGestureView(view);
	    // The main note panel is hidden while the gesture-note sub-dialog is in use.
	    dialog.findViewById(R.id.sview_dialog_voicenote).setVisibility(View.GONE);
	    
		sViewFrame.getQuickBar().hideQuickBar();
	}

	/**
	* Description: Start adding  TextNote (if there are other command running, do first  executeEditCommand , and  close command )
	*
	*/
	public void addTextNote() {
		// Works as a toggle. With no command running, the text-note command starts with type 150.
		// If a command of another measure type is running, painting is closed and that command is
		// closed first. If the running command is already type 150, it is committed instead, which
		// ends text-note mode.
		MeasureCommandManager mcmInstance = sViewFrame.GetMeasureCommandManager();
		if (curSView != null) {
			SMeasureCommand tempCommond = mcmInstance.getCurrentCommand();
			if (tempCommond!=null) {
				int measureType = tempCommond.getMeasure().getMeasureType();
				if (measureType != 150) {
					closeGesturePaint();
					isFreehand = false;
					mcmInstance.closeCurrentCommand();
					mcmInstance.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE,150);
				}else {
					mcmInstance.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			}else {
				mcmInstance.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE,150);
			}
		}
	}

	/**
	 * 
	*
	* Description: start adding VoiceNote （if there are other command running, do first  executeEditCommand , and  close command）
	*/
	public void addVoiceNote() {
		// Same toggle as addTextNote, using the voice-note command and measure type 151.
		MeasureCommandManager mcmInstance = sViewFrame.GetMeasureCommandManager();
		if (curSView != null) {
			SMeasureCommand tempCommond = mcmInstance.getCurrentCommand();
			if (tempCommond!=null) {
				int measureType = tempCommond.getMeasure().getMeasureType();
				if (measureType != 151) {
					closeGesturePaint();
					isFreehand = false;
					mcmInstance.closeCurrentCommand();
					mcmInstance.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_VOICE_NOTE,151);
				}else {
					mcmInstance.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			}else {
				mcmInstance.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_VOICE_NOTE,151);
			}
		}
	}
	
	/**
	 * 
	*
	* Description: start adding SequenceNumber （if there are other command running, do first  executeEditCommand , and  close command）
	*/
	public void addSequenceNumber() {
		// Same toggle as addTextNote, using the sequence-number command and measure type 153.
		MeasureCommandManager mcmInstance = sViewFrame.GetMeasureCommandManager();
		if (curSView != null) {
			SMeasureCommand tempCommond = mcmInstance.getCurrentCommand();
			if (tempCommond!=null) {
				int measureType = tempCommond.getMeasure().getMeasureType();
				if (measureType != 153) {
					closeGesturePaint();
					isFreehand = false;
					mcmInstance.closeCurrentCommand();
					mcmInstance.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_SEQUENCE_NUM,153);
				}else {
					mcmInstance.executeEditCommand();
					UIHelper.mHandler.sendEmptyMessage(500);
				}
			}else {
				mcmInstance.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_SEQUENCE_NUM,153);
			}
		}
	}

	/**
	 * play the voice note with the given id
	 */
	public void playVoiceNote(int voicenoteId) {
		// The id is looked up in the current view's measure manager and cast to VoiceNote, so an
		// id that refers to any other measure type throws ClassCastException.
		int playID = voicenoteId;
        final VoiceNoteCommand voiceNoteCommand = new VoiceNoteCommand(getsViewFrame());

		
		MeasureManager measureManager = curSView.getMeasureManager();
        Measure meaure = measureManager.getMeasureById(playID);
        voiceNoteCommand.startPlay((VoiceNote)meaure);		
	}

	/**
	 * 
	*
	* Description: delete the currently selected note
	*/
	public void deleteNote() {
		/** delete the selected measures   */
		Selector selector = curSView.getSelector();
	    // Measures are first copied into a separate list, so the deleting loop does not iterate
	    // over the list returned by getShapes while the selector is changed.
	    List<SShape> shapeList = selector.getShapes();
	    List<SShape> selectMeasures = new ArrayList<SShape>();
	    if(shapeList != null && shapeList.size() >0){
	    	MeasureManager measureManager = curSView.getMeasureManager();
	    for(SShape shape : shapeList){
	    	if(shape instanceof Measure){
	    		selectMeasures.add(shape);
	    	}
	    }	    
	    // Text notes and gesture notes have their own delete macros, and any other measure uses
	    // the generic one. Each shape is then removed from both the selector and the measure
	    // manager.
	    for(SShape shape : selectMeasures){
	    	Measure temp = (Measure)shape;
	    	if(temp instanceof TextNote){
	    		MacroFactory.deleteTextNote(curSView, temp);
	    	}else if(temp instanceof ThreeDGestureNote){
	    		MacroFactory.deleteGestureNote(curSView, temp);
	    	}else if(temp instanceof Measure){
	    		MacroFactory.deleteMeasureMacro(curSView, temp);
	    	}	    	
            selector.removeShape(shape);
            measureManager.remove(temp);	    	
	    }
	    // The analytics event is sent only when the selection was non-empty.
	    UMUtil.sendUMData(getContext(), "NotesDialog_remove");
	    }	
	}

	/**
	 * 
	*
	* Description: save the currently selected note
	 */
	public void saveNote() {
		// Saving runs only when a root model is loaded and the quick bar has an assembly dialog;
		// that dialog is asked for a preview name with the "TextNote_" prefix.
		if (curSView.getRootModel()!=null) {
			AssemblyDialog assemblyDialog = getsViewFrame().getQuickBar().getAssemblyDialog();
			if (assemblyDialog!=null) {
				assemblyDialog.getPreviewName("TextNote_");
				UMUtil.sendUMData(getContext(), "NotesDialog_save");
			}
		}
	}

	 @Override
	protected void onHide() {
		/**   执行完注解命令需要重置序号  */
		if (!SViewFrame.getSViewConfig().isFullScreen()) {
			sViewFrame.getCommandBar().showCommandBar();
		}
		MeasureManager measureManager = curSView.getMeasureManager();
		// When macros are not recording, every measure is cleared. While recording, only
		// sequence-number notes are removed, so the other notes stay in the recorded scene.
		if (!curSView.getMacrosManager().isRecord()) {
			measureManager.clear();
		}else{
			if (curSView.getMacrosManager().isRecord()) {
				/** 清除 SequenceNumberNote   */
				measureManager.clearSequenceNumberNote();
			}
		}
		// Painting is closed and every command ends before the popup is dismissed, so no touch
		// listener or note command outlives the panel.
		closeGesturePaint();
		SequenceNumberNoteCommand.setLastBeginNum(0);/**  seq num restart every notedialog open  */
		SequenceNumberNoteCommand.setCounterZero();/**  seq num restart every notedialog open  */
		MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
		 measureCommandManager.closeAllCommand();
		
		 getPopupWindow().dismiss();
	 }

	/**
	 * set the pressed state of the buttons (text,voice,sequencenumber)
	 *
	 */
	 @Override
	protected void setLayoutState() {
		// Only the text, voice and sequence-number buttons are synced; the gesture paint button's
		// pressed state is managed by the paint toggle.
		if(curSView==null){
			return;
		}		
	    MeasureCommandManager measureCommandManager = sViewFrame.GetMeasureCommandManager();
	    SMeasureCommand tempCommand = measureCommandManager.getCurrentCommand();
	    if(tempCommand!=null){
		    SMeasureCommand.MeasureCommandType type = tempCommand.getCommandType();
			dialog.findViewById(R.id.sview_voicedialog_sequencenumber).setPressed(type==SMeasureCommand.MeasureCommandType.MEASURE_SEQUENCE_NUM);
			dialog.findViewById(R.id.sview_voicedialog_textnote).setPressed(type==SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE);
			dialog.findViewById(R.id.sview_voicedialog_voicenote).setPressed(type==SMeasureCommand.MeasureCommandType.MEASURE_VOICE_NOTE);	    	
	    }else{
			dialog.findViewById(R.id.sview_voicedialog_sequencenumber).setPressed(false);
		    dialog.findViewById(R.id.sview_voicedialog_textnote).setPressed(false);
		    dialog.findViewById(R.id.sview_voicedialog_voicenote).setPressed(false);
	    }		 
	}


	/**
	 * 退出NoteDialog 
	 */
	public void exitNoteDialog() {
		// This local builder shadows the dialog field only inside this method.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle(ht.sview.frame.R.string.closenotedialog);
		dialog.setPositiveButton(ht.sview.frame.R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onHide();
						UMUtil.sendUMData(getContext(), "NotesDialog_close");
						// After hiding, the selection type goes back from notes to the view's own
						// select type.
						curSView.getModelView().setSelShapeType(getSelectShapeType());
					}
				});
		dialog.setNegativeButton(ht.sview.frame.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Maps Edge to SHAPE_EDGE, Point to SHAPE_POINT and Surface to SHAPE_FACE; any other select
	 * type, including null, gives SHAPE_MODEL.
	 */
	public SShape.ShapeType getSelectShapeType(){
		SelectType type = curSView.getSelectType();
		SShape.ShapeType selType = SShape.ShapeType.SHAPE_MODEL;
		if(type ==SelectType.Edge){
			selType = SShape.ShapeType.SHAPE_EDGE;
		}else if(type ==SelectType.Point){
			selType = SShape.ShapeType.SHAPE_POINT;
		}else if(type ==SelectType.Surface){
			selType = SShape.ShapeType.SHAPE_FACE;
		}else{
			selType = SShape.ShapeType.SHAPE_MODEL;
		}     	
     	return selType;
	}
	@Override
	protected void onShow() {
		// Opening the panel starts the edit command with type 0, so existing notes can be picked
		// and edited right away.
		MeasureCommandManager measureCommandManager = getSViewFrame().GetMeasureCommandManager();
		measureCommandManager.excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_EDIT,0);
		getSViewFrame().getSView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE);//设置选择状态为注解
	}

	public void editTextValue(SView sView) {
		if (sView!=null) {
			Selector selector = sView.getSelector();
			List<SShape> mProShapes = selector.getShapes();
			// No selection returns silently, and more than one selected shape only shows a tip; a
			// dialog opens only for a single sequence-number note or text note.
			if (mProShapes.size()==0) {
				return;
			}else if (mProShapes.size()>1) {
				UIHelper.showMacroMessage(sView.getContext(), sView.getContext().getString(R.string.measure_noteedittip));
				return;
			}else if (mProShapes.get(0) instanceof SequenceNumberNote) {
				final SequenceNumberNote sequenceNumberNote = (SequenceNumberNote)mProShapes.get(0);
				final Context context = sView.getContext();
				final EditText edit = new EditText(context);
				edit.setHint(ht.sview.frame.R.string.annotatewords);
				// Phone-type input limits the on-screen keyboard for sequence numbers.
				edit.setInputType(InputType.TYPE_CLASS_PHONE);
				edit.setText((sequenceNumberNote).getText());
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
				AlertDialog alertDialog = new AlertDialog.Builder(sViewFrame.getContext())
				.setIcon(android.R.drawable.ic_menu_edit)
				.setView(edit)
				.setTitle(ht.sview.frame.R.string.notation)
				.setCancelable(false)
				.setPositiveButton(ht.sview.frame.R.string.sure,
						new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						notetext = edit.getText().toString();
						UMUtil.sendUMData(context, "NotesDialog_numberEdit");
						// The note is changed only when the confirmed text differs from its
						// current text.
						if (!notetext.equals((sequenceNumberNote).getText())) {
							(sequenceNumberNote).editText(notetext);
							(sequenceNumberNote).setText(notetext);
						}
					}
				}).setNegativeButton(ht.sview.frame.R.string.cancel,
						new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						edit.setText("");
						notetext = "";
					}
				}).show();
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}else if (mProShapes.get(0) instanceof TextNote) {
				final TextNote textNote = (TextNote)mProShapes.get(0);
				mContext = sView.getContext();
				final EditText edit = new EditText(mContext);
				edit.setHint(ht.sview.frame.R.string.annotatewords);
				// Text notes are stored as "author : text". With author "Ann" and text "Ann : hi",
				// the substring starts at 3 + 3 = 6 and yields "hi"; the extra 3 characters are "
				// : ".
				String text = textNote.getText();				
				// 去掉 "作者 : " 前缀
				if (text.contains(textNote.getAuthor()) && text.startsWith(textNote.getAuthor() + " : ")) {
					text = text.substring((textNote.getAuthor().length()+3));
				}
				edit.setText(text);
				// Kept final so the confirm handler can compare against what was shown rather than
				// against the stored, prefixed text.
				final String shownText = text;
				edit.setInputType(InputType.TYPE_CLASS_TEXT);
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
				edit.addTextChangedListener(new TextWatcher() {  
			          
			        public void onTextChanged(CharSequence s, int start, int before,  
			                int count) {  
			        	// Checked on every change; if the selection list captured when the dialog
			        	// opened is empty, the dialog is dismissed with a message.
			        	if (textNote == null || mProShapes.size()==0) {
							UIHelper.showLongMessage(mContext.getString(R.string.notes_source_deleted));
							mEditTextalertDialog.dismiss();
						}else {
							if (!resetText) {                          //如果resetText为false,就检查输入的表情符号
	                            //当按了一个键时
	                            if (count >= 2) {                  //表情符号的字符长度最小为2
	                                //获取新输入的字符
	                                CharSequence input = s.subSequence(start, start + count);
	                                // When an inserted chunk of two or more characters contains an
	                                // emoji, the flag is set before setText restores the snapshot.
	                                // The setText call fires this watcher again, and that second
	                                // pass only clears the flag, so the restored text is not
	                                // checked again.
	                                if (EmojiUtil.containsEmoji(input.toString())) {
	                                    resetText = true;
	                                    UIHelper.showMacroMessage(curSView.getContext(), curSView.getContext().getString(R.string.unSupportEmoji));
	                                    //是表情符号就将文本还原为输入表情符号之前的内容
	                                    edit.setText(inputAfterText);
	                                    CharSequence text = edit.getText();
	                                    if (text instanceof Spannable) {
	                                        Spannable spanText = (Spannable)text;
	                                        /** 将光标移至文字末尾处  */
	                                        Selection.setSelection(spanText, text.length());
	                                    }
	                                }
	                            }
	                        }else{
	                            resetText = false;
	                        }
						}
					}  
			          
			        public void beforeTextChanged(CharSequence s, int start, int count,  
			                int after) {  
			            //若resetText为false,记录输入的字符和光标位置
			            if (!resetText) {
			    	       // Skipped while a restore is in progress, so the snapshot from before
			    	       // the emoji is not overwritten by the text being restored.
			    	       cursorPos = edit.getSelectionEnd();
				           //这里用s.toString()而不直接用s是因为如果用s，
		                   //那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
		                   //inputAfterText也就改变了，那么表情过滤就失败了
				           inputAfterText = s.toString();
				        }
			        }
			          
			        public void afterTextChanged(Editable s) {  
			        }  
			    });
				mEditTextalertDialog = new AlertDialog.Builder(sViewFrame.getContext())
						.setIcon(android.R.drawable.ic_menu_edit)
						.setView(edit)
						.setTitle(ht.sview.frame.R.string.notation)
						.setCancelable(false)
						.setPositiveButton(ht.sview.frame.R.string.sure,
								new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								notetext = edit.getText().toString();
								// An unchanged text does nothing. A changed text gets the author
								// prefix back unless the author equals the current login nickname,
								// which defaults to the device model.
								if(textNote != null  && !notetext.equals(shownText)) {
									if (textNote.getAuthor().equals(mPerference.getString("loginNickname", Build.MODEL))) {
									}else {
										notetext = textNote.getAuthor() + " : "+notetext;
									}
									(textNote).editText(notetext);
									(textNote).setText(notetext);
				    				// The edit is recorded through MacroFactory so it can be
				    				// undone and redone, and the selection is then cleared.
				    				MacroFactory.editTextNote(curSView, textNote);/*<------------UNDO/REDO编辑文字注释*/
				    				sView.getSelector().clear();//是否需要清除选择状态?
								}
							}
						}).setNegativeButton(ht.sview.frame.R.string.cancel,
								new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								edit.setText("");
								notetext = "";
								// Cancel also clears the selection, so the edited note is
								// deselected whichever button closes the dialog.
								sView.getSelector().clear();//是否需要清除选择状态?
							}
						}).show();
				mEditTextalertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}						
		}		
	}

	
}
