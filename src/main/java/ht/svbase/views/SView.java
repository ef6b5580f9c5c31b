/*
 * Hosts a native 3D rendering surface inside a FrameLayout and serves as the single object through
 * which the app opens, shows, edits and closes models. Construction calls init, which asks
 * ViewNatives for a native view id and wraps it in an S3DNativeView stored as modelView. Most
 * instance methods forward to modelView, or to native calls keyed by nativeViewID, and are often
 * followed by refresh. Helper managers are created lazily with this view as their owner. Events
 * posted through fireEvent reach registered listeners on the Handler's thread. The static methods
 * use a shared SViewConfig: loadConfig sets the GL ES version that init reads, so it must run
 * before a view is constructed.
 */
package ht.svbase.views;

import android.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.assembly.ModelManager;
import ht.svbase.base.Vector3;
import ht.svbase.command.SCommandManager;
import ht.svbase.macro.MacrosManager;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.HandlerManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SFileInfo;
import ht.svbase.model.SMaterial;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SectionNative;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.repair.SWearingManual;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ImageHelper;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.walkthrough.WalkThroughManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The lint suppression covers calls such as toLowerCase without an explicit locale, which snapShot
 * uses to build the file extension.
 */
@SuppressLint("DefaultLocale")
public class SView extends FrameLayout implements ISView
{
	/**
	 * Created lazily by getSWearingManual; clearTemp clears it after every successful open.
	 */
	SWearingManual wearingManual;
	public static final String Name = "SView";
	/**
	 * Static and mutable, so setAppName changes the name seen by every SView in the process,
	 * unlike the constant Name above.
	 */
	public static  String AppName = "SView";
	public static String getAppName() {
		return AppName;
	}

	public static void setAppName(String appName) {
		AppName = appName;
	}
	
    /**
     * Only written by setAviFile and reset to null by close; nothing in this class reads it.
     */
    private String aviFile;
    private SCommandManager commandManage;
    /**
     * Captured in init from getContext(); clearTemp and isPhoneDevice depend on it being non-null.
     */
    private Context context;
    private MeasureManager measureManager;
    /**
     * Path of the open model as given through setModelFile; open(uri) does not set it.
     * getPreviewFile and getFileInfo derive from it, and close resets it to null.
     */
    private String modelFile;
    /**
     * Assigned in init only when the GL ES version is 1 or 2; for any other version it stays null.
     */
    private IModelView modelView;
    private ModelViewManger modelViewManger;
    private String previewFile;
    private AnimationPlayer animationPlayer;
    private S3DNativeView s3dNativeView;
    private SViewToolbar toolbar;
    private WalkThroughManager walkThroughManager;

    /**
     * close saves model-view settings only while this is true and then sets it back to true, so
     * clearing it skips saving for the next close only.
     */
    public boolean saveModelView=true;
    //UI参数
    private SViewParameters parameters = null;
    /**
     * Mirrored into s3dNativeView by setDoubleClickType when that view exists.
     */
    public boolean doubleClickType = true;
    
    /**
     * Last value passed to createDefalutView, kept so the flag sent to native code can be read
     * back.
     */
    private boolean m_enableCreateDefalutView=false;

    //设备类型(Phone or Ipad)
    private int deviceType = -1;

    //文件信息
    private SFileInfo fileInfo = null;

    private boolean isShowTitlebar = false;
    private boolean isShowToolbar = false;

    /**
     * Reset to false by close along with the other per-file state.
     */
    private boolean isStartAvi = false;//是否正在录制AVI

    //监听器
    private List<SViewListener> listeners = new ArrayList<SViewListener>();
    
    /**
     * Stored and returned only; this class never invokes it itself.
     */
    private SViewListener cameraStateChangedListener = null;//相机状态变化监听器(相机位置、方向等)

	private SViewListener shapeStateChangedListener = null;//形状状态（显隐等）变化监听器

    /**
     * Identifies this view's native counterpart in every ViewNatives, ShapeNatives, SelectNatives
     * and ReadNatives call; -1 means no native view, before init and after onDestroy.
     */
    private int nativeViewID = -1;
    
    private String version = "1.3";
    
