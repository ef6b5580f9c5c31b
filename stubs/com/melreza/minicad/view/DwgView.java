/*
 * Stand-in for the drawing library's DwgView. The library (a native .dwg renderer) is not to be
 * had, so this view renders no drawing: open() checks that the file exists and starts with a DWG
 * version magic ("AC10" and two digits, e.g. "AC1015", "AC1032"), and openFileFinish() shows the
 * file's name and version in place of the drawing and reports through the RenderListener.
 */
package com.melreza.minicad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DwgView extends View {

    /**
     * Told on the UI thread, from openFileFinish(), whether the opened drawing was shown.
     */
    public interface RenderListener {
        void renderSuccess();

        void renderFaile();
    }

    private RenderListener mRenderListener;
    /** Set by open(), which runs off the UI thread; null until a drawing file has been opened. */
    private volatile File mFile;
    private volatile String mVersion;
    /** Set by openFileFinish() on the UI thread: onDraw shows the opened file. */
    private boolean mShown;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DwgView(Context context) {
        super(context);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.WHITE);
    }

    public void setmRenderListener(RenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * Opens a drawing file: true when the file exists and starts with a DWG version magic.
     */
    public boolean open(String path) {
        mFile = null;
        mVersion = null;
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        byte[] magic = new byte[6];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            in.readFully(magic);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        String version = new String(magic, java.nio.charset.Charset.forName("US-ASCII"));
        if (!version.matches("AC10[0-9]{2}")) {
            return false;
        }
        mVersion = version;
        mFile = file;
        return true;
    }

    /**
     * Called on the UI thread after open(): shows the opened drawing, or reports a failure when
     * none is open.
     */
    public void openFileFinish() {
        mShown = mFile != null;
        invalidate();
        if (mRenderListener != null) {
            if (mShown) {
                mRenderListener.renderSuccess();
            } else {
                mRenderListener.renderFaile();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        File file = mFile;
        if (!mShown || file == null) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float line = mPaint.getTextSize() * 1.5f;
        canvas.drawText(file.getName(), x, y - line, mPaint);
        canvas.drawText(mVersion, x, y, mPaint);
        canvas.drawText("图纸渲染库不可用", x, y + line, mPaint);
    }

    /** No render thread to pause here. */
    public void onPause() {
    }

    /** No render thread to resume here. */
    public void onResume() {
    }

    /** Drops the opened drawing and the listener. */
    public void onDestroy() {
        mShown = false;
        mFile = null;
        mVersion = null;
        mRenderListener = null;
    }
}
