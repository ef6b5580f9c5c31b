/*
 * Places a chosen box model onto a grid in the 3D view when the user single-taps. onTouchHandle
 * filters touch events through isSingleClick, whose tap state is static and shared. putBoxStep1
 * then picks the 3D point under the finger and converts it with PutBoxUtil into a snapped cell
 * center. It checks the shared occupancy grid and, if placement is allowed, records the cell,
 * appends a ProcessStep to the ProcessManager and moves the box and its number model there.
 * checkedBoxBean must be set before the tap; the OnSuccessListener receives 0 for a rejected point
 * and 1 for a placement.
 */
package ht.sview.process;

import android.view.MotionEvent;

import ht.svbase.base.Vector3;
import ht.svbase.command.SAsyncCommand;
import ht.svbase.model.SModel;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

public class PutBoxCommand extends SAsyncCommand {

    SView sView;
    ProcessManager processManager;
    private OnSuccessListener onSuccessListener;
    /**
     * The box that the next tap places; putBoxStep1 clears it after a placement only when a
     * listener is set, while putBoxStep(float, float) clears it on every path.
     */
    BoxBean checkedBoxBean;

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public BoxBean getCheckedBoxBean() {
        return checkedBoxBean;
    }

    public void setCheckedBoxBean(BoxBean checkedBoxBean) {
        this.checkedBoxBean = checkedBoxBean;
    }

    public PutBoxCommand(SViewFrame sViewFrame, ProcessManager processManager) {
        sView = sViewFrame.getSView();
        this.processManager = processManager;
        // Resets the static grid and step counter in PutBoxUtil, so creating a command discards
        // the occupancy and step numbering left by any earlier one.
        PutBoxUtil.init();
    }

    @Override
    protected void onAsyncExecute(String... params) {
    }

    @Override
    public void close() {
        super.close();
        clearTmpSource();
    }

    private void clearTmpSource() {
    }

    /**
     * Static, so tap tracking is shared by every instance and by any other caller of
     * isSingleClick.
     */
    static boolean clickflag = false; // 是否是单击
    private static float previousX, previousY;

