/*
 * Lets the user draw annotation strokes over the model in a chosen colour, undo the last stroke,
 * and save the strokes as a named user view. The GestureView must be supplied through
 * setGestureView before colour, undo, save or hide is used; colour changes go to its overlay view.
 * Saving builds an SModelView from the native current view ID plus the strokes, adds it to the
 * model view manager as the current view, and refreshes a preview adapter. Hiding removes the
 * overlay from its parent and, unless the frame is full screen, shows the command bar again.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;
import ht.sview.dialog.adapter.ModelViewAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.note.GestureView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * GestureNoteDialog.java : 手势批注对话框.
 * 用户手势批注的实现
 */
public class GestureNoteDialog extends SViewDialog {
    /**
     * 颜色
     */
    private int colorIndex = 0;
    /**
     * Drawing surface set from outside; the overlay it owns holds the strokes and the stroke
     * colour.
     */
    private GestureView gview = null;
    SView sview;

    /**
     * 创建手势对话框.
     *
     * @param sview the sview
     * @param sViewFrame  the s view frame
     */
    public GestureNoteDialog(View parentView, SView sview, SViewFrame sViewFrame) {
        super(parentView, R.layout.sview_dialog_gesturenote, sViewFrame);
        super.setDialogLayout(R.id.sview_dialog_gesturenote);
        // initialize() only wires buttons, so it runs before sview and the frame are assigned;
        // click handlers use them later.
        initialize();
        this.sview = sview;
        this.sViewFrame = sViewFrame;
    }

    public GestureView getGestureView() {
        return gview;
    }

    public void setGestureView(GestureView gview) {
        this.gview = gview;
    }

    /**
     * initialize.
     * 初始化对话框
     */
    protected void initialize() {
        // 黑色
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_black));
        // 红色
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_red));
        // 绿色
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_green));
        // 蓝色
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_blue));
        // 撤销
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_undo));
        // 保存
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_save));
        // 关闭对话框
        this.addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_close));
    }

    /**
     * 处理事件
     *
     * @param view Sview
     */
    protected void onClickHandle(View view) {

        // 黑色
        if (view.getId() == R.id.sview_gnotedialog_black) {
            // colorIndex follows the same 0–3 order as the pressed-state checks in setLayoutState.
            colorIndex = 0;
            setColor(Color.BLACK);
        }

        // 红色
        else if (view.getId() == R.id.sview_gnotedialog_red) {
            colorIndex = 1;
            setColor(Color.RED);
        }

        // 绿色
        else if (view.getId() == R.id.sview_gnotedialog_green) {
            colorIndex = 2;
            setColor(Color.GREEN);
        }

        // 蓝色
        else if (view.getId() == R.id.sview_gnotedialog_blue) {
            colorIndex = 3;
            setColor(Color.BLUE);
        }


        // 撤销
        else if (view.getId() == R.id.sview_gnotedialog_undo) {
            // Drops the newest stroke and redraws the overlay so it disappears at once.
            gview.removeLast();
            gview.getOverlayView().invalidate();
        }

        // 保存
        else if (view.getId() == R.id.sview_gnotedialog_save) {
            save();
        }

        // 关闭对话框
        else if (view.getId() == R.id.sview_gnotedialog_close) {
            Hide();
        }

        super.onClickHandle(view);
    }

    /**
     * 保存
     */
    private void save() {
        // Without a root model nothing is saved and no message is shown.
        if (sview.getRootModel() != null) {
            addModelView("GetsureNote_");
            String text = sview.getResources().getString(R.string.saveviewsuccess);
            UIHelper.showMessage("" + text);
        }
    }

    /**
     * 添加预览视图
     */
    private void addModelView(String viewName) {
        ModelViewManger modelViewManger = sview.getModelViewManger();
        // A temporary AssemblyDialog is created only for its preview helper and its adapter.
        AssemblyDialog assemblyDialog = new AssemblyDialog(sview, sview, sViewFrame);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        // The view name is the prefix followed by the current time in yy-MM-dd HH:mm:ss format,
        // and the preview image is stored under the same name.
        String previewName = String.format(viewName + "%s", sdf.format(new Date()));
        assemblyDialog.addPreViewPNG(previewName);
        if (assemblyDialog.modelViewAdapter == null)
            assemblyDialog.modelViewAdapter = new ModelViewAdapter(getContext(), sview);
        SModelView modelView = modelViewManger.create(SModelViewType.UserView.getValue(), previewName);
        // The new view takes the native current model view's ID, so it refers to the camera state
        // shown at save time.
        modelView.setId(ViewNatives.getCurrentModelView(sview.getNativeViewID()));
        modelView.setGetsureStrokeList(gview.getStrokes());
        modelView.update();
        modelViewManger.add(modelView);
        modelViewManger.setCurrentModelView(modelView);
        assemblyDialog.modelViewAdapter.refresh();
    }

    protected void onHide() {
        // Clearing the overlay needs gview to be set; it is not null-checked here.
        ClearGesturNodeView();
        if (!SViewFrame.getSViewConfig().isFullScreen())
            sViewFrame.getCommandBar().showCommandBar();

    }

    /**
     * 清空背景
     */
    public void ClearGesturNodeView() {
        GestureView gestureview = getGestureView();
        gestureview.getParent().removeView(gestureview.getOverlayView());
    }

    /**
     * 显示对话框
     */
    protected void onShow() {
        // The colour index goes back to black each time the dialog is shown; the overlay's stroke
        // colour is not reset here.
        colorIndex = 0;
        super.onShow();
    }

    protected void setColor(int color) {
        // Null-guarded, so choosing a colour before a GestureView is set does nothing.
        if (gview != null) {
            gview.getOverlayView().setStrokeColor(color);
            gview.getOverlayView().invalidate();
        }
    }

    /**
     * 设置布局状态.
     */
    protected void setLayoutState() {
        dialog.findViewById(R.id.sview_gnotedialog_black).setPressed(
                colorIndex == 0);
        dialog.findViewById(R.id.sview_gnotedialog_red).setPressed(
                colorIndex == 1);
        dialog.findViewById(R.id.sview_gnotedialog_green).setPressed(
                colorIndex == 2);
        dialog.findViewById(R.id.sview_gnotedialog_blue).setPressed(
                colorIndex == 3);
    }

}
