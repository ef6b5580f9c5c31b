/*
 * Shows details for a faulty part, a part, a fault or an animation step in a draggable popup, and
 * highlights the matching models in the 3D view. Each setter fills the three text views, and most
 * then rebuild shapeList through getCurShapeList. They then call setModelClicked, which highlights
 * models whose problem, part or wearing part matches a lowercase key, and resize the popup. The
 * handle image toggles the separate fault list dialog and keeps this popup from overlapping it.
 * Hiding runs exit, which also hides the fault list, restores the command bar and quick bar
 * outside full screen, and restores the view.
 */
package ht.sview.repair;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 故障器件，故障对应的器件
 *
 */
public class WearingInfoDialog extends SViewDialog {

    /**
     * These text views are static, so they hold the views found by the most recently initialized
     * instance, and every setter writes through them.
     */
    private static TextView textTitle;
    private static TextView textIntro;
    private static TextView textInfo;
    private SView sView;

    /**
     * Root layout of the popup; its screen position is the base for dragging and for the overlap
     * check against the fault list.
     */
    private LinearLayout container;
    private ImageView imageTrigger;
    public ImageView imageExit;

    public boolean isHotAnim = false;

    /**
     * 关闭按钮和故障列表开关
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The exit button goes through Hide, which also runs exit, so the fault list and bars
            // are reset as well.
            if (v.getId() == R.id.image_exit) {
                WearingInfoDialog.this.Hide();
            } else if (v.getId() == R.id.image_handler) {
                // The handle toggles the fault list; the arrow is rotated 180 when the list is
                // hidden and 0 when it is shown.
                container.getLocationOnScreen(lvPos);
                if (repariDialog != null) {
                    if (repariDialog.isShow()) {
                        repariDialog.Hide();
                        imageTrigger.setRotation(180);
                    } else {
                        repariDialog.Show();
                        imageTrigger.setRotation(0);
                        container.getLocationOnScreen(lvPos);
                        // When the list appears and this popup's left edge lies inside the list's
                        // width, the popup is moved to the list's right edge at the same y; e.g.
                        // list width 400 and popup at x 120 moves the popup to x 400.
                        if (lvPos[0] < repariDialog.getWidth()) {
                            update(repariDialog.getWidth(), lvPos[1]);
                        }
                    }
                }
            }
        }
    };

    /**
     * Maps each wearing part to the models of the parts related to its problems; rebuilt by
     * getCurShapeList and searched by isExitShape.
     */
    Map<SWearingPart, List<SModel>> shapeList = new HashMap<>();
    /*
     * 拖动
     */
    float startX = 0;
    /**
     * startX and startY hold the raw touch point at ACTION_DOWN; dX and dY hold the offset of the
     * latest move from that point.
     */
    float startY = 0;
    float dX = 0;
    float dY = 0;
    // 上一次XY位置
    float priYpos = 0;
    float priXpos = 0;
    /**
     * Filled by getLocationOnScreen with the container's x and y on screen.
     */
    int[] lvPos = new int[2];

