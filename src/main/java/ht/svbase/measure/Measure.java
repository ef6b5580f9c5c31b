/*
 * Base type for measurement and note shapes shown in a view. It holds an anchor point, a measure
 * type code, a GUID, an author and a creation time, and it links to a shape on the native side by
 * ID. Subclasses override init to pick their shape type and override create to build the native
 * shape. They then call create here, which registers the shape with the view's object manager and
 * pushes the GUID, author and time to the native note properties. delete and clear undo that work,
 * while InitNative and updateImagePos forward to natives using the view's native ID.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import java.util.Date;
import java.util.UUID;

public class Measure extends SShapeSet {
    public static final int MEASURE_TIPS_CANCLE = 500;

    public static final int MEASURE_SHOW_RESULT = 501;

    public static final int MEASURE_FRIST_SHAPE_PNT = 1;

    public static final int MEASURE_FRIST_SHAPE_LINE = 2;

    public static final int MEASURE_FRIST_SHAPE_FACE = 3;

    public static final int MEASURE_SECOND_SHAPE_PNT = 4;

    public static final int MEASURE_SECOND_SHAPE_LINE = 5;

    public static final int MEASURE_SECOND_SHAPE_FACE = 6;

    public static final int MEASURE_SHAPE_PNT = 7;

    public static final int MEASURE_SHAPE_LINE = 8;

    public static final int MEASURE_SHAPE_FACE = 9;

    public static final int MEASURE_SHAPE_ARC = 10;

    public static final int MEASURE_SHAPE_HOLE = 11;

    public static final int MEASURE_SHAPE_MODEL = 12;

    /**
     * Type codes kept in measureType: codes 1 to 8 are distances, 50 to 52 are angles, 100 to 105
     * are shape-property codes and 150 to 155 are notes. Subclasses pass the code to the native
     * create calls, and MeasureManager filters by it.
     */
    public static final int MEASURE_TYPE_BASE = 0;

    public static final int MEASURE_TYPE_FACE_FACE_DISTANCE = 6;

    public static final int MEASURE_TYPE_LINE_FACE_DISTANCE = 5;

    public static final int MEASURE_TYPE_LINE_LINE_DISTANCE = 4;

    public static final int MEASURE_TYPE_PNT_FACE_DISTANCE = 3;

    public static final int MEASURE_TYPE_PNT_LINE_DISTANCE = 2;

    public static final int MEASURE_TYPE_PNT_PNT_DISTANCE = 1;

    public static final int MEASURE_TYPE_POINT_MULTIPOINT_DISTANCE = 7;

    public static final int MEASURE_TYPE_LENGTH = 101;

    public static final int MEASURE_TYPE_PNT_COORD = 100;

    public static int MEASURE_TYPE_LINE_LINE_ANGLE = 50;
    public static int MEASURE_TYPE_FACE_FACE_ANGLE = 51;
    public static int MEASURE_TYPE_LINE_FACE_ANGLE  = 52;

    public static final int MEASURE_TYPE_ARC = 102;

    public static final int MEASURE_TYPE_CIRCLE = 103;

    public static final int MEASURE_TYPE_HOLE = 104;

    public static final int MEASURE_TYPE_MODEL = 105;

    public static final int MEASURE_TYPE_SUM_DISTANCE = 8;

    public static final int WALKTHROUGH_TIPS = 32;

    /**
     * The constructor runs the overridable init, so a subclass's init runs before that subclass's
     * own field initializers and must not rely on those fields.
     */
    public Measure() {
        init();
    }

    public static final int PUTBOX_TIPS = 33;

    private float anchorX;

    private float anchorY;

    private int measureType;

    /**
     * Kept apart from the shape ID set by setID; it is only read and written through its accessors
     * here.
     */
    private int nativeShapeId = -1;

    private String guid = null;

    private Date createDate = null;

    private String author = "";

    public static final int MEASURE_COMMON_NOTE = 155;

    public static final int MEASURE_TEXT_NOTE = 150;

    public static final int MEASURE_VOICE_NOTE = 151;

    public static final int MEASURE_CT_TEXT_NOTE = 152;

    public static final int MEASURE_SEQUENCE_NUMBER_NOTE = 153;

    public static final int MEASURE_THREED_GESTURE_NOTE = 154;

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureTyep) {
        measureType = measureTyep;
    }

    /**
     * Gives every new measure a fresh random GUID, the current time and the device model name as
     * author. Subclasses call this first and then replace the shape type.
     */
    protected void init() {
        setCreateDate(new Date());
        setGUID(UUID.randomUUID().toString());
        setType(SShape.ShapeType.SHAPE_MEASURE_BASE);
        setAuthor(android.os.Build.MODEL);
    }

    public float getAnchorX() {
        return anchorX;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    /**
     * Does nothing unless a view is set and the current ID is a valid native ID, so subclasses
     * must call setID before this. The shape is added to the object manager only if that ID is not
     * already there, so repeated calls register it once.
     */
    public boolean create() {
        SView view = getsView();
        if (view != null) {
            if (Natives.nativeIDValid(getID())) {
                if (view.getModelView().getNativeObjectManager()
                        .getShape(getID()) == null) {
                    view.getModelView().getNativeObjectManager()
                            .addShape(getID(), this);
                }
                ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(), getsView()
                        .getNativeViewID());
            ShapeNatives.SetNoteProperty("UserName", getAuthor(), getID(), getsView()
                    .getNativeViewID());
            // Sends the creation time as text in the year-month-day hour:minute:second pattern.
            ShapeNatives.SetNoteProperty("CreateTime", TimerHelper.
                    getStringFromDate(getCreateDate(), "yyyy-MM-dd HH:mm:ss"),
                    getID(), getsView().getNativeViewID());
            }
        }
        // Reports true even when nothing was registered.
        return true;
    }

    public void editText(String text) {
    }

    /**
     * Unregisters from the object manager and the selector and removes the native shape using the
     * current ID, so all three calls must come before the ID is reset to -1.
     */
    public boolean delete() {
        SView view = getsView();
        if (view != null) {
            // delete from nativeobjectmanager
            view.getModelView().getNativeObjectManager().removeShape(getID());

            // delete shape from selectmanager
            view.getSelector().removeShape(this);

            if (Natives.nativeIDValid(getID())){
                ShapeNatives.RemoveShape(getID(), view.getNativeViewID());
            }

            setID(-1);
        }
        return true;
    }

    /**
     * Only removes the native shape. Unlike delete, it leaves the ID, the object manager entry and
     * the selector entry unchanged. IDs of zero or below are skipped.
     */
    public void clear() {
        if (getID() > 0 && getsView() != null) {
            ShapeNatives.RemoveShape(getID(), getsView().getNativeViewID());
        }
    }

    /**
     * Looks up the native address for the given ID rather than getID, so subclasses can call it
     * before setID. Without a view, nothing is stored.
     */
    public void InitNative(int nativeID) {
        SView view = getsView();
        if (view != null) {
            long address = ShapeNatives.getShapeNativeAddress(nativeID,
                    view.getNativeViewID());

            setNativeAddress(address);
        }
    }

    public int getNativeShapeId() {
        return nativeShapeId;
    }

    public void setNativeShapeId(int nativeShapeId) {
        this.nativeShapeId = nativeShapeId;
    }

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Needs a view, since its native ID is read without a null check.
     */
    public void updateImagePos(Vector2 pt) {
        MeasureNatives.updateMeasureImagePos(pt, getID(), getsView()
                .getNativeViewID());
    }
}