    /**
     * A tap is reported on ACTION_UP only if the gesture started with one pointer and no later
     * event drifted 5 or more pixels on either axis from the down point; e.g. down at (100,100),
     * move to (104,103), then up gives true, but a move to (105,100) gives false.
     */
    public static boolean isSingleClick(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 按下
                float x0 = event.getX();
                float y0 = event.getY();
                if (event.getPointerCount() == 1) {
                    clickflag = true;
                }
                previousX = x0;
                previousY = y0;
                break;
            // An extra finger is measured like a move, using the position returned by getX and
            // getY, which is the first pointer's.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE: // 移动
                float moveX = event.getX();
                float moveY = event.getY();
                float deltaX = moveX - previousX;
                float deltaY = moveY - previousY;
                // 任一方向移动超过5像素，就不算单击
                if (Math.abs(deltaX) < (float) 5 && Math.abs(deltaY) < (float) 5) {
                } else {
                    clickflag = false;
                }
                break;
            case MotionEvent.ACTION_UP: // 抬起
                if (clickflag) {
                    ret = true;
                }
                // Reset so the next gesture starts unflagged until its own ACTION_DOWN.
                clickflag = false;
                break;
        }
        return ret;
    }

    @Override
    public boolean onTouchHandle(Object sender, MotionEvent event) {
        boolean ret = false;
        // Only a completed tap places a box; every other event returns false and is left
        // unconsumed.
        if (isSingleClick(event)) {
            putBoxStep(event);
            ret = true;
        }
        return ret;
    }

    private void putBoxStep(MotionEvent event) {
            putBoxStep1(event);


    }

    public void RestoreBoxsPosition() {

    }

    /**
     * Same placement as putBoxStep1 but driven by coordinates and without messages, and it also
     * moves the box to a supported layer through getCanPutPos before recording it.
     */
    public void putBoxStep(float pointX, float pointY) {

        UIHelper.mHandler.sendEmptyMessage(500);
        SModel idModel = checkedBoxBean == null ? null : checkedBoxBean.getNumberModel();
        SModel boxModel = null;
        boxModel = checkedBoxBean == null ? null : checkedBoxBean.getBoxModel();
        Vector3 pointCoordinate = SelectNatives.selectCoordinate(pointX, pointY, true, sView.getNativeViewID());
        if (pointCoordinate != null) {
            pointCoordinate = PutBoxUtil.correctCoordinate(pointCoordinate);
        }
        // A missing selection, a miss on the model or a point outside the grid volume reports 0 to
        // the listener.
        if (checkedBoxBean == null || pointCoordinate == null || PutBoxUtil.IsPointValid(pointCoordinate) == false) {
            if (onSuccessListener != null) {
                onSuccessListener.success(0);
            }
        } else {

            pointCoordinate = PutBoxUtil.GetNewCenter(pointCoordinate);
            // stepOrder is read before the increment below, so the first step after init is
            // numbered 1.
            int steporder = PutBoxUtil.stepOrder;
            int newBoxID = checkedBoxBean.getBoxID();

            boolean canput = PutBoxUtil.BoxCanPut(pointCoordinate, newBoxID);
            boolean canselect = PutBoxUtil.BoxCanSelected(newBoxID);
            if (canput && canselect) //可以放置
            {
                // Visibility is set before the move here, while putBoxStep1 sets it after.
                boxModel.setVisible(true);
                idModel.setVisible(processManager.getBoxNumberVisible());

                pointCoordinate = PutBoxUtil.getCanPutPos(pointCoordinate, newBoxID);

                // Must run before the next placement's checks, since BoxCanPut and BoxCanSelected
                // read the grid this updates.
                PutBoxUtil.UpdateBoxPosInfo(pointCoordinate, newBoxID);

                // Swaps the axes back: correctCoordinate turned (x, y, z) into (x, -z, y), and
                // taking (x, z, -y) of that restores the picked frame, e.g. corrected (150, 250,
                // 100) becomes (150, 100, -250).
                Vector3 newCenter = new Vector3(pointCoordinate.x, pointCoordinate.z, -pointCoordinate.y);
                BoxBean newBoxBean = new BoxBean(newBoxID, idModel, boxModel, newCenter);

                ProcessStep step = new ProcessStep(steporder, newBoxBean);
                processManager.processStepList.add(step);
                Log.Err("放置的位置---" + newCenter.x + ";" + newCenter.y + ";" + newCenter.z);


                // The box and its number label go to the same world point so the number stays with
                // the box.
                ShapeNatives.setWorldPosition(newCenter, boxModel.getID(), sView.getNativeViewID());
                ShapeNatives.setWorldPosition(newCenter, idModel.getID(), sView.getNativeViewID());

                PutBoxUtil.stepOrder++;//完成了一次放置

                if (onSuccessListener != null) {
                    checkedBoxBean = null;
                    onSuccessListener.success(1);
                }
            } else {
                checkedBoxBean = null;
            }
        }
        // Paths that kept the selection end here, so every call leaves no box selected.
        if (checkedBoxBean != null) {
            checkedBoxBean = null;
        }
    }

    private void putBoxStep1(MotionEvent event) {

        UIHelper.mHandler.sendEmptyMessage(500);
        float pointX = event.getX();
        float pointY = event.getY();

        SModel idModel, boxModel;
        Vector3 pointCoordinate = SelectNatives.selectCoordinate(pointX, pointY, true, sView.getNativeViewID());
        // Checked after the native pick, so the pick runs even when nothing is selected.
        if (checkedBoxBean == null) {
            UIHelper.showMacroMessage(sView.getContext(), sView.getContext().getString(R.string.no_model_checked));
            return;
        }
        if (pointCoordinate != null) {
            pointCoordinate = PutBoxUtil.correctCoordinate(pointCoordinate);
        }
        if (checkedBoxBean == null || pointCoordinate == null || PutBoxUtil.IsPointValid(pointCoordinate) == false) {
            if (onSuccessListener != null) {
                onSuccessListener.success(0);
            }
            UIHelper.showMacroMessage(sView.getContext(), sView.getContext().getString(R.string.error_position));
            return;
        }

        idModel = checkedBoxBean.getNumberModel();
        boxModel = checkedBoxBean.getBoxModel();
        int newBoxID = checkedBoxBean.getBoxID();

        pointCoordinate = PutBoxUtil.GetNewCenter(pointCoordinate);
        int steporder = PutBoxUtil.stepOrder;

        boolean canput = PutBoxUtil.BoxCanPut(pointCoordinate, newBoxID);
        boolean canselect = PutBoxUtil.BoxCanSelected(newBoxID);
        if (canput && canselect) //可以放置
        {
            // Unlike the coordinate version, the snapped cell is used as is, with no drop to a
            // supported layer.
            PutBoxUtil.UpdateBoxPosInfo(pointCoordinate, newBoxID);

            Vector3 newCenter = new Vector3(pointCoordinate.x, pointCoordinate.z, -pointCoordinate.y);
            BoxBean newBoxBean = new BoxBean(newBoxID, idModel, boxModel, newCenter);

            ProcessStep step = new ProcessStep(steporder, newBoxBean);
            processManager.processStepList.add(step);

            Vector2 pp = new Vector2(0, 0);
            ShapeNatives.screenToWorldPointByShape(pp, sView.getRootModel().getID(), sView.getNativeViewID());
            Log.Err("放置的位置---" + newCenter.x + ";" + newCenter.y + ";" + newCenter.z);


            ShapeNatives.setWorldPosition(newCenter, boxModel.getID(), sView.getNativeViewID());
            ShapeNatives.setWorldPosition(newCenter, idModel.getID(), sView.getNativeViewID());

            // Shown only after its position is set.
            boxModel.setVisible(true);
            idModel.setVisible(processManager.getBoxNumberVisible());

            PutBoxUtil.stepOrder++;//完成了一次放置

            // Without a listener, checkedBoxBean is kept, so another tap places the same box again
            // and UpdateBoxPosInfo drops its previous cell.
            if (onSuccessListener != null) {
                checkedBoxBean = null;
                onSuccessListener.success(1);
            }
        }


    }

    public void executeNew() {
        if (sView != null)
            excuateCmmand(sView);
    }


    /**
     * Registers this command with the view's command manager before executing it.
     */
    public void excuateCmmand(SView pView) {


        if (this != null) {
            pView.getCommandManager().addCommand(this);
            {
                this.execute();

            }
        }
    }

    /**
     * Moves both models along z by one unit per iteration, sleeping 2 ms each time and writing
     * each new z into oldPos itself; going from z 300 to 100 takes 200 iterations, so at least
     * about 400 ms on the calling thread.
     */
    private void moveToPos(Vector3 oldPos
            , Vector3 targetPos, int boxModelID, int idModelID) {
        float zzz = oldPos.z;

        while (zzz != targetPos.z) {
            if (zzz > targetPos.z) {
                zzz--;
            } else if ((oldPos.z) < targetPos.z) {
                zzz++;
            }
            try {
                Thread.sleep(2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            oldPos.z = zzz;
            ShapeNatives.setWorldPosition(oldPos, boxModelID, sView.getNativeViewID());
            ShapeNatives.setWorldPosition(oldPos, idModelID, sView.getNativeViewID());
        }


    }

    /**
     * Receives 0 when a tap point is rejected and 1 after a placement; neither value is the step
     * order.
     */
    public interface OnSuccessListener {
        void success(int steporder);
    }
}