    View.OnTouchListener myListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point and popup position are taken once per gesture, so each MOVE
                    // offsets from where the drag began rather than from the previous move.
                    startX = event.getRawX();
                    startY = event.getRawY();
                    container.getLocationOnScreen(lvPos);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dX = event.getRawX() - startX;
                    dY = event.getRawY() - startY;
                    // 故障列表显示时不能拖到列表上
                    if (repariDialog == null || lvPos[0] + dX > repariDialog.getWidth() || !repariDialog.isShow()) {
                        update((int) (lvPos[0] + dX), (int) (lvPos[1] + dY));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    priXpos = priXpos + dX;
                    priYpos = priYpos + dY;
                    break;
            }
            // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
            return true;
        }
    };
    private RepariDialog repariDialog;

    public WearingInfoDialog(View parent, SView sview, final SViewFrame sViewFrame) {
        // The superclass supplies the dialog from this layout before initialize looks up its
        // views.
        super(parent, R.layout.dialog_wearing_info, sViewFrame);
        setDialogLayout(R.id.sview_dialog_wearing);
        // The fault list is taken from the command bar here and can be replaced later with
        // setRepadiDialog.
        repariDialog = sViewFrame.getCommandBar().repariDialog;
        sView = sview;
        initialize();
    }

    @Override
    protected void initialize() {
        priXpos = 0;
        // The starting vertical offset is 100dp converted to pixels for this device.
        priYpos = UIHelper.dip2px(sViewFrame.getContext(), 100);
        container = (LinearLayout) dialog.findViewById(R.id.sview_dialog_wearing);
        container.setOnTouchListener(myListener);
        imageTrigger = (ImageView) dialog.findViewById(R.id.image_handler);
        imageExit = (ImageView) dialog.findViewById(R.id.image_exit);
        textTitle = (TextView) dialog.findViewById(R.id.text_title);
        textIntro = (TextView) dialog.findViewById(R.id.text_intro);
        textInfo = (TextView) dialog.findViewById(R.id.text_info);
        // Lets long step text scroll inside its view instead of growing the popup without limit.
        textInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        imageTrigger.setOnClickListener(clickListener);
        imageExit.setOnClickListener(clickListener);
    }

    @Override
    public void Hide() {
        super.Hide();
        exit();
    }

    public void exit() {
        if (sViewFrame.getCommandBar().repariDialog != null && sViewFrame.getCommandBar().repariDialog.isShow()) {
            sViewFrame.getCommandBar().repariDialog.Hide();//同时隐藏故障消息列表
        }
        // Only outside full screen are the command bar cleared and shown again and the quick bar
        // made visible.
        if (!SViewFrame.getSViewConfig().isFullScreen() && !SViewFrame.getSViewConfig().isFullScreen()) {
            sViewFrame.getCommandBar().clear();
            sViewFrame.getCommandBar().showCommandBar();
            if (!sViewFrame.getQuickBar().getViewGroup().isShown())
                sViewFrame.getQuickBar().getViewGroup().setVisibility(View.VISIBLE);
        }
        // The view is restored whether or not full screen is on.
        sView.restoreView();
    }

    /**
     * 显示动画信息
     *
     * @param task
     */
    public void showAnimInfo(AnimationPlayer.AnimationTask task) {
        // The task must be an AnimationStep or the cast throws; a null task passes the cast and
        // nothing is shown.
        AnimationPlayer.AnimationStep step = (AnimationPlayer.AnimationStep) task;
        if (step != null) {
            textTitle.setText(step.getName());
            textIntro.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(step.getStepInfo());
            // Measuring before Show and update sizes the popup to the new text.
            reMeasureSize();
            Show();
            getPopupWindow().update(getWidth(), getHeight());
        }
    }

    /**
     * 设置显示的器件问题和器件的运动关系
     *
     * @param wearingPart
     */
    public void setWearingInfo(SWearingPart wearingPart) {
        textTitle.setText("故障器件");
        // TextUtils.isEmpty is true for null and empty names, which get the generic label and skip
        // highlighting below.
        if (TextUtils.isEmpty(wearingPart.getName())) {
            textIntro.setText("故障");
        } else {
            textIntro.setText(wearingPart.getName());
        }
        textIntro.setVisibility(View.VISIBLE);
        textInfo.setVisibility(View.GONE);
        //设置器件
        List<SWearingPart> wearingParts = new LinkedList<>();
        wearingParts.add(wearingPart);
        getCurShapeList(wearingParts);
        if (!TextUtils.isEmpty(wearingPart.getName())) {
            // The key is lowercased because setModelClicked compares it against lowercased fields.
            setModelClicked(wearingPart.getName().toLowerCase(),wearingParts);
        }
        reMeasureSize();
        getPopupWindow().update(getWidth(), getHeight());
    }

    /**
     * 设置器件信息
     *
     * @param sPart
     * @param wearingParts
     */
    public void setPartInfo(SPart sPart, List<SWearingPart> wearingParts) {
        // The part name must not be null, since it is lowercased for highlighting below.
        textTitle.setText("器件名:" + sPart.getName());
        textIntro.setVisibility(View.VISIBLE);
        textIntro.setText("器件码:" + sPart.getBarCode());
        textInfo.setVisibility(View.GONE);
        getCurShapeList(wearingParts);
        setModelClicked(sPart.getName().toLowerCase(),wearingParts);

        //设置器件关系
        getCurShapeList(wearingParts);
        // Here the name is passed without lowercasing, so it matches setModelClicked's lowercased
        // fields only when it is already lowercase.
        setModelClicked(sPart.getName(),wearingParts);
        reMeasureSize();
        getPopupWindow().update(getWidth(), getHeight());
    }

    /**
     * 设置长按问题信息
     *
     * @param problem
     */
    public void setProblemInfo(SProblem problem) {
        // Only the text changes; shapeList and the model highlight are left as they were.
        textTitle.setText(problem.getName());
        textIntro.setText("错误码：" + problem.getCode());
        textIntro.setVisibility(View.VISIBLE);
        textInfo.setVisibility(View.VISIBLE);
        textInfo.setText("原因：" + problem.getReason());
        reMeasureSize();
        getPopupWindow().update(getWidth(), getHeight());
    }

    /**
     * 设置长按问题信息
     *
     * @param problem
     * @param wearingParts
     */
    public void setProblemInfo(SProblem problem, List<SWearingPart> wearingParts) {
        textTitle.setText(problem.getCode());
        textIntro.setText("故障原因：" + problem.getReason());
        textInfo.setVisibility(View.VISIBLE);
        textInfo.setText("解决方法：" + problem.getSolve());

        // The frame flag is true only for the duration of the highlight call and is reset right
        // after it.
        sViewFrame.isWearingHot = true;
        getCurShapeList(wearingParts);
        setModelClicked(problem.getCode().toLowerCase(),wearingParts);
        sViewFrame.isWearingHot = false;
        reMeasureSize();
        getPopupWindow().update(getWidth(), getHeight());

    }

    /**
     * 设置内容
     *
     * @param title
     * @param key
     */
    public void setContent(String title, String key) {
        // Only text and visibility change; the popup is not re-measured here.
        textTitle.setText(title);
        textIntro.setText(key);
        textIntro.setVisibility(View.VISIBLE);
        textInfo.setVisibility(View.GONE);
    }

    /**
     * 设置显示的器件问题和器件的运动关系
     *
     * @param title
     * @param wearingParts
     */
    public void setProblemInfo(String title,List<SWearingPart> wearingParts) {
        // The popup is not resized, and the intro view is made visible with whatever text it
        // already had.
        textTitle.setVisibility(View.VISIBLE);
        textIntro.setVisibility(View.VISIBLE);
        textInfo.setVisibility(View.GONE);


        //设置标题
        textTitle.setText(title);

        //设置故障器件
        getCurShapeList(wearingParts);
        setModelClicked(title.toLowerCase(), wearingParts);

    }

    /**
     * 获取当前选中的问题器件
     *
     * @return
     */
    public Map<SWearingPart, List<SModel>> getShapeList() {
        return shapeList;
    }

    //获取当前问题部分
    public Map<SWearingPart, List<SModel>> getCurShapeList(List<SWearingPart> wearingParts) {
        // The map is cleared and refilled in place, so references obtained earlier from
        // getShapeList see the new content.
        shapeList.clear();
        for (SWearingPart wearingPart : wearingParts) {
            List<SModel> shapeList1 = new ArrayList<>();
            for (SProblem sProblem : wearingPart.getProblemList()) {
                for (SPart sPart : sProblem.getRelationPartList()) {
                    // Each related part's animation path is converted to an M3D path, then to an
                    // SVL path, then to a model ID, and finally to a model; setModelClicked uses
                    // the same chain.
                    String m3dPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), sPart.getPlcPath());
                    String svlPath = ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), m3dPath);
                    int modelID = ShapeNatives.getId(svlPath, sView.getNativeViewID());
                    SModel sModel = sView.getModel(modelID);
                    // A part related to several problems is added once per problem, so a list can
                    // hold the same model more than once.
                    shapeList1.add(sModel);
                }
            }
            shapeList.put(wearingPart, shapeList1);
        }
        return shapeList;
    }

    /**
     * 是否和器件相关联的故障模型
     *
     * @param shapeID
     * @return
     */
    public boolean isExitShape(int shapeID) {
        // Returns true if any model in any list has this ID; the break leaves only the inner loop,
        // but the result cannot go back to false.
        boolean isExit = false;
        for (Map.Entry<SWearingPart, List<SModel>> entry : shapeList.entrySet()) {
            for (SModel sModel : entry.getValue()) {
                if (sModel.getID() == shapeID) {
                    isExit = true;
                    break;
                }
            }
        }
        return isExit;
    }
    /*
     * 高亮关联的故障器件组件
     * 透明背景
     */

    /**
     * 设置高亮显示
     *
     * @param title
     */
    public void setModelClicked(String title, List<SWearingPart> wearingParts) {
        // With an empty list nothing is highlighted, not even by part name. Three passes run in
        // turn, and each clears the selector before its own highlights.
        if (wearingParts.size() > 0) {
            for (SWearingPart wearingPart : wearingParts) {
                for (SProblem problem : wearingPart.getProblemList()){
                    // The key is matched against the lowercased code, solution, investigation and
                    // reason. In each wearing part only the first matching problem's related parts
                    // are highlighted, and then the next wearing part is checked.
                    if (problem.getCode().toLowerCase().equals(title) || problem.getSolve().toLowerCase().equals(title)
                            || problem.getSolve().toLowerCase().equals(title) || problem.getInvestigate().toLowerCase().equals(title)
                            || problem.getReason().toLowerCase().equals(title)) {
                        sView.getSelector().clear();
                        for (SPart sPart : problem.getRelationPartList()) {
                            final String m3dPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), sPart.getPlcPath());
                            final String svlPath = ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), m3dPath);
                            int modelID = ShapeNatives.getId(svlPath, sView.getNativeViewID());

                            sViewFrame.getSView().getSWearingManual().setPartHight(modelID);
                        }
                        break;
                    }
                }
            }

            //处理器件模型
            for (SPart sPart : sView.getSWearingManual().getAllSPart()) {
                // Only the first part in the manual whose lowercased name equals the key is
                // highlighted.
                if (sPart.getName().toLowerCase().equals(title)) {
                    String m3dPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), sPart.getPlcPath());
                    String svlPath = ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), m3dPath);
                    int modelID = ShapeNatives.getId(svlPath, sView.getNativeViewID());
                    sView.getSelector().clear();
                    sViewFrame.getSView().getSWearingManual().setPartHight(modelID);
                    break;
                }
            }

            //处理器件问题模型
            for (SWearingPart wearingPart : wearingParts) {
                // Only the first wearing part whose name matches is handled. The whole model is
                // made 0.3 transparent first so the highlighted parts stand out.
                if (!wearingPart.getName().toLowerCase().equals(title)){
                    continue;
                }
                sView.getSelector().clear();
                sView.getRootModel().setTransparent(0.3f,false);
                // The view parameter chooses between highlighting every related part of every
                // problem and highlighting only the wearing part's own model.
                if(sView.getParameters().isHightRelationPart()){
                    for (SProblem problem : wearingPart.getProblemList()){
                        for (SPart sPart : problem.getRelationPartList()) {
                            String m3dPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), sPart.getPlcPath());
                            String svlPath = ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), m3dPath);
                            int modelID = ShapeNatives.getId(svlPath, sView.getNativeViewID());

                            sViewFrame.getSView().getSWearingManual().setPartHight(modelID);
                        }
                    }
                }else{
                    // The manual returns an M3D path, so the animation-to-M3D step is skipped
                    // here.
                    String wearingPartPath = sView.getSWearingManual().getWearingPartPath(wearingPart.getPartID());
                    String svlPath = ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), wearingPartPath);
                    int modelID = ShapeNatives.getId(svlPath, sView.getNativeViewID());
                    sViewFrame.getSView().getSWearingManual().setPartHight(modelID);
                }

                break;
            }
        }
    }

    /**
     * 更改窗口位置
     *
     * @param x
     * @param y
     */
    private void update(int x, int y) {
        // Moves the popup to these screen coordinates and keeps its current width and height.
        getPopupWindow().update(x, y, getWidth(), getHeight());
    }

    /**
     * The click and touch handlers read this field, so the new dialog takes effect at the next
     * event.
     */
    public void setRepadiDialog(RepariDialog dialog) {
        repariDialog = dialog;
    }
}
