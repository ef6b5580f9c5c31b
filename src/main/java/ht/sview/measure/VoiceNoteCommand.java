/*
 * Records an audio note anchored where the user touches. A touch on a type-151 measure reaches
 * createVoiceNote, which checks the microphone permission and sets the anchor. getVoiceNote then
 * creates the note and starts MediaRecorder writing a 3GP file named after the note's GUID. It
 * also shows a dialog whose buttons call stopRecord to keep or discard the recording. startPlay
 * and stopPlay play a saved note's file through a reusable MediaPlayer. The start and stop methods
 * share mRecorder, mPlayer, playDialog and voicefilePath.
 */
package ht.sview.measure;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.natives.Natives;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;
import ht.svbase.util.DeviceHelper;
import ht.sview.util.UMUtil;

import java.io.File;
import java.io.IOException;

public class VoiceNoteCommand extends SMeasureCommand {

	public Handler myHandler = new Handler();
	
	/**
	 * Created on demand in startPlay and released and nulled by stopPlay, so a later play after
	 * stopPlay starts from a fresh player.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Non-null only while a recording is in progress. stopRecord and a failed start set it back to
	 * null.
	 */
	private MediaRecorder mRecorder = null;
	private Dialog playDialog;
	/**
	 * Output path of the current recording. getVoiceNote sets it and stopRecord reads it.
	 */
	String voicefilePath;

	public VoiceNoteCommand(SViewFrame sViewFrame) {
		super(sViewFrame);
		setCommandType(MeasureCommandType.MEASURE_VOICE_NOTE);
	}
	
	@Override
	public void close(){
		super.close();
		clearTmpSource();
	}
	
	/**
	 * Only resets measureStep. The result of getMeasure is not used and no shape is removed.
	 */
	private void clearTmpSource(){		
		getMeasure();
		measureStep=0;
	}
	