    /**
     * A Handler built with no Looper binds to the thread that constructs this SView, so listener
     * callbacks run on that thread whichever thread calls fireEvent.
     */
    @SuppressLint("HandlerLeak")
	Handler myhandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			try
			{
				// The iterator walks the live listeners list; any exception during dispatch,
				// including one raised by a listener changing the list, is caught below and stops
				// delivery to the remaining listeners for that message.
				ListIterator<SViewListener> iterator = listeners.listIterator();
				// Only codes 2, 4, 5, 8 and 10 are forwarded; a message with any other code is
				// dropped. For example addModelView posts code 10, and every registered listener
				// receives a fresh SViewEvent carrying 10 and the message object.
				switch (msg.what)
				{
					case 2:
					case 4:
					case 5:
					case 8:
					case 10:
						while (iterator.hasNext())
						{
							iterator.next().onHandle(SView.this, new SViewEvent(SView.this, msg.what, msg.obj));
						}
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Built by a field initializer, which runs after the FrameLayout constructor but before init,
	 * so the manager receives this view while modelView is still null.
	 */
	private  MacrosManager macrosManager = new MacrosManager(this);
	private ModelManager modelManager = null;
	/**
	 * Reset to null by clearTemp after each open.
	 */
	SVirtualComponent virtualComponent = null;
	private HandlerManager handlerManager = null;
	//用户指定的模型视图ID
	int userModelViewID=-1;
	public int getUserModelViewID() {
		return userModelViewID;
	}

	public void setUserModelViewID(int userModelViewID) {
		this.userModelViewID = userModelViewID;
	}
	
    public int addHandle(SPoint pnt,SShape.ShapeType type)
    {
    	return getModelView().addHandle(pnt, type);
    }
    
    /**
     * Callback used by touchAction; it is separate from OnSViewLongPressListener further down.
     */
    public interface onSviewLongTouchLisnter
	{
		public void onLongTouch(MotionEvent ev);
		
	}
	
     private onSviewLongTouchLisnter  onSviewLongTouchLisnter;
	
	public void setOnSviewLongTouchLisnter(onSviewLongTouchLisnter onSviewLongTouchLisnter) {
		this.onSviewLongTouchLisnter = onSviewLongTouchLisnter;
	}

	/**
	 * Forwards the event only when a long-touch listener is set; otherwise the call does nothing.
	 */
	public void touchAction(MotionEvent e)
	{
		if (onSviewLongTouchLisnter != null)
		{
			onSviewLongTouchLisnter.onLongTouch(e);
		}
    }
	
    /**
     * All three constructors end in init, so a view inflated from XML gets the same native view
     * and layout as one created in code.
     */
    public SView(Context context)
    {
        super(context);
        init();
    }
    

	public SView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Duplicates are ignored via List.contains, which uses equals, so a listener added twice is
	 * notified once per message.
	 */
	public void addListener(SViewListener l)
	{
		if (!listeners.contains(l))
		{
			listeners.add(l);
		}
	}

	/**
	 * Creates a native model view from the current scene, then posts code 10 so listeners can
	 * rebuild their view lists; the returned id is the native one.
	 */
	public int addModelView(String viewName)
    {
    	int viewID=ViewNatives.CreateViewByCurrentScene(viewName,getNativeViewID());
    	fireEvent(new SViewEvent(this,10));
    	return viewID;
    }
	/**
	 * Removes the view from the root model natively, then posts the same code 10 as addModelView.
	 */
	public void removeModelView(int view_id)
	{
		ViewNatives.RemoveModelViewFromRootModel(view_id, getNativeViewID());
		fireEvent(new SViewEvent(this,10));
	}
    /**
     * Overwrites the stored view with the current scene state and posts code 10.
     */
    public void updateModelView(int view_id)
    {
    	ViewNatives.UpDateModelViewByCurrentScene(view_id,getNativeViewID());
    	fireEvent(new SViewEvent(this,10));
    }
    
    /***
     * 创建默认视图
     * @param value 创建参数
     */
    public void createDefalutView(boolean value)
    {
    	// The flag is stored before the native call so the field matches what native code last
    	// received.
    	m_enableCreateDefalutView=value;
    	ViewNatives.CreateDefalutView(m_enableCreateDefalutView, getNativeViewID());
    }

	public int addNote(SNote note,SShape.ShapeType type)
	{
		return getModelView().addNote(note,type);
	}

    /**
     * The refresh afterwards redraws the view without the clip plane.
     */
    public void clearClipPlane()
    {
        getModelView().clearClipPlane();
        refresh();
    }

    public void clearExplosive()
    {
        getModelView().clearExplosive();
        refresh();
    }

    /**
     * Order matters: animation stops first, settings are saved before ModelViewManger.clear
     * empties the view list, then measures, models and selection are reset, the native reader is
     * closed, and a final refresh redraws the empty view.
     */
    @Override
    public void close()
    {
        getAnimationPlayer().stopPlayer();
        if(saveModelView)
        {
        	getModelViewManger().saveToFile();//保存Setting文件
        }
        saveModelView = true;
        modelFile = null;
        aviFile = null;
        isStartAvi = false;
        getMeasureManager().clear();
        getModelViewManger().clear();
        // No root model exists when no file was opened, so the clear is skipped.
        if(getRootModel()!=null){
        	getRootModel().clear();
        }
        getModelView().close();
        restoreView();
		ReadNatives.readerClose(getNativeViewID());
        refresh();

    }

    //清除临时文件夹
    private void clearTemp()
    {
        if(context !=null)
        {
            try
            {
                // getParameters only makes sure the parameters object exists; the paths come from
                // static getters.
                getParameters();
                String measureTmpPath = SViewParameters.getAppDefaultMeasuresWorkPath();
                FileHelper.deleteDirectory(measureTmpPath);
                
                getParameters();
				String voicetmpPath = SViewParameters.getAppDefaultVoiceWorkPath();
				FileHelper.deleteDirectory(voicetmpPath);
				getSWearingManual(). clear();
				setVirtualComponent(null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the event's code and object into a pooled Message, so delivery is asynchronous and
     * happens after the current call returns to the Handler's looper.
     */
    public void fireEvent(SViewEvent event)
    {
        Message msg = Message.obtain();
        msg.obj = event.getObject();
        msg.what = event.getMsg();
        myhandler.sendMessage(msg);
        Log.Err(" fireEvent(SViewEvent event): " + event.getMsg() +";"+ event.getObject());

    }

    @Override
    public void fitWindow()
    {
        getModelView().fitWindow();
        refresh();
    }

    /**
     * Created on first use and then reused for the life of this view.
     */
    public SCommandManager getCommandManager()
    {
        if (commandManage == null)
        {
            commandManage = new SCommandManager(this);
        }
        return commandManage;
    }

    public MeasureManager getMeasureManager()
    {
        if (measureManager == null)
        {
            measureManager = new MeasureManager(this);
        }
        return measureManager;
    }

    /**
     * Looks up the content area by resource name through ResUtil, so it works only after init has
     * added the inflated main layout.
     */
    public ViewGroup getContentLayout()
    {
        return (ViewGroup) this.findViewById(ResUtil.getId(context, "svbase_main_content"));
    }

    @Override
    public int getDrawMode()
    {
        return getModelView().getDrawMode();
    }

    /**
     * A new SFileInfo is built on each call from modelFile, which may be null when no file path
     * was set.
     */
    public SFileInfo getFileInfo()
    {
        return new SFileInfo(modelFile);
    }

    public List<SViewListener> getListeners()
    {
        return listeners;
    }

    @Override
    public SModel getRootModel()
    {
        return getModelView().getModel();
    }

    /**
     * Returns null when there is no root model instead of dereferencing it.
     */
    public SModel getModel(int id)
    {
        return (getRootModel() == null ? null : getRootModel().GetModel(id));
    }


    @Override
    public void setOrthographic(boolean enable)
    {
        getModelView().setOrthographic(enable);
    }
    @Override
    public boolean getOrthographic()
    {
    	return getModelView().getOrthographic();
    }

    @Override
    public void setWalkThrough(int enable)
    {
        getModelView().setWalkThrough(enable);
    }
    @Override
    public int getWalkThrough()
    {
    	return getModelView().getWalkThrough();
    }

    public String getModelFile()
    {
        return modelFile;
    }

    public void setModelFile(String modelFile)
    {
        this.modelFile = modelFile;
    }

    public void getModelPlcMtx(String plcIdPath, float[] fMtxAA)
    {
        getModelView().getModelPlcMtx(plcIdPath, fMtxAA);
    }

    public IModelView getModelView()
    {
        return modelView;
    }

    public int getNativeViewID()
    {
        return nativeViewID;
    }

    /**
     * Keeps the part after the last backslash and appends ".png": "C:\models\part.svl" gives
     * "part.svl.png". With no backslash lastIndexOf returns -1, so "/sdcard/a.svl" gives
     * "/sdcard/a.svl.png". With modelFile null, the previously computed value is returned.
     */
    public String getPreviewFile()
    {
        if (modelFile != null)
        {
            previewFile = modelFile.substring(modelFile.lastIndexOf("\\") + 1) + ".png";
        }
        return previewFile;
    }

    @Override
    public SScene getScene()
    {
        return getModelView().getScene();
    }

    @Override
    public Selector getSelector()
    {
        return getModelView().getSelector();
    }

	public SPoint getSelectPoint(float x, float y)
	{
		SPoint pnt = getModelView().getSelectPoint(x, y);
		return pnt;
	}

    public SelectType getSelectType()
    {
        return getModelView().getSelectType();
    }

    public int getShape(float x, float y)
    {
		int shapeID = getModelView().getShape(x, y);
        return shapeID;

    }
    
	public SColor getShapeColor(int shapeId, SShape.ShapeType shapeType)
	{
		return getModelView().getShapeColor(shapeId, shapeType);
	}
	
    public SViewToolbar getToolbar()
    {
        return toolbar;
    }
    

	public String getVersion()
	{
		return version;
	}

    /**
     * The device type is worked out once: a TelephonyManager reporting PHONE_TYPE_NONE marks a
     * tablet (0), anything else a phone (1), and the result is cached in deviceType for later
     * calls.
     */
    public boolean isPhoneDevice()
    {
        boolean z = true;
        if (deviceType == -1)
        {

            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            {

                deviceType = 0;
                Log.Info("is Tablet!");
            } else
            {
                deviceType = 1;
                Log.Info("is phone!");
            }
        }

        // Evaluates to true only when deviceType is 1; a tablet gives false.
        return deviceType != 1 ? false : z;

    }

    @Override
    public boolean isShowPMI()
    {
        return getModelView().isShowPMI();
    }

    public boolean isShowTitle()
    {
        return isShowTitlebar;
    }

    public boolean isShowToolbar()
    {
        return isShowToolbar;
    }

    /**
     * close runs first so settings are saved and the native reader closed while modelView is still
     * alive; only then is the surface destroyed and the native id cleared.
     */
    @Override
    public void onDestroy()
    {
        close();
        modelView.onDestroy();
        setNativeViewID(-1);
    }
    
    /**
     * Settings are written before the surface pauses, so they are saved even if the process is
     * later killed while in the background.
     */
    @Override
    public void onPause()
    {
        getModelViewManger().saveToFile();//保存Setting文件
        Log.Info("SView onPause");
        modelView.onPause();
    }

    @Override
    public void onResume()
    {
    	Log.Info("SView onResume");
    	modelView.onResume();
        refresh();
    }

    /**
     * Every touch takes focus and hides the soft keyboard before the default FrameLayout handling
     * decides whether the event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        InputMethodManager imManager = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    /**
     * FileHelper.getRealPathFromURI returns "nothing" for a URI it cannot resolve, and then the
     * call does nothing. Otherwise modelView is reattached if needed, the file is opened, display
     * toggles reset, screen metrics passed on and temp folders cleared, in that order.
     */
    @Override
    public void open(Uri uri)
    {
      
        if(!FileHelper.getRealPathFromURI(context,uri).equals("nothing"))//判断文件路径是否有效
        {
        	setModelViewParent();
        	Log.i("ASView", String.format("SView.open:%s", uri.toString()));
	        getModelView().open(uri);
	        restoreDrawMode();
         updateNativeParameters();
         clearTemp();
        }
    }

    /**
     * Created on first use; setParameters can replace it.
     */
    public SViewParameters getParameters()
    {
        if (parameters == null)
        {
            parameters = new SViewParameters(this);
        }
        return parameters;
    }

    public void setParameters(SViewParameters parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Does nothing until a parameters object exists. Otherwise it turns off edges, transparency
     * and the box, sets gesture mode 0, single selection and model selection, and sets
     * SolidAndWire drawing.
     */
    private void restoreDrawMode()
    {
        if (parameters != null)
        {
            parameters.setShowTrilateralEdge(false);
            parameters.setShowTransparent(false);
            parameters.setShowBox(false);

            parameters.setGestureMode(0);
            parameters.setMulSelect(false);
            setSelectType(SelectType.Model);

            setDrawMode(SModelDrawMode.SolidAndWire);
        }

    }


    /**
     * Refreshes after the pick so the pre-selection highlight is drawn, then returns the id from
     * the model view.
     */
    public int priSelectShape(int x, int y)
    {
    	int id = getModelView().priSelectShape(x, y);
        refresh();
        return id;
    }

    @Override
    public void refresh()
    {
        getModelView().refresh();
    }

    /**
     * Shows or hides the toolbar and title bar areas from the two flags; GONE also removes their
     * space from the layout.
     */
    public void reLayout()
    {
        ViewGroup layout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "svbase_toolbar_content"));
        if (isShowToolbar())
        {
            layout.setVisibility(View.VISIBLE);
        } else
        {
            layout.setVisibility(View.GONE);
        }
        layout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "svbase_titlebar_content"));
        if (isShowTitle())
        {
            layout.setVisibility(View.VISIBLE);
        } else
        {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(SViewListener l)
    {
        if (listeners.contains(l))
        {
            listeners.remove(l);
        }
    }

    public void removeShape(int nativeID)
    {
        getModelView().removeShape(nativeID);
    }
    


    public void restoreModel(SModel model)
    {
        getModelView().restoreModel(model);
    }


    /**
     * Selection is cleared and the select event fired so listeners see an empty selection; then
     * the view is restored and clearExplosive undoes any explosion and refreshes again.
     */
    @Override
    public void restoreView()
    {
        Selector selector = getSelector();
        selector.clear();
        selector.fireSelectEvent();
        refresh();
        getModelView().restoreView();
        clearExplosive();
    }

    /***
     * 按用户视图ID设置当前视图方案
     */
    public void setUserModelView() {
    	
    	if(this.getUserModelViewID()!=-1)//如果ID为-1，直接跳过，不进行判断处理
    	{
    		List< SModelView> viewList=getModelViewManger().getModelViewList();
        	for(SModelView modelView:viewList)
        	{

    			if(modelView.getID()==this.getUserModelViewID())
    			{
    				Log.e("---SModelView SetModelView---", modelView.getID()+"");
    				getModelViewManger().setCurrentModelView(modelView);
    				break;
    			}
        		
        	}
        	
            Log.e("modelView ", modelView.getID()+"");
    	}
	}
    
    @Override
    public void save()
    {
        getModelView().save();
    }
    
    /**
     * Writes the loaded model to filePath through native code, independent of save().
     */
    @Override
    public void resave(String filePath)
    {
    	ReadNatives.saveFile(filePath, getNativeViewID());
    }


	@Override
    public void select(int id)
    {
        getModelView().select(id);
    }

    public void selectShape(float x, float y)
    {
        getModelView().selectShape(x, y);
    }

    public void setAviFile(String file)
    {
        this.aviFile = file;
    }

    public void setCamera(float scale, float[] fMtxAA)
    {
        getModelView().setCamera(scale, fMtxAA);
    }

    /**
     * Forwards all four clip settings and then refreshes so the cut is drawn.
     */
    public void setClipPlane(int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane)
    {
        getModelView().setClipPlane( direction, percentage, isShowClipPlane, isShowCutPlane);
        refresh();
    }

    /**
     * Forwards the style and percentage unchanged and refreshes the view.
     */
    public void setExplosive(int style, float percentage)
    {
        getModelView().setExplosive(style, percentage);
        refresh();
    }

    @Override
    public void restoreRotationCenter()
    {
         getModelView().restoreRotationCenter();
    }

    public void setDragMode(boolean isdrag){
    	getModelView().setDragMode(isdrag);
    }
    
    //绘制模式
	@Override
    public void setDrawMode(int drawmode)
    {
        getModelView().setDrawMode(drawmode);
    }

    @Override
    public void setPerspective(int viewtype)
    {
    	getModelView().setPerspective(viewtype);
    };
    
    /**
     * Replaces the list object itself; the Handler reads the field at dispatch time, so the new
     * list is used for later messages.
     */
    public void setListeners(List<SViewListener> listeners)
    {
        this.listeners = listeners;
    }

    public void setModelPlcMtx(String plcIdPath, float[] fMtxAA)
    {
        getModelView().setModelPlcMtx(plcIdPath, fMtxAA);
    }


    public void setModelTransparent(SModel model, boolean relSub)
    {
        getModelView().setModelTransparent(model, relSub);
    }


    @Override
    public void setModelVisible(SModel model, boolean visible, boolean relSub)
    {
        getModelView().setModelVisible(model, visible, relSub);
    }

    /**
     * Set to -1 by onDestroy to mark that the native view is gone.
     */
    public void setNativeViewID(int nativeViewID)
    {
        this.nativeViewID = nativeViewID;
    }

    //设置是否允许截面、任务状
    public void setSectionEnable(boolean flag)
    {
    	getModelView().setSectionEnable(flag);
    }
    
    public void setSelectType(SelectType type)
    {
        getModelView().setSelectType(type);
    }

    public void setShapeColor(int shapeId, SShape.ShapeType  shapeType, SColor color)
    {
        getModelView().setShapeColor(shapeId, shapeType, color);
    }

    @Override
    public void showExplosiveView()
    {
        getModelView().showExplosiveView();
    }

    public void showMessage(String msg)
    {
        UIHelper.showMacroMessage(getContext(), msg);
    }

    /**
     * Builds and shows a two-button info dialog with the given texts and handlers.
     */
    public void showQuestionMessage(String title, String positiveButtonText, DialogInterface.OnClickListener positiveListener,
            String negativeButtonText, DialogInterface.OnClickListener negativeListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText, positiveListener);
        builder.setNegativeButton(negativeButtonText, negativeListener);
        builder.show();

    }

    //显示标注
    @Override
    public void showPMI(boolean isShow)
    {
        getModelView().showPMI();
        SViewParameters parameters = getParameters();
        int currentDrawMode = getDrawMode();
        parameters.setShowPMI(isShow);
        setDrawMode(currentDrawMode);
    }

    //按指定视图显示标注
    @Override
    public void showPMI(int viewID)
    {
        getModelView().showPMI(viewID);
        SViewParameters parameters = getParameters();
        int currentDrawMode = getDrawMode();
        parameters.setShowPMI(true);
        setDrawMode(currentDrawMode);

    }

    /**
     * Stores the flag and relayouts at once, so the title bar appears or disappears immediately.
     */
    public void showTitle(boolean showTitlebar)
    {
        isShowTitlebar = showTitlebar;
        reLayout();
    }

    public void showToolbar(boolean showToolbar)
    {
        isShowToolbar = showToolbar;
        reLayout();
    }
    
    /**
     * The extension comes from the configured format, e.g. PNG gives ".png", appended to a temp
     * picture path from ResUtil; the returned path is the one passed to snapShot(String).
     */
    @Override
    public String snapShot()
    {
        String filePath = ResUtil.getTempPictureFile(context) + "."+ getParameters().SnapShotFormat.name().toLowerCase();
        snapShot(filePath);
        return filePath;
    }
    
    /**
     * Writes the image only when a bitmap was produced; the bitmap is returned either way, so
     * callers must handle null.
     */
    public Bitmap snapShot(String file)
    {
        Bitmap bitmap = snapShotImage();
        if (bitmap != null)
        {
            ImageHelper.SaveImage(bitmap, file,Bitmap.CompressFormat.PNG);
        }
        return bitmap;
    }
    /**
     * Refreshes first so the captured image reflects the latest state of the model view.
     */
    @Override
    public Bitmap snapShotImage()
    {
        refresh();
        return getModelView().getSnapshotImage();
    }

    @Override
    public void unSelect(int id)
    {
        getModelView().unSelect(id);
    }

	/**
	 * Selects or unselects the shape directly in native code, bypassing the model view and the
	 * Selector.
	 */
	@Override
	public void preSelect(int id, boolean sel)
	{
		if (sel == true)
		{
			SelectNatives.selectShape(id, getNativeViewID());
		}
		else
		{
			SelectNatives.unSelectShape(id, getNativeViewID());
		}
	}

	@Override
    public void setOrthographic(R.bool enable){
	}

    // 检查库是否加载成功
    private void checkSoLoaded()
    {
        if (!Natives.isLoaded())
        {
            UIHelper.showChoiceDialog(getContext(), android.R.drawable.ic_menu_info_details,
                    "WARNING: Could not load native libraries!", android.R.drawable.ic_menu_close_clear_cancel);
        }
    }

    /**
     * The field is set even when s3dNativeView is null, so getDoubleClickType always returns the
     * last value given.
     */
    public void setDoubleClickType(boolean type)
    {
        doubleClickType = type;
        if(s3dNativeView != null)
        {s3dNativeView.setDoubleClickType(type);}
    }
    public boolean getDoubleClickType()
    {
        return doubleClickType;
    }
    /**
     * The default context is set and the library check done before any native view is created.
     */
    private void init()
    {
        context = getContext();
        UIHelper.setDefaultContext(context);
        checkSoLoaded();
        // Both supported versions create a native view with argument 0 and an S3DNativeView built
        // for that GL ES version.
        int ver=SViewParameters.getOpenGLESVersion();
        if(ver==1){
			 nativeViewID = ViewNatives.createView(0);
	        s3dNativeView = new S3DNativeView(this,1);
	        modelView = s3dNativeView;
        }
        else if (ver==2){
          	nativeViewID = ViewNatives.createView(0);
            s3dNativeView = new S3DNativeView(this,2);//创建了可视化窗口
            modelView = s3dNativeView;//把可视化显示交给了modelView
        
        }
       
        // Inflates the main layout, puts modelView into its content area, and adds the whole
        // layout to this FrameLayout, so the model view sits two levels below this view.
        LayoutInflater flater = LayoutInflater.from(context);
        View mainview = flater.inflate(ResUtil.getLayoutId(context, "svbase_mainview"), null);
        ViewGroup layout = (ViewGroup) mainview.findViewById(ResUtil.getId(context, "svbase_main_content"));
        layout.addView(modelView);
        this.addView(mainview);

    }

    /**
     * Listener type stored through setSViewLongPressListener; this class does not invoke it.
     */
    public interface OnSViewLongPressListener
    {
        public void onLongPressListener(MotionEvent ev); //长按事件监听
    }

    private OnSViewLongPressListener mListener;
    
    public void setSViewLongPressListener(final OnSViewLongPressListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Screen width, height and DPI are taken only when the context is an Activity; otherwise
     * parameters keep earlier values.
     */
    private void updateNativeParameters()
    {
        Context context = getContext();
        if (context != null && context instanceof Activity)
        {

            Activity activity = (Activity) context;
            DisplayMetrics dm = DeviceHelper.GetScreenInfo(activity);
            SViewParameters parameters = getParameters();
            parameters.setScreenWidth(dm.widthPixels);
            parameters.setScreenHeight(dm.heightPixels);
            parameters.setScreenDPI(dm.densityDpi);
        }
    }
    /**
     * 若modelView尚未挂载，则添加到主界面的内容布局中
     */
    private void setModelViewParent()
    {
        if(modelView.getParent() == null)
        {
           ViewGroup layout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "svbase_main_content"));
           layout.addView(modelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }    
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        Log.Info("SView onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Runs only when a model is loaded; an explicit path overrides the derived preview name. Scale
     * 0.2 and PNG are written into the shared parameters and stay set for later snapshots.
     */
    public void savePreview(String previewFilePath)
    {
        if (getRootModel() != null)
        {
            String preview = getPreviewFile();
            if (previewFilePath != null)
            {
                preview = previewFilePath;
            }
            getParameters().SnapShotScale = 0.2f;
            getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
            snapShot(preview);

        }
    }

	public SViewListener getCameraStateChangedListener() {
		return cameraStateChangedListener;
	}

	public void setCameraStateChangedListener(SViewListener cameraStateChangedListener) {
		this.cameraStateChangedListener = cameraStateChangedListener;
	}
	
	public SViewListener getShapeStateChangedListener() {
		return shapeStateChangedListener;
	}
	
	public void setShapeStateChangedListener(SViewListener shapeStateChangedListener) {
		this.shapeStateChangedListener = shapeStateChangedListener;
	}

	public MacrosManager getMacrosManager() {
		return macrosManager;
	}


	@Override
	public boolean setBackgroundImage(String path, int mappingStyle)
	{
		return ViewNatives.setBackgroundImage(path, mappingStyle, getNativeViewID());
	}


	@Override
	public void setBackgroundUseImage(boolean useImage)
	{
		ViewNatives.setBackgroundUseImage(useImage, getNativeViewID());
	}


	@Override
	public boolean getBackgroundUseImage()
	{
		return ViewNatives.getBackgroundUseImage(getNativeViewID());
	}


	/**
	 * Style 0 sets the top colour and style 1 the bottom colour from r, g, b; other styles change
	 * nothing, yet true is returned in every case.
	 */
	@Override
	public boolean setBackgroundColor(int style, float r, float g, float b, float a)
	{
		SViewParameters parameters = getParameters();
		if (style == 0)
		{
			parameters.setBackTopColorNew(r, g, b);
		}
		else if (style == 1)
		{
			parameters.setBackBottomColorNew(r, g, b);
		}
		return true;
	}


	@Override
	public boolean fitScaleView()
	{
		return ViewNatives.fitScaleView(getNativeViewID());
	}


	@Override
	public void setAxisShow(boolean visible)
	{
		ViewNatives.setAxisVisble(visible, getNativeViewID());
	}
	
	/**
	 * Native pick at screen coordinates for the given type and geometry type; the id comes
	 * straight from ShapeNatives.
	 */
	@Override
	public int preSelect(float x, float y,int type,int geoType)
	{
		return ShapeNatives.selectShape(x, y, type, geoType,getNativeViewID());
	}

	/**
	 * Lazily created; close, onPause and setUserModelView all go through this getter, so it always
	 * yields an instance.
	 */
	public ModelViewManger getModelViewManger()
	{
		if(modelViewManger == null)
		{
			modelViewManger = new ModelViewManger(this);
		}
		return modelViewManger;
	}

	public S3DNativeView getS3dNativeView() {
		return s3dNativeView;
	}


	public void setS3dNativeView(S3DNativeView s3dNativeView) {
		this.s3dNativeView = s3dNativeView;
	}

	//获取动画播放类
	@Override
	public AnimationPlayer getAnimationPlayer() 
	{
		if(animationPlayer == null)
		{
			animationPlayer = new AnimationPlayer(this);
		}
		return animationPlayer;
	}
	
	// WalkThrough --------------------
	public WalkThroughManager getWalkThroughManager()
	{
		if(walkThroughManager == null)
		{
			walkThroughManager = new WalkThroughManager(this);
		}
		return walkThroughManager;
	}
	
	/**
	 * 开关View是否重绘
	 */
	public void allowRedraw(final boolean allowRedraw) {
		if(getModelView() != null) {
			getModelView().allowRedraw(allowRedraw);
		}
	}
	
	/**
	 * 判断自动选中旋转中心是否使能
	 */
	public boolean isAutoSeletRotateCenter() {
		boolean isAutoSeletRotateCenter = false;
		if(getModelView() != null) {
			isAutoSeletRotateCenter = getModelView().isAutoSeletRotateCenter();
		}
		return isAutoSeletRotateCenter;
	}
	
	/**
	 * 设置自动选中旋转中心是否使能
	 */
	public void setAutoSeletRotateCenter(final boolean isAutoSeletRotateCenter) {
		if(getModelView() != null) {
			getModelView().setAutoSeletRotateCenter(isAutoSeletRotateCenter);
		}
	}

	//模型组件
	public ModelManager getModelManager()
	{
		if(modelManager == null)
		{
			modelManager = new ModelManager(this);
		}
		return modelManager;
	}
	
	/**
	 * Shared by all views; setConfig replaces it and every static copy and load method reads the
	 * current instance.
	 */
	private static SViewConfig sviewConfig = new SViewConfig();
	/**
	 * Copies fonts, then bundled data, then materials, then the standard tool tree, each from the
	 * asset data path into the working path.
	 */
	public static void copyResources()
    {
        //拷贝数据到本地文件夹
		copyFonts();
		copyData();
		copyMaterial();//拷贝材质文件
		String assertsToolslPath = sviewConfig.getAssertDataPath() + "/data/Standard Tool";//拷贝标准件路径
		String workingPath =  sviewConfig.getWorkingPath() + "data/Standard Tool";
		copyStandardTools(assertsToolslPath, workingPath);
    }
	public static SViewConfig getConfig()
	{
		return sviewConfig;
	}
	public static void setConfig(SViewConfig config)
	{
		sviewConfig = config;
	}
	
	/**
	 * Lists the Fonts asset folder and copies each file not yet present into the working path
	 * root; without an Application nothing is copied, and an IOException ends the whole pass.
	 */
	private static void copyFonts()
    {
        try
        {
            Application application = sviewConfig.getApplication();
            if(application != null)
            {
	            String assertsFontsPath = sviewConfig.getAssertDataPath() + File.separator + "Fonts";
	    		String[] fontFiles = application.getAssets().list(assertsFontsPath);
	    		if(fontFiles != null && fontFiles.length > 0)
	    		{
	    			String workingPath = sviewConfig.getWorkingPath();
	    			File fontFolder = new File(workingPath);
	    			if(!fontFolder.exists()){fontFolder.mkdirs();}
	    			for(int i = 0; i < fontFiles.length; i ++)
	    			{
    	    			String targetFontPath = workingPath +  File.separator + fontFiles[i];
    	    			File targetFontFile = new File(targetFontPath);
    	    			// Files already on disk are skipped, so repeated calls copy only missing
    	    			// fonts and never overwrite existing ones.
    	    			if(!targetFontFile.exists())
    	    			{
    	    				targetFontFile.createNewFile();
            				InputStream inStream = application.getAssets().open(assertsFontsPath + File.separator + fontFiles[i]);
    	    				OutputStream myOutput = null;
    	                    myOutput = new FileOutputStream(targetFontFile);
    	                    byte[] buffer = new byte[1024];  
    	                    int length;  
    	                    // read returns -1 at end of stream, which ends the loop through the >
    	                    // 0 test.
    	                    while ((length = inStream.read(buffer)) > 0)
    	                    {  
    	                        myOutput.write(buffer, 0, length);  
    	                    }
    	                    myOutput.flush();
    	                    myOutput.close();
    	        			inStream.close();
    	    			}
	    			}
	    		}
            }
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
    } 
	//拷贝材质
	public static void copyMaterial()
    {
        try
        {
            Application application = sviewConfig.getApplication();
            if(application != null)
            {
	            String assertsMaterialPath = sviewConfig.getAssertDataPath() + File.separator + "data/material";
	    		String[] materialFiles = application.getAssets().list(assertsMaterialPath);
	    		if(materialFiles != null && materialFiles.length > 0)
	    		{
	    			String workingPath = sviewConfig.getWorkingPath() + File.separator + "data/material";
	    			File fontFolder = new File(workingPath);
	    			if(!fontFolder.exists()){fontFolder.mkdirs();}
	    			for(int i = 0; i < materialFiles.length; i ++)
	    			{
    	    			String targetMaterialPath = workingPath +  File.separator + materialFiles[i];
    	    			File targetFontFile = new File(targetMaterialPath);
    	    			if(!targetFontFile.exists())
    	    			{
    	    				targetFontFile.createNewFile();
            				InputStream inStream = application.getAssets().open(assertsMaterialPath + File.separator + materialFiles[i]);
    	    				OutputStream myOutput = null;
    	                    myOutput = new FileOutputStream(targetFontFile);
    	                    byte[] buffer = new byte[1024];  
    	                    int length;  
    	                    while ((length = inStream.read(buffer)) > 0)
    	                    {  
    	                        myOutput.write(buffer, 0, length);  
    	                    }
    	                    myOutput.flush();
    	                    myOutput.close();
    	        			inStream.close();
    	    			}
	    			}
	    		}
            }
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
	//拷贝标准件
	public static void copyStandardTools(String assertsToolslPath,String workingPath) 
	{
		AssetManager assets = null;
        try
        {
        	Application application = sviewConfig.getApplication();
            if(application != null)
            {
            	assets = application.getAssets();
            	String[] materialFiles = assets.list(assertsToolslPath);//返回目录下的所有文件名
	    		if(materialFiles != null && materialFiles.length > 0)
	    		{
					for(String name:materialFiles)//循环目录下的所有文件
					{
						if(!TextUtils.isEmpty(assertsToolslPath)){ 
							name = assertsToolslPath + java.io.File.separator + name;
							
						} 
						// AssetManager.list returns an empty array for a file, so a non-empty
						// result is taken to mean a folder.
						String[] childNames = assets.list(name); //获取每个文件名来读取数据
						if (!TextUtils.isEmpty(name) && childNames.length > 0)
						{ // appears to a directory
							checkFolderExists(workingPath +  java.io.File.separator + name.replace("SViewData/data/Standard Tool", ""));
							copyStandardTools(name,workingPath);
						}
						else
						{
							InputStream is = assets.open(name);
							writeFile( workingPath + java.io.File.separator+ name.replace("SViewData/data/Standard Tool", ""),is);
						}
						
					}
	    		}
            }
        } 
        catch (Exception e)
        {
            // Each recursion level has its own catch, so a failure inside one subfolder ends that
            // subfolder only, and the caller continues with its next entry.
            e.printStackTrace();
        }
	}
	
	/**
	 * Creates the parent folder from everything up to the last "/", copies with a 4112-byte buffer
	 * and closes the input stream. FileNotFoundException gives false; other IOExceptions propagate
	 * to the caller.
	 */
	private static boolean writeFile(String fileName, InputStream in) throws IOException
	{
		boolean bRet = true;
		try
		{
			File fileFloder = new File(fileName.substring(0, fileName.lastIndexOf("/") + 1));
			if (!fileFloder.exists())
			{
				fileFloder.mkdirs();
			}
			OutputStream os = new FileOutputStream(fileName);
			byte[] buffer = new byte[4112];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				os.write(buffer, 0, read);
			}
			in.close();
			os.flush();
			os.close();
		}
		catch (FileNotFoundException e)
		{
			bRet = false;
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Calls mkdirs when the path is missing or names something that is not a folder.
	 */
	private static void checkFolderExists(String path)
	{
		File file = new File(path);
		if (!file.exists() || (file.exists() && !file.isDirectory()))
		{
			file.mkdirs();
		}
	}
	
	/**
	 * Clamps the configured GL ES version to what the device supports, e.g. configured 2 on a
	 * device supporting 1 gives 1, then stores it with the work path in static parameters. Returns
	 * false only when no config is set.
	 */
	public static boolean loadConfig()
	{
		boolean loadState = false;
		if(sviewConfig != null)
		{
			int version = sviewConfig.getGLESVersion();
			int supportVersion = DeviceHelper.getSupportOpenGLESVersion(sviewConfig.getApplication().getBaseContext());
			if(version > supportVersion){version = supportVersion;}
			SViewParameters.setOpenGLESVersion(version);
			SViewParameters.setAppDefaultWorkPath(sviewConfig.getWorkingPath());
			loadState = true;
		}
		
		return loadState;
	}
	
	/**
	 * Needs a parameters object already created through getParameters or setParameters; otherwise
	 * it returns false and pushes nothing to native code.
	 */
	public boolean loadParameters()
	{
		boolean loadState = false;
		if(parameters != null && sviewConfig != null)
		{
			parameters.setInternationalLanguage(sviewConfig.getLanguage());
			SViewParameters.setAppDefaultWorkPath(sviewConfig.getWorkingPath());
			parameters.setNativeParameters();
			loadState = true;
		}
		return loadState;
	}
	
 
	
	/**
	 * Creates the working folder, collects asset names from the asset data path that have no file
	 * yet under it, and copies only those through AssetCopyer; an IOException ends the pass.
	 */
	private static void copyData()
    {
         //拷贝数据到本地文件夹
        String workingPath = sviewConfig.getWorkingPath();
        File dataFile = new File(workingPath);
        if(!dataFile.exists())
        {
        	dataFile.mkdirs();
        }
        FileHelper.AssetCopyer assertCopy = new FileHelper.AssetCopyer(sviewConfig.getApplication().getApplicationContext());
        List<String> srcFiles = new ArrayList<String>();
        assertCopy.setmAppDirectory(dataFile);
        try
        {
            List<String> assets = assertCopy.getAssetsList(sviewConfig.getAssertDataPath());
            for (String asset : assets)
            {
                if (!new File(dataFile, asset).exists())
                {
                    srcFiles.add(asset);
                }
            }

            String assertsPath = sviewConfig.getAssertDataPath();
            for (String file : srcFiles)
            {
                assertCopy.copy(assertsPath, file);
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
	
	public Map<String, Double> getSectionInfo() {
		Map<String, Double> ret =  SectionNative.getFigureSectionLineInfo(getNativeViewID());
		return ret;
	}
	
	/**
	 * 开始旋转
	 * @param rotationSpeed 旋转速度
	 */
	public void startRotate(float rotationSpeed) {
		ViewNatives.setModelFixedPointRotate(getNativeViewID(), true, -1, rotationSpeed);
	}
	/**
	 * 停止旋转
	 */
	public void stopRotate() {
		ViewNatives.setModelFixedPointRotate(getNativeViewID(), false, 0,0);
	}
	
	//赋予材质
  public void setMaterial(String materialPath){
	  SMaterial material = new SMaterial();//创建材质对象
		List<SShape> shapes = getSelector().getShapes();//得到所有的图元
    	 if (shapes.size() > 0)
		  {
			  for (SShape shape : shapes)
			  {
				  mShapeId=shape.getID();
				  material.setAmbientTexturePath(materialPath);
				  material.setShapeID(mShapeId);
				  ViewNatives.setMaterial(material,getNativeViewID());	  
			  }
		  }
      
	}

 /**
  * Holds the id of the last shape handled by setMaterial.
  */
 private int mShapeId;
 private SViewListener.TouchListener mTouchListener;
	/**
	 * The listener is stored only when a model view exists, so getTouchListener then returns null
	 * as well.
	 */
	public void setTouchListener(SViewListener.TouchListener touchListener) {
		if(getModelView() != null) {
			getModelView().setTouchListener(touchListener);
			mTouchListener = touchListener;
		}
	}
	
	public SViewListener.TouchListener getTouchListener() {
		SViewListener.TouchListener touchListener = null;
		if(getModelView() != null) {
			touchListener = mTouchListener;
		}
		return touchListener;
	}
	
	public void setVirtualComponent(SVirtualComponent virtualComponent) {
		this.virtualComponent = virtualComponent;
	}
	
	public SVirtualComponent getVirtualComponent() {
		
		return this.virtualComponent;
	}
	
	/**
	 * Builds a native lookup key from the trimmed path, e.g. " /root/a " gives
	 * "PATH|0|/root/a|ShapeModel", and returns the id native code finds for it.
	 */
	public int getModelIDByPath(String path){
		int modelId = ShapeNatives.getId("PATH|0|" + path.trim() + "|ShapeModel", getNativeViewID());
		return modelId;
	}
	
	public HandlerManager getHandlerManager()
	{
		if(handlerManager == null)
		{
			handlerManager = new HandlerManager(this);
		}
		return handlerManager;
	}
	
	/**
	 * Created lazily; clearTemp calls this on every open, so an instance exists after the first
	 * file is opened.
	 */
	public SWearingManual getSWearingManual(){
		if(wearingManual == null){
			 wearingManual=new SWearingManual(this);
		}
		return wearingManual;
	}
	
	/**
	 * 根据图元ID获取屏幕坐标
	 * 
	 * @param sShapeID
	 */
	public Vector2 getShapeScreenPositionByShapeID(int sShapeID)
	{
		Vector3 vector3 = ShapeNatives.getWorldPosition(sShapeID, getNativeViewID());
		
		Vector2 vector2  =ShapeNatives.WorldToScreenProjection(vector3, getNativeViewID());
		
		return vector2;
	}
	
	
	/**
	 * 设置相机的投影样式
	 * 
	 * @param cameraProjectionType 样式类型
	 */
	public void setCameraProjectionType(int cameraProjectionType)
	{
		ViewNatives.setCameraProjectionType(getNativeViewID(), cameraProjectionType);
	}

	/**
	 * 获取相机的投影类型
	 */
	public int getCameraProjectionType()
	{
		return ViewNatives.getCameraProjectionType(getNativeViewID());
	}
	
	

}
