/*
 * Runs a bottom panel that sets the 3D view's dragger to translate, rotate or scale and limits it
 * to the x, y or z axis, a face, or free motion. Clicks in the panel update the panel's own axis
 * field, pass the choice to AssemblyMoveManager or straight to ViewNatives, and then redraw the
 * pressed buttons through setLayoutState. The inner PopupMenu picks the move kind, swaps the
 * panel's header, labels, icons and visible button group, and sets the dragger mode. Show resets
 * the dragger to translate on a face; Hide resets the view, the popup's mode and the panel's look
 * before closing.
 */
package ht.sview.assembly;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.natives.ViewNatives;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

public class AssemblyMoveDialog extends SViewDialog {
    LinearLayout moveTypeBtLayout;                                      // Move pattern layout
    ImageView typeImgV;                                                 // Current Move Mode
    TextView typeTextV;                                                 // Current Move Mode
    TextView x_popTextV;                                                // x
    TextView y_popTextV;                                                // y
    TextView z_popTextV;                                                // z
    ImageView x_popImgV;                                                // x
    ImageView y_popImgV;                                                // y
    ImageView z_popImgV;                                                // z
    SView sView;                                                        // sView system
    SViewFrame sViewFrame;                      // Sview main interface
    public AssemblyMoveManager assemblyMoveManager;
    /**
     * The panel's own record of the axis choice; the native dragger is never read back, so this
     * field alone decides each toggle and which buttons look pressed, and it must change together
     * with every setDraggerTransAxis call.
     */
    AssemblyMoveManager.AssemblyMoveAxisType assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE;    // Move direction mode
    public SView getSview() {
        return sView;
    }

    public void setSview(SView sview) {
        this.sView = sview;
    }

    private LinearLayout translationGroup;                              // Move group
    private LinearLayout rotationGroup;                                 // Rotation group
    private LinearLayout scalingGroup;                                  // Zoom group
    /**
     * Created lazily by getPopupMenu and reused after that.
     */
    public PopupMenu popupMenu;                                         // Move mode popup menu

    // constructor
    public AssemblyMoveDialog(View parent, SView sview, SViewFrame sViewFrame) {
        // The super constructor inflates the layout into the `dialog` field, which initialize
        // needs for every findViewById call.
        super(parent, R.layout.sview_dialog_assemblymove, sViewFrame);
        sView = sview;
        this.sViewFrame = sViewFrame;
        setSview(this.sView);
        sViewFrame.setAssemblyMoveDialog(this);
        if(assemblyMoveManager == null){
            assemblyMoveManager = new AssemblyMoveManager(sView);
        }
        // Runs last, after sView, sViewFrame and the manager are assigned.
        initialize();
    }

    @Override
    public void initialize() {
        // Move pattern layout
        moveTypeBtLayout = (LinearLayout) dialog.findViewById(R.id.id_movetype);
        // Tapping the whole mode row, not only its icon, opens or closes the popup.
        addClickHandle(moveTypeBtLayout);
        // Current Move Mode
        typeImgV = (ImageView) dialog.findViewById(R.id.id_typePic);
        typeImgV.setBackgroundResource(R.drawable.sview_assembly_assembly_move_translation);
        typeTextV = (TextView) dialog.findViewById(R.id.id_typeText);
        // x
        x_popTextV = (TextView) dialog.findViewById(R.id.id_x_pop_text);
        // y
        y_popTextV = (TextView) dialog.findViewById(R.id.id_y_pop_text);
        // z
        z_popTextV = (TextView) dialog.findViewById(R.id.id_z_pop_text);
        // x
        x_popImgV = (ImageView) dialog.findViewById(R.id.id_x_pop_img);
        // y
        y_popImgV = (ImageView) dialog.findViewById(R.id.id_y_pop_img);
        // z
        z_popImgV = (ImageView) dialog.findViewById(R.id.id_z_pop_img);
        // Move group
        translationGroup = (LinearLayout) dialog.findViewById(R.id.id_plane_pop);
        // Rotation group
        rotationGroup = (LinearLayout) dialog.findViewById(R.id.id_rotationcenter_pop);
        // Zoom group
        scalingGroup = (LinearLayout) dialog.findViewById(R.id.id_scaleall_pop);

        // The three group layouts are clickable as a whole; onClickHandle treats them alike except
        // for the dragger mode each one sets.
        addClickHandle(dialog.findViewById(R.id.id_plane_pop));
        addClickHandle(dialog.findViewById(R.id.id_rotationcenter_pop));
        addClickHandle(dialog.findViewById(R.id.id_scaleall_pop));

        addClickHandle(dialog.findViewById(R.id.id_x_pop));
        addClickHandle(dialog.findViewById(R.id.id_y_pop));
        addClickHandle(dialog.findViewById(R.id.id_z_pop));

        addClickHandle(dialog.findViewById(R.id.sview_assembly_exit));
        // The field starts as TRANSAXIS_FACE, so the group buttons show pressed and the x, y and z
        // buttons don't.
        setLayoutState();
    }

