/*
 * Hosts the 3D model view and opens model files, either directly, after copying, after unpacking
 * .svp archives, or after an HTTP download, and restores scene settings read from an info.xml. It
 * also drives a sector menu of hot spots that follows the selection. The view, the context, the
 * frame config and the image loader are static, so every frame shares them. getSView must run
 * before the methods that use the sView field directly. getSViewFrameParameters must run before
 * loadParameters, initSViewParams or setDefaultOrbitMode, and initSectMenu before openMenu. The
 * selection listener opens the menu for a shape that has hot spots, and a menu touch runs that hot
 * spot's first action through doHotSpotAction.
 */
package ht.sview.frame;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.base.Vector3;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.svbase.repair.bean.SHotSpotDescriptionAction;
import ht.svbase.repair.bean.SHotSpotHighLightPartAction;
import ht.svbase.repair.bean.SHotSpotOpenAniAction;
import ht.svbase.repair.bean.SHotSpotOpenUrlAction;
import ht.svbase.repair.bean.SHotSpotOpenViewAction;
import ht.svbase.repair.bean.SHotSpotShowNoteAction;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.util.ZipUtil;
import ht.svbase.views.SView;
import ht.svbase.views.SViewListener;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.svbase.walkthrough.WalkThroughManager;
import ht.sview.assembly.AssemblyCommand;
import ht.sview.assembly.AssemblyMoveDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.process.ProcessDesignDialog;
import ht.sview.repair.SectorMenuView;
import ht.sview.repair.ShowImgActivity;
import ht.sview.util.DownloadTask;
import ht.sview.util.ReadInfoFromXml;
import ht.sview.walkthrough.WalkthroughRocker;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SViewFrame extends FrameLayout {

    /**
     * Suffixes tested by canDirectRead3D on the lower-cased path. Because ".svp" is included, the
     * fallback loop in openUri must reject .svp files itself.
     */
    public static final String[] canDirectRead3DModelFileType = {".svl", ".stl", ".obj", ".3ds", ".svp"};
    /**
     * Suffixes tested by needToConvert with endsWith on the lower-cased name. A numeric entry such
     * as ".3" therefore matches "gear.prt.3", while "gear.13" matches none of these entries.
     */
    public static final String[] convertFileType = {".stp", ".step", ".sat", ".asat", ".cgr", ".dlv", ".dlv3", ".exp",
            ".session", ".model", ".catpart", ".catproduct", ".3dxml", ".ifc", ".igs", ".iges", ".ipt", ".iam",
            ".jt", ".x_t", ".x_b", ".xmt_txt", ".xmt_bin", ".prt", ".3dm", ".par", ".psm", ".asm", ".sldprt",
            ".sldasm", ".fbx", ".rvm", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9", ".10", ".jcd"};
    /**
     * Static and set only by the one-argument constructor. loadConfig writes the GLES preference
     * only when it is non-null.
     */
    private static Context ctx;
    /**
     * Static, so every frame shares one view. getSView fills it lazily and onDestroy clears it,
     * while many methods dereference it without a null check.
     */
    private static SView sView;
    private static SViewFrameConfig sviewConfig = new SViewFrameConfig();
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 通用配置对象－标记可增量访问对象
     */
    public static ImageLoaderConfiguration imageConfig;
    /**
     * 显示选项对象初始化－标记可增量访问对象
     */
    public static DisplayImageOptions imageOptions;
    /**
     * Sector menu size in pixels, set by initSectMenu; openMenu uses it to centre the menu
     * horizontally and to lift it above the touch point.
     */
    private int height, width;
    /**
     * Last raw screen position of a single touch; -1 marks that no position is pending after a
     * menu touch.
     */
    int pointX = -1, pointY = -1;
    private SViewCommandBar commandBar;
    private SViewQuickBar quickBar;
    private SViewFrameParameters sviewFrameParameters;
    private String modelName;
    private Uri curUri;
    private onZipSVP onZipListener;
    private SectorMenuView menuView;
    /**
     * While true, adding a shape with the wearing dialog open only changes transparency and does
     * not open the menu.
     */
    public boolean isWearingHot = false;
    private MeasureCommandManager command = null;
    private AssemblyMoveDialog assemblyMoveDialog = null;//装配拆分，处理装配移动事件
    private SViewLayoutManager sViewLayoutManager = null;//布局管理器

    private AssemblyCommand gAssemblyCommand = null;//装配回打

    /**
     * Camera default view passed to ViewNatives.setDefaultView; restoreView applies it again each
     * time.
     */
    private int defaultViewType = 6;
    /**
     * Up-direction index for the walkthrough manager. Under the numbering used in initSViewParams
     * (X, NX, Y, NY, Z, NZ as 0 to 5), 2 corresponds to the Y axis.
     */
    private int modelDefaultDirection = 2;

    public SViewFrame(Context context) {
        super(context);
        ctx = context;
    }

    /**
     * The layout-inflation constructor leaves the static ctx as it was.
     */
    public SViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommandBar(SViewCommandBar commandBar) {
        this.commandBar = commandBar;
    }

    public void setQuickBar(SViewQuickBar quickBar) {
        this.quickBar = quickBar;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Looks up the child view once and stores it in the static field, setting the app name from
     * the config at the same time. A second frame therefore gets the first frame's view until
     * onDestroy clears it.
     */
    public SView getSView() {
        if (sView == null) {
            SView sView = (SView) findViewById(R.id.sview_view_view);
            setSView(sView);
            SView.setAppName(sviewConfig.getAppName());
        }
        return sView;
    }

    public void setSView(SView sView) {
        SViewFrame.sView = sView;
    }

    public SViewCommandBar getCommandBar() {
        // Created on first request and bound to this frame.
        if (commandBar == null) {
            commandBar = new SViewCommandBar(this);
        }
        return commandBar;
    }

    public SViewQuickBar getQuickBar() {
        if (quickBar == null) {
            quickBar = new SViewQuickBar(this);
        }
        return quickBar;
    }

    /**
     * Looked up on every call and never cached.
     */
    public WalkthroughRocker getWalkthroughRocker() {
        WalkthroughRocker rocker = (WalkthroughRocker) findViewById(R.id.walkingrocker);
        return rocker;
    }

    public RelativeLayout getWalkthroughRockerLay() {
        RelativeLayout rockerLay = (RelativeLayout) findViewById(R.id.sview_WalkthroughRocker_rl);
        return rockerLay;
    }

    public void setPosition(int x, int y) {
        pointX = x;
        pointY = y;
    }

    /**
     * 初始化扇形菜单
     */
    public void initSectMenu() {
        /**
         * 扇形菜单长宽
         */
        width = UIHelper.dip2px(getContext(), 260);
        // Both sides use the same 260dp, so the menu occupies a square of width by height pixels.
        height = UIHelper.dip2px(getContext(), 260);
        // Only the menu listener is guarded by this null check. The selector and touch listeners
        // below are registered again on each call.
        if (menuView == null) {
            menuView = (SectorMenuView) findViewById(R.id.sectorView);
            menuView.setMenuListener(new SectorMenuView.MenuListener() {
                @Override
                public void onMenuTouch(SHotSpot hotSpot) {
                    // Clears the stored touch position so a later menu open does not reuse the old
                    // point.
                    pointX = -1;
                    pointY = -1;
                    // Only the first action of the hot spot runs. An empty action list makes
                    // get(0) throw IndexOutOfBoundsException.
                    final SHotSpotAction action = hotSpot.getActionList().get(0);
                    doHotSpotAction(action);
                    menuView.closeMenu();
                    // 值配点击热点时，需要关闭装配界面弹出的对话框
                    if (getQuickBar().getAssemblyDialog().isShow()) {
                        getQuickBar().getAssemblyDialog().Hide();
                    }
                }
            });

        }
        // Ties the menu and transparency to the selection. Removing or clearing a shape closes the
        // menu and makes the model fully opaque again. Adding a shape that has hot spots opens the
        // menu at the shape's screen position and dims the rest of the model.
        getSView().getSelector().addListener(new Selector.Listener() {
            @Override
            public void onRemoveShape(Selector selector, SShape shape) {
                super.onRemoveShape(selector, shape);
                if (getSectorMenuView() != null) {
                    getSectorMenuView().closeMenu();
                    if (sView != null && sView.getRootModel() != null) {
                        sView.getRootModel().setTransparent(1.0f, false);
                    }
                }
            }

            @Override
            public void onClear(Selector selector) {
                super.onClear(selector);
                if (getSectorMenuView() != null) {
                    getSectorMenuView().closeMenu();
                    if (sView != null && sView.getRootModel() != null) {
                        sView.getRootModel().setTransparent(1.0f, false);
                        // Only a full clear also switches off the transparent-display parameter;
                        // removing a single shape leaves it as it is.
                        sView.getParameters().setShowTransparent(false);
                    }
                }
            }

            @Override
            public void onAddShape(Selector selector, SShape shape) {
                super.onAddShape(selector, shape);
                LinkedList<SHotSpot> hotSpots;
                // With the wearing dialog open, only shapes that the dialog lists are handled.
                // Other shapes leave transparency untouched.
                if (getCommandBar().repariDialog != null
                        && getCommandBar().repariDialog.wearingDialog.isShow()) {
                    if (getCommandBar().repariDialog.wearingDialog.isExitShape(shape.getID())) {
                        hotSpots = sView.getSWearingManual().getHotSpotList(shape.getID());
                        // This branch requires the dialog's shape list to be non-empty rather than
                        // the hot-spot list, so the menu can open with whatever list was returned
                        // for this shape.
                        if (getSView().getParameters().isShowHotSpot()
                                && getCommandBar().repariDialog.wearingDialog.getShapeList().size() > 0) {
                            if (!isWearingHot) {
                                Vector2 vector2 = getSView().getShapeScreenPositionByShapeID(shape.getID());
                                openMenu(hotSpots, (int) vector2.x, (int) vector2.y);
                            }

                            // The root is dimmed to 0.3 first and the selected shape is set to 1.0
                            // afterwards, so the shape's own value is the last one written.
                            sView.getRootModel().setTransparent(0.3f, false);
                            // The cast assumes every selected shape is an SModel; any other SShape
                            // throws ClassCastException.
                            SModel sModel = (SModel) shape;
                            sModel.setTransparent(1.0f, false);
                        } else {
                            sView.getRootModel().setTransparent(1.0f, false);
                        }

                    }

                } else {
                    hotSpots = sView.getSWearingManual().getHotSpotList(shape.getID());
                    // Example: a shape with two hot spots, with hot-spot display on, opens the
                    // menu centred over the shape and dims everything else to 0.3. With zero hot
                    // spots the model goes back to 1.0.
                    if (getSView().getParameters().isShowHotSpot() && hotSpots.size() > 0) {
                        Vector2 vector2 = getSView().getShapeScreenPositionByShapeID(shape.getID());
                        openMenu(hotSpots, (int) vector2.x, (int) vector2.y);
                        sView.getRootModel().setTransparent(0.3f, false);
                        SModel sModel = (SModel) shape;
                        sModel.setTransparent(1.0f, false);
                    } else {
                        sView.getRootModel().setTransparent(1.0f, false);
                    }
                }
            }
        });

        // Records raw screen coordinates for every single-touch down into pointX and pointY.
        getSView().getS3dNativeView().setTouchListener(new SViewListener.TouchListener() {
            @Override
            public void onSingleTouchDown(SView view, MotionEvent motionEvent) {
                super.onSingleTouchDown(view, motionEvent);
                pointX = (int) motionEvent.getRawX();
                pointY = (int) motionEvent.getRawY();
            }
        });
    }

    public SectorMenuView getSectorMenuView() {
        return menuView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * @return true 关闭成功
     */
    public boolean close() {
        clearResource();
        return true;
    }

    /**
     * @return 清除是否成功
     */
    public boolean clearResource() {
        // The result is never changed after this line, so the method returns false even when both
        // caches are cleared.
        boolean ret = false;
        clearImageLoaderCache();
        return ret;
    }

    /**
     * 清除图片加载器缓存
     */
    private void clearImageLoaderCache() {
        // Clears both the memory and the disc cache of the shared ImageLoader singleton.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }

    public static SViewFrameConfig getSViewConfig() {
        return sviewConfig;
    }

    /**
     * Sets up the image loader and clamps the configured GLES version to what the device supports.
     * For example, config 3 on a device that supports 2 stores 2. The result goes into the frame
     * parameters and the "SView" preferences. Returns true whenever sviewConfig is non-null.
     */
    public static boolean loadConfig() {
        boolean loadState = false;

        if (sviewConfig != null) {
            initImageCache();
            int value = sviewConfig.getGLESVersion();
            // The application is dereferenced here even though initImageCache tolerates a null
            // application, so a config without one throws at this point.
            int supportValue = DeviceHelper.getSupportOpenGLESVersion(sviewConfig.getApplication().getBaseContext());
            if (value > supportValue) {
                value = supportValue;
            }
            SViewFrameParameters.setOpenGLESVersion(value);
            if (null != ctx) {
                SharedPreferences sp = ctx.getSharedPreferences("SView",
                        Context.MODE_PRIVATE);
                // commit() writes synchronously, so the stored version is on disk before the
                // method returns.
                sp.edit().putInt("OpenGLESVersion", value).commit();
            }
            SViewFrameParameters.setAppDefaultWorkPath(sviewConfig.getWorkingPath());
            loadState = true;
        }

        return loadState;
    }

    /**
     * 拷贝资源
     */
    public static void copyResources() {
        // The config must be given to SView before copying, since the copy runs through SView's
        // static state.
        SView.setConfig(sviewConfig);
        SView.copyResources();
    }

    /**
     * Does nothing and returns false until getSViewFrameParameters has created the parameters.
     */
    public boolean loadParameters() {
        boolean loadState = false;
        if (sviewFrameParameters != null && sviewConfig != null) {
            setInternationalLanguage(sviewConfig.getLanguage());
            SViewFrameParameters.setAppDefaultWorkPath(sviewConfig.getWorkingPath());
            sviewFrameParameters.setNativeParameters();

            loadState = true;
        }
        return loadState;
    }

    private void setInternationalLanguage(int nInternationalLanguage) {
        // 国际化
        if (sView != null) {
            SViewParameters parameters = getSView().getParameters();
            if (parameters != null) {
                parameters.setInternationalLanguage(nInternationalLanguage);
            }
        }
    }

    /**
     * Creates the parameters bound to the view and installs them on it. If the view is null they
     * are cached without being installed, and a later call will not install them either.
     */
    public SViewFrameParameters getSViewFrameParameters() {
        if (sviewFrameParameters == null) {
            sviewFrameParameters = new SViewFrameParameters(getSView());
            if (sView != null) {
                sView.setParameters(sviewFrameParameters);
            }
        }
        return sviewFrameParameters;
    }

    /**
     * 初始化图片下载缓存器
     */
    private static void initImageCache() {
        if (sviewConfig != null) {
            if (sviewConfig.getApplication() != null) {
                imageConfig = new ImageLoaderConfiguration.Builder(sviewConfig.getApplication())
                        .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(1000)
                        .discCacheSize(50 * 1024 * 1024).build();
                // 显示选项对象初始化
                imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

                // Initialises the shared loader; loadConfig calls this before anything else uses
                // the loader.
                imageLoader.init(imageConfig);
            }
        }
    }

    /**
     * Pushes the stored camera view and model up direction back to the native side before the view
     * restores itself.
     */
    public void restoreView() {
        setCameraDefaultDirection(getCameraDefaultDirection());
        setDefaultModelDirection(getModelDefaultDirection());
        getSView().restoreView();
    }

    /**
     * @param path 打开文件路径
     */
    public boolean openUri(String path) {
        Uri uri = Uri.parse(path);
        return openUri(uri);
    }

    /**
     * 打开URi Http
     *
     * @param url            打开文件路径
     * @param downLoadFolder 保存的路径
     */
    public boolean openUriByHttp(String url, String downLoadFolder) {
        boolean openState = false;
        if (url != null) {
            startDownloadFile(url, downLoadFolder);
        } else {
            openState = false;
        }
        return openState;
    }

    /**
     * 根据URL异步下载文件
     *
     * @param url
     * @param storePath
     */
    public void startDownloadFile(String url, String storePath) {
        // 设置文件存放路径
        String path = storePath + File.separator + url.substring(url.lastIndexOf("/") + 1);
        DownloadTask downLoadTask = new DownloadTask(getContext(), path);
        downLoadTask.setDownLoadFinishedListener(new DownloadTask.OnDownLoadFinishedListener() {
            @Override
            public void onDownLoadSuccessfully(String path) {
                // Opens through openUri(Uri), so the assembly dialog reset and the waiting dialog
                // apply to downloaded files as well.
                Uri uri = Uri.parse(path);
                openUri(uri);
            }

            @Override
            public void onDownLoadFailed() {
                // 下载失败回调，未写
            }
        });
        downLoadTask.execute(url);
    }

    /**
     * @param tempUri 打开文件路径
     * @return true:打开文件成功
     */
    public boolean openUri(Uri tempUri) {
        // The dialog is hidden and its adapter reference dropped, so nothing from the previous
        // model stays attached to it.
        if (getQuickBar().assemblyDialog != null && getQuickBar().assemblyDialog.isShow()) {
            getQuickBar().assemblyDialog.Hide();
        }
        if (getQuickBar().assemblyDialog != null) {
            getQuickBar().assemblyDialog.assemblyAdapter = null;
        }

        boolean openState = false;
        // Uses the sView field directly, so getSView must already have run. The dialog is shown
        // and dismissed within this same call.
        ProgressDialog waitingDialog = new ProgressDialog(sView.getContext());
        waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMessage(getContext().getResources().getString(R.string.reading));
        waitingDialog.show();

        if (tempUri != null && !tempUri.toString().equals("")) {
            String modelPath = tempUri.toString();

            // Encoding unrecognised characters before parsing lets getPath return a usable file
            // path.
            modelPath = FileHelper.encodeUnRecognChar(modelPath);
            Uri uri = Uri.parse(modelPath);
            modelPath = uri.getPath();
            // The name is everything after the last '/'; for "/d/car.svl" it is "car.svl".
            modelName = modelPath.substring(modelPath.lastIndexOf("/") + 1);
            setModelName(modelName);
            File file = new File(modelPath);
            String fileName = file.getName();
            // 是.svp文件
            if (fileName.endsWith(".svp")) {
                String path = null;
                String fileSvlName = null;
                if (file.isDirectory()) {
                    path = file.getPath();
                } else {
                    if (fileName.contains("mf_")) {
                        // 指定目录
                        String unzipPath = sviewConfig.getWorkingPath() + "sample/download/" + fileName;
                        path = unzipPath;
                        File unzipPathFile = new File(unzipPath);
                        // Unpacking happens only when the target folder is missing. On failure the
                        // folder is deleted so that the next open tries again.
                        if (!unzipPathFile.exists()) {
                            unzipPathFile.mkdirs();
                            // 解压缩
                            try {
                                ZipUtil.upZipFile(file, unzipPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                FileHelper.deleteFile(unzipPathFile);
                            }
                        }
                    } else {
                        // 是.svp文件
                        try {
                            String svpName = file.getName();
                            // Cuts at the first dot, so "/d/car.v2.svp" unpacks into "/d/car".
                            int index = svpName.indexOf(".");
                            fileSvlName = svpName.substring(0, index);
                            ZipUtil.upZipFile(file, file.getParent()
                                    + "/" + fileSvlName);
                            if (onZipListener != null) {
                                onZipListener.onZip(file.getParent()
                                        + "/" + fileSvlName, file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 遍历文件夹，还原现场
                List<File> files = FileHelper.getFiles(path != null ? path : file.getParent()
                        + "/" + fileSvlName);
                if (files.size() == 0) {
                    UIHelper.showMessage(getResources().getString(R.string.resdmodelerror));
                } else {
                    // Files are checked in the order FileHelper returns them, and the first match
                    // stops the loop. An info.xml drives the open; otherwise the first directly
                    // readable file is opened, and a nested .svp is reported as an error instead.
                    for (File fi : files) {
                        if (fi.getName().equals("info.xml")) {
                            ReadInfoFromXml rInfo = new ReadInfoFromXml();
                            rInfo.loadFromXML(fi.getPath());
                            String fileName1 = rInfo.getMainfile();
                            // The main file named in info.xml is resolved relative to the folder
                            // that contains info.xml.
                            String svp = fi.getPath().substring(0, fi.getPath().lastIndexOf("/") + 1)
                                    + fileName1;
                            // Scene settings are applied before open. This needs
                            // sviewFrameParameters to exist, since initSViewParams uses the field
                            // directly.
                            initSViewParams(rInfo);
                            // The path is decoded and then re-encoded, so SView receives a single,
                            // consistently encoded path.
                            Uri curUri = Uri.parse(Uri.decode(svp.toString()));
                            String filePathStr = curUri.getPath();
                            filePathStr = Uri.encode(filePathStr);
                            sView.open(Uri.parse(filePathStr));
                            break;
                        } else {
                            String fileStr = fi.getPath();
                            if (canDirectRead3D(fileStr)) {
                                if (fileStr.toLowerCase().endsWith("svp")) {
                                    UIHelper.showMessage(getResources().getString(R.string.resdmodelerror));
                                } else {
                                    sView.open(Uri.parse(fileStr));
                                }

                                break;
                            }
                        }

                    }
                }
            } else {
                // 把模型文件复制到 sample/download/ 目录下
                String targetPath = "";
                // Paths outside the sample folder are copied into sample/download, but the
                // original tempUri is still the one opened.
                boolean isExists = fileIsExists(modelPath);
                if (!isExists) {
                    targetPath = sviewConfig.getWorkingPath() + "sample/download/";
                    FileHelper.copyFile(modelPath, targetPath);
                }
                sView.open(tempUri);
            }
            // Set for any non-empty URI that reaches this point, whether or not unpacking or
            // sView.open succeeded.
            openState = true;
        } else {
            // The parsed Uri is discarded; only the model name changes in this branch.
            Uri.parse("nothing");
            modelName = "SView";
        }
        waitingDialog.dismiss();
        Log.Err("打开的结果值：" + openState);

        return openState;
    }

    /**
     * View mode 1 turns on walkthrough with setWalkThrough(0) and maps the stored up vector to an
     * index: X 0, NX 1, Y 2, NY 3, Z 4, NZ 5. A vector matching none of these leaves the direction
     * unchanged. Any other mode calls setWalkThrough(1).
     */
    public void initSViewParams(ReadInfoFromXml rInfo) {
        // 照明模式
        sviewFrameParameters.setLightingMode(rInfo.getLightingMode());
        // 天空盒
        sviewFrameParameters.setSkyBoxMode(rInfo.getEnvMap());
        // 漫游模式、视图模式还原
        if (rInfo.getViewMode() == 1) {
            sView.setWalkThrough(0);
            WalkThroughManager walkThroughManager = sView.getWalkThroughManager();
            Vector3 upDirection = rInfo.getUpDirection();
            if (upDirection.equal(Vector3.X)) {
                walkThroughManager.setUpDirection(0);
            } else if (upDirection.equal(Vector3.NX)) {
                walkThroughManager.setUpDirection(1);
            } else if (upDirection.equal(Vector3.Y)) {
                walkThroughManager.setUpDirection(2);
            } else if (upDirection.equal(Vector3.NY)) {
                walkThroughManager.setUpDirection(3);
            } else if (upDirection.equal(Vector3.Z)) {
                walkThroughManager.setUpDirection(4);
            } else if (upDirection.equal(Vector3.NZ)) {
                walkThroughManager.setUpDirection(5);
            }
        } else {
            sView.setWalkThrough(1);
            Vector3 upDirection = rInfo.getUpDirection();
            if (!upDirection.equals(Vector3.X) && !upDirection.equals(Vector3.NX) && !upDirection.equals(Vector3.NY)
                    && !upDirection.equals(Vector3.Z) && upDirection.equals(Vector3.NZ)) {
            }
        }
    }

    /**
     * 创建要存放svp文件的目录文件夹
     *
     * @param fileName 文件名
     * @return 路径
     */
    private String createSvpPath(String fileName) {
        String unzipPath = sviewConfig.getWorkingPath() + "sample/download/" + fileName;
        File unzip = new File(unzipPath);
        if (unzip.exists() && unzip.isDirectory()) {
            // 删除指定目录下的所有文件
            File[] files = unzip.listFiles();
            for (int i = 0; i < files.length; i++) {
                FileHelper.deleteFile(files[i]);
            }
        } else {
            unzip.mkdirs();
        }
        unzip.delete();
        return unzipPath;
    }

    /**
     * Any path that contains "iew/sample" anywhere counts as already in place and is not copied.
     */
    private boolean fileIsExists(String modelPath) {
        boolean isExist = false;
        // 如果模型文件来自 sample/ 目录，则不用把模型文件拷贝到 sample 目录
        if (modelPath.contains("iew/sample")) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Example: "Part.STL" is lower-cased, ends with ".stl" and returns true. The loop checks every
     * suffix without stopping early.
     */
    public static boolean canDirectRead3D(String fileType) {
        boolean canRead = false;
        for (int i = 0; i < canDirectRead3DModelFileType.length; i++) {
            if (fileType.toLowerCase().endsWith(canDirectRead3DModelFileType[i])) {
                canRead = true;
            }
        }
        return canRead;
    }

    /**
     * Same suffix test as canDirectRead3D, run against the conversion list.
     */
    public static boolean needToConvert(String fileType) {
        boolean isNeed = false;
        for (int i = 0; i < convertFileType.length; i++) {
            if (fileType.toLowerCase().endsWith(convertFileType[i])) {
                isNeed = true;
            }
        }
        return isNeed;
    }

    /**
     * 设置视图显示
     *
     * @param id        视图显示ID
     * @param isVisible 是否显示 true:显示
     */
    public void setViewVisible(int id, boolean isVisible) {
        View view = findViewById(id);
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 获取测量命令管理器
     */
    public MeasureCommandManager GetMeasureCommandManager() {
        if (command == null) {
            command = new MeasureCommandManager(this);
        }
        return command;
    }

    /**
     * @return the assemblyMoveDialog
     */
    public AssemblyMoveDialog getAssemblyMoveDialog() {
        return assemblyMoveDialog;
    }

    /**
     * @param assemblyMoveDialog the assemblyMoveDialog to set
     */
    public void setAssemblyMoveDialog(AssemblyMoveDialog assemblyMoveDialog) {
        this.assemblyMoveDialog = assemblyMoveDialog;
    }


    public AssemblyCommand getgAssemblyCommand() {
        return gAssemblyCommand;
    }

    public void setgAssemblyCommand(AssemblyCommand gAssemblyCommand) {
        this.gAssemblyCommand = gAssemblyCommand;
    }

    /**
     * @return 布局管理器
     */
    public SViewLayoutManager getLayoutManager() {
        // Created lazily; a layout manager set through setLayoutManager replaces it.
        if (sViewLayoutManager == null) {
            sViewLayoutManager = new SViewLayoutManager(this);
        }
        return sViewLayoutManager;
    }

    /**
     * @param sViewLayoutManager 设置布局管理器
     */
    public void setLayoutManager(SViewLayoutManager sViewLayoutManager) {
        this.sViewLayoutManager = sViewLayoutManager;
    }

    /**
     * Stores the view type and sends it to the native view. Always returns true, and needs the
     * sView field to be non-null.
     */
    public boolean setCameraDefaultDirection(int viewType) {
        boolean setState = true;
        defaultViewType = viewType;
        ViewNatives.setDefaultView(defaultViewType, sView.getNativeViewID());

        return setState;
    }

    public int getCameraDefaultDirection() {
        return defaultViewType;
    }

    public int getModelDefaultDirection() {
        return modelDefaultDirection;
    }

    /**
     * Stores the index and applies it to the walkthrough manager at once. Always returns true.
     */
    public boolean setDefaultModelDirection(int direction) {
        boolean setState = true;

        modelDefaultDirection = direction;
        sView.getWalkThroughManager().setUpDirection(modelDefaultDirection);

        return setState;
    }

    /**
     * Needs getSViewFrameParameters to have run, since the field is used without a null check.
     */
    public void setDefaultOrbitMode(int orbitMode) {
        sviewFrameParameters.setDefaultOrbitMode(orbitMode);
    }

    /**
     * 清处所有资源
     */
    public void onDestroy() {
        // Clearing the static reference makes the next getSView look up the view again.
        if (sView != null) {
            sView.onDestroy();
            sView = null;
        }
    }

    /**
     * onPause系统事件发生时调用
     */
    public void onPause() {
        if (sView != null) {
            sView.onPause();
        }
    }

    /**
     * 程序唤醒事件
     */
    public void onResume() {
        if (sView != null) {
            sView.onResume();
        }
    }

    /**
     * 获取截面信息
     *
     * @return 截面信息
     */
    public Map<String, Double> getSectionInfo() {
        // Returns null while no view is attached.
        Map<String, Double> ret = null;
        if (sView != null) {
            ret = sView.getSectionInfo();
        }
        return ret;
    }

    /**
     * 打开工艺URL ，把工艺配置文件内容显示在工艺窗口
     *
     * @param XMLString 工艺配置文件内容
     */
    public void openProcessXMLString(final String XMLString) {
        // Empty input shows a message and does nothing else. Otherwise the process dialog is shown
        // if needed, then the command dialog, the quick bar is hidden, and the scene is built from
        // the XML.
        if (TextUtils.isEmpty(XMLString)) {
            UIHelper.showMacroMessage(sView.getContext(), "参数有误！");
        } else {
            ProcessDesignDialog processDialog = getQuickBar().processDialog;
            if (!processDialog.isShow()) {
                processDialog.Show();
            }

            // The command dialog opens only when the process dialog reports that it is shown after
            // the Show call above.
            if (processDialog.isShow()) {
                getQuickBar().processCommandDialog.Show();
            }
            findViewById(R.id.sview_activity_quickbar).setVisibility(View.GONE);
            getQuickBar().processCommandDialog.setProcessDesignDialog(getQuickBar().processDialog);

            getQuickBar().processDialog.processManager.initSceneByProcessStepList(XMLString);

        }
    }

    /**
     * 设置序号是否不显示
     *
     * @param isVisble
     */
    public void setNumberVisible(boolean isVisble) {
        getQuickBar().processDialog.processManager.setBoxNumberVisible(isVisble);
    }

    /**
     * 打开菜单
     *
     * @param hotSpots 热点列表
     * @param pX       点击坐标x值
     * @param pY       点击坐标y值
     */
    @TargetApi(11)
    public void openMenu(final LinkedList<SHotSpot> hotSpots, int pX, int pY) {
        menuView.setVisibility(View.VISIBLE);
        int tHeight = DeviceHelper.dp2px(sView.getContext(), 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuView
                .getLayoutParams();
        params.leftMargin = (int) (pX - (width * 0.5f));
        params.topMargin = pY - height - tHeight;
        if (params.topMargin < (-menuView.getHeight() / 2) + UIHelper.dip2px(getContext(), 35)) {
            params.topMargin = (-menuView.getHeight() / 2) + UIHelper.dip2px(getContext(), 35);
        }

        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        }
        if (params.leftMargin > getWidth() - menuView.getWidth()) {
            params.leftMargin = getWidth() - menuView.getWidth();
        }
        menuView.setLayoutParams(params);
        // Rotation and animation style are fixed at 0.
        int rotation = 0;
        int stype = 0;
        menuView.setRotation(rotation);
        menuView.setAnimStype(stype, hotSpots, getSView().getParameters().isShowHotSpotName());
    }

    /**
     * 执行热点动作
     */
    public void doHotSpotAction(SHotSpotAction action) {
        if (action != null) {
            String actionType = action.getType();
            if (actionType.equals("OpenFile")) {
                SHotSpotOpenUrlAction urlAction = (SHotSpotOpenUrlAction) action;
                // 把 "\" 换成 "/"
                String imgPath = urlAction.getUrl().replace("\\", "/");
                Intent intent = new Intent(getContext(), ShowImgActivity.class);
                // Android requires NEW_TASK when starting an activity from a context that is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String modelPath = getSView().getModelFile();
                String imgPre = modelPath.substring(0, modelPath.lastIndexOf("."));
                intent.putExtra("imgPath", imgPre + "_hotspotres/"
                        + imgPath);
                getContext().startActivity(intent);
            } else if (actionType.equals("PlayAnimation")) {
                SHotSpotOpenAniAction aniAction = (SHotSpotOpenAniAction) action;
                LinkedList<String> pathIDList = new LinkedList<String>();
                // The list is read in pairs of process ID and step ID, and playback starts at
                // position 0.
                pathIDList.add(String.valueOf(aniAction.getProcessID()));
                pathIDList.add(String.valueOf(aniAction.getStepID()));
                doAnimation(pathIDList, 0, aniAction.getPlayMode());
                getQuickBar().hideQuickBar();
                getCommandBar().hideCommandBar();
                if (getCommandBar().repariDialog != null) {
                    getCommandBar().repariDialog.wearingDialog.isHotAnim = true;
                }
            } else if (actionType.equals("ShowDescription")) {
                SHotSpotDescriptionAction descriptionAction = (SHotSpotDescriptionAction) action;
                String description = descriptionAction.getDescriptionStr();
                if (getCommandBar().getRepariDialog().wearingDialog != null) {
                    getCommandBar().getRepariDialog().wearingDialog.Show();
                    getCommandBar().getRepariDialog().wearingDialog.setContent("热点", description);
                }
            } else if (actionType.equals("ShowNote")) {
                SHotSpotShowNoteAction showNoteAction = (SHotSpotShowNoteAction) action;
            } else if (actionType.equals("HighlightParts")) {
                SHotSpotHighLightPartAction highLightPartAction = (SHotSpotHighLightPartAction) action;
                // The selection is cleared first. Each part path is then converted from an
                // animation path to an M3D path, then to an SVL path, then to a shape ID, and that
                // shape is highlighted.
                getSView().getSelector().clear();
                for (String partPath : highLightPartAction.getPartList()) {
                    String m3dPath = ShapeNatives.animationPathToM3D(getSView().getNativeViewID(), partPath);
                    String svlPath = ShapeNatives.M3DPathToSVLPath(getSView().getNativeViewID(), m3dPath);
                    getSView().getSWearingManual().setPartHight(ShapeNatives.getId(svlPath, getSView().getNativeViewID()));
                }
            } else if (actionType.equals("OpenView")) {
                getSView().setUserModelViewID(((SHotSpotOpenViewAction) action).getViewID());
                getSView().setUserModelView();
            } else if (actionType.equals("OpenWeb")) {
                UIHelper.showMessage(getContext().getString(R.string.hotpoint_no_openweb));
            }
        }
    }

    /**
     * 播放动画
     *
     * @param aniStepList 动画步骤列表
     * @param curPos      播放步骤的位置
     * @param playModel   播放模式
     */
    public void doAnimation(LinkedList<String> aniStepList, int curPos, String playModel) {
        AnimationPlayer.AnimationTask task;
        List<AnimationPlayer.AnimationTask> taskList;
        LinkedList<AnimationPlayer.AnimationTask> aniliTaskList = new LinkedList<>();
        for (int i = 0; i < aniStepList.size(); i += 2) {
            if (playModel.equals("Process")) {
                AnimationPlayer.AnimationProcess animationProcess = sView.getAnimationPlayer().getProcess(
                        aniStepList.get(i));
                taskList = sView.getAnimationPlayer().filterTasks(animationProcess.getId());
                for (AnimationPlayer.AnimationTask animationTask : taskList) {
                    aniliTaskList.add(animationTask);
                }
            } else if (playModel.equals("Step")) {
                task = sView.getAnimationPlayer().getAniStep(aniStepList.get(i),
                        aniStepList.get(i + 1));
                aniliTaskList.addFirst(task);
            } else {
                // 无选中记录，播放所有动画
                List<AnimationPlayer.AnimationProcess> animationProcessList = sView.getAnimationPlayer().getAllProcess();
                for (AnimationPlayer.AnimationProcess animationProcess : animationProcessList) {
                    taskList = sView.getAnimationPlayer().filterTasks(animationProcess.getId());
                    for (AnimationPlayer.AnimationTask animationTask : taskList) {
                        aniliTaskList.add(animationTask);
                    }
                }
            }
        }
        // The player flags, the task list and the start position are all set before the animation
        // dialog opens, so the dialog sees the new list.
        sView.getAnimationPlayer().setSWearingPartAni(true);
        sView.getAnimationPlayer().setAniSetPosByUser(true);
        sView.getAnimationPlayer().setsWearingPartAnimationTaskList(aniliTaskList);
        sView.getAnimationPlayer().setCurSWearingPartAniPos(curPos);
        getCommandBar().showDialog(getCommandBar().getAnimationDialog());
    }


    public void setOnZipListener(onZipSVP listener) {
        onZipListener = listener;
    }


    /**
     * Called after a plain .svp archive is unpacked. The first argument is the extracted folder
     * and the second is the archive's absolute path.
     */
    public interface onZipSVP {
        void onZip(String svpPath, String filePath);
    }
}
