/*
 * Drives the command bar, whose buttons open notes, gesture notes, section, explosion, measure,
 * animation and training tools, recolour models and save files. onCreate routes every button's
 * touch here, and onClickHandle dispatches on the view id. Most tool dialogs are created once,
 * cached in fields and shown through showDialog, which records them in curDialog and hides the
 * bar. The command button toggles the bar and closes whichever dialog is open. Saving offers a
 * snapshot, a save-as under a free name in the sample folder, or an in-place save.
 */
package ht.sview.frame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.dialog.AnimationDialog;
import ht.sview.dialog.ExplosiveDialog;
import ht.sview.dialog.GestureNoteDialog;
import ht.sview.dialog.MeasureDialog;
import ht.sview.dialog.NotesDialog;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.dialog.SectionDialog;
import ht.sview.note.GestureView;
import ht.sview.repair.RepariDialog;
import ht.sview.training.TraningManager;
import ht.sview.widget.ColorPickerView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 功能：命令菜单栏（批注，手势批注，剖切，爆炸，测量，动画，...）
 */
public class SViewCommandBar extends SViewBar{
	/* ----------------------------成员-------------------------------- */
	public TraningManager traningManagerNew = null;
	
	/**
	 * Holds the last dialog shown or handed out; getCurDialog reports it only while it is still
	 * showing.
	 */
	private SViewDialog curDialog=null;
	private View commandButton = null;
	private LinearLayout singlemodelcolor = null;
	SViewParameters parameters=null;
	public RepariDialog  repariDialog=null;
	public NotesDialog  notesDialog=null;
	public SectionDialog sectionDialog=null;
	public ExplosiveDialog explosiveDialog=null;
	public MeasureDialog measuresDialog=null;
	public GestureNoteDialog gDialog=null;
	public AnimationDialog animationDialog=null;
	Selector selector ;
	Map<Integer, SColor>colorMap=new HashMap<Integer, SColor>();
	/**
	 * Resolved once when the bar is built, from the config working path at that moment.
	 */
	String savedFolder=SView.getConfig().getWorkingPath()+"/sample";
	AlertDialog saveDialog;
	AlertDialog saveAsDialog;
	String saveAsName="";
	/**
	 * count, newName and preName are shared between getSaveAsName and checkNewName while a free
	 * save-as name is being searched for.
	 */
	int count=0;
	String newName="";
	String preName="";
	String currentModelName;
	/* ----------------------------操作函数-------------------------------- */
	 

	/**
	 * Tops内部显示的功能菜单栏构造函数
	 * @param sViewFrame
	 */
	public SViewCommandBar(SViewFrame sViewFrame) {
		super();
		// The frame must be set before onCreate, because onCreate finds every view through
		// sViewFrame.
		setSViewFrame(sViewFrame);
		onCreate();
	}
	/**
	 * 初始化菜单栏各功能选项是否显示
	 */
	 protected void initMenuHideShowState()
	{
	}
	 
	 public View getBarItem(String toolStr)
	 {
		 View view = innerbar.findViewWithTag(toolStr);
		 if(view != null)
			 return view;
		 return null;
	 }
	 
	public LinearLayout getInnerBarLayout() {
		LinearLayout m_dialog_display_layout = (LinearLayout) innerbar.findViewById(R.id.sview_dialog_display_layout);
		return m_dialog_display_layout;
	}
	
