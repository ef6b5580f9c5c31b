/*
 * Runs the part bin of an assembly and disassembly training session: a grid of part items beside a
 * 3D view. Parts are dragged from the scene into the bin to take them apart, and dragged from the
 * bin back into the scene to put them together. A 3D-view touch callback picks a scene model on
 * release; on the next gesture it moves that model and judges the drop against the training
 * manager's current step. A touch listener on the grid either resizes the grid from its left edge,
 * or drags an item's model out and judges the release by its distance to the model's original
 * place. Both paths share the picked models, the drag point from_2 and the manager's step lists,
 * so setTraningManager must run before setupData, before touches and before any resize. In the two
 * scored modes a correct drop removes the model from the current step's list, and the step
 * advances once that list is empty; free practice only moves parts between the scene and the bin.
 */
package ht.sview.training;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State lives in fields shared by the 3D callback, the grid listener and the tip timer. The grid
 * listener runs on the UI thread, while the tip flashes run on the java.util.Timer's own
 * background thread.
 */
public class PartBinDialog extends SViewDialog {
    /**
     * Scene model picked for dragging into the bin. onTouchHandlerPost sets it when a release
     * lands on a bin-eligible shape; the following gesture drags it, and that gesture's release
     * clears it.
     */
    StepModel curSelectDisAssembleStepModel = null;
    /**
     * Model of the grid item under the finger. It is set on a grid press that hits an item, and
     * cleared by a second tap on the same item or when a drag from the bin ends.
     */
    StepModel curSelectAssembleStepModel = null;
    /**
     * Compared against the manager's getTranMode(). Only TRAN_MODE flashes the expected models
     * after a wrong drop, and FREE_PRACTICE_MODE skips every step check.
     */
    public final static int EXAM_MODE = 0; // 考试模式
    public final static int TRAN_MODE = 1; // 学习模式
    public final static int FREE_PRACTICE_MODE = 2; // 自由练习模式
    /**
     * Pixel margin with three uses: it extends the bin's drop area below the grid, it offsets the
     * grid drag point up and left of the finger, and it is the snap distance under which a dragged
     * part counts as back at its original position.
     */
    public static int ADSORBDIS = 100;
    /**
     * Supplies the mode, the step lists and the user feedback. It stays null until
     * setTraningManager is called, and the touch handlers dereference it without a check.
     */
    private TraningManager traningManagernew;

