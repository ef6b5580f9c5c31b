/*
 * Distance measure between two shapes, with fields for the picked points and their shape types
 * that are only stored here. create chooses the native call by measure type and keeps the returned
 * ID when it is valid. It then lets the base create register the measure with the view.
 */
package ht.svbase.measure;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;

public class MeasureDistance extends Measure {

    /**
     * Extra shape IDs used only for the face-to-face distance, passed to the native call along
     * with the two main shapes.
     */
    private int fristAnChorShape = -1;

    private int secondAnChorShape = -1;

    private int firstShape = -1;

    private int secondShape = -1;

    /**
     * Picked points and shape types kept for callers; create does not read them.
     */
    private Vector3 firstPnt = null;

    private Vector3 secondPnt = null;

    private SShape.ShapeType firstShapeType;

    private SShape.ShapeType secondShapeType;

    public int getFristAnChorShape() {
		return fristAnChorShape;
	}

	public void setFristAnChorShape(int fristAnChorShape) {
		this.fristAnChorShape = fristAnChorShape;
	}

	public int getSecondAnChorShape() {
		return secondAnChorShape;
	}

	public void setSecondAnChorShape(int secondAnChorShape) {
		this.secondAnChorShape = secondAnChorShape;
	}

	protected void init() {
        super.init();
        setType(SShape.ShapeType.SHAPE_MEASURE_DISTANCE);
    }

    public int getFirstShape() {
        return firstShape;
    }

    public void setFirstShape(int firstShape) {
        this.firstShape = firstShape;
    }

    public int getSecondShape() {
        return secondShape;
    }

    public void setSecondShape(int secondShape) {
        this.secondShape = secondShape;
    }

    public Vector3 getFirstPnt() {
        return firstPnt;
    }

    public void setFirstPnt(Vector3 firstPnt) {
        this.firstPnt = firstPnt;
    }

    public Vector3 getSecondPnt() {
        return secondPnt;
    }

    public void setSecondPnt(Vector3 secondPnt) {
        this.secondPnt = secondPnt;
    }

    public SShape.ShapeType getFirstShapeType() {
        return firstShapeType;
    }

    public void setFirstShapeType(SShape.ShapeType firstShapeType) {
        this.firstShapeType = firstShapeType;
    }

    public SShape.ShapeType getSecondShapeType() {
        return secondShapeType;
    }

    public void setSecondShapeType(SShape.ShapeType secondShapeType) {
        this.secondShapeType = secondShapeType;
    }

    /**
     * Needs a view before the call. Returns false without any message when the native ID is
     * invalid, unlike the angle measure.
     */
    public boolean create() {

        boolean isSaccess = false;

        int measureType = getMeasureType();
        int firstShape = getFirstShape();
        int secondShape = getSecondShape();

        float anchorX = getAnchorX();
        float anchorY = getAnchorY();
        int nativeViewId = getsView().getNativeViewID();
        
        int measureid = -1;
        // Face-to-face (type 6) also sends the two anchor shapes. Every other type, such as
        // point-to-line (type 2), goes through the plain two-shape call.
        if(measureType == MEASURE_TYPE_FACE_FACE_DISTANCE){
        	measureid = MeasureNatives.createFaceDistanceMeasure(firstShape, secondShape,
            		getFristAnChorShape(),getSecondAnChorShape(),measureType, anchorX, anchorY, nativeViewId);
        }else
        {
	        measureid = MeasureNatives.createDistanceMeasure(firstShape,
	                secondShape, measureType, anchorX, anchorY, nativeViewId);
        }
        if (Natives.nativeIDValid(measureid)) {
            setsView(getsView());
            InitNative(measureid);
            // Set before super.create, which works only on a valid getID.
            setID(measureid);
            isSaccess = true;
        }
        super.create();
        return isSaccess;
    }

    public boolean delete() {
        return super.delete();
    }
}