    @Override
    public void Show() {
        super.Show();
        // Each Show forces translate mode and face movement, whatever was chosen before the panel
        // was last hidden.
        assemblyMoveManager.setDraggerMode(assemblyMoveManager.TRANSLATE_MODE);// Default Mobile Mode
        // Through the manager this also calls setWalkThrough(3) before setting the axis.
        assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_FACE);// Surface translation
        assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE;
        setLayoutState();
    }

    @Override
    protected void onClickHandle(View view) {
        // Move pattern layout
        if (view.getId() == R.id.id_movetype) {
            onShowPopupMenu();
        }
        // Move group
        else if (view.getId() == R.id.id_plane_pop) {
            // Toggle: FACE goes to COMMON, and X, Y, Z or COMMON go back to FACE; e.g. FACE, tap,
            // COMMON, tap, FACE. The COMMON path calls ViewNatives directly, so setWalkThrough(3)
            // runs only on the FACE path.
            if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE) {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE;
                assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_FACE);
            } else {    // free move
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON;
                ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), assemblyMoveManager.TRANSAXIS_COMMON);
            }
            // The dragger mode is sent after the axis on both paths, so this group always leaves
            // the dragger in translate mode.
            assemblyMoveManager.setDraggerMode(assemblyMoveManager.TRANSLATE_MODE);// Default Mobile Mode
        }
        // Rotation group
        else if (view.getId() == R.id.id_rotationcenter_pop) {
            // Same FACE/COMMON toggle as the translation group, ending in rotate mode.
            if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE) {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE;
                assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_FACE);
            } else { // free move
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON;
                ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), assemblyMoveManager.TRANSAXIS_COMMON);
            }
            assemblyMoveManager.setDraggerMode(assemblyMoveManager.ROTATE_MODE);// Rotation Mode
        }
        // Zoom group
        else if (view.getId() == R.id.id_scaleall_pop) {
            // Same FACE/COMMON toggle again, ending in scale mode.
            if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE) {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE;
                assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_FACE);
            } else { // free move
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON;
                ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), assemblyMoveManager.TRANSAXIS_COMMON);
            }
            assemblyMoveManager.setDraggerMode(assemblyMoveManager.SCALE_MODE);// Scaling mode
        }
        // x
        else if (view.getId() == R.id.id_x_pop) {
            // A second tap on the same axis sets the local state to COMMON, which clears its
            // pressed look, and puts the native dragger back to free movement.
            if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_X) {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_X;
                assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_X);
            } else {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON;
                ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), assemblyMoveManager.TRANSAXIS_COMMON);
            }
        }
        // y
        else if (view.getId() == R.id.id_y_pop) {
            // As for x: from X, Z, FACE or COMMON this picks Y, and a second tap on Y frees the
            // dragger.
            if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_Y) {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_Y;
                assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_Y);
            } else {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON;
                ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), assemblyMoveManager.TRANSAXIS_COMMON);
            }
        }
        // z
        else if (view.getId() == R.id.id_z_pop) {
            if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_Z) {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_Z;
                assemblyMoveManager.setAssemblyMoveAxisType(assemblyMoveManager.TRANSAXIS_Z);
            } else {
                assemblyMoveAxisType = AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON;
                ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), assemblyMoveManager.TRANSAXIS_COMMON);
            }
        } else if (view.getId() == R.id.sview_assembly_exit) {
            // setLayoutState below still runs after the panel is hidden.
            Hide();
        }
        // Redraws pressed states after every click, including the exit button and any id not
        // matched above.
        setLayoutState();
    }

    @Override
    public void Hide(){
        // Restore the original state
        sView.setWalkThrough(1);

        // getPopupMenu builds the popup if needed; COMMON_MODE matches none of the popup's three
        // entries, so none shows pressed after the popup next redraws.
        getPopupMenu().assemblyMoveType = AssemblyMoveManager.AssemblyMoveType.COMMON_MODE;
        assemblyMoveManager.setDraggerMode(assemblyMoveManager.COMMON_MODE);// Exit Move mode

        // Puts the header, visible group, labels and icons back to the translation look, the same
        // values as the popup's translation branch, so the next Show starts consistent.
        typeTextV.setText(ResUtil.getStringId(getSview().getContext(), "assembly_move_translation"));// Show movement
        typeImgV.setBackgroundResource(R.drawable.sview_assembly_assembly_move_translation);
        translationGroup.setVisibility(View.VISIBLE);// Move group is visible
        rotationGroup.setVisibility(View.GONE);// Rotate group invisible
        scalingGroup.setVisibility(View.GONE);// Zoom group invisible
        x_popTextV.setText(R.string.assembly_move_x);
        y_popTextV.setText(R.string.assembly_move_y);
        z_popTextV.setText(R.string.assembly_move_z);
        x_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_translation_x);
        y_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_translation_y);
        z_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_translation_z);
        // The view is restored before the base class hides the panel.
        sView.restoreView();
        super.Hide();
    }
    @Override
    protected void setLayoutState() {
        // COMMON clears all six buttons; otherwise the three group buttons share the FACE state,
        // so whichever group is visible shows pressed, and at most one axis button does. E.g. X:
        // groups false, x true, y and z false.
        if (assemblyMoveAxisType != AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_COMMON) {
            dialog.findViewById(R.id.id_plane_pop).setPressed(assemblyMoveAxisType == AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE);
            dialog.findViewById(R.id.id_rotationcenter_pop).setPressed(assemblyMoveAxisType == AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE);
            dialog.findViewById(R.id.id_scaleall_pop).setPressed(assemblyMoveAxisType == AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_FACE);
            dialog.findViewById(R.id.id_x_pop).setPressed(assemblyMoveAxisType == AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_X);
            dialog.findViewById(R.id.id_y_pop).setPressed(assemblyMoveAxisType == AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_Y);
            dialog.findViewById(R.id.id_z_pop).setPressed(assemblyMoveAxisType == AssemblyMoveManager.AssemblyMoveAxisType.TRANSAXIS_Z);
        } else {
            dialog.findViewById(R.id.id_plane_pop).setPressed(false);
            dialog.findViewById(R.id.id_rotationcenter_pop).setPressed(false);
            dialog.findViewById(R.id.id_scaleall_pop).setPressed(false);
            dialog.findViewById(R.id.id_x_pop).setPressed(false);
            dialog.findViewById(R.id.id_y_pop).setPressed(false);
            dialog.findViewById(R.id.id_z_pop).setPressed(false);
        }
        // The base class state is applied after this class's pressed flags.
        super.setLayoutState();
    }

    public void onShowPopupMenu() {

        // Does nothing while the activity is closing; the cast needs the view's context to be an
        // Activity.
        if (((Activity) getSview().getContext()).isFinishing())
            return;
        popupMenu = getPopupMenu();
        // The same row toggles the popup: a second tap hides it.
        if (popupMenu.isShow()) {
            popupMenu.Hide();
        } else {
            popupMenu.Show();
        }
    }

    public PopupMenu getPopupMenu() {

        // sView is passed as both the parent view and the SView.
        if (popupMenu == null)
            popupMenu = new PopupMenu(sView, sView, sViewFrame);
        // Every call reapplies outside touch and re-measures, so the position below uses the
        // popup's current size.
        popupMenu.setOutsideTouchable(true);

        popupMenu.reMeasureSize();
        if (sViewFrame.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            UIHelper.getNavigationBarHeight(sViewFrame.getContext());
        }
        // Centers this panel within the frame; e.g. frame 1080 px wide and panel 600 px gives posx
        // 240.
        int posx = (sViewFrame.getWidth() - getWidth()) / 2;
        int posy = 0;

        // On every API level except 24 the popup gets an absolute spot: horizontally centered on
        // the screen and stacked right above the panel at the bottom, e.g. display 1920, panel
        // 300, popup 200 gives posy 1420. On API 24 it drops down from the frame with an upward
        // offset of both heights.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            posx = DeviceHelper.GetScreenInfo((Activity) sViewFrame.getContext()).widthPixels / 2 - getWidth() / 2;
            posy = ((Activity) sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight() - getHeight() - popupMenu.getHeight();
            popupMenu.setLocation(0, posx, posy, false);
        }
        else{
            posy =this.getHeight() + popupMenu.getHeight();
            popupMenu.setDropDown(sViewFrame, posx, -posy, false);
        }
        // Returns the popup placed but not shown; callers decide whether to Show it.
        return popupMenu;
    }

    // Assembly movement mode popup menu
    public class PopupMenu extends SViewDialog {

        View popTranslation;
        View popRotation;
        View popScaling;
        /**
         * The mode whose entry shows pressed; it starts as translate and is also written by the
         * outer panel's Hide.
         */
        AssemblyMoveManager.AssemblyMoveType assemblyMoveType = AssemblyMoveManager.AssemblyMoveType.TRANSLATE_MODE;

        public PopupMenu(View parent, SView sview,SViewFrame sViewFrame) {
            super(parent, R.layout.sview_assembly_move_pop, sViewFrame);
            // initialize needs the `dialog` field that the super constructor inflated from the
            // popup layout.
            initialize();
        }

        @Override
        protected void initialize() {
            popTranslation = dialog.findViewById(R.id.sview_assembly_translation);
            popRotation = dialog.findViewById(R.id.sview_assembly_rotation);
            popScaling = dialog.findViewById(R.id.sview_assembly_scaling);
            addClickHandle(popTranslation);
            addClickHandle(popRotation);
            addClickHandle(popScaling);
        }

        @Override
        protected void setLayoutState() {
            // Exactly one entry is pressed for TRANSLATE, ROTATE or SCALE, and none for COMMON.
            popTranslation.setPressed(assemblyMoveType == AssemblyMoveManager.AssemblyMoveType.TRANSLATE_MODE);
            popRotation.setPressed(assemblyMoveType == AssemblyMoveManager.AssemblyMoveType.ROTATE_MODE);
            popScaling.setPressed(assemblyMoveType == AssemblyMoveManager.AssemblyMoveType.SCALE_MODE);
        }

        @Override
        protected void onClickHandle(View view) {
            // Each branch shows one button group, relabels the outer panel's x, y and z buttons
            // (rotation uses the "around" labels), records the mode and sends it to the dragger.
            // The axis field is left as is, so an axis limit carries over to the new mode.
            if (view.getId() == R.id.sview_assembly_translation) {
                typeTextV.setText(ResUtil.getStringId(getSview().getContext(), "assembly_move_translation"));
                typeImgV.setBackgroundResource(R.drawable.sview_assembly_assembly_move_translation);
                translationGroup.setVisibility(View.VISIBLE);
                rotationGroup.setVisibility(View.GONE);
                scalingGroup.setVisibility(View.GONE);
                x_popTextV.setText(R.string.assembly_move_x);
                y_popTextV.setText(R.string.assembly_move_y);
                z_popTextV.setText(R.string.assembly_move_z);
                x_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_translation_x);
                y_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_translation_y);
                z_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_translation_z);
                assemblyMoveType = AssemblyMoveManager.AssemblyMoveType.TRANSLATE_MODE;
                assemblyMoveManager.setDraggerMode(assemblyMoveManager.TRANSLATE_MODE);// Default Mobile Mode
            } else if (view.getId() == R.id.sview_assembly_rotation) {
                typeTextV.setText(ResUtil.getStringId(getSview().getContext(), "assembly_move_rotation"));
                typeImgV.setBackgroundResource(R.drawable.sview_assembly_assembly_move_rotation);
                translationGroup.setVisibility(View.GONE);
                rotationGroup.setVisibility(View.VISIBLE);
                scalingGroup.setVisibility(View.GONE);
                x_popTextV.setText(R.string.assembly_move_around_x);
                y_popTextV.setText(R.string.assembly_move_around_y);
                z_popTextV.setText(R.string.assembly_move_around_z);
                x_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_rotation_x);
                y_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_rotation_y);
                z_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_rotation_z);
                assemblyMoveType = AssemblyMoveManager.AssemblyMoveType.ROTATE_MODE;
                assemblyMoveManager.setDraggerMode(assemblyMoveManager.ROTATE_MODE);// Rotation Mode
            } else if (view.getId() == R.id.sview_assembly_scaling) {
                // Only the scaling branch writes sView.saveModelView, setting it to false.
                sView.saveModelView = false;
                typeTextV.setText(ResUtil.getStringId(getSview().getContext(), "assembly_move_scaling"));
                typeImgV.setBackgroundResource(R.drawable.sview_assembly_assembly_move_scaling);
                translationGroup.setVisibility(View.GONE);
                rotationGroup.setVisibility(View.GONE);
                scalingGroup.setVisibility(View.VISIBLE);
                x_popTextV.setText(R.string.assembly_move_x);
                y_popTextV.setText(R.string.assembly_move_y);
                z_popTextV.setText(R.string.assembly_move_z);
                x_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_scaling_x);
                y_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_scaling_y);
                z_popImgV.setImageResource(R.drawable.sview_assembly_assembly_move_scaling_z);
                assemblyMoveType = AssemblyMoveManager.AssemblyMoveType.SCALE_MODE;
                assemblyMoveManager.setDraggerMode(assemblyMoveManager.SCALE_MODE);// Zoom mode
            }
            // The popup redraws its entries and closes after every click, even one on an id
            // matched by no branch.
            setLayoutState();
            Hide();
        }
    }
}