    /**
     * Touch handling for the 3D view, considering single-pointer events only. onTouchHandler
     * returns true when it dropped, moved or rejected something, while onTouchHandlerPost always
     * returns false.
     */
    S3DNativeView.S3DNativeView_onTouchEventCallback s3dTouchCallback = new S3DNativeView.S3DNativeView_onTouchEventCallback() {
        @Override
        public boolean onTouchHandler(MotionEvent event) {
            boolean ate = false;
            if (event.getPointerCount() != 1)// 只考虑单点选择
                return ate;

            // Masking with ACTION_MASK strips the pointer index, so ACTION_POINTER_UP is handled
            // like ACTION_UP.
            switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
                case MotionEvent.ACTION_DOWN:
                    // 记录当前触摸点
                    previousX = event.getX();
                    previousY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // A drop of the picked model: the release point decides whether the model goes
                    // into the bin or back to where it was.
                    if (curSelectDisAssembleStepModel != null) {
                        ate = true;
                        float x = event.getX();
                        float y = event.getY();
                        if (traningManagernew.getTranMode() != PartBinDialog.FREE_PRACTICE_MODE) {
                            // The bin area is the right-edge strip as wide as the grid, from the
                            // top down to the grid height plus ADSORBDIS. For example, with a
                            // 1080-wide view and a grid 300 wide and 800 tall, a release at (900,
                            // 850) is inside, because 900 > 780 and 850 < 900.
                            if (x > sView.getWidth()
                                    - partBinlistview.getWidth()
                                    && y < partBinlistview.getHeight() + ADSORBDIS) {
                                // A correct drop needs three things: training already started, a
                                // model matching the current step's list, and a step of type
                                // Detach.
                                if (traningManagernew.isStartTrain()) {
                                    // 是否在当前拆卸任务中
                                    if (curSelectDisAssembleStepModel
                                            .isMatching(traningManagernew
                                                    .getCurStepItem()
                                                    .getCurStepIdList())
                                            && traningManagernew.getCurStepItem()
                                            .getStepType().equals(
                                                    "Detach")) { // 拖拽正确


                                        // The entry is removed by the position that indexOf finds.
                                        // When indexOf finds nothing, the list is left unchanged.
                                        int index = traningManagernew
                                                .getCurStepItem()
                                                .getCurStepIdList()
                                                .indexOf(
                                                        curSelectDisAssembleStepModel);
                                        if (index != -1) {
                                            traningManagernew
                                                    .getCurStepItem()
                                                    .getCurStepIdList()
                                                    .remove(index); // 拆卸正确
                                            // 则在当前任务拆卸列表中去除掉
                                        }

                                        traningManagernew
                                                .addPartBinItemWhichRemoved(
                                                        curSelectDisAssembleStepModel);

                                        curSelectDisAssembleStepModel
                                                .setVisible(false); // 正确拆卸则让其不可见
                                        traningManagernew
                                                .getModelHasRemovedIdList()
                                                .add(curSelectDisAssembleStepModel); // 添加到已拆列表，以便还原

                                        curSelectDisAssembleStepModel
                                                .setSelect(sView, false); // 取消高亮

                                        // Cleared here, so the common cleanup at the end of this
                                        // case skips deselecting it a second time.
                                        curSelectDisAssembleStepModel = null;
                                        // When the step's last model has been dropped, the step
                                        // gets the done icon, the manager removes its pending
                                        // parts and the next step starts. While models remain, the
                                        // step stays current.
                                        if (traningManagernew.getCurStepItem()
                                                .getCurStepIdList().size() == 0) { // 拆卸任务完事
                                            // 修改步骤中的HeadImg
                                            traningManagernew
                                                    .changeStepItemHeadImg(R.drawable.sview_yes);
                                            // 删除准备拆分的零件
                                            traningManagernew
                                                    .removePartWhichNeedToRemove();
                                            traningManagernew.doNextStep();
                                        }

                                    } else { // 拖拽错误
                                        // 错误提示
                                        traningManagernew
                                                .showToast(R.string.train_task_tips);
                                        // 如果当前任务错误则将当前任务步骤图标改变
                                        traningManagernew
                                                .changeStepItemHeadImg(R.drawable.sview_note_delete);
                                        // 让当前拽回来的东西复原
                                        curSelectDisAssembleStepModel
                                                .restore(sView);
                                        // Only learning mode flashes the models the step still
                                        // expects. Exam mode gives just the toast and the
                                        // wrong-step icon.
                                        if (traningManagernew.getTranMode() == PartBinDialog.TRAN_MODE) {
                                            // 提示想要安装或拆卸的模型
                                            for (int i = 0; i < traningManagernew
                                                    .getCurStepItem()
                                                    .getCurStepIdList().size(); i++) {
                                                StepModel stepModel = traningManagernew
                                                        .getCurStepItem()
                                                        .getCurStepIdList()
                                                        .get(
                                                                i);
                                                // Each call queues one delayed flash, handled by the
                                                // shared tip timer.
                                                TipRigthModel(stepModel);// 提示正确的模型

                                            }
                                        }
                                    }
                                } else { // 没有开始拆卸则提示开始任务
                                    traningManagernew
                                            .showToast(R.string.train_sel_task);
                                    curSelectDisAssembleStepModel.restore(sView);
                                }

                            } else {
                                curSelectDisAssembleStepModel.restore(sView);
                            }

                            // The selector's shape list is emptied after every scored drop,
                            // whatever its outcome.
                            sView.getSelector().getShapes().clear();
                        } else {
                            // Free practice uses the same bin area without any step check: a drop
                            // inside hides the model into the bin, and a drop outside restores it.
                            if (x > sView.getWidth()
                                    - partBinlistview.getWidth()
                                    && y < partBinlistview.getHeight() + ADSORBDIS) {

                                curSelectDisAssembleStepModel.setVisible(false); // 正确拆卸则让其不可见
                                traningManagernew
                                        .addPartBinItemWhichRemoved(
                                                curSelectDisAssembleStepModel);

                                traningManagernew.getModelHasRemovedIdList()
                                        .add(curSelectDisAssembleStepModel); // 添加到已拆列表，以便还原
                                curSelectDisAssembleStepModel.setSelect(sView, false);

                            } else {
                                curSelectDisAssembleStepModel.restore(sView);
                            }
                            sView.getSelector().getShapes().clear();
                            curSelectDisAssembleStepModel.setSelect(sView, false); // 取消高亮
                        }
                    } else if (sView.getSelector().getShape() != null) { // 没有选中拆卸模型则选择模型的都为可选 即用户点击模型
                        ate = true;
                        // 自由练习模式不需要提示
                        if (traningManagernew.getTranMode() != PartBinDialog.FREE_PRACTICE_MODE) {
                            // 点击模型视为误操作，提示选择要拆卸的零件
                            traningManagernew
                                    .showToast(R.string.train_task_tips);
                        }
                        // The touch point is converted into the shape's local coordinates and
                        // passed to transformShape together with the local origin. The selection
                        // is cleared afterwards.
                        Vector2 from_2 = new Vector2(event.getX(), event.getY());
                        Vector3 from_3 = ShapeNatives
                                .screenToLocalPointByShape(
                                        from_2,
                                        sView.getSelector().getShape()
                                                .getID(), sView
                                                .getNativeViewID());
                        Vector3 to_3 = new Vector3(0.0f, 0.0f, 0.0f);
                        ShapeNatives.transformShape(from_3, to_3,
                                sView.getSelector().getShape().getID(),
                                sView.getNativeViewID());
                        sView.getSelector().clear();
                    }
                    // After every release, the grid scrolls to its last item whenever that item is
                    // not yet fully shown.
                    if (partBinlistview.getLastVisiblePosition() < partBinAdapter.getCount() - 1) {
                        partBinlistview.smoothScrollToPosition(partBinAdapter
                                .getCount() - 1);
                    }
                    if (curSelectDisAssembleStepModel != null) {
                        curSelectDisAssembleStepModel.setSelect(sView,
                                false); // 释放模型时取消选中
                        curSelectDisAssembleStepModel = null; // 清空释放的部件项

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves happen only when an earlier release picked a model; otherwise the move
                    // is left to the view.
                    if (curSelectDisAssembleStepModel != null) {
                        // 根据拖动距离移动对象
                        Vector3 model_PosOriginal = curSelectDisAssembleStepModel.getWorldPosition();
                        // The outer from_2 gets the model's projected screen position shifted by
                        // the finger's travel since the last event. For example, a model at screen
                        // (400, 300) and a move of (+12, -5) give (412, 295). The model itself
                        // moves by the same screen delta.
                        Vector2 model_From2_ScreenOriginal = ShapeNatives.WorldToScreenProjection(model_PosOriginal,sView.getNativeViewID());
                        from_2 = new Vector2(model_From2_ScreenOriginal.x + (event.getX()-previousX),model_From2_ScreenOriginal.y + (event.getY() - previousY));
                        curSelectDisAssembleStepModel.move(new Vector2(previousX, previousY), new Vector2(event.getX(), event.getY() ), sView);
                        ate = true;
                        // previousX/Y advance on every move, so each event moves the model by the
                        // increment only, not by the total since the press.
                        previousX = event.getX();
                        previousY = event.getY();
                    }

                    break;
                default:
                    break;
            }
            return ate;
        }

        @Override
        public boolean onTouchHandlerPost(MotionEvent event) {
            boolean ate = false;
            if (event.getPointerCount() != 1)// 只考虑单点选择
                return ate;

            switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
                case MotionEvent.ACTION_DOWN:
                    // 记录当前触摸点
                    previousX = event.getX();
                    previousY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (curSelectDisAssembleStepModel == null) {
                        SShape shape = sView.getSelector().getShape();
                        StepModel model = StepModel.findStepModel(
                                traningManagernew.getAllPartBinModelList(),
                                shape);
                        if (model != null) {
                            model.setSelect(sView, true);
                            curSelectDisAssembleStepModel = model;
                        }
                    }
                    // Same scroll-to-end step as in onTouchHandler.
                    if (partBinlistview.getLastVisiblePosition() < partBinAdapter.getCount() - 1) {
                        partBinlistview.smoothScrollToPosition(partBinAdapter
                                .getCount() - 1);
                    }
                    break;
                // ACTION_OUTSIDE falls through into the empty ACTION_POINTER_DOWN case, so neither
                // does anything.
                case MotionEvent.ACTION_OUTSIDE:
                    ;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                default:
                    break;
            }
            return ate;
        }
    };

    /**
     * Created by the first queued tip, and cancelled and nulled by its own task once the queue is
     * empty. Every access to it and to tipDatas holds the tipDatas lock.
     */
    Timer tipTimer = null;
    private List<TipData> tipDatas = new ArrayList<>();
    /**
     * Queues a delayed flash of the model, and starts a 500 ms timer if none is running. Each tick
     * walks the queue. An entry whose flashTime was already below zero before the decrement
     * flashes if its model is visible, and is removed; the tick stops there, so at most one tip
     * fires per tick. With flashTime starting at 1, a lone entry fires on the third tick, about
     * one second after the first.
     */
    public void TipRigthModel( StepModel model) {

        TipData newTipData = new TipData();
        newTipData.model = model;
        synchronized (tipDatas) {
        tipDatas.add(newTipData);
        if (tipTimer == null) {


            tipTimer = new Timer();
            tipTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (tipDatas) {
                    for(int i = 0; i < tipDatas.size(); i++){
                        TipData tipData = tipDatas.get(i);
                        if(tipData == null)
                            continue;
                        // Post-decrement: the test sees the old value, so an entry waits flashTime
                        // + 2 ticks. For example, 1 → 0 → -1 → fire.
                        if(tipData.flashTime-- < 0){
                            // A model hidden in the meantime, such as one already dropped into the
                            // bin, leaves the queue without a flash.
                            if(tipData.model.visible()){
                                tipData.model.tipMe(sView);
                            }
                            tipDatas.remove(tipData);
                            // Breaking right after remove avoids skipping the next entry, whose
                            // index has just shifted down. Entries not reached wait for the next
                            // tick without being decremented.
                            break;
                        }

                    }
                    if (0 == tipDatas.size()) {   //检测是不是任务当中剩余的闪烁对象，没有则定时器关闭。
                        tipTimer.cancel();
                        tipTimer = null;
                    }
                    }
                }

            }, 0, 500);
        }
        }
    }

    /**
     * Index of the highlighted grid item, or -1 when none is highlighted. A second tap on the same
     * item clears it.
     */
    int clickNum = -1;
    /**
     * Set once the finger moves more than 5 px from the press on an item. On release it decides
     * between tap handling and drag handling.
     */
    private boolean isActionMove = false;
    /**
     * Raw screen x at the press, used as the reference for resize drags.
     */
    private float startX;
    private float lastX;
    private float lastY;
    private float moveX;
    /**
     * Grid width when the current resize began, updated on every grid release. popWidth is the
     * starting width, which serves both as the minimum width and as the width of one column.
     */
    private float oriWidth;
    private float dX;
    private float popWidth;
    /**
     * True when the press landed within 20 dp of the grid's left edge, which turns the gesture
     * into a resize instead of an item drag.
     */
    private boolean isScanle = false;
    /**
     * Set when a resize changed the column count, so that the release scrolls to the last item.
     */
    private boolean isColumeChange = false;
    /**
     * Dialog's screen location, refilled on each grid press. position[0] is the x a dragged item
     * must cross leftwards to count as out of the bin.
     */
    private int[] position = new int[2];

    /**
     * Bound to the looper of the thread that builds the dialog. Message 2, sent 50 ms after a drag
     * from the bin ends, clears retur.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    retur = false;
                    break;
            }
        }

    };

    /**
     * Grid index under the press, or -1. Only presses outside the resize strip refresh it.
     */
    private int pos = -1;
    /**
     * Set once a dragged item is pulled left past the dialog. Until then its model is not moved in
     * the scene.
     */
    private boolean isOutPartBin = false;
    /**
     * Last touch point in the 3D view. Both 3D handlers write it, and the move handler turns it
     * into increments.
     */
    private float previousX;
    private float previousY;
    /**
     * Set when an item is pulled out of the bin, and cleared by the delayed message 2 after the
     * drag ends.
     */
    private boolean retur = false;
    private SView sView = null;
    private GridView partBinlistview = null;
    private PartBinItemListAdapter partBinAdapter = null;
    private PartBinItem binItemClicked = null;
    /**
     * Index of the last tapped item and, in positionCount, its offset from the first visible cell.
     * Both are recorded on a tap and exposed through the getters.
     */
    private int ClickedNum = -1;
    private int firstVisiblePosition = -1;
    private int positionCount = -1;
    /**
     * Wall-clock time of the last scene move of a dragged bin model.
     */
    private long lastOnDragTime = -1;
    /**
     * Items shown in the grid. setupData rebuilds this list first and only then creates the
     * adapter over it.
     */
    private List<PartBinItem> curPartBinItemList = new ArrayList<PartBinItem>();
    /**
     * Inflates the part bin layout and wires the grid's touch listener. The training manager is
     * still unset at this point and must be supplied before setupData or the first grid release.
     */
    public PartBinDialog(View parent, SView sview, SViewFrame sViewFrame) {
        super(parent, R.layout.sview_trainning_partbin, sViewFrame);

        sView = sview;
        this.sViewFrame = sViewFrame;
        initialize();
    }

    public StepModel getCurSelectDisAssembleStepModel() {
        return curSelectDisAssembleStepModel;
    }

    public void setCurSelectDisAssembleStepModel(
            StepModel curSelectDisAssembleStepModel) {
        this.curSelectDisAssembleStepModel = curSelectDisAssembleStepModel;
    }

    public StepModel getCurSelectAssembleStepModel() {
        return curSelectAssembleStepModel;
    }

    public void setCurSelectAssembleStepModel(
            StepModel curSelectAssembleStepModel) {
        this.curSelectAssembleStepModel = curSelectAssembleStepModel;
    }

    @Override
    public void initialize() {
        // oriWidth and popWidth both start from the layout width, so a resize never leaves the
        // grid narrower than it began.
        partBinlistview = (GridView) dialog.findViewById(R.id.sview_activity_Binlist);
        oriWidth = partBinlistview.getLayoutParams().width;
        popWidth = oriWidth;
        // Returns false for every event, so the GridView still handles its own scrolling and item
        // clicks after this listener.
        partBinlistview.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final ViewGroup.LayoutParams params = partBinlistview.getLayoutParams();// 获取LayoutParams
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // Refreshes the dialog's screen location; its x is the left
                                // boundary used while dragging an item out.
                                dialog.getLocationOnScreen(position);
                                isColumeChange = false;
                                // 当动作位于边框范围内，scale  Rl视图范围
                                if (event.getX() < dip2px(sView.getContext(), 20))// 20dp
                                    isScanle = true;
                                else {
                                    isScanle = false;
                                }
                                startX = event.getRawX();
                                // pos相当于index
                                if (!isScanle) {
                                    // 获取落点处的部件
                                    pos = partBinlistview.pointToPosition(
                                            (int) event.getX(),
                                            (int) event.getY());
                                    // pointToPosition returns -1 between items, and then nothing
                                    // new is picked.
                                    if (pos != -1) {
                                        binItemClicked = (PartBinItem) partBinAdapter
                                                .getItem(pos);
                                        curSelectAssembleStepModel = binItemClicked
                                                .getStepModel();
                                        lastX = event.getX();
                                        lastY = event.getY();
                                        // This local pos shadows the index field pos inside this
                                        // block only.
                                        int[] pos = new int[2];
                                        partBinlistview.getLocationOnScreen(pos);
                                        // The drag point is the touch in screen coordinates,
                                        // shifted ADSORBDIS up and left. For example, a touch at
                                        // (50, 120) in a grid placed at screen (780, 0) gives
                                        // (730, 20).
                                        float _x = lastX + pos[0] - ADSORBDIS;
                                        float _y = lastY + pos[1] - ADSORBDIS;
                                        Vector2 from_2 = new Vector2(_x, _y);
                                        PartBinDialog.this.from_2 = from_2;
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Commits the resized width as the base for the next resize
                                // gesture.
                                oriWidth = params.width;
                                // A tap without a drag toggles the highlight: tapping the
                                // highlighted item clears it along with the picked model, and
                                // tapping any other item highlights that item.
                                if (pos != -1 && !isActionMove) {
                                    if (clickNum != -1 && clickNum == pos) {
                                        if (clickNum == pos) {
                                            partBinAdapter.setClickedItem(-1);
                                            partBinAdapter.notifyDataSetChanged();
                                            clickNum = -1;
                                            curSelectAssembleStepModel = null;
                                        }

                                    } else {
                                        partBinAdapter.setClickedItem(pos);
                                        partBinAdapter.notifyDataSetChanged();
                                        clickNum = pos;
                                    }
                                    // positionCount is the tapped item's offset from the first
                                    // visible cell. For example, item 7 with first visible 4 gives
                                    // 3.
                                    firstVisiblePosition = partBinlistview
                                            .getFirstVisiblePosition();
                                    ClickedNum = pos;
                                    positionCount = ClickedNum
                                            - firstVisiblePosition;
                                }
                                // End of a drag from the bin in the two scored modes.
                                if (traningManagernew.getTranMode() != PartBinDialog.FREE_PRACTICE_MODE
                                        && isActionMove) {

                                    // The release is still over the bin column (from_2.x +
                                    // ADSORBDIS is not left of the grid's left edge) and the item
                                    // never left the bin. The model is then hidden again and
                                    // recorded as removed, with no scoring and no toast.
                                    if (!(from_2.x + ADSORBDIS < sView
                                            .getWidth()
                                            - partBinlistview.getWidth())
                                            && !isOutPartBin) {
                                        if (curSelectAssembleStepModel != null) {
                                            curSelectAssembleStepModel
                                                    .setSelect(sView, false);
                                            curSelectAssembleStepModel
                                                    .setVisible(false);
                                            traningManagernew
                                                    .getModelHasRemovedIdList()
                                                    .add(curSelectAssembleStepModel);
                                        }
                                    } else {
                                        if (traningManagernew
                                                .isStartTrain()) { // 是否进入训练
                                            // 是否在当前安装任务中

                                            if ((curSelectAssembleStepModel != null)
                                                    && curSelectAssembleStepModel
                                                    .isMatching(traningManagernew
                                                            .getCurStepItem()
                                                            .getCurStepIdList())
                                                    && traningManagernew
                                                    .getCurStepItem()
                                                    .getStepType()
                                                    .equals(
                                                            "Attach")) { // 拖拽正确

                                                // distance is the model's distance from its original
                                                // place, as of its last scene move. After a
                                                // snap-back it stays below ADSORBDIS, so a snapped
                                                // model counts as correctly placed.
                                                if (distance < ADSORBDIS) {
                                                    // A correct placement takes the model out of the
                                                    // step list, the bin items and the available model
                                                    // ids, then records it for restoring.
                                                    int index = traningManagernew
                                                            .getCurStepItem()
                                                            .getCurStepIdList()
                                                            .indexOf(
                                                                    curSelectAssembleStepModel);
                                                    traningManagernew
                                                            .getCurStepItem()
                                                            .getCurStepIdList()
                                                            .remove(index); // 安装正确
                                                    // 则在当前任务安装列表中去除掉
                                                    traningManagernew
                                                            .removePartBinItemWhichAssembled(curSelectAssembleStepModel);
                                                    // 删除可用模型列表Id
                                                    traningManagernew
                                                            .removeModeIdWhichHasAssemble(curSelectAssembleStepModel);
                                                    traningManagernew
                                                            .getModelHasRemovedIdList()
                                                            .add(curSelectAssembleStepModel); // 添加到已装列表，以便还原


                                                    // Unlike a finished disassembly step, no pending
                                                    // parts are removed before the next step starts.
                                                    if (traningManagernew
                                                            .getCurStepItem()
                                                            .getCurStepIdList()
                                                            .size() == 0) { // 安装任务完事
                                                        // 修改步骤中的HeadImg
                                                        traningManagernew
                                                                .changeStepItemHeadImg(R.drawable.sview_yes);
                                                        traningManagernew
                                                                .doNextStep();

                                                    }

                                                } else { // 距离过远
                                                    // 错误提示

                                                    traningManagernew
                                                            .showToast(R.string.train_location_error);

                                                    // 如果当前任务错误则将当前任务步骤图标改变
                                                    traningManagernew
                                                            .changeStepItemHeadImg(R.drawable.sview_note_delete);
                                                    // A rejected placement leaves the step list
                                                    // untouched. The model is deselected, hidden and
                                                    // listed as removed, the same handling as a drop
                                                    // back onto the bin.
                                                    if (curSelectAssembleStepModel != null) {
                                                        curSelectAssembleStepModel
                                                                .setSelect(sView,
                                                                        false);
                                                        curSelectAssembleStepModel
                                                                .setVisible(false);
                                                        traningManagernew
                                                                .getModelHasRemovedIdList()
                                                                .add(curSelectAssembleStepModel);
                                                    }

                                                }
                                            } else { // 拖拽错误
                                                // 错误提示

                                                traningManagernew
                                                        .showToast(R.string.train_task_tips);

                                                // 如果当前任务错误则将当前任务步骤图标改变
                                                traningManagernew
                                                        .changeStepItemHeadImg(R.drawable.sview_note_delete);
                                                if (curSelectAssembleStepModel != null) {
                                                    curSelectAssembleStepModel
                                                            .setSelect(sView,
                                                                    false);
                                                    curSelectAssembleStepModel
                                                            .setVisible(false);
                                                    traningManagernew
                                                            .getModelHasRemovedIdList()
                                                            .add(curSelectAssembleStepModel);
                                                }

                                            }

                                        } else { // 没有开始安装则提示开始任务
                                            traningManagernew
                                                    .showToast(R.string.train_sel_task);
                                            if (curSelectAssembleStepModel != null) {
                                                curSelectAssembleStepModel
                                                        .setSelect(sView,
                                                                false);
                                                curSelectAssembleStepModel
                                                        .setVisible(false);
                                                traningManagernew
                                                        .getModelHasRemovedIdList()
                                                        .add(curSelectAssembleStepModel);
                                            }

                                        }

                                    }
                                    // Drag state is reset at the end of every drag, whatever the
                                    // outcome, so the next press starts from a clean state.
                                    isOutPartBin = false;
                                    // 之前点击的part
                                    curSelectAssembleStepModel = null;
                                    from_2 = null;
                                    isActionMove = false;
                                    // After 50 ms a worker thread sends message 2, which clears
                                    // retur on the handler's thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Message msg = new Message();
                                            msg.what = 2;
                                            myHandler.sendMessage(msg);
                                        }
                                    }).start();
                                } else if (traningManagernew.getTranMode() == PartBinDialog.FREE_PRACTICE_MODE && isActionMove) {

                                    // Free practice: a release over the bin column and no lower
                                    // than the grid's height hides the model back into the bin.
                                    // The y test reduces to from_2.y > grid height.
                                    if (!(from_2.x + ADSORBDIS < sView
                                            .getWidth()
                                            - partBinlistview.getWidth())
                                            && !(from_2.y + ADSORBDIS > partBinlistview.getHeight()+ADSORBDIS)) {
                                        if (curSelectAssembleStepModel != null) {
                                            curSelectAssembleStepModel
                                                    .setSelect(sView, false);
                                            curSelectAssembleStepModel
                                                    .setVisible(false);
                                            traningManagernew
                                                    .getModelHasRemovedIdList()
                                                    .add(curSelectAssembleStepModel);
                                        }
                                    } else {
                                        // Near its original place the model stays shown. Only a
                                        // release left of the dialog also removes it from the
                                        // available ids and the bin items.
                                        if (distance < ADSORBDIS) {

                                            traningManagernew
                                                    .getModelHasRemovedIdList()
                                                    .add(curSelectAssembleStepModel);
                                            if (event.getRawX() < position[0]) {
                                                traningManagernew
                                                        .removeModeIdWhichHasAssemble(curSelectAssembleStepModel);
                                                traningManagernew
                                                        .removePartBinItemWhichAssembled(curSelectAssembleStepModel);
                                            }

                                        } else { // 距离过远
                                            // 错误提示

                                            traningManagernew
                                                    .showToast(R.string.train_location_error);

                                            // Too far away: the model is hidden and listed as
                                            // removed, with a contains check so the list gets no
                                            // duplicate entry.
                                            if (curSelectAssembleStepModel != null) {
                                                curSelectAssembleStepModel
                                                        .setSelect(sView,
                                                                false);
                                                curSelectAssembleStepModel
                                                        .setVisible(false);
                                                if (!traningManagernew
                                                        .getModelHasRemovedIdList()
                                                        .contains(
                                                                curSelectAssembleStepModel))
                                                    traningManagernew
                                                            .getModelHasRemovedIdList()
                                                            .add(curSelectAssembleStepModel);
                                            }

                                        }
                                    }
                                    isOutPartBin = false;
                                    // 之前点击的part
                                    curSelectAssembleStepModel = null;
                                    from_2 = null;
                                    isActionMove = false;
                                    // Besides message 2, this path posts a popup resize to the
                                    // grid's recorded size after 50 ms.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(50);
                                                myHandler.post(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                getPopupWindow()
                                                                        .update(params.width,
                                                                                params.height);
                                                            }
                                                        }
                                                );
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Message msg = new Message();
                                            msg.what = 2;
                                            myHandler.sendMessage(msg);
                                        }
                                    }).start();
                                }
                                // A resize that changed the column count ends by scrolling to the
                                // last item.
                                if (isColumeChange) {
                                    partBinlistview
                                            .smoothScrollToPosition(partBinAdapter
                                                    .getCount() - 1);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (isScanle) { // 初始状态为false,从onTouch中ACTION_DOWN获取
                                    moveX = event.getRawX();
                                    // Dragging left widens the grid, since dX = startX minus the
                                    // current raw x. For example, starting at 900 and reaching 700
                                    // turns a 250 px grid into 450 px.
                                    dX = startX - moveX;
                                    params.width = (int) (oriWidth + dX);// 设置新宽度

                                    // Above the start width, the column count is width / popWidth
                                    // rounded down, and it is only applied below 4. With popWidth
                                    // 250: 450 gives 1 column, 520 gives 2, 760 gives 3, and 1100
                                    // keeps the current count.
                                    if (params.width > popWidth) {
                                        int colum = (int) (params.width / popWidth);
                                        if (partBinlistview.getNumColumns() != colum && colum < 4) {
                                            partBinlistview.setNumColumns(colum);
                                            isColumeChange = true;
                                        }
                                        partBinlistview.setLayoutParams(params);
                                        partBinlistview.invalidate();
                                        // The popup is resized together with the grid, so its size
                                        // keeps matching the grid's layout size.
                                        getPopupWindow().update(params.width, params.height);
                                    } else {
                                        // At or below the start width, the width is clamped back
                                        // to popWidth, and no layout update or popup resize
                                        // follows.
                                        params.width = (int) popWidth;
                                    }

                                } else {
                                    // Item drag: the drag point follows the finger in screen
                                    // coordinates, using the same ADSORBDIS offset as at the
                                    // press.
                                    if (curSelectAssembleStepModel != null) {
                                        float _x = event.getX();
                                        float _y = event.getY();
                                        int[] lvPos = new int[2];
                                        partBinlistview.getLocationOnScreen(lvPos);
                                        float w = lvPos[0] + _x - ADSORBDIS;
                                        float h = lvPos[1] + _y - ADSORBDIS;

                                        Vector2 from_2 = new Vector2(w, h);
                                        PartBinDialog.this.from_2 = from_2;
                                        // A 5 px slop in either axis separates a drag from a tap.
                                        if (Math.abs(_x - lastX) > 5 || Math.abs(_y - lastY) > 5) {
                                            isActionMove = true;
                                        }
                                        // && binds tighter than ||, so this reads as (left of the
                                        // bin column || below the grid's height) while the item is
                                        // still inside the bin. The item is then highlighted and
                                        // its model selected, but it only counts as out once the
                                        // raw x passes the dialog's left edge.
                                        if (from_2.x + ADSORBDIS < sView.getWidth() - partBinlistview.getWidth()
                                                && !isOutPartBin
                                                || from_2.y + ADSORBDIS > partBinlistview.getHeight()+ADSORBDIS
                                                && !isOutPartBin) {
                                            partBinAdapter.setClickedItem(pos);
                                            clickNum = pos;
                                            partBinAdapter.notifyDataSetChanged();
                                            curSelectAssembleStepModel.setSelect(sView, true);
                                            if (event.getRawX() < position[0]) {
                                                isOutPartBin = true;
                                                curSelectAssembleStepModel
                                                        .setRestore(false);
                                                retur = true;
                                            }
                                        }
                                        // Outside the bin and not yet snapped, the model follows
                                        // the drag point. Once it comes within ADSORBDIS of its
                                        // original place, it is restored there and stops following
                                        // for the rest of the drag.
                                        if (isOutPartBin && !curSelectAssembleStepModel.isRestore) {
                                            curSelectAssembleStepModel.move(from_2, sView);
                                            distance = curSelectAssembleStepModel
                                                    .getToModelOriginalDistance(sView
                                                            .getNativeViewID());
                                            if (distance < ADSORBDIS) {
                                                curSelectAssembleStepModel
                                                        .setRestore(true);
                                                curSelectAssembleStepModel
                                                        .restore(sView);
                                            }
                                            lastOnDragTime = System
                                                    .currentTimeMillis();
                                        }

                                    }
                                }
                                break;

                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Creates a new adapter over the current item list. Its observer selects the last item after
     * every data change, so each change ends with the end of the list in view.
     */
    public void setParBinAdapter() {
        partBinAdapter = new PartBinItemListAdapter(curPartBinItemList);

        partBinlistview.setAdapter(partBinAdapter);
        partBinAdapter
                .registerDataSetObserver(
                        new DataSetObserver() {
                            @Override
                            public void onChanged() {
                                super.onChanged();
                                partBinlistview
                                        .setSelection(partBinAdapter
                                                .getCount() - 1);
                            }
                        }
                );
    }

    @Override
    public void reMeasureSize() {

        // Keeps the grid's width. The height is the view height minus the timer dialog's height,
        // and in portrait also minus the training dialog and 20 px; for example, 1920 − 100 − 400
        // − 20 = 1400.
        int itemwidth = partBinlistview.getLayoutParams().width;

        int timecountHeight = traningManagernew
                .getTimeCountDialog().getHeight();
        int trainingDialogHeight=traningManagernew.getTrainingDialog().getHeight();
        if (traningManagernew.isHorScreen())
            setSize(itemwidth, getsView().getHeight() - timecountHeight);
        else
            setSize(itemwidth, getsView().getHeight() - timecountHeight - trainingDialogHeight-20);
    }

    /**
     * Reads the view through the frame, not the sView field given to the constructor.
     */
    public SView getsView() {
        return sViewFrame.getSView();
    }

    public int getPositionCount() {
        return positionCount;
    }

    public void setPositionCount(int positionCount) {
        this.positionCount = positionCount;
    }

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public void setFirstVisiblePosition(int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
    }

    public GridView getPartBinlistview() {
        return partBinlistview;
    }

    public void setPartBinlistview(GridView partBinlistview) {
        this.partBinlistview = partBinlistview;
    }

    public PartBinItemListAdapter getPartBinAdapter() {
        return partBinAdapter;
    }

    public void setPartBinAdapter(PartBinItemListAdapter partBinAdapter) {
        this.partBinAdapter = partBinAdapter;
    }

    public PartBinItem getBinItemClicked() {
        return binItemClicked;
    }

    public void setBinItemClicked(PartBinItem binItemClicked) {
        this.binItemClicked = binItemClicked;
    }

    public int getClickedNum() {
        return ClickedNum;
    }

    public void setClickedNum(int clickedNum) {
        ClickedNum = clickedNum;
    }

    public S3DNativeView.S3DNativeView_onTouchEventCallback getS3dTouchCallback() {
        return s3dTouchCallback;
    }

    public void setS3dTouchCallback(
            S3DNativeView.S3DNativeView_onTouchEventCallback s3dTouchCallback) {
        this.s3dTouchCallback = s3dTouchCallback;
    }

    public List<PartBinItem> getCurPartBinItemList() {
        return curPartBinItemList;
    }

    /**
     * Keeps each item of the manager's full bin list once for every start-bin model it matches, so
     * an item matching two start models appears twice. The result is then sorted by English name.
     * A new list is built and replaces the field; setupData follows this with setParBinAdapter.
     */
    public void setCurPartBinItemList() {

        List<PartBinItem> curPartBinItemList = new ArrayList<PartBinItem>();
        for (int i = 0; i < traningManagernew.getAllPartBinItemList().size(); i++) {
            PartBinItem curPartBinItem = traningManagernew
                    .getAllPartBinItemList().get(i);
            for (int n = 0; n < traningManagernew.getCurTaskStartBinIdList()
                    .size(); n++) {
                StepModel stepModel = traningManagernew
                        .getCurTaskStartBinIdList().get(n);
                if (curPartBinItem.getStepModel().isMatching(stepModel)) {
                    curPartBinItemList.add(curPartBinItem);
                }
            }
        }
        // 排序
        Collections.sort(curPartBinItemList,
                new Comparator<PartBinItem>() {

                    @Override
                    public int compare(PartBinItem partBinItem1,
                                       PartBinItem partBinItem2) {
                        return partBinItem1.getEnglishName().compareTo(partBinItem2.getEnglishName());
                    }
                }
        );
        this.curPartBinItemList = curPartBinItemList;
    }

    /**
     * Hides, resizes and shows the dialog again. The first argument serves as the available
     * height: timer height is subtracted, plus training dialog height and 20 in portrait. The
     * second argument minus the dialog's width, and the timer dialog's height, are the values
     * passed to setLocation.
     */
    public void relayout(int width, int heigh) {
        Hide();
        int wid = partBinlistview.getLayoutParams().width;
        int trainingDialogHeight = traningManagernew
                .getTrainingDialog().getHeight();
        int timeCountHeight = traningManagernew.getTimeCountDialog()
                .getHeight();
        if (!traningManagernew.isHorScreen()) {
            setSize(wid, width - timeCountHeight - trainingDialogHeight-20);
        } else
            setSize(wid, width - timeCountHeight);
        setLocation(null, 0, heigh - dialog.getWidth(), timeCountHeight, true);
        Show();
    }

    public void setTraningManager(TraningManager traningManagerNew) {
        traningManagernew = traningManagerNew;
    }

    /**
     * Order matters: the item list is built before the adapter that shows it, and the scene
     * visibility for the task start is set last.
     */
    public void setupData() {
        setCurPartBinItemList();
        setParBinAdapter();
        showStartWorkSpaceModel();
    }

    // 显示全部模型，并隐藏当前任务开始时已在零件箱中的模型
    public void showStartWorkSpaceModel() {
        // Shows the whole model first, then hides each model that starts the task already in the
        // bin.
        sView.getRootModel().setVisible(true);
        for (int i = 0; i < traningManagernew.getCurTaskStartBinIdList().size(); i++) {
            traningManagernew.getCurTaskStartBinIdList().get(i).setVisible(false);
        }
    }

    /**
     * =====================拖动相关===================
     **/
    private Vector2 from_2;

    // 距离
    private float distance;

    /**
     * Rounds to nearest by adding 0.5 before truncating. For example, 20 dp at density 3.0 gives
     * 60.5, which becomes 60.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding. For example, 61 px at density 3.0 gives 20.33 +
     * 0.5, which becomes 20.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * One queued flash. flashTime counts ticks down, and the flash fires once the value has gone
     * below zero, which is the third tick for the starting value 1.
     */
    private static class TipData {
        public StepModel model = null;
        public int flashTime = 1;
    }
}
