/*
 * Builds a settings dialog that changes how an SView draws and is navigated: draw mode,
 * transparency, fixed camera views, projection, orbit mode, lighting mode, selection filter,
 * triangle edges, bounding box, multi-select, model properties and a precise-selection helper. The
 * constructor keeps the view's SViewParameters, then initialize attaches the buttons, spinners and
 * toggles to onClickHandle, spinnerListener and checkListener, creates the ESelector and calls
 * setLayoutState. Each handler writes to SView or its parameters, may send a UMUtil usage event,
 * records a macro while the macro manager is recording, and often refreshes. setLayoutState copies
 * the current state into the widgets with isSetLayoutState raised, so checkListener ignores the
 * changes it causes. getRenderSetting and getRenderSettingPos convert between spinner positions
 * and lighting-mode values.
 */
package ht.sview.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.SelectType;
import ht.sview.dialog.adapter.SpinnerAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.util.UMUtil;

/**
 * 透视dialog
 */
public class PerspectiveDialog extends SViewDialog {

    /**
     * View that every button, spinner and toggle in this dialog reads from or writes to.
     */
    private SView sview;
    /**
     * Last position picked in the filter spinner; setLayoutState reselects it and restoreData
     * resets it to 0.
     */
    private int filterIndex;
    /**
     * Render spinner position derived from the current lighting mode by getRenderSettingPos.
     */
    private int renderIndex;
    /**
     * Parameters captured at construction; setLayoutState, restoreData and retransparent use this
     * field, while onClickHandle and both listeners fetch them again from sview.
     */
    SViewParameters parameters;

    /**
     * SelectType last chosen through the filter spinner and passed to sview.setSelectType.
     */
    private SelectType selectedType;

    /**
     * Static, so it is shared by all instances; checkListener sets it, restoreData clears it and
     * setLayoutState copies it into the model-property toggle.
     */
    public static boolean isShowModelProperty = false;

    /**
     * Cache filled by GetMeasureDialog on each call.
     */
    MeasureDialog measureDialog;

    /**
     * Parameters must be assigned before initialize runs, because initialize reads the orbit mode
     * and setLayoutState reads drawing flags through that field.
     */
    public PerspectiveDialog(View parent,SView sview,SViewFrame sViewFrame)
    {
        super(parent,R.layout.sview_dialog_perspective,sViewFrame);
        setDialogLayout(R.id.sview_dialog_perspective);
        parameters = sview.getParameters();
        this.sview = sview;
        this.sViewFrame = sViewFrame;
        initialize();
    }

    /**
     * Looks the measure dialog up from the frame's command bar every time and overwrites the
     * cached field, so it reflects the current command bar.
     */
    private MeasureDialog GetMeasureDialog() {
        measureDialog=sViewFrame.getCommandBar().getMeasureDialog();
        return measureDialog;
    }

