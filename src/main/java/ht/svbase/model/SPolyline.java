/*
 * A polyline whose points are kept as flat floats, three per point.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @symbol 折线类：点按x,y,z依次平铺存放
 *
 */
public class SPolyline {

    private List<Float> points = new ArrayList<Float>();

    /**
     * The live list is returned. Two points fill six entries: x0, y0, z0, x1, y1, z1.
     */
    public List<Float> getPoints() {
        return points;
    }
}
