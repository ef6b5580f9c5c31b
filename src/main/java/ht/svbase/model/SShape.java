/*
 * Java-side handle for a model node whose color, alpha, id, name, selection and visibility are
 * read and written through ShapeGlu using the stored native address. The node type, the parent set
 * and the attached view are kept only in Java. Selection and visibility changes first update the
 * native node, then tell the attached view by shape id, then pass the same value to the parent
 * set. Properties are fetched from the view once and then cached.
 */
package ht.svbase.model;

import ht.svbase.natives.ShapeGlu;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

/**
 * 模型的节点
 *
 */
public abstract class SShape implements SObject, Cloneable {

    /*
     * The type of node
     */
    private ShapeType type = ShapeType.SHAPE_BASE;

    /**
     * Stays 0 until setNativeAddress is called; every ShapeGlu call passes this value, so it must
     * be set before any native-backed getter or setter is used.
     */
    private long nativeAddress = 0;

    /**
     * Stays null while no view is attached; filled once by getProperties.
     */
    private SProperties properties;

    private SView sView;

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    /**
     * Each constant carries a fixed integer code returned by getValue, e.g. SHAPE_FACE is 2 and
     * SHAPE_TEXT_NOTE is 202; curves use 6 to 12, measures 50 to 53, notes 200 to 299 and handles
     * 300 to 303.
     */
    public static enum ShapeType {
        CURVE_ELLIPSE(8), CURVE_HYPERBOLA(11), CURVE_LINE(9), CURVE_NURBSCURVE(
                10), CURVE_PARABOLA(12), CURVE_POLYLINE(7), CURVE_UNKNOWN(6), SHAPE_AXIS_HANDLE(
                303), SHAPE_BASE(1000), SHAPE_COORDINATE(-1), SHAPE_FEATURE_COORDINATE(
                -2), SHAPE_POINT(0), SHAPE_BODY(3), SHAPE_EDGE(1), SHAPE_FACE(
                2), SHAPE_MODEL(4), SHAPE_NOTE(5), SHAPE_HANDLE(300), SHAPE_MEASURE_BASE(
                50), SHAPE_MEASURE_DISTANCE(51), SHAPE_MEASURE_ANGLE(52), SHAPE_MEASURE_PROPERTY(
                53), SHAPE_PLANE_HANDLE(302), SHAPE_POINT_HANDLE(301), SHAPE_NOTE_BASE(
                200), SHAPE_TEXT_NOTE(202), SHAPE_VOICE_NOTE(201), SHAPE_SEQUENCE_NUMBER_NOTE(
                203), SHAPE_THREED_GESTURE_NOTE(204), SHAPE_COMMON_NOTE(299);

        private final int value;

