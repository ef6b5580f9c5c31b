/*
 * Property measure of one shape that is either drawn as a native measure or fetched as a text
 * string for the UI. The show type chooses between the two and starts as UI_SHOW.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;

public class MeasureProperty extends Measure {

    /**
     * 显示量测信息的风格 -0 为图形显示
     * -1 为弹框显示
     */
    private int showType = UI_SHOW;

    public static final int GL_SHOW = 0;

    public static final int UI_SHOW = 1;

    /**
     * Filled by create in UI_SHOW mode; stays null in GL_SHOW mode unless set directly.
     */
    private String measureProperties = null;

    private int propertyShape = -1;

    protected void init() {
        super.init();
        setType(SShape.ShapeType.SHAPE_MEASURE_PROPERTY);
    }

    public int getPropertyShape() {
        return propertyShape;
    }

    public void setPropertyShape(int propertyShape) {
        this.propertyShape = propertyShape;
    }

    /**
     * With GL_SHOW, the native measure is created and its ID kept. With UI_SHOW, only the property
     * text is read from the native side and the result is always true. Any other show type returns
     * false, and the base create runs in each case.
     */
    public boolean create() {
        boolean isSaccess = false;
        int measureType = getMeasureType();
        int shape = getPropertyShape();
        float anchorX = getAnchorX();
        float anchorY = getAnchorY();
        int nativeViewId = getsView().getNativeViewID();
        if (getShowStyle() == GL_SHOW) {

            int measureid = MeasureNatives.createPropertyMeasure(shape, measureType, anchorX, anchorY,
                    nativeViewId);
            if (Natives.nativeIDValid(measureid)) {
                setsView(getsView());
                InitNative(measureid);
                setID(measureid);
                isSaccess = true;
            }
        } else if (getShowStyle() == UI_SHOW) {
            measureProperties = MeasureNatives.getMeasureProperty(shape, measureType, nativeViewId);
            isSaccess = true;
        }
        super.create();
        return isSaccess;
    }

    public boolean delete() {
        boolean ret = false;
        ret = super.delete();
        return ret;
    }

    public int getShowStyle() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getMeasureProperties() {
        return measureProperties;
    }

    public void setMeasureProperties(String measureProperties) {
        this.measureProperties = measureProperties;
    }
}
