/*
 * Shows a 3D model in an SViewFrame inside a window with a custom title. onCreate configures the
 * frame's parameters, touches its toolbars and dialogs, then opens the model named by the
 * launching intent's data, which Sview_Feature sets from the JavaScript path. readListener
 * receives the frame's read events; it is added when a model is opened and on resume, and removed
 * on pause and on destroy. The title bar's left button finishes the activity, while the Back key
 * also starts WebAppActivity.
 */
package cn.torvorio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.renrefen.qualitycheck.R;

import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.svbase.views.SViewListener;
import ht.sview.frame.SViewCommandBar;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewFrameParameters;

import io.dcloud.WebAppActivity;

import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.Map;

public class Sview_Activity extends Activity {
    /**
     * Set from the layout in initSViewFrameParameters, which must run before initView and
     * openModel.
     */
    private SViewFrame sViewFrame;
    private Button header_left_btn;

    String xml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.sview_container);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sview_titlebar);
        header_left_btn = (Button) findViewById(R.id.header_left_btn);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Parameters come before initView and openModel, since both use the sViewFrame that this
        // call looks up.
        initSViewFrameParameters();
        initView();
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                openModel(uri);
            }
            // Called whether or not the intent carried a model.
            sViewFrame.getSView().getSelector();
        }
    }

    /**
     * Reads the whole file into one string with the platform default charset and logs it; on any
     * exception the empty string is logged.
     */
    public void readFileByBytes(String fileName) {
        String res = "";
        FileInputStream fin;
        try {
            fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("内容：", res);
    }

    // 选择模型
    protected void openFile(String modelPath) {
        // The path is parsed as it stands; a plain file path gives a Uri with no scheme.
        Uri uri = Uri.parse(modelPath);
        if (uri != null) {
            openModel(uri);
        }
        sViewFrame.getSView().getSelector();
    }

    private void initView() {
        // 快速测量栏
        sViewFrame.getQuickBar();
        // 底部测量栏
        SViewCommandBar sViewCommandBar = sViewFrame.getCommandBar();
        // 测量面板
        sViewCommandBar.getMeasureDialog();
        // 标签面板
        sViewCommandBar.getNoteDialog();
        sViewFrame.getSView();
    }

    // 打开修复模式
    private void openRepairOption() {
        // 显示热点（修复，报警，连接处，装配件）
        sViewFrame.getSView().getParameters().setShowHotSpot(true);
    }

    // 修复查询
    private void searchRepair() {
        // Builds a dialog whose confirm button searches the wearing manual with the typed text and
        // logs the result map; cancel just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 对话框标题
        builder.setTitle("请输入查询内容：");
        final EditText editText = new EditText(this);
        builder.setView(editText);
        // 设置确定按扭
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭对话框
                dialog.dismiss();
                // 获取查询结果集合
                Map<Map<String, LinkedList<SWearingPart>>, String> resultList = sViewFrame.getSView().getSWearingManual().getSearchResult(editText.getText().toString());
                // 查询结果
                Log.Err("查询结果：" + resultList);
            }
        });
        // 设置取消按扭
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭对话框
                dialog.dismiss();
            }
        });
        // 显示对话框
        builder.show();
    }

    private void initSViewFrameParameters() {
        // When the view is absent from the layout, nothing is configured here.
        sViewFrame = (SViewFrame) findViewById(R.id.sviewframe_view);
        if (sViewFrame != null) {
            SViewFrameParameters groupParameters = sViewFrame.getSViewFrameParameters();
            // The frame parameters and the view are linked both ways before any values are set,
            // and loadParameters is called last, after every setter.
            groupParameters.setsView(sViewFrame.getSView());
            sViewFrame.getSView().setParameters(groupParameters);
            groupParameters.setShowRotateCenter(true);
            groupParameters.setRemoveSize(0);
            groupParameters.setAxisPos(2);
            groupParameters.setDefaultOrbitMode(0);
            sViewFrame.loadParameters();
        }
    }

    public void openModel(Uri uri) {
        // 绑定监听器
        sViewFrame.getSView().addListener(readListener);
        // The listener is attached before openUri so that the read events from this open reach it.
        sViewFrame.openUri(uri);
    }

    // SView事件监听器
    protected SViewListener readListener = new SViewListener() {
        @Override
        public void onHandle(SView view, SViewEvent event) {
            // Only codes 2 and 4 act; 1 and 3 are left empty, and any other code is ignored.
            if (event.getMsg() == 1) {
                // 开始读取

            } else if (event.getMsg() == 3) {
                // 读取完成

            } else if (event.getMsg() == 2) {
                // 恢复完成
                sViewFrame.getSView().restoreView();

            } else if (event.getMsg() == 4) {
                // 错误信息
                Object object = event.getObject();
                // Concatenating with "" logs "null" rather than failing when the object is null.
                Log.Err("" + object);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the frame is destroyed.
        sViewFrame.getSView().removeListener(readListener);
        sViewFrame.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so events are not received while the activity is paused.
        sViewFrame.getSView().removeListener(readListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sViewFrame.getSView().addListener(readListener);
    }

    // 当横竖屏幕切换时触发函数
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs on rotation.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key starts WebAppActivity before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, WebAppActivity.class);
            startActivity(intent);
        }
        // The default key handling still runs after WebAppActivity is started.
        return super.onKeyDown(keyCode, event);
    }
}