	/**************************************************************进行调度*************************/
	@Override
	public boolean onTouchHandle(Object sender,MotionEvent event){
		boolean ret = false;
		// A result of 1 means an edit or drag consumed the touch, and 2 means it failed and the
		// touch is not consumed. Other values go on to record a new note.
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
				if(measure.getMeasureType()==151){
					//友盟统计
					UMUtil.sendUMData(getsViewFrame().getContext(), "NotesDialog_voiceNote");
					createVoiceNote(event);
					ret = true;
				}
					
			}
		}
		return ret;
	}
	
	/**
	 * 录音注记
	 * @param event
	 */
	public void createVoiceNote(MotionEvent event) {
		// Without RECORD_AUDIO permission, an error is only logged and shown, and no note is
		// created.
		if(!DeviceHelper.hasPermission(Manifest.permission.RECORD_AUDIO))
		{
			Log.Err(String.format("prepare Recoder failed:No Permission."));
			UIHelper.showMessage(getsView().getContext().getString(R.string.init_voice_recorder_error));
		} else if (measureStep==0) {
			VoiceNote voiceNote = (VoiceNote) getMeasure();
			// Unlike the text notes, the anchor is the touch point itself, with no offset.
			voiceNote.setAnchorX(event.getX());
			voiceNote.setAnchorY(event.getY());
			getVoiceNote();
		}
	}
	
	public void getVoiceNote() {
		UIHelper.mHandler.sendEmptyMessage(500);
		VoiceNote voiceNote = (VoiceNote) getMeasure();
		String voiceID = voiceNote.getGUID();
		// For example, working path /w and GUID g1 give the file
		// /w/data/voicenote/voicenote_g1.3gp.
		String filePath = SView.getConfig().getWorkingPath() + "/data/voicenote";
    	File dir = new File(filePath);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
		voicefilePath = String.format("%s/voicenote_%s.3gp", dir, voiceID);
		final int format = MediaRecorder.OutputFormat.THREE_GPP;
		// The note stores the numeric output format as a string.
		voiceNote.setFormat(Integer.toString(format));
        // If native creation fails, nothing is recorded and no dialog appears.
        if (voiceNote.create()){

        	SView sview = getsView();
        	final Context context = sview.getContext();
        	try{
     	    	// The permission is checked again. When it is missing, the just-created note is
     	    	// deleted.
     	    	if(!DeviceHelper.hasPermission(Manifest.permission.RECORD_AUDIO))
     			{
        			Log.Err(String.format("prepare Recoder failed:No Permission."));
        			UIHelper.showMessage(context, context.getString(R.string.init_voice_recorder_error));
        			voiceNote.delete();
     			}
     			else{
	            	// A recorder is configured only when none exists.
	            	if (mRecorder == null) {
	    				mRecorder = new MediaRecorder();
	    				mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	    				mRecorder.setOutputFormat(format);
	    				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    				mRecorder.setOutputFile(voicefilePath);
	    			}	
	    			try {
	    				mRecorder.prepare();
	    				mRecorder.start();
	    			} catch (Exception e){
	                    Log.Err(String.format("prepare Recoder failed:%s", e.getMessage()));
	                    UIHelper.showMessage(context, context.getString(R.string.init_voice_recorder_error));
	                    mRecorder.release();
	                    mRecorder = null;
	                    voiceNote.delete();
	                    return;
	                }
	    			
	    			Dialog recorderDialog;
	        		recorderDialog = new AlertDialog.Builder(sview.getContext()).setTitle(R.string.phoneticnotation) 
	        				.setIcon(R.drawable.sview_note_voicenote).setMessage(sview.getContext().getString(R.string.tapeing) + "...")
	        				.setPositiveButton(R.string.complete,new DialogInterface.OnClickListener() {
	
	        					@Override
	        					public void onClick(DialogInterface dialog, int which) {
	        						stopRecord((VoiceNote)getMeasure(), false);
	        					}
	
	        				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        					@Override
	        					public void onClick(DialogInterface dialog, int which) {
	        						stopRecord((VoiceNote)getMeasure(), true);
	        					}
	        				}).create();
	        		// Touching outside or pressing back does not close the dialog, so the recording
	        		// ends through a button that calls stopRecord.
	        		recorderDialog.setCanceledOnTouchOutside(false);
	        		recorderDialog.setCancelable(false);
	        		recorderDialog.show();
     			}
        	} catch (IllegalStateException e){
        		e.printStackTrace();
        	}
        }
	}
	
	public void startPlay(VoiceNote note) {
		if (note != null){
			
			SView sview = getsView();

	        playDialog = new AlertDialog.Builder(sview.getContext())
				.setTitle(R.string.phoneticnotation)
				.setIcon(R.drawable.sview_note_voicenote_play)
				.setMessage(sview.getContext().getString(R.string.playing) + "...")
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopPlay();
					}
	
				}).create();
			// An existing player is reset so it can take a new data source.
			if (mPlayer == null){
				mPlayer = new MediaPlayer();
			} else
				mPlayer.reset();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
				@Override
				public void onCompletion(MediaPlayer arg0) {
					playDialog.dismiss();
					stopPlay();
				}
	
			});
			try {
				if(mPlayer.isPlaying()){
					mPlayer.stop();
					mPlayer.setDataSource(note.getVoicefile());
				}else{
					mPlayer.setDataSource(note.getVoicefile());
				}				
				mPlayer.prepare();
				mPlayer.start();
				playDialog.show();
			} catch (IOException e) {
				Log.Info("startPlay Error: " + note.getVoicefile());
			}
		}
	}
	
	public void stopPlay() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void stopRecord(VoiceNote vNote, boolean cancel) {
		// Does nothing when no recording is active, so calling it a second time has no effect.
		if (mRecorder != null) {
			try{
				SView sview = getsView();
				// stop must come before release. A failed stop discards the recording as a cancel.
				// If anything else throws, the catch skips the save and executeNew, but mRecorder
				// is still set to null below.
				mRecorder.setOnErrorListener(null);
				mRecorder.setPreviewDisplay(null);
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					cancel = true;
				}
				mRecorder.release();
				
				// A cancel, or a stop that threw, shows the cancel prompt and deletes the note.
				if (cancel){
					setRecordPrompt(sview.getContext().getString(R.string.canceltape));
					vNote.delete();
				} else {
					File voicefile = new File(voicefilePath);
					// If the file is missing, the note is deleted. If it exists, its path is
					// stored on the note, and the note is saved only when its native ID is still
					// valid.
					if (voicefile.exists()){
						vNote.setVoicefile(voicefilePath);
						if (Natives.nativeIDValid(vNote.getID())){
							vNote.setVoicefile(voicefilePath);
							saveMeasure(vNote);
						}
					} else {
						vNote.delete();
					}
				}
				// executeNew runs after both keep and discard.
				executeNew();
			} catch (Exception err) {
				err.printStackTrace();				
			}
			mRecorder = null;         
		} 
	}
	private void setRecordPrompt(String value) {
		SView sview = getsView();
		UIHelper.showMacroMessage(sview.getContext(), value);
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
     * Shared by cancel and undo: close resets the step, then executeNew runs.
     */
    private void onUndo(){
		close();
		executeNew();
	}
}
