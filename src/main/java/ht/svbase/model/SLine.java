/*
 * A line segment between two points, with a width, an arrow type at each end and a colour. The
 * constructor sets only the points, and the other fields keep their defaults because the class has
 * no setters.
 */
package ht.svbase.model;

/**
 *
 * @symbol 线段类：起点、终点、线宽、两端箭头类型和颜色
 *
 */
public class SLine {

    private SPoint startPoint;

    private SPoint endPoint;

    // 线宽
    private int width = 1;

    // 箭头类型，0为无箭头
    private int startArrow = 0;

    private int endArrow = 0;

    /**
     * With SColor components ranging from 0 to 1, this default is opaque black.
     */
    private SColor color = new SColor(0.0F, 0.0F, 0.0F, 1.0F);

    public SLine(SPoint startPoint, SPoint endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public SPoint getStartPoint() {
        return startPoint;
    }

    public SPoint getEndPoint() {
        return endPoint;
    }

    public int getWidth() {
        return width;
    }

    public int getStartArrow() {
        return startArrow;
    }

    public int getEndArrow() {
        return endArrow;
    }

    /**
     * The held SColor is returned itself, so changing its components recolours this line.
     */
    public SColor getColor() {
        return color;
    }
}
