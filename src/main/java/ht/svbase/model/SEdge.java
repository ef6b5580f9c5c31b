/*
 * An edge shape whose only behaviour is setting the edge type when it is made.
 */
package ht.svbase.model;

/**
 *
 * @symbol 边类
 *
 */
public class SEdge extends SShape {

    public SEdge() {
        setType(ShapeType.SHAPE_EDGE);
    }
}
