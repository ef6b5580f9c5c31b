/*
 * Drives an exploded view of the model: three buttons choose the explosion direction and a seek
 * bar from 0 to 100 sets how far parts spread. Every change in direction or progress calls
 * showExplosive, which doubles the percentage, passes it to SView.setExplosive and refreshes.
 * Direction and percentage live in fields, so reopening the dialog reapplies the last setting in
 * onShow. Hiding only refreshes the view and brings back the frame's command bar.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.SeekBar;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * ExplosiveDialog.java : 爆炸对话框.
 * 用于爆炸图实现
 */
public class ExplosiveDialog extends SViewDialog {

    /**
     * 方向
     */
    private int direction = 0;
    /**
     * 位置百分比
     */
    private int percentage = 0;
    /**
     * 底层视图
     */
    private SView sview;

    /**
     * Instantiates a new explosive dialog.
     *
     * @param sview    SView
     * @param sViewFrame SViewFrame
     */
    public ExplosiveDialog(View parentView, SView sview, SViewFrame sViewFrame) {
        super(parentView, R.layout.sview_dialog_explosive, sViewFrame);
        super.setDialogLayout(R.id.sview_dialog_explosive);
        this.sViewFrame = sViewFrame;
        this.sview = sview;
        initialize();
    }

    /**
     * initialize.
     * 初始化对话框
     */
    protected void initialize() {
        this.addClickHandle(dialog
                .findViewById(R.id.sview_explosivedialog_xydirection));
        this.addClickHandle(dialog
                .findViewById(R.id.sview_explosivedialog_yzdirection));
        this.addClickHandle(dialog
                .findViewById(R.id.sview_explosivedialog_zxdirection));

        //设置位置进度条
        SeekBar posBar = (SeekBar) dialog
                .findViewById(R.id.sview_explosivedialog_seekBar);
        // The bar's range is fixed at 0–100, so percentage stays in that range.
        posBar.setMax(100);
        posBar.setProgress(percentage);
        posBar.setOnSeekBarChangeListener(posChanged);
        // 关闭对话框
        this.addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));

        /*
         * 设置布局状态
         */
        setLayoutState();
    }

    /**
     * 当选择状态完成回调事件
     */
    SeekBar.OnSeekBarChangeListener posChanged = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar paramSeekBar, int progress,
                                      boolean paramBoolean) {
            // Every callback, including start and stop of tracking, reapplies the explosion at the
            // current progress, so the model follows the bar as it is dragged.
            percentage = progress;
            showExplosive(direction, percentage);
        }

        public void onStartTrackingTouch(SeekBar paramSeekBar) {
            percentage = paramSeekBar.getProgress();
            showExplosive(direction, percentage);
        }

        public void onStopTrackingTouch(SeekBar paramSeekBar) {
            percentage = paramSeekBar.getProgress();
            showExplosive(direction, percentage);
        }
    };

    /**
     * 处理事件
     *
     * @param sView Sview
     */
    protected void onClickHandle(View sView) {
        // Each direction button stores its axis code and reapplies the explosion at the current
        // percentage before updating the view.
        if (sView.getId() == R.id.sview_explosivedialog_xydirection) {
            direction = 0;
            showExplosive(direction, percentage);
            upDataView();
        } else if (sView.getId() == R.id.sview_explosivedialog_yzdirection) {
            direction = 2;
            showExplosive(direction, percentage);
            upDataView();
        } else if (sView.getId() == R.id.sview_explosivedialog_zxdirection) {
            direction = 1;
            showExplosive(direction, percentage);
            upDataView();
        }else if(sView.getId() == R.id.sview_voicedialog_close){
            Hide();
        }
        super.onClickHandle(sView);
    }

    /**
     * 隐藏.
     */
    protected void onHide() {
        // Only refreshes the view; it does not call setExplosive.
        closeExplosive();
        sViewFrame.getCommandBar().showCommandBar();

    }

    protected void onShow() {
        // Reapplies the stored direction and percentage so the view matches the bar when the
        // dialog reopens.
        upDataView();
        showExplosive(direction, percentage);
    }

    /**
     * 设置布局状态.
     */
    protected void setLayoutState() {
        dialog.findViewById(R.id.sview_explosivedialog_xydirection)
                .setPressed(direction == 0);
        dialog.findViewById(R.id.sview_explosivedialog_yzdirection)
                .setPressed(direction == 2);
        dialog.findViewById(R.id.sview_explosivedialog_zxdirection)
                .setPressed(direction == 1);
    }

    /**
     * closeExplosive.
     * 关闭爆炸图
     */
    public void closeExplosive() {
        sview.refresh();
    }

    /**
     * showExplosive.
     * 显示爆炸图
     *
     * @param direction the direction
     * @param percentage the percentage
     */
    public void showExplosive(int direction, float percentage) {
        // The 0–100 percentage is doubled before it reaches the view, so progress 40 gives 80 and
        // the maximum gives 200.
        float per = percentage * 2;
        sview.setExplosive(direction, per);
        sview.refresh();
    }

    /*
     * 更新视图
     */
    private void upDataView() {
        sview.setPerspective(6);
    }

}
