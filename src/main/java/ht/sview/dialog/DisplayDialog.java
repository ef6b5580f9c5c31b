/*
 * Offers a display panel for the selected shapes of the shared SView: it can hide them, flip every
 * model's visibility, make them transparent, recolour them through a colour popup, or open the
 * material screen. It also switches the view's gesture mode into move, restore or fit-centre.
 * Button clicks go through handleClick, which sets the gesture mode in SViewParameters and then
 * calls the matching action. Most actions empty the selector, fire its select event and refresh
 * the view. While the dialog is shown in restore mode, a selector listener restores each newly
 * selected model.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.util.UMUtil;
import ht.sview.widget.ColorPickerView;
import ht.sview.widget.FixedPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * DisplayDialog.java : 展示对话框.
 * 用于对当前浏览对象变换显示
 *
 */
public class DisplayDialog extends SViewDialog {

    /**
     * 底层视图
     */
    public static SView sView;
    /**
     * 颜色弹出层
     */
    private FixedPopupWindow mPop;
    /**
     * Screen height in pixels, read once in the constructor from the frame's activity.
     */
    private final int mHeightPixels;
    /**
     * Colour components on a 0–255 scale, filled in by the colour picker and turned into 0–1
     * floats when the colour is applied.
     */
    int r = 240;
    int g = 240;
    int b = 240;
    /**
     * Set to false each time the colour popup opens and set to true by the picker callback, so OK
     * can tell whether the user picked anything.
     */
    private boolean isColorChange;
    SetModelMaterialDialog materialDialog = null;

    /**
     * initialize.
     *
     * @param sview SView
     */
    public DisplayDialog(View parentView, SView sview, SViewFrame sViewFrame) {
        super(parentView, R.layout.sview_dialog_display, sViewFrame);
        super.setDialogLayout(R.id.sview_dialog_display);
        this.sViewFrame = sViewFrame;
        // The field is static, so each new DisplayDialog replaces the view that every instance
        // uses.
        sView = sview;
        // Stores the context used for analytics and messages before initialize(), which needs the
        // selector and the view.
        ctx = dialog.getContext();
        mHeightPixels = DeviceHelper
                .GetScreenInfo((Activity) sViewFrame.getContext()).heightPixels;
        initialize();
    }

