/*
 * Base for model loaders. GetReader picks a subclass for an existing file by extension and returns
 * null when the file is missing. Subclasses override getModel to load natively; they call
 * fireReadState with the result, and SVL2NativeReader wraps its load in BeginAnalysis/EndAnalysis.
 * Between those two calls a Timer polls the native read percent every 100 ms, and SetReadPercent
 * turns each changed value into an SReaderEvent for the registered listeners. Cancel, pause and
 * native-display flags are kept here for subclasses to read.
 */
package ht.svbase.model.io;

import android.net.Uri;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 读取模型的接口
 *
 */

public abstract class SReader {

    /**
     * Example: "/sdcard/a.STL" lower-cases to a ".stl" ending and gets STLNativeReader;
     * "/sdcard/m.svl" gets SVL2NativeReader; a missing file gives null, which callers must check.
     */
    public static SReader GetReader(String filename, SView view) {
        Log.i("ASView", String.format("SReader.GetReader: %s", filename));
        SReader reader = null;

        File tmpFile = new File(filename);
        if (tmpFile.exists()) {
            Uri uri = Uri.fromFile(tmpFile);

            if (filename.toLowerCase().endsWith(".stl")) {
                reader = new STLNativeReader(uri, view);
            } else {
                reader = new SVL2NativeReader(uri, view);
            }
        }

        return reader;
    }

    /**
     * The uri is resolved to a file path with the view's context, so the view must be non-null;
     * the extension rule above then applies.
     */
    public static SReader GetReader(Uri uri, SView view) {
        String filePath = FileHelper.getRealPathFromURI(view.getContext(), uri);

        return GetReader(filePath, view);
    }

    /**
     * The handler is empty by default; listeners override onReadingHandle.
     */
    public static class OnListener {

        public void onReadingHandle(SReaderEvent e) {
        }
    }
    /**
     * Created by BeginAnalysis and nulled by EndAnalysis; a TimerTask cannot be scheduled again
     * once cancelled, so nulling it lets the next BeginAnalysis build a fresh one.
     */
    private TimerTask readerPercentTask = null;
    private Timer eventTimer = null;

    /**
     * 百分比
     */
    private float readPercent = -1;

    /**
     * 取消
     */
    private boolean isCancel = false;

    /**
     * 是否解析数据
     */
    private boolean isNativeDisplay = false;

    /**
     * 是否暂停解析
     */
    private boolean isPause = false;

    private SModel model;
    private List<OnListener> readListeners = new ArrayList<OnListener>();
    protected SView sView = null;
    protected Uri uri;

    public SReader(SView view) {
        sView = view;
    }

    public SReader(Uri _uri, SView view) {
        uri = _uri;
        sView = view;
    }

    /**
     * Listeners run in registration order on the caller's thread, which during analysis is the
     * Timer's background thread.
     */
    public void fireReadEvent(SReaderEvent event) {
        for (OnListener l : readListeners) {
            l.onReadingHandle(event);
        }
    }

    /**
     * 取模型
     *
     * @return SModel
     * @throws Exception
     */
    public SModel getModel() throws Exception {
        // The base version lazily creates and caches one empty SModel; the subclasses replace this
        // with a native load.
        if (model == null) {
            model = new SModel();
        }
        return model;
    }

    /**
     * 取模型（需要多线程调用的时候
     *
     * @param _model
     * @throws Exception
     */
    public void getModel(SModel _model) throws Exception {
        if (model == null) {
            model = new SModel();
        }
    }
    public int readState;
    /**
     * 设置读取的状态
     *
     * @param state
     */
    public void fireReadState(int state) {
        Log.e("", "readState =="+state);
        // Needs a non-null view; the view event is fired before readState is stored.
        sView.fireEvent(new SViewEvent(this,
                4, state));
        readState = state;
    }

    public SView getsView() {
        return sView;
    }

    /**
     * 取URI
     *
     * @return
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * 是否被取消
     *
     * @return
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * 是否解析数据
     *
     * @return
     */
    public boolean isNativeDisplay() {
        return isNativeDisplay;
    }

    /**
     * 是否暂停解析
     *
     * @return
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * 取消
     *
     * @param isCancel
     *            是否取消
     */
    public void setCancel(boolean isCancel) {
        // Sets the flag and then notifies listeners with event code 3, for true and false alike.
        this.isCancel = isCancel;
        fireReadEvent(new SReaderEvent(this, 3));
    }

    /**
     * 设置数据解析
     *
     * @param isNativeDisplay
     */
    public void setNativeDisplay(boolean isNativeDisplay) {
        this.isNativeDisplay = isNativeDisplay;
    }

    /**
     * 加入读取的事件
     *
     * @param l
     */
    public void addReadListener(OnListener l) {
        // Null and already registered listeners are ignored.
        if (l != null && !readListeners.contains(l)) {
            readListeners.add(l);
        }
    }

    /**
     * 是否暂停解析
     *
     * @param isPause
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }
    public void setsView(SView sView) {
        this.sView = sView;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * 设置读取的百分比
     *
     * @param percent
     */
    public void SetReadPercent(float percent) {
        // Events fire only on change: polls of 0.5, 0.5, 0.7 give two events. The starting value
        // of -1 makes sure the first poll, even 0, fires one.
        if (readPercent != percent) {
            readPercent = percent;
            SReaderEvent readerEvent = new SReaderEvent(SReader.this,
                    2);
            float fPercent = percent;
            readerEvent.setPercent(fPercent);
            fireReadEvent(readerEvent);
        }
    }
    private float getReadPercent() {
        return ReadNatives.readerGetReadPercent(sView.getNativeViewID());
    }

    /**
     * The first poll runs at once (delay 0) and then every 100 ms on the Timer thread until
     * EndAnalysis.
     */
    protected void BeginAnalysis() {
        // 定时器启动
        if (readerPercentTask == null) {// 初始化
            readerPercentTask = new TimerTask() {
                @Override
                public void run() {
                    float percent = getReadPercent();
                    SetReadPercent(percent);
                }
            };
        }
        if (eventTimer == null) {
            eventTimer = new Timer();
        }
        eventTimer.schedule(readerPercentTask, 0, 100);
    }

    /**
     * Each part is checked for null, so a call without a prior BeginAnalysis does nothing.
     */
    protected void EndAnalysis() {
        if (readerPercentTask != null) {
            readerPercentTask.cancel();
            readerPercentTask = null;
        }
        if (eventTimer != null) {
            eventTimer.cancel();
            eventTimer = null;
        }
    }
}
