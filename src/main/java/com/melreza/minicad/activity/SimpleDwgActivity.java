/*
 * Shows a DwgView for the drawing path passed as the "file" extra, opening it on a worker thread
 * behind a progress dialog. The worker reports to mPdHandler with what 0 for success or 1 for
 * failure; on success the handler starts rendering via openFileFinish, and the view's
 * RenderListener dismisses the dialog once rendering succeeds or fails.
 */
package com.melreza.minicad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melreza.minicad.view.DwgView;

public class SimpleDwgActivity extends Activity {
    private ProgressDialog mPd;
    private DwgView mView;
    private String mFile;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        mView= new DwgView(getApplication());
        setContentView(mView);

        // getExtras() returns null for an intent without extras, so the launcher must supply
        // "file".
        mFile= getIntent().getExtras().getString("file");
        // Indeterminate and not cancelable, so it stays until a render callback or the failure
        // branch dismisses it.
        mPd= ProgressDialog.show(this, "请等待", "正在加载文件 " + mFile, true, false);
        mView.setmRenderListener(new DwgView.RenderListener() {
        	
			@Override
			public void renderSuccess() {
				mPd.dismiss();
			}
        	
        	@Override
        	public void renderFaile() {
        		mPd.dismiss();
        	}
        });
        
        new Thread(new Runnable() {
            public void run() {
                boolean b= mView.open(mFile);
                if (b)
                    mPdHandler.sendEmptyMessage(0);
                else
                    mPdHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void finalize() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish releases the view and ends the process; a destroy for a configuration
        // change keeps both.
        if (isFinishing()) {
            mView.onDestroy();
            // Kills the whole process once the activity is finishing.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * Built during activity construction on the main thread, so messages run on the main looper,
     * where dialogs and the view may be touched.
     */
    private Handler mPdHandler= new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mPd.setMessage("正在渲染图纸");
                mView.openFileFinish();
            } else {
                mPd.dismiss();
                new AlertDialog.Builder(SimpleDwgActivity.this)
                    .setMessage("打开图纸失败")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            }
        }
    };

}
