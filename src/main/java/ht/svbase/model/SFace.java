/*
 * A face shape whose only behaviour is setting the face type when it is made.
 */
package ht.svbase.model;

/**
 *
 * @symbol 面类
 *
 */
public class SFace extends SShape {

    public SFace() {
        setType(ShapeType.SHAPE_FACE);
    }
}
