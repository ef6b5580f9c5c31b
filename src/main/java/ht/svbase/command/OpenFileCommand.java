/*
 * Loads a model file from a Uri into an SView on a background thread while a ProgressDialog,
 * driven through myhandler, shows progress. onPriExecute posts OpenFile_Begin_Msg and stops the
 * animation. onAsyncExecute closes any open model, obtains an SReader, forwards its progress as
 * message 2, reads the model, installs it into the view and applies the VBOM, HotSpot,
 * ServiceManual and DefaultViewID user data. myhandler turns the message codes into dialog
 * changes, and on OpenFile_End_Msg it finishes loading and closes the dialog. The reader field is
 * shared by the background work, the handler and the cancel button.
 */
package ht.svbase.command;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ht.svbase.R;
import ht.svbase.model.SModel;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.model.io.SReader;
import ht.svbase.model.io.SReaderEvent;
import ht.svbase.model.io.VirtualComponentReader;
import ht.svbase.natives.ViewNatives;
import ht.svbase.repair.SWearingManual;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;

import java.io.File;
import java.lang.reflect.Field;

@SuppressLint("HandlerLeak")
public class OpenFileCommand  extends SAsyncCommand  {

	private Uri   uri ;
 
	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public OpenFileCommand(Uri uri,SView sv){
		this.setUri(uri);
		sView = sv;
	}
	public OpenFileCommand()
	{
		
	}