	public void onCreate() {
		// innerbar has to be assigned first, since the button lookups below go through it; the
		// command button itself sits in the frame, outside innerbar.
		setViewGroup((ViewGroup) sViewFrame.findViewById(R.id.sview_frame_commandbar));
		this.innerbar.findViewById(R.id.sview_modelbar_note).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_gesturenote).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_section).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_explosive).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_measure).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_ani).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_practice).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_exam).setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_allmodelcolor).setOnTouchListener(this);
		this.singlemodelcolor =(LinearLayout) this.innerbar.findViewById(R.id.sview_modelbar_singlemodelcolor);
		this.singlemodelcolor.setOnTouchListener(this);
		this.innerbar.findViewById(R.id.sview_modelbar_savefile).setOnTouchListener(this);
		commandButton =sViewFrame.findViewById(R.id.sview_modelbar_commandbar);
		commandButton.setOnTouchListener(this);
		// 操作提示层：测量、批注等的提示由 UIHelper.mHandler 显示在这里
		UIHelper.setTextContentLayout((RelativeLayout) sViewFrame.findViewById(R.id.relativeLayout1));
		UIHelper.setToastByTextView((TextView) sViewFrame.findViewById(R.id.toastbytext));
		initView();
	}
	public void initView() {
		initMenuHideShowState();
	}	
	
	@Override
	public boolean onClickHandle(View view) {
		Resources res=null;
	    // Without a loaded root model, only a message is shown and no tool opens; the touch is
	    // still consumed.
	    if(getSView().getRootModel()==null)
	    {
	    	res=getSViewFrame().getResources();
  			String msg = res.getString(R.string.openmodelfirst);
  			UIHelper.showMessage(""+msg);
	    }else{
	       if(view.getId()==R.id.sview_modelbar_note){
				showDialog(getNoteDialog());
	  		}else if(view.getId()==R.id.sview_modelbar_gesturenote){
				 showDialog(getGesturNoteView(null));
				
			}else if(view.getId()==R.id.sview_modelbar_section){
				showDialog(getSectionDialog());
				
			}else if(view.getId()==R.id.sview_modelbar_explosive){	
				// Explosion opens only when the root has more than one sub-model; otherwise the
				// press does nothing.
				if (sview.getRootModel().getSubModels()!=null&&sview.getRootModel().getSubModels().size() > 1) {
					showDialog(getExplosiveDialog());
				}
			}else if(view.getId()==R.id.sview_modelbar_measure){
				showDialog(getMeasureDialog());
				// Measuring clears the quick bar, hides the walking rocker if it is shown, and
				// hides the quick bar.
				sViewFrame.getQuickBar().clear();
					if(sViewFrame.getQuickBar().getWalkingDialog()!=null){
						if(sViewFrame.getQuickBar().getWalkingDialog().isShowRocker)
						sViewFrame.getQuickBar().getWalkingDialog().hideRocker();
					}
				sViewFrame.getQuickBar().getViewGroup().setVisibility(View.GONE);
			}else if(view.getId()==R.id.sview_modelbar_ani){
				// When openFile fails, only a message is shown, and neither the dialog nor the
				// quick bar changes.
				if(!getSView().getAnimationPlayer().openFile()){
					String message = getSViewFrame().getResources().getString(R.string.noanifile);
					UIHelper.showMessage(message);
				}else{
				showDialog(getAnimationDialog());
			    sViewFrame.getQuickBar().clear();
			    sViewFrame.getQuickBar().getViewGroup().setVisibility(View.GONE);}
			}else if(view.getId()==R.id.sview_modelbar_practice){
				// Each press builds a new TraningManager; curDialog takes its training dialog
				// without going through showDialog, so the command bar stays as it is.
				traningManagerNew=new TraningManager(sViewFrame);
				traningManagerNew.practice(getSViewFrame().getSView().getModelFile());
				curDialog = traningManagerNew.getTrainingDialog();
			    
			}else if(view.getId()==R.id.sview_modelbar_exam){
				traningManagerNew=new TraningManager(sViewFrame);
				traningManagerNew.exam(getSViewFrame().getSView().getModelFile());
				curDialog = traningManagerNew.getTrainingDialog();
			    
			}else if(view.getId()==R.id.sview_modelbar_allmodelcolor){
				showModelColorDialog();
				
			}else if(view.getId()==R.id.sview_modelbar_singlemodelcolor){
				setModelColor();
				
			}else if(view.getId()==R.id.sview_modelbar_savefile){
				saveModel();
			}else if(view.getId()==R.id.sview_modelbar_commandbar){
				// Posts message 500 to UIHelper.mHandler, as clear also does, before the bar is
				// toggled.
				UIHelper.mHandler.sendEmptyMessage(500);
				if (sViewFrame.getAssemblyMoveDialog()!=null) {
					sViewFrame.getAssemblyMoveDialog().Hide();
				}
				// Hidden bar with no dialog showing: just show the bar. Notes or measure dialog
				// showing: ask for confirmation first. Any other dialog: close it, then show the
				// bar. A visible bar is simply hidden.
				if (innerbar.getVisibility() == View.GONE) {
					if (getCurDialog() == null) {
						showCommandBar();
					}else if ((getCurDialog().equals(notesDialog)||getCurDialog().equals(measuresDialog))) {
							showExitDialog();
					} else {
						clear();
						showCommandBar();
					}
				} else
					hideCommandBar();
			}
	    }
		return true;
	}


	@Override
	public void onSizeChanged() {
		// Re-lays out the open dialog for the new size; base clear is not called, so the bar's
		// items stay.
		if(getCurDialog()!=null)
		{
			showDialog(curDialog);
		}
		initMenuHideShowState();
	}
	
	@Override
	 public void clear(){
		 if( getCurDialog() != null )
			{ curDialog.Hide();
			
			}
		 	UIHelper.mHandler.sendEmptyMessage(500);
		 	sViewFrame.GetMeasureCommandManager().closeCurrentCommand();
	}
	
	 public void clearData(){
		  // Measure results are dropped only while no macro is being recorded.
		  MeasureManager measureManager= getSView().getMeasureManager();
		  if(!getSView().getMacrosManager().isRecord()){
			  measureManager.clear();
		  }
	}
	
	public void showCommandBar() {
		commandButton.setPressed(true);
		innerbar.setVisibility(View.VISIBLE);
	}

	public void hideCommandBar() {
		commandButton.setPressed(false);
		innerbar.setVisibility(View.GONE);
	}

	public SViewDialog getCurDialog() {
		// A dialog that has been hidden counts as none, so callers treat it as closed.
		if(curDialog != null && curDialog.isShow())
		{
			return curDialog;
		}
		return null;
	}
	
	public RepariDialog getRepariDialog(){
		if(repariDialog==null){
			repariDialog=new RepariDialog(getSView(), getSView(), sViewFrame);
		}
		// Placed at the bottom left and recorded as current, but not shown here.
		repariDialog.reMeasureSize();
		repariDialog.setLocation(null, Gravity.LEFT|Gravity.BOTTOM, 0, 0, true);
		curDialog = repariDialog;
		return repariDialog;
	}

	public void showDialog(SViewDialog dialog)
	{
		dialog.reMeasureSize();
		// On API level 24, the dialog is shown as a drop-down anchored to the frame instead of at
		// a fixed gravity location.
		if(Build.VERSION.SDK_INT!=24){
			dialog.setLocation(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0, false);
		}else{
			dialog.setDropDown(sViewFrame, 0, 0, false);
		}
		dialog.Show();
		curDialog = dialog;
		hideCommandBar();
	}
	
	
	public GestureNoteDialog getGesturNoteView(GestureView gview) {
		// The dialog is cached, but every call adds another full-size overlay view to
		// main_view_content and hands it to the dialog.
		if(gDialog==null){
			gDialog=new GestureNoteDialog(getSView(), getSView(), sViewFrame);
		}
		
		if(gview==null)
			gview = new GestureView(sViewFrame);
		ViewGroup v=(ViewGroup) sViewFrame.findViewById(R.id.main_view_content);
		v.addView(gview.getOverlayView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		gview.setParent(v);
		gDialog.setGestureView(gview );
		
		return gDialog;
	}
	
	/*
	 * get NoteDialog.
	 */
	public NotesDialog getNoteDialog(){
		// Before notes open, all measure commands are closed, the model-property flag is reset and
		// the selection is emptied, with listeners told.
		sViewFrame.GetMeasureCommandManager().closeAllCommand();
		if(PerspectiveDialog.isShowModelProperty){
			PerspectiveDialog.isShowModelProperty=false;
		}
		Selector selector= getSView().getSelector();
		selector.clear();
		selector.fireSelectEvent();
		if(notesDialog==null){
			notesDialog=new NotesDialog(getSView(), getSView(), sViewFrame);
			notesDialog.setSViewFrame(sViewFrame);
		}
		
		return notesDialog;
	}
	/*
	 * get SectionDialog.
	 */
	public SectionDialog getSectionDialog(){
		if(sectionDialog==null){
			sectionDialog=new SectionDialog(getSView(), getSView(), sViewFrame);
		}
		return sectionDialog;
	}
	/*
	 * get ExplosiveDialog.
	 */
	public ExplosiveDialog getExplosiveDialog(){
		if(explosiveDialog==null){
			explosiveDialog=new ExplosiveDialog(getSView(), getSView(), sViewFrame);
		}
		return explosiveDialog;
	}
	/*
	 * get MeasureDialog.
	 */
	public MeasureDialog getMeasureDialog(){
		sViewFrame.GetMeasureCommandManager().closeAllCommand();
		if(PerspectiveDialog.isShowModelProperty){
			PerspectiveDialog.isShowModelProperty=false;
		}
		if(measuresDialog==null){
			measuresDialog=new MeasureDialog(getSView(), getSView(), sViewFrame);
		}
		return measuresDialog;
	}
	
	/*
	 * get AnimationDialog.
	 */
	public AnimationDialog getAnimationDialog(){
		if(animationDialog==null){
			animationDialog=new AnimationDialog(getSView(), getSView(), sViewFrame);
			// Width is set to the SView's width only once, when the dialog is created.
			animationDialog.setSize(getSView().getWidth(), animationDialog.getHeight());
		}
		return animationDialog;
	}
	
	public void showModelColorDialog(){
		String tt = getSViewFrame().getResources().getString(R.string.allmodelcolortip);
		Builder dialogBuilder=UIHelper.showChoiceDialog(UIHelper.getDefaultContext(), R.string.tips
				, tt, R.string.cancel);
		dialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				 setAllModelColor();
				 // The map is cleared after recolouring, so the next run picks fresh random
				 // colours.
				 colorMap.clear();
			}
		});
		dialogBuilder.show();
	}
	
	@SuppressLint("UseSparseArrays") public void setAllModelColor(){
		SModel models=getSView().getRootModel();
		setModelColor(models);
	}
	private SColor getModelRandomColor(SModel model){
		SColor color;
		// Keyed by prototype ID, so models sharing a prototype get the same colour within one run.
		if(!colorMap.containsKey(model.getProtoTypeID())){
			color=getRandomColor();
			colorMap.put(model.getProtoTypeID(),color);
		}else{
			
			color=colorMap.get(model.getProtoTypeID());
		}
		
		return color;
	}
	private void setModelColor(SModel models){
		// A leaf root gets its own colour; otherwise each child is coloured and then recursed
		// into, and a leaf child gets the same mapped colour again.
		if(models.getSubModels().isEmpty()){
			models.setInitColor(getModelRandomColor(models));
		}else{
			for (SModel model:models.getSubModels()) {			
				model.setInitColor(getModelRandomColor(model));
				setModelColor(model);
			}
		}
	}
	
	 /**
	 * Get a random SColor.
	 */
	@SuppressLint("DefaultLocale") public SColor getRandomColor(){
		Random random=new Random();
		// nextInt(256) gives 0 to 255, so a component of 128 becomes 128/255f ≈ 0.502; alpha is
		// fixed at 1.
		int r = Math.abs(random.nextInt(256));
		int g = Math.abs(random.nextInt(256));
		int b = Math.abs(random.nextInt(256));
		int [] rndColor0={r,g,b};
		SColor scolor=new SColor(rndColor0[0]/255f, rndColor0[1]/255f, rndColor0[2]/255f, 1.0f);
		return scolor;
	}
	
	public void saveModel(){
		String filePath= getSView().getModelFile();
		Builder dialogBuilder;
		// The extension check is case-insensitive, so ".STL" picks the STL item list.
		if(filePath.toLowerCase().endsWith(".stl")){
			dialogBuilder=new AlertDialog.Builder(sViewFrame.getContext()).setTitle(R.string.savefile)
					.setItems(R.array.savestlitem, new MyOnclickListener());
		}
		else if(filePath.toLowerCase().endsWith(".svl")){
			dialogBuilder=new AlertDialog.Builder(sViewFrame.getContext()).setTitle(R.string.savefile)
					.setItems(R.array.savesvlitem, new MyOnclickListener());
		}
		else{
			dialogBuilder=new AlertDialog.Builder(sViewFrame.getContext()).setTitle(R.string.savefile)
					.setItems(R.array.saveitem, new MyOnclickListener());
		}
		saveDialog=dialogBuilder.create();
		saveDialog.show();
	     
	}
	   public class MyOnclickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Position 0 takes a snapshot, 1 saves under a new name, and 2 saves in place.
				if(which==0){
					saveSnapShot();
				}else if(which==1){
					String filePath= getSView().getModelFile();
					reSaveModel(filePath);
				}else if(which==2){
					String filePath= getSView().getModelFile();
					saveModel(filePath);
				}
			}
		}
	   
    // 判断一个字符串是否为数字 
	   public static boolean isNum(String str) 
	   { 
		   // Matches an optionally signed number such as "12", "-1.5" or ".5"; because the
		   // fraction branch is optional, the empty string also matches, while "a1" does not.
		   if (str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$"))
		   		return true;
		    else
		   		return false;
	    } 
	   public class  SaveAsListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==DialogInterface.BUTTON_NEGATIVE){
					saveAsDialog.dismiss();
				}else if(which==DialogInterface.BUTTON_POSITIVE){			
					saveAsDialog.dismiss();
					// Writes the copy, makes it the current model file, stores a preview and
					// broadcasts so local file lists can refresh.
					getSView().resave(savedFolder+"/"+saveAsName);
					getSView().setModelFile(savedFolder+"/"+saveAsName);
					getSView().savePreview(null);
					sViewFrame.getContext().sendBroadcast(new Intent("self.android.intent.action.localFile"));
					UIHelper.showMacroMessage(sViewFrame.getContext(),sViewFrame.getResources().getString(R.string.saveassuccess));
				}
				
			}
		}
	   public String getSaveAsName(String currName){
		   newName="";
		   // For "part_3.svl", preName is "part_3" and num is "3", so preName becomes "part" and
		   // the first candidate is "part_0.svl". For "gear.stl", num is "gear", giving
		   // "gear_0.svl". The name must contain a dot.
		   preName=currName.substring(0,currName.lastIndexOf("."));
		   String num= currName.substring(currName.lastIndexOf("_")+1, currName.lastIndexOf("."));
		  
		   if(isNum(num)){
			   preName=preName.replace("_"+num,"");
		   }
		   newName=preName+"_"+count+".svl";
		   File existFile=new File(savedFolder);
		   // The folder is created if missing, so listFiles below has a directory to read.
		   if (!existFile.exists()) {
				existFile.mkdirs();
			}
		   File[] files=existFile.listFiles();
		   checkNewName(newName, files);
		   // Reset so the next search starts again from _0.
		   count=0;
		   return newName;
	   }
	   public void checkNewName(String name,File[] files){
			for(File temp:files){
				// On a match, count rises and the scan restarts with the new name; it ends at the
				// first name no file has. With part_0.svl and part_1.svl present, the result is
				// part_2.svl.
				if ((temp.getName().substring(temp.getName().lastIndexOf("/") + 1)).equals(name)) {
					count++;
					newName=preName+"_"+count+".svl";
					checkNewName(newName,files);
					break;
				}
			}
	   }

	
	   public void savePreview(String preview){
			if(getSView().getRootModel()!=null){
				// Previews use 0.2 scale PNG, while saveSnapShot uses full scale; both write into
				// the shared SView parameters.
				getSView().getParameters().SnapShotScale = 0.2f;
				getSView().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
				getSView().snapShot(preview);
			}}
		public void saveSnapShot(){
			getSView().getParameters().SnapShotScale = 1.0f;
			getSView().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			getSView().snapShot();
			UIHelper.showMacroMessage(sViewFrame.getContext(),sViewFrame.getResources().getString(R.string.imagessave));
		}
		public void saveModel(String filePath){
			// In-place save is allowed only for .svl models.
			if(!filePath.toLowerCase().endsWith(".svl")){
				UIHelper.showMacroMessage(sViewFrame.getContext(),
						sViewFrame.getResources().getString(R.string.savetypesvl));
			}else {
				getSView().save();
				UIHelper.showMacroMessage(sViewFrame.getContext(),sViewFrame.getResources().getString(R.string.saveassuccess));
			}
		}
		public void reSaveModel(String filePath){
			// Save-as accepts .svl or .stl sources, but the name built is always .svl.
			if(!filePath.toLowerCase().endsWith(".svl")&&
					!filePath.toLowerCase().endsWith(".stl")){
				UIHelper.showMacroMessage(sViewFrame.getContext(),
						sViewFrame.getResources().getString(R.string.savetypesvlstl));
			}else {
				String currentModelpath =  getSView().getModelFile();
				currentModelName = currentModelpath.substring(currentModelpath.lastIndexOf("/")+1);
				saveAsName=getSaveAsName(currentModelName);
				String savename = getSView().getResources().getString(R.string.savename);
				
				Builder dialogBuilder=UIHelper.showChoiceDialog(getSView().getContext(), R.string.tips
						, String.format(savename, saveAsName), R.string.cancel);
				dialogBuilder.setPositiveButton(R.string.sure,new SaveAsListener());
				saveAsDialog=dialogBuilder.create();
				saveAsDialog.show();
			}
		}	    
	    public void showExitDialog() {
	    	String tt = getSViewFrame().getResources().getString(R.string.closenotedialog);
	    	AlertDialog.Builder builder=UIHelper.showChoiceDialog(getSView().getContext(), R.string.tips
					, tt, R.string.cancel);
	    	builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirming closes the open dialog, shows the bar and drops measure data.
					clear();
					showCommandBar();
					clearData();
				}
			});
	    	builder.show();
		}
	    /**
	     * Filled by the colour picker callback, whose parameters come in red, blue, green order;
	     * the fields keep the last picked values between popups and start at 0.
	     */
	    int r,b,g;
	    /**
	     * 模型单体颜色更改
	     */
	    public void setModelColor(){
	    	selector = getSView().getSelector();
	    	View popV = LayoutInflater.from(sViewFrame.getContext()).inflate(
						R.layout.sview_color_pop, null);
				popV.setBackgroundResource(R.drawable.sview_popup_view_style); // 设置背景
				final PopupWindow pop = new PopupWindow(popV,
						ViewGroup.LayoutParams.FILL_PARENT,// 设置宽高
						ViewGroup.LayoutParams.WRAP_CONTENT);
				pop.setFocusable(true);// 设置弹出窗口可获得焦点
				pop.setBackgroundDrawable(new BitmapDrawable());
				ColorPickerView colorPickerView=(ColorPickerView)popV.findViewById(R.id.cpv);
				colorPickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
					
					@Override
					public void colorChanged(int red, int blue, int green) {
						r=red;g=green;b=blue;
					}
				});
				Button btn=(Button) popV.findViewById(R.id.id_btnOK);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The picked colour goes to every selected SModel; the selection is then
						// cleared with listeners told, and the view is redrawn.
						for (SShape shape:selector.getShapes()) {
							if (shape instanceof SModel) {
								SModel curModel= (SModel) shape;
								if(curModel!=null){
									SColor sColor=new SColor(r/255f, g/255f, b/255f,1.0f);
									curModel.setInitColor(sColor);
								}
							}
					}
						selector.clear();
						selector.fireSelectEvent();
						getSView().refresh();
						pop.dismiss();
					}
				});
				// Shown below the single-model colour button, 15 pixels lower.
				pop.showAsDropDown(singlemodelcolor, 0, 15);
	    }
	    
		@Override
		public void addItem(View view) {
			// Items go into the inner dialog display layout, not directly into innerbar.
			getInnerBarLayout().addView(view);
		}
		
		@Override
		public void addItem(View view, int index) {
			int trueIndex=index;
			// Each GONE child among the first index children shifts the position by one. With
			// children [A gone, B, C] and index 1, trueIndex becomes 2, so the new item lands
			// after B.
			for (int i = 0; i < index; i++) {
				View selfView=getInnerBarLayout().getChildAt(i);
				if(selfView.getVisibility()==View.GONE){
					trueIndex=trueIndex+1;
				}
			}
		
			getInnerBarLayout().addView(view,trueIndex);
		}
		
		@Override
		public void removeItem(View view) {
			// Removes from the inner display layout, matching where addItem puts items.
			getInnerBarLayout().removeView(view);
		}
}
