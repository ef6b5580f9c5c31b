/*
 * A note built from points, lines, polylines, planes and texts. Each part is kept in its own list,
 * and the getters hand out the live list for the caller to fill. The id stays -1 until setID
 * stores the one the native layer returns.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @symbol 标注类：由点、线、折线、平面和文字组成，交给native层创建
 *
 */
public class SNote {

    /**
     * native层返回的标注ID，创建前为-1
     */
    private int id = -1;

    // 默认标注颜色为蓝色
    private SColor color = new SColor(0.0F, 0.0F, 1.0F, 1.0F);

    /**
     * Each part list starts empty, so a new note has no parts.
     */
    private List<SPoint> pointList = new ArrayList<SPoint>();

    private List<SLine> lineList = new ArrayList<SLine>();

    private List<SPolyline> polylineList = new ArrayList<SPolyline>();

    private List<SPlane> planeList = new ArrayList<SPlane>();

    private List<SText> textList = new ArrayList<SText>();

    public void setID(int id) {
        this.id = id;
    }

    /**
     * The held SColor is returned, so callers can recolour the note through it.
     */
    public SColor getColor() {
        return color;
    }

    public List<SPoint> getPointList() {
        return pointList;
    }

    public List<SLine> getLineList() {
        return lineList;
    }

    public List<SPolyline> getPolylineList() {
        return polylineList;
    }

    public List<SPlane> getPlaneList() {
        return planeList;
    }

    public List<SText> getTextList() {
        return textList;
    }
}
