/*
 * Angle measure between two shapes given by native ID. create asks the native side for an angle
 * measure at the anchor point and, on success, stores the new ID before the base create registers
 * it.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;

    public class MeasureAngle extends Measure {

        protected void init() {
            super.init();
            setType(SShape.ShapeType.SHAPE_MEASURE_ANGLE);
        }
    
        private int firstShape = -1;
   

        private int secondShape = -1;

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

        /**
         * Needs a view before the call. When the native ID is invalid, the user sees the localized
         * measure_error message, and the base create still runs but acts only on the current ID.
         */
        public boolean create() {
            int measureType = getMeasureType();
            int firstShape = getFirstShape();
            int secondShape = getSecondShape();
    
            float anchorX = getAnchorX();
            float anchorY = getAnchorY();
            int nativeViewId = getsView().getNativeViewID();

            int measureid = MeasureNatives.createAngleMeasure(firstShape,
                    secondShape, measureType, anchorX, anchorY, nativeViewId);

            boolean isSaccess = false;
            if (Natives.nativeIDValid(measureid)) {
                setsView(getsView());
                InitNative(measureid);
                // Must come before super.create, which reads getID.
                setID(measureid);
                isSaccess = true;
            } else {
                String msg = UIHelper.getDefaultContext().getString(
                        ResUtil.getStringId(UIHelper.getDefaultContext(), "measure_error"));
                UIHelper.showMessage(msg);
            }
            super.create();
            return isSaccess;
        }

        public boolean delete() {
            return super.delete();
        }
    }