    /**
     * dialog.
     * 初始化对话框
     */
    protected void initialize() {
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_hideself));
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_showexchange));
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_istransparent));
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_setTransparentAlpha));
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_selFitCenter));
        this.addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_selmove));
        this.addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_selrestore));
        // The selector comes from the view passed in just above, so it must be read after sView is
        // assigned; the listener added here drives single-model restore.
        selector = sView.getSelector();
        selector.addListener(selectorListener);
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_modelcolor));
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_modelmaterial));
        /*
         * 设置布局状态
         */
        setLayoutState();
    }

    /*
     * 处理事件
     *
     * @param view Sview
     */
    protected void onClickHandle(View view) {
        // The dialog's own actions and gesture-mode changes run before the base class handling.
        handleClick(view);
        super.onClickHandle(view);
    }

    /*
     * 处理事件回掉
     *
     * @param view Sview
     */
    void handleClick(View view) {
        // 手势模式: 0 默认, 1 移动, 2 恢复, 7 适应居中
        SViewParameters parameters = sView.getParameters();
        // Move, restore and fit-centre each toggle their mode: for example, if the mode is 7, a
        // click on fit-centre sets 0, and from any other mode it sets 7. The other buttons reset
        // the mode to 0 before acting.
        if (view.getId() == R.id.sview_displaydialog_selFitCenter) {
            UMUtil.sendUMData(ctx, "DisplayDialog_setFitCenter");
            if (parameters.getGestureMode() != 7)
                parameters.setGestureMode(7);
            else
                parameters.setGestureMode(0);

        } else if (view.getId() == R.id.sview_displaydialog_hideself) {
            parameters.setGestureMode(0);
            hideHandle();
        } else if (view.getId() == R.id.sview_displaydialog_showexchange) {
            UMUtil.sendUMData(ctx, "DisplayDialog_showExchange");
            parameters.setGestureMode(0);
            showExchange();
        } else if (view.getId() == R.id.sview_displaydialog_istransparent) {
            parameters.setGestureMode(0);
            transparentHandle();
        } else if (view.getId() == R.id.sview_explosivedialog_selmove) {
            UMUtil.sendUMData(ctx, "DisplayDialog_selMove");
            if (parameters.getGestureMode() != 1) {
                parameters.setGestureMode(1);
            } else
                parameters.setGestureMode(0);
        } else if (view.getId() == R.id.sview_explosivedialog_selrestore) {
            UMUtil.sendUMData(ctx, "DisplayDialog_selRestore");
            if (parameters.getGestureMode() != 2) {
                parameters.setGestureMode(2);
                // Entering restore mode at once restores every shape already selected; later
                // selections are handled by selectorListener.
                restoreModels();
            } else
                parameters.setGestureMode(0);
        } else if (view.getId() == R.id.sview_displaydialog_modelcolor) {
            parameters.setGestureMode(0);
            setModelColor();
        } else if (view.getId() == R.id.sview_displaydialog_modelmaterial) {
            UMUtil.sendUMData(ctx, "DisplayDialog_modelMaterial");
            parameters.setGestureMode(0);
            setShapeMaterial();
        }
        Log.Info("gestureMode=" + parameters.getGestureMode());
    }

    /**
     * Dialog context, set in the constructor and used for analytics events and string resources.
     */
    Context ctx;

    /**
     * 设置shape颜色
     */
    public void setModelColor() {

        // With nothing selected, only a message is shown and no popup is created.
        if (selector.getShapes().isEmpty())
            UIHelper.showMacroMessage(ctx, ctx.getString(R.string.selectmodel));
        else {
            isColorChange = false;
            UMUtil.sendUMData(ctx, "DisplayDialog_modelColor");
            View popV = LayoutInflater.from(dialog.getContext()).inflate(R.layout.sview_color_pop, null);
            // A new popup and picker are built on each call, so earlier picks are not kept in the
            // popup.
            mPop = new FixedPopupWindow(popV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setFocusable(true);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            ColorPickerView colorPickerView = popV.findViewById(R.id.cpv);
            colorPickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {

                @Override
                public void colorChanged(int red, int blue, int green) {
                    // Callback arguments are mapped by name to the r, g and b fields.
                    r = red;
                    g = green;
                    b = blue;
                    isColorChange = true;
                }
            });
            Button btn = popV.findViewById(R.id.id_btnOK);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If no colour was picked since the popup opened, the fixed default components
                    // below are applied instead.
                    if (!isColorChange) {
                        r = 243;
                        g = 241;
                        b = 250;
                    }
                    for (SShape shape : selector.getShapes()) {
                        if (shape instanceof SModel) {
                            SModel curModel = (SModel) shape;
                            if (curModel != null) {
                                // Each 0–255 component is divided by 255 for a 0–1 float, so 240
                                // becomes about 0.941 and 255 becomes 1.0; alpha is always 1.
                                SColor sColor = new SColor(r / 255.0f, g / 255.0f, b / 255.0f, 1);
                                curModel.setInitColor(sColor);
                            }
                        }
                    }
                    // After recolouring, the selection is emptied and listeners are told, so the
                    // new colour is not covered by selection highlighting.
                    selector.clear();
                    selector.fireSelectEvent();
                    sView.refresh();
                    mPop.dismiss();
                }
            });

            // Outside API level 24, the popup is centred horizontally using the screen width and
            // the dialog width, and raised 243 dip above the frame's bottom edge.
            if (Build.VERSION.SDK_INT != 24) {
                int x = DeviceHelper.GetScreenInfo((Activity) sViewFrame.getContext()).widthPixels / 2
                        - dialog.getWidth() / 2;

                int y = UIHelper.dip2px(
                        sViewFrame.getContext(), 243);
                mPop.showAsDropDown(sViewFrame, x, -y);
            } else {

                // On API level 24, the popup is centred using the frame width and raised only by
                // the navigation bar height, and only in portrait.
                int x = (sViewFrame.getWidth() - dialog.getWidth()) / 2;
                int y = 0;
                if (sViewFrame.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    y = UIHelper.getNavigationBarHeight(sViewFrame.getContext());

                mPop.showAsDropDown(sViewFrame, x, -y);
            }
        }
    }

    /**
     * 设置shape材质
     */
    private void setShapeMaterial() {
        // Material editing runs as a separate activity, started from the frame's context.
        Intent setModelMaterial = new Intent(sViewFrame.getContext(),
                SetModelMaterialDialog.class);
        sViewFrame.getContext().startActivity(setModelMaterial);

    }

    /**
     * 当前选择器.
     */
    private Selector selector;

    /**
     * 选择器监听器.
     */
    Selector.Listener selectorListener = new Selector.Listener() {
        // Runs only while the dialog is visible; restoreModel itself acts only in restore mode, so
        // selections made in other modes just pass through to the base handler.
        public void onHandle(Object sender, int action) {
            if (isShow()) {
                restoreModel();
                super.onHandle(sender, action);
            }
        }
    };

    /**
     * 隐藏.
     */
    public void Hide() {
        // Resets the gesture mode to 0 so move, restore or fit-centre does not stay active after
        // the panel closes.
        SViewParameters parameters = sView.getParameters();
        parameters.setGestureMode(0);
        super.Hide();
    }

    /**
     * 设置布局状态.
     */
    protected void setLayoutState() {
        // Each button's pressed state mirrors the current gesture mode: 7 for fit-centre, 1 for
        // move, 2 for restore.
        SViewParameters parameters = sView.getParameters();
        dialog.findViewById(R.id.sview_displaydialog_selFitCenter)
                .setPressed(parameters.getGestureMode() == 7);
        dialog.findViewById(R.id.sview_explosivedialog_selmove)
                .setPressed(parameters.getGestureMode() == 1);
        dialog.findViewById(R.id.sview_explosivedialog_selrestore)
                .setPressed(parameters.getGestureMode() == 2);
    }

    private void hideHandle() {
        onHideSelectModel();
    }

    /**
     * onHideSelectModel.
     * 隐藏选中shape
     */
    public void onHideSelectModel() {
        if (selector.getShapes().isEmpty())
            UIHelper.showMacroMessage(ctx, ctx.getString(R.string.selectmodel));
        else {
            UMUtil.sendUMData(ctx, "DisplayDialog_hideSelf");
            for (SShape shape : selector.getShapes()) {
                if (shape instanceof SModel) {
                    SModel curModel = (SModel) shape;
                    if (curModel != null) {
                        // Each selected model is hidden and also recorded as a macro step by its
                        // ID; shapes that are not SModel are skipped.
                        sView.setModelVisible(curModel, false, true);
                        SMacrosRecorder.HideSelectShape(sView, curModel.getID(),
                                false);
                    }
                }
            }
            selector.clear();
            selector.fireSelectEvent();
            sView.refresh();
        }
    }

    /**
     * restoreModels.
     * 恢复隐藏的shape
     */
    public void restoreModels() {
        SViewParameters parameters = sView.getParameters();
        // Acts only in restore mode; the view is refreshed after each restored model.
        if (parameters.getGestureMode() == 2) {
            for (SShape sShape : selector.getShapes()) {
                if (sShape instanceof SModel) {
                    SModel shape = (SModel) sShape;
                    if (shape != null) {
                        sView.restoreModel(shape);
                        sView.refresh();
                    }
                }
            }
        }

    }

    /**
     * 恢复单个shape
     */
    private void restoreModel() {
        SViewParameters parameters = sView.getParameters();
        // Uses the selector's single current shape, which must be an SModel.
        if (parameters.getGestureMode() == 2
                && selector.getShape() instanceof SModel) {
            SModel shape = (SModel) selector.getShape();
            if (shape != null) {
                sView.restoreModel(shape);
                sView.refresh();
            }

        }
    }

    /**
     * 显示模型.
     */
    public void showExchange() {
        if (sView.getRootModel() != null) {
            showExchange(sView.getRootModel());
            // The toggle is recorded as a macro, and a select event is fired so listeners see the
            // new visibility.
            MacroFactory.hideShowExchange(sView);
            sView.refresh();
            selector.fireSelectEvent();
        }
    }

    /*
     * 显示模型
     *
     * @param SModel sModel
     */
    private void showExchange(SModel model) {
        // Each model flips its own visibility on its own, so for example a visible assembly with a
        // hidden child ends up hidden while the child becomes visible.
        model.setVisible(!model.isVisible(), false);
        if (model.isAssemby()) {
            for (SModel subModel : model.getSubModels())
                showExchange(subModel);
        }
    }

    /*
     * 透明处理事件
     *
     */
    private void transparentHandle() {
        if (selector.getShapes().isEmpty())
            UIHelper.showMacroMessage(ctx, ctx.getString(R.string.selectmodel));
        else {
            UMUtil.sendUMData(ctx, "DisplayDialog_isTransparent");
            List<SShape> shapes = selector.getShapes();
            // Model IDs are gathered before clear() so the set of models to change is fixed before
            // the selection is emptied; each model is then looked up again by ID.
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < shapes.size(); i++) {
                SShape shape = shapes.get(i);
                if (shape instanceof SModel) {
                    SModel curModel = (SModel) shape;
                    if (curModel != null) {
                        int id = curModel.getID();
                        list.add(id);
                    }
                }

            }
            selector.clear();
            for (int id : list) {
                SModel sModel = sView.getModel(id);
                sView.setModelTransparent(sModel, false);
            }
            selector.fireSelectEvent();
            sView.refresh();

        }

    }
}