	/**
	 * Runs on the AsyncTask background thread while SCommandManager holds a lock on the SView, so
	 * all dialog work is posted to myhandler rather than done here.
	 */
	@Override
	protected  void onAsyncExecute(String...    arg0){
		if(sView.getModelView() != null)
		{
			sView.close();
			String tmpFilePath=FileHelper.getRealPathFromURI(sView.getContext(),uri);
			tmpFilePath = FileHelper.encodeUnRecognChar(tmpFilePath);
			File tmpFile=new File(Uri.decode(tmpFilePath));
			sView.setModelFile(tmpFile.getPath());
		}
		
		
		reader = SReader.GetReader(getUri(),sView);	 
		if(reader != null)
		{
			reader.addReadListener(readerListener);
			reader.setNativeDisplay(true);
			reader.addReadListener(new SReader.OnListener(){

			@Override
			public void onReadingHandle(SReaderEvent e) {
				// 2: reading in progress
				if(2 == e.getStatus() )
				{
					// Status 2 is sent as the message code, with the reader event as obj and the
					// fraction read in the "SReaderPercent" bundle entry.
					Message message = myhandler.obtainMessage(e.getStatus(),e);
					Bundle data = new Bundle();
					data.putFloat("SReaderPercent",e.getPercent());
					message.setData(data);
					Log.e("SReaderPercent", "SReaderPercent ="+e.getPercent());
					myhandler.sendMessage(message);
					super.onReadingHandle(e);	
				}
			}
					 
		  });
		try{	
		 SModel  model = reader.getModel();
		    // 205: model file error
		    if(reader.readState==205){
			  UIHelper.showMessage(sView.getContext().getString(R.string.resdmodelerror));
			  myhandler.sendEmptyMessage(OpenFile_End_Msg);
			  return;
		    }
		  // On cancel, the "cancel" text is sent as ShowCommand_Msg. Its case falls through into
		  // the OpenFile_End_Msg handling, which closes the view because the reader is cancelled.
		  if(reader.isCancel()){ 
			   String text = UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "cancel"));
			   myhandler.sendMessage(Message.obtain(myhandler, ShowCommand_Msg,text));
		  
		  }else{
		    if(reader.isCancel()){ 
				   String text = UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "cancel"));
				   myhandler.sendMessage(Message.obtain(myhandler, ShowCommand_Msg,text));
			  }else{
			    // The native object manager is initialised with the model before the view receives
			    // it. The view is then fitted and the animation player opens the file.
			    sView.getModelView().getNativeObjectManager().initial(model);
			    myhandler.sendEmptyMessage(ShowModel_Msg);
				getManager().getSView().getModelView().setModel(model);
				getManager().getSView().fitWindow();
				getManager().getSView().getAnimationPlayer().openFile();
				
				
				String virtualComponetXmlStr =ViewNatives.getUserData("VBOM", sView.getNativeViewID());//获取虚拟部件树
				if(virtualComponetXmlStr!=null&&virtualComponetXmlStr.length()!=0)
				{
					// Keeps the text up to and including the last closing tag and drops anything
					// after it before parsing.
					virtualComponetXmlStr=virtualComponetXmlStr.substring(0, 
							virtualComponetXmlStr.lastIndexOf("</VirCompList>")+"</VirCompList>".length());
					VirtualComponentReader virtualComponetReader =new VirtualComponentReader(sView);
					 SVirtualComponent  virtualComponent = virtualComponetReader.readXml(virtualComponetXmlStr);
					sView.setVirtualComponent(virtualComponent);
				}
				
				
				String hotSpotXmlStr =ViewNatives.getUserData("HotSpot", sView.getNativeViewID());//获取热点信息Hotspot
				SWearingManual wearingManual = sView.getSWearingManual();
				if(hotSpotXmlStr!=null&&hotSpotXmlStr.length()!=0)
				{
					hotSpotXmlStr=hotSpotXmlStr.substring(0, hotSpotXmlStr.lastIndexOf("</Root>")+"</Root>".length());
					wearingManual.readHotSpotFile(hotSpotXmlStr);
				}
				
				String swearingXmlStr =ViewNatives.getUserData("ServiceManual", sView.getNativeViewID());//获取易损件
				if(swearingXmlStr!=null&&swearingXmlStr.length()!=0)
				{
					swearingXmlStr=swearingXmlStr.substring(0, swearingXmlStr.lastIndexOf("</Root>")+"</Root>".length());
					wearingManual.readWearingPartFile(swearingXmlStr);
				}	
				
				String defaultViewIDStr =ViewNatives.getUserData("DefaultViewID", sView.getNativeViewID());//获取默认视图的视图方向
				Log.e("open","默认视图方向:"+defaultViewIDStr);  
				if(defaultViewIDStr!=null&&defaultViewIDStr.length()!=0)
				{
					// parseInt throws on non-numeric text, and the catch below then reports
					// "error".
					sView.setUserModelViewID(Integer.parseInt(defaultViewIDStr));
				}
				
				
				myhandler.sendEmptyMessage(OpenFile_End_Msg);
			    // Only this path sends Cmd_Completed_Msg. SCommandManager's listener handles it by
			    // moving the command from its running list to its history, so the 205, cancel and
			    // error paths leave the command in the running list.
			    fireListener(SCommand.Cmd_Completed_Msg);
			  }
		  }
		}catch(Exception e){
			// ShowCommand_Msg also falls through into the end handling, so the dialog is closed
			// after the error text is shown.
			myhandler.sendMessage(Message.obtain(myhandler, ShowCommand_Msg,"error"));
			e.printStackTrace();
		}
		}
		else
		{
			// 文件不存在, 没有reader: 结束打开, 关闭进度框
			myhandler.sendEmptyMessage(OpenFile_End_Msg);
		}
	}
	
	private SReader.OnListener readerListener = null;
	public SReader.OnListener getReaderListener() {
		return readerListener;
	}

	public void setReaderListener(SReader.OnListener readerListener) {
		this.readerListener = readerListener;
	}

	private SView  sView =null;
	
	public static final int  OpenFile_Begin_Msg =100  ;
	public static final int  ShowModel_Msg      =101  ;
	public static final int  ShowCommand_Msg =102 ;
	public static final int  OpenFile_End_Msg = 103;
	
	ProgressDialog progressDialog  ;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the command,
	 * and that thread needs a Looper. The ProgressDialog is created on the first message and
	 * reused for all later ones.
	 */
	Handler myhandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg)
	    {
  
			if(progressDialog==null){
				progressDialog = new ProgressDialog(sView.getContext());
				 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				 progressDialog.setIndeterminate(false);
				 progressDialog.setProgress(0);
			}
			CharSequence   readtext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "reading"));
	    switch (msg.what)   {
	        case OpenFile_Begin_Msg:
	        {

		         progressDialog.setTitle(ResUtil.getStringId(progressDialog.getContext(), "openfile"));
				 progressDialog.setCancelable(false);
				 CharSequence   buttext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "cancel"));
				 progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, buttext, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int arg1) {
						try {
							// Clears Dialog's private mShowing field by reflection before
							// cancelling. A failure to find or set the field is ignored.
							Field field = progressDialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(progressDialog, false);
						} catch(Exception e) {
						}
						if(reader != null){
							// Marks the reader cancelled. onAsyncExecute checks isCancel after
							// getModel returns.
							reader.setCancel(true);
						}
						progressDialog.cancel();
						progressDialog.dismiss();
					}
				 });		    
				 progressDialog.setMessage(readtext);
				progressDialog.show();
	        }break;

	        // reading in progress
	        case 2:
	        {
	            float percent = msg.getData().getFloat("SReaderPercent");
	            // The percent arrives as a fraction, so 0.42 becomes 42 on the bar.
	            progressDialog.setProgress((int)(percent*100));
	            progressDialog.setMessage(readtext);
	        	Log.e("SReaderPercent","FileRead_Processing ="+percent);
	               
	        }break;
	        // reading canceled
	        case 3:
	         	CharSequence   canceltext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "canceling"));
		        progressDialog.setMessage(canceltext);   
	        	break;
	        case ShowModel_Msg:
	        {

		         CharSequence   showtext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "showing"));
			     progressDialog.setMessage(showtext);
	            
	    
	        }break;
	        case ShowCommand_Msg:
	        {
	          sView.showMessage(""+msg.obj);
	        }
			case OpenFile_End_Msg:
			{
				try {
					// Sets mShowing back to true by reflection before the dialog is dismissed.
					Field field = progressDialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(progressDialog, true);
					Log.i("---OpenFileCommand","handleMessage");
					// The dialog is dismissed here only when loadFromFile returns true. That
					// happens after SViewEvent type 5 is fired and the handler's thread sleeps for
					// 600 ms. An exception instead dismisses the dialog and shows "error".
					if(sView.getModelViewManger().loadFromFile()){
						sView.fireEvent( new SViewEvent(this, 5));
						Thread.sleep(600);
						progressDialog.dismiss();
					}
				} catch(Exception e) {
					Log.e("---OpenFileCommand", "open end failed", e);
					progressDialog.dismiss();
					sView.showMessage("error");
				}
				if(reader != null){
					if(reader.isCancel()){
						sView.close();
					}				
				}
			}break;
	        default:
	        	break;
	     }
	  }

	};


	/**
	 * Runs on the UI thread before the background work, so the dialog is shown and the animation
	 * stopped before reading starts.
	 */
	@Override
	protected  void onPriExecute(){
		myhandler.sendEmptyMessage(OpenFile_Begin_Msg);
        sView.getAnimationPlayer().stopPlayer();
	} 
	 
	@Override
	protected  void onPostExecute(){ 
	} 	
	 SReader reader =null;
}
