/*
 * Lets the user choose the default orbit mode of the view's rotation: constraint (1), orbit around
 * an axis (2) or free (0). Clicks write the mode into SViewParameters, which is cached from the
 * view in the constructor. setLayoutState marks the matching button as pressed by reading
 * getOrbitMode.
 */
package ht.sview.dialog;

import android.view.View;

import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

public class OrbitModeDialog extends SViewDialog {
    SView sView;
    SViewParameters parameters;
    public OrbitModeDialog(View parentView, SView sView,SViewFrame sViewFrame) {
        super(parentView, R.layout.sview_dialog_orbitmode, sViewFrame);
        super.setDialogLayout( R.id.sview_dialog_orbitmode);
        // Parameters are cached once here, so clicks and the layout state always use this
        // parameters object.
        this.parameters = sView.getParameters();
        this.sView = sView;
        this.sViewFrame = sViewFrame;
        initialize();
    }

    @Override
    protected void initialize() {
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_constraintmode));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_oribitmode));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_freemode));
    }

    @Override
    protected void onClickHandle(View popView) {
        if(popView.getId() == R.id.sview_persdialog_constraintmode){//约束模式
            parameters.setDefaultOrbitMode(1);
        }else if(popView.getId() == R.id.sview_persdialog_oribitmode){//绕轴模式
            parameters.setDefaultOrbitMode(2);
        }else if(popView.getId() == R.id.sview_persdialog_freemode){//自由模式
            parameters.setDefaultOrbitMode(0);
        }
        super.onClickHandle(popView);
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void setLayoutState() {
        // Each button is pressed only when getOrbitMode returns its code, so exactly one of these
        // codes lights one button.
        dialog.findViewById(R.id.sview_persdialog_constraintmode)
                .setPressed(parameters.getOrbitMode()==1);
        dialog.findViewById(R.id.sview_persdialog_oribitmode)
                .setPressed(parameters.getOrbitMode()==2);
        dialog.findViewById(R.id.sview_persdialog_freemode)
                .setPressed(parameters.getOrbitMode()==0);
    }
}