    /*
    初始化
     */
    @Override
    protected void initialize()
    {
        //相机角度View
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_solid));
        // Views registered here are the ones onClickHandle tells apart by id.
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_solidandwire));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_wire));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_transparent));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_constraintmode));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_oribitmode));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_freemode));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_top));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_axis));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_left));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_front));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_right));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_behind));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_bottom));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_cameraprojection));

        //Render Setting
        String[] renderSetValues = getParent().getContext().getResources().getStringArray(R.array.renderset);
        // Render spinner entries come from the renderset array; a chosen position becomes a
        // lighting mode through getRenderSetting.
        SpinnerAdapter renderAdapter = new SpinnerAdapter(getParent().getContext(), renderSetValues);
        ((Spinner) dialog.findViewById(R.id.renderSetSpinner)).setAdapter(renderAdapter);

        ((Spinner) dialog.findViewById(R.id.renderSetSpinner)).setOnItemSelectedListener(spinnerListener);
        ((ToggleButton) dialog.findViewById(R.id.gridmode)).setOnCheckedChangeListener(checkListener);
        ((ToggleButton) dialog.findViewById(R.id.spincenter)).setOnCheckedChangeListener(checkListener);
        ((ToggleButton) dialog.findViewById(R.id.multiselect)).setOnCheckedChangeListener(checkListener);
        ((ToggleButton) dialog.findViewById(R.id.showingboundingbox)).setOnCheckedChangeListener(checkListener);
        ((ToggleButton) dialog.findViewById(R.id.showingModelProperty)).setOnCheckedChangeListener(checkListener);
        //过滤
        String[] filterValues = getParent().getContext().getResources().getStringArray(R.array.filteritem);
        // Filter spinner positions 0 to 3 are turned into SelectType values in spinnerListener.
        SpinnerAdapter filterAdapter = new SpinnerAdapter(getParent().getContext(), filterValues);
        ((Spinner) dialog.findViewById(R.id.filtersSpinner)).setAdapter(filterAdapter);
        ((Spinner) dialog.findViewById(R.id.filtersSpinner)).setOnItemSelectedListener(spinnerListener);
        ((ToggleButton) dialog.findViewById(R.id.preciselyselect)).setOnCheckedChangeListener(checkListener);
        //旋转方式
        String[] orbitValues = getParent().getContext().getResources().getStringArray(R.array.orbitset);
        // Orbit spinner position is used directly as the orbit mode, both when it is preselected
        // from getOrbitMode and when spinnerListener writes it back with setDefaultOrbitMode.
        SpinnerAdapter orbitAdapter = new SpinnerAdapter(getParent().getContext(),orbitValues);
        ((Spinner) dialog.findViewById(R.id.orbitsetSpinner)).setAdapter(orbitAdapter);
        ((Spinner) dialog.findViewById(R.id.orbitsetSpinner)).setSelection(parameters.getOrbitMode(),true);
        ((Spinner) dialog.findViewById(R.id.orbitsetSpinner)).setOnItemSelectedListener(spinnerListener);
        // The selector must exist before setLayoutState runs; restoreData and checkListener call
        // hide and show on it without a null check.
        eSelector = new ESelector(sview);
        eSelector.addOnListener(eselectorListener);
        // Brings the widgets in line with the view's current state.
        setLayoutState();
    }

    /*
    点击事件
     */
    @Override
    protected void onClickHandle(View view) {
        // Fresh parameters for this click, hiding the field of the same name.
        SViewParameters parameters = sview.getParameters();
        // Mode read before any branch changes it, so the transparency branch can reapply the mode
        // that was in effect.
        int drawMode = sview.getDrawMode();
        // For each draw-mode button the usage event is sent only when the mode really changes, but
        // the mode is set and the macro recorded on every click.
        if (view.getId() == R.id.sview_persdialog_solidandwire) {
            //实体+线框
            if(sview.getDrawMode()!=SModelDrawMode.SolidAndWire)
                UMUtil.sendUMData(getContext(),"PerspectDialog_solidandwire");
            sview.setDrawMode(SModelDrawMode.SolidAndWire);
            this.createDrawModeMacro(SModelDrawMode.SolidAndWire, null);
        } else if (view.getId() == R.id.sview_persdialog_solid) {
            //实体
            if(sview.getDrawMode()!=SModelDrawMode.Solid)
                UMUtil.sendUMData(getContext(), "PerspectDialog_solid");
            sview.setDrawMode(SModelDrawMode.Solid);
            this.createDrawModeMacro(SModelDrawMode.Solid, null);
        } else if (view.getId() == R.id.sview_persdialog_wire) {
            //线框
            if(sview.getDrawMode()!=SModelDrawMode.WireFrame)
                UMUtil.sendUMData(getContext(), "PerspectDialog_wire");
            sview.setDrawMode(SModelDrawMode.WireFrame);
            this.createDrawModeMacro(SModelDrawMode.WireFrame, null);
        } else if (view.getId() == R.id.sview_persdialog_transparent) {
            //透明
            if(!parameters.isShowTransparent())
                UMUtil.sendUMData(getContext(), "PerspectDialog_transparent");
            // Flips transparency, then reapplies the unchanged draw mode so the new flag takes
            // effect; the macro carries "Transparent" as its property name, and the usage event
            // fires only when transparency is being turned on.
            parameters.setShowTransparent(!parameters.isShowTransparent());
            sview.setDrawMode(drawMode);
            this.createDrawModeMacro(drawMode, "Transparent");
        } else if (view.getId() == R.id.sview_persdialog_top) {
            //顶视
            UMUtil.sendUMData(getContext(), "PerspectDialog_top");
            // Each view button passes a fixed number to setPerspective and the same number to the
            // macro, so a replay reproduces the view; the top button uses 4.
            sview.setPerspective(4);
            this.createPerpectiveMacro(4);
        } else if (view.getId() == R.id.sview_persdialog_axis) {
            //轴测视
            UMUtil.sendUMData(getContext(),"PerspectDialog_axis");
            sview.setPerspective(6);
            this.createPerpectiveMacro(6);
        } else if (view.getId() == R.id.sview_persdialog_left) {
            //侧视
            UMUtil.sendUMData(getContext(),"PerspectDialog_left");
            sview.setPerspective(2);
            this.createPerpectiveMacro(2);
        } else if (view.getId() == R.id.sview_persdialog_front) {
            //主视
            UMUtil.sendUMData(getContext(),"PerspectDialog_front");
            sview.setPerspective(0);
            this.createPerpectiveMacro(0);
        } else if (view.getId() == R.id.sview_persdialog_right) {
            //侧视
            UMUtil.sendUMData(getContext(),"PerspectDialog_right");
            sview.setPerspective(3);
            this.createPerpectiveMacro(3);
        } else if (view.getId() == R.id.sview_persdialog_behind) {
            //后视
            UMUtil.sendUMData(getContext(),"PerspectDialog_behind");
            sview.setPerspective(1);
            this.createPerpectiveMacro(1);
        } else if (view.getId() == R.id.sview_persdialog_bottom) {
            //底视
            UMUtil.sendUMData(getContext(),"PerspectDialog_bottom");
            sview.setPerspective(5);
            this.createPerpectiveMacro(5);
        } else if (view.getId() == R.id.sview_persdialog_constraintmode) {
            //旋转模下的约束旋转
            parameters.setDefaultOrbitMode(1);
        } else if (view.getId() == R.id.sview_persdialog_oribitmode) {
            //旋转模式下的环形旋转
            parameters.setDefaultOrbitMode(2);
        } else if (view.getId() == R.id.sview_persdialog_freemode) {
            //旋转模式下的自由旋转
            parameters.setDefaultOrbitMode(0);
        } else if(view.getId()== R.id.sview_persdialog_cameraprojection){
            // 在投影类型 0 和 1 之间切换
            int value = sview.getCameraProjectionType() == 0 ? 1 : 0;
            // Toggle rule: projection 0 becomes 1 and sends the usage event; any other value
            // becomes 0.
            if(value == 1)
                UMUtil.sendUMData(getContext(),"PerspectDialog_cameraprojection");
            sview.setCameraProjectionType(value);
        }
        // Runs after every branch, including an unmatched id, before the base class handles the
        // click.
        sview.refresh();
        super.onClickHandle(view);
    }

    /**
     * Records only while recording is on; proName is null for a plain mode change and names the
     * toggled property otherwise.
     */
    private void createDrawModeMacro(int drawmode, String proName) {
        if (sview.getMacrosManager().isRecord()) {
            sview.getMacrosManager().record(MacroFactory.createDisplayMode(sview, drawmode, proName));
        }
    }

    /**
     * Records a camera-view change only while the macro manager is recording.
     */
    private void createPerpectiveMacro(int value) {
        if (sview.getMacrosManager().isRecord()) {
            sview.getMacrosManager().record(MacroFactory.createPerpective(sview, value));
        }
    }

    /*
    层属性
     */
    @Override
    public void setLayoutState()
    {
        // Recomputed on every sync so the render spinner follows lighting changes made elsewhere.
        renderIndex = this.getRenderSettingPos();

        //层属性
        isSetLayoutState = true;
        // Pressed state highlights whichever draw-mode button matches the current mode.
        dialog.findViewById(R.id.sview_persdialog_solid).setPressed(sview.getDrawMode() == SModelDrawMode.Solid);
        dialog.findViewById(R.id.sview_persdialog_solidandwire).setPressed(sview.getDrawMode() == SModelDrawMode.SolidAndWire);
        dialog.findViewById(R.id.sview_persdialog_wire).setPressed(sview.getDrawMode() == SModelDrawMode.WireFrame);
        // Projection button shows as pressed only for projection type 1.
        dialog.findViewById(R.id.sview_persdialog_cameraprojection).setPressed(sview.getCameraProjectionType() == 1);
        dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(parameters.isShowTransparent());
        // One of the three orbit buttons shows as pressed for modes 1, 2 and 0.
        dialog.findViewById(R.id.sview_persdialog_constraintmode).setPressed(parameters.getOrbitMode()==1);
        dialog.findViewById(R.id.sview_persdialog_oribitmode).setPressed(parameters.getOrbitMode() == 2);
        dialog.findViewById(R.id.sview_persdialog_freemode).setPressed(parameters.getOrbitMode()==0);
        ((ToggleButton)dialog.findViewById(R.id.preciselyselect)).setPressed(isExactSelect());
        //属性setting
        ((ToggleButton)dialog.findViewById(R.id.gridmode)).setChecked(parameters.isShowTrilateralEdge());
        ((ToggleButton)dialog.findViewById(R.id.spincenter)).setChecked(sview.isAutoSeletRotateCenter());
        ((ToggleButton)dialog.findViewById(R.id.multiselect)).setChecked(parameters.isMulSelect());
        ((ToggleButton)dialog.findViewById(R.id.showingboundingbox)).setChecked(parameters.isShowBox());
        ((ToggleButton)dialog.findViewById(R.id.showingModelProperty)).setChecked(isShowModelProperty);

        ((Spinner)dialog.findViewById(R.id.filtersSpinner)).setSelection(filterIndex,true);
        ((Spinner)dialog.findViewById(R.id.renderSetSpinner)).setSelection(renderIndex, true);
        // Cleared so later user toggles reach checkListener again.
        isSetLayoutState = false;
    }

    /**
     * Raised only during setLayoutState; checkListener returns early while it is set, and
     * spinnerListener does not check it.
     */
    private boolean isSetLayoutState = false;

    final String[] filterTypes = {UIHelper.getDefaultContext().getString(R.string.model),
                                  UIHelper.getDefaultContext().getString(R.string.surface),
                                  UIHelper.getDefaultContext().getString(R.string.line),
                                  UIHelper.getDefaultContext().getString(R.string.point)};
    /**
     * Dispatches on the id of the spinner that changed.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SViewParameters parameters = sview.getParameters();
            if (parent.getId() == R.id.filtersSpinner) {
                UMUtil.sendUMData(getContext(),"PerspectDialog_filtersSpinner");
                // Stored so setLayoutState can restore this spinner's position.
                filterIndex=position;
                // 过滤项位置映射为 SelectType 序号
                int tmpType = 2;
                // Maps filter position to a SelectType ordinal: 0 to 2, 1 to 7, 2 to 0, 3 to 6;
                // any other position keeps 2.
                switch (position)
                {
                    case 0:
                        tmpType = 2;
                        break;
                    case 1:
                        tmpType = 7;
                        break;
                    case 2:
                        tmpType = 0;
                        break;
                    case 3:
                        tmpType = 6;
                        break;
                    default:
                }
                // Relies on the declaration order of SelectType; position 1 picks values()[7].
                selectedType = SelectType.values()[tmpType];
                sview.setSelectType(selectedType);
            }
            else if(parent.getId()==R.id.renderSetSpinner)
            {
                UMUtil.sendUMData(getContext(),"PerspectDialog_renderMode");
                // Position 2 stores lighting mode 200; see getRenderSetting.
                parameters.setLightingMode(getRenderSetting(position));
            } else if(parent.getId() == R.id.orbitsetSpinner)
            {
                UMUtil.sendUMData(getContext(),"PerspectDialog_orbitSet");
                // Orbit spinner position is stored unchanged as the orbit mode.
                parameters.setDefaultOrbitMode(position);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean value) {
            // Toggle handler; it flips stored flags instead of trusting the checked value, so flag
            // and toggle stay in step only while setLayoutState keeps them aligned.
            SViewParameters parameters = sview.getParameters();
            // Skips callbacks caused by setLayoutState's own setChecked calls.
            if(isSetLayoutState)
                return;
            int drawMode = sview.getDrawMode();
            if (v.getId() == R.id.gridmode) {
                //显示三角边聚集
                if(value)
                    UMUtil.sendUMData(getContext(),"PerspectDialog_gridMode");
                // Flips triangle-edge display, reapplies the current draw mode so it shows, and
                // records a macro named "TriangleLine"; the usage event fires only when checked.
                parameters.setShowTrilateralEdge(!parameters.isShowTrilateralEdge());
                sview.setDrawMode(drawMode);
                PerspectiveDialog.this.createDrawModeMacro(drawMode, "TriangleLine");
            } else if (v.getId() == R.id.spincenter) {
                //自动选择旋转点
                if (!sview.isAutoSeletRotateCenter())
                {
                    // Auto rotate center is toggled from the view's own state, sending the usage
                    // event only when it is being enabled.
                    sview.setAutoSeletRotateCenter(true);
                    UMUtil.sendUMData(getContext(),"PerspectDialog_spinCenter");
                }
                else
                    sview.setAutoSeletRotateCenter(false);
            } else if (v.getId() == R.id.multiselect) {
                // Multi-select is flipped from the stored flag, with the usage event only on
                // enabling.
                if (parameters.isMulSelect())
                    parameters.setMulSelect(false);
                else
                {
                    parameters.setMulSelect(true);
                    UMUtil.sendUMData(getContext(),"PerspectDialog_multiselect");
                }
            } else if (v.getId() == R.id.showingboundingbox) {
                //显示模型包围盒
                if(value)
                    UMUtil.sendUMData(getContext(),"PerspectDialog_showBoundBox");
                // Same pattern as triangle edges, using the "BoxLine" macro property.
                parameters.setShowBox(!parameters.isShowBox());
                sview.setDrawMode(drawMode);
                PerspectiveDialog.this.createDrawModeMacro(drawMode, "BoxLine");
            } else if(v.getId() == R.id.showingModelProperty) {
                // Turning on starts a property measurement through the measure dialog with 105;
                // turning off closes all measure commands.
                isShowModelProperty = value;
                if(isShowModelProperty)
                {
                    UMUtil.sendUMData(getContext(),"PerspectDialog_showModelProperty");
                    GetMeasureDialog().porpertyMeasure(105);
                }
                else {
                    MeasureCommandManager porperty=sViewFrame.GetMeasureCommandManager();
                    porperty.closeAllCommand();

                }


            }else if (v.getId() == R.id.preciselyselect) {
                //精确选取
                if(!isExactSelect()) {
                    // The selector is shown or hidden according to its current visibility, not the
                    // checked value.
                    UMUtil.sendUMData(getContext(),"PerspectDialog_preciselySelect");
                    eSelector.show();
                }else {
                    eSelector.hide();
                }
            }
        }
    };

    /**
     * Created in initialize and shown or hidden by the precise-select toggle.
     */
    private ESelector eSelector = null;
    /**
     * lastX and lastY keep the raw position of the previous down or move event so each move can
     * measure how far the pointer went.
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener() {
        float lastX,lastY;
        @Override
        public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
            MotionEvent event = selEvent.getMotionEvent();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Starting point for the first move offset.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Redraws once the finger lifts.
                    refresh();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: moving from (100,100) to (101,100) gives offsets 1 and 0, both
                    // under 2, so a pre-selection runs; a jump of 5 pixels on either axis only
                    // redraws.
                    float offX = event.getRawX() - lastX;
                    float offY = event.getRawY() - lastY;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Pre-selects at the selector point only when the pointer is nearly still on
                    // both axes.
                    if (Math.abs(offX) < 2 && Math.abs(offY) < 2)
                        sview.priSelectShape((int)selEvent.getSelX(), (int)selEvent.getSelY());
                    refresh();
                    break;
                default:
                    break;
            }
            // Returns false for every event.
            return false;
        }
    };

    /**
     * True only when the selector exists and is visible.
     */
    private boolean isExactSelect() {
        return eSelector != null && eSelector.isShown();
    }

    @Override
    public void restoreData() {
        // Resets the dialog: filter back to position 0 and render position recomputed from the
        // current lighting mode.
        filterIndex=0;
        renderIndex = this.getRenderSettingPos();
        ((ToggleButton)dialog.findViewById(R.id.preciselyselect)).setChecked(false);
        // Hidden explicitly as well, so the selector ends up hidden even if the toggle was already
        // unchecked.
        eSelector.hide();
        // Turns off triangle edges, multi-select, grid and bounding box, and sets gesture mode 0.
        parameters.setShowTrilateralEdge(false);
        parameters.setMulSelect(false);
        parameters.setShowGrid(false);
        parameters.setShowBox(false);
        parameters.setGestureMode(0);
        dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(parameters.isShowTrilateralEdge());
        ((Spinner) dialog.findViewById(R.id.renderSetSpinner)).setSelection(renderIndex, true);
        ((Spinner) dialog.findViewById(R.id.filtersSpinner)).setSelection(filterIndex, true);
        // Clears the shared model-property flag and closes the current measure command.
        isShowModelProperty = false;
        MeasureCommandManager porperty=sViewFrame.GetMeasureCommandManager();
        porperty.closeCurrentCommand();
        // Resyncs all widgets to the values just reset.
        setLayoutState();
    }

    /**
     * Turns transparency off only if it is on and unpresses its button, with no redraw or macro
     * here.
     */
    public void retransparent() {
        if(parameters.isShowTransparent())
        {
            parameters.setShowTransparent(false);
            dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(parameters.isShowTransparent());
        }
    }

    /*
    渲染类型
     */
    public int getRenderSetting(int position) {
        // Positions 2, 4 and 5 become 200, 400 and 600; any other position passes through, so 3
        // stays 3.
        int pos = position;
        if (position == 2) {
            pos = 200;
        } else if (position == 4) {
            pos = 400;
        }
        else if(position == 5)
            pos = 600;
        return pos;
    }

    public int getRenderSettingPos() {
        SViewParameters parameters = sview.getParameters();
        // Inverse of getRenderSetting: 200, 400 and 600 become positions 2, 4 and 5, and any other
        // lighting mode is used unchanged as the position.
        int renderings = parameters.getLightingMode();
        int renderSettings = renderings;

        if (renderSettings == 200)
            renderSettings = 2;
        else if (renderSettings == 400)
            renderSettings = 4;
        else if(renderSettings == 600)
            renderSettings = 5;
        return renderSettings;
    }
}