        private ShapeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares nativeAddress, properties, sView and
     * parentCADNode; native-backed setters on either object pass the same address. The class
     * implements Cloneable, so super.clone does not throw here.
     */
    @Override
    public Object clone() {
        SShape o = null;
        try {
            o = (SShape) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public float getAlpha() {
        return ShapeGlu.nativeAlpha(nativeAddress);
    }

    public SColor getColor() {
        // initialize the gray color For shape
        float colorRGBA[] = { (float) 204 / 255, (float) 204 / 255,
                (float) 204 / 255, 1 };
        // The default gray is 204/255, about 0.8 per channel with alpha 1; the array is handed to
        // nativeColor and then wrapped, so the defaults remain wherever the native call leaves
        // entries unchanged.
        ShapeGlu.nativeColor(colorRGBA, nativeAddress);
        return new SColor(colorRGBA);
    }

    /**
     * {@inheritDoc}
     */
    public int getID() {
        int ID = ShapeGlu.nativeId(nativeAddress);
        return ID;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ShapeGlu.nativeName(nativeAddress);
    }

    /**
     * Loads only when nothing is cached yet and a view is set; without a view it returns null.
     * Once filled, the same object is returned even if the view later changes.
     */
    public SProperties getProperties() {
        // load properties on demand
        if (properties == null && (sView != null)) {
            properties = new SProperties();
            ViewNatives.getShapeProperties(this, sView.getNativeViewID());
        }
        return properties;
    }

    /**
     * A null key returns null without a native call; otherwise one value is read by key without
     * building the SProperties cache.
     */
    public String getPropertyFast(String key) {
        if (key != null)
            return ShapeGlu.nativeGetPropertyFast(key, nativeAddress);
        return null;
    }

    public ShapeType getType() {
        return type;
    }

    public boolean isSelected() {
        return ShapeGlu.nativeSelected(nativeAddress);
    }

    public boolean isVisible() {
        return ShapeGlu.nativeVisible(nativeAddress);
    }

    /**
     * A null array is ignored; otherwise it is wrapped in an SColor and passed on to the other
     * overload.
     */
    public void setColor(float[] color) {
        if (color != null)
            setColor(new SColor(color));
    }

    public void setColor(SColor color) {
        if (color != null)
            ShapeGlu.nativeSetColor(color.R, color.G, color.B, color.A,
                    nativeAddress);
    }

    public void setID(int id) {
        ShapeGlu.nativeSetId(id, nativeAddress);
    }

    public void setName(String name) {
        if (name != null)
            ShapeGlu.nativeSetName(name, nativeAddress);
    }

    /**
     * The native flag is set first, then the view's model view selects or unselects by getID(),
     * then the parent set, if any, receives the same value.
     */
    public void setSelected(boolean selected) {
        ShapeGlu.nativeSetSelected(selected, nativeAddress);
        if (selected)
        {
            if(sView != null)
            {
                sView.getModelView().selectShape(getID());
            }
        }
        else
        {
            if(sView != null)
            {
                sView.getModelView().unSelectShape(getID());
            }
        }
        if (getParentCADNode() != null) {
            getParentCADNode().setSelected(selected);
        }
    }

    public void setType(ShapeType shape_type) {
        type = shape_type;
    }

    public void setTransparent(float alpha) {
        ShapeGlu.nativeSetAlpha(alpha, nativeAddress);
    }

    /**
     * Same order as setSelected: native flag, then the view is told by shape id and native view
     * id, then the parent set.
     */
    public void setVisible(boolean visible) {
        ShapeGlu.nativeSetVisible(visible, nativeAddress);
        if (sView != null) {
            ShapeNatives.setShapeVisiable(getID(), visible,
                    sView.getNativeViewID());
        }

        if (getParentCADNode() != null) {
            getParentCADNode().setVisible(visible);
        }
    }

    /**
     * reSub selects nativeSetVisibleRelSub instead of nativeSetVisible and is forwarded to the
     * view call, while the parent set always gets the one-argument setVisible.
     */
    public void setVisible(boolean visible, boolean reSub) {
        if (reSub)
            ShapeGlu.nativeSetVisibleRelSub(visible, nativeAddress);
        else
            ShapeGlu.nativeSetVisible(visible, nativeAddress);

        if (sView != null) {
            ShapeNatives.setShapeVisiable(getID(), visible, reSub,
                    sView.getNativeViewID());
        }

        if (getParentCADNode() != null) {
            getParentCADNode().setVisible(visible);
        }
    }

    private SShapeSet parentCADNode;

    public SShapeSet getParentCADNode() {
        return parentCADNode;
    }

    public void setParentCADNode(SShapeSet parentCADNode) {
        this.parentCADNode = parentCADNode;
    }

    /**
     * Does nothing without an attached view; the color, null included, is passed through
     * unchecked.
     */
    public void setInitColor(SColor color) {
        if (sView != null)
            ShapeNatives.setInitColor(getID(), color, sView.getNativeViewID());
    }

    public long getNativeAddress() {
        return nativeAddress;
    }

    public void setNativeAddress(long nativeAddress) {
        this.nativeAddress = nativeAddress;
    }
}
