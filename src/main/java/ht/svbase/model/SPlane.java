/*
 * A plane kept as the four coefficients of Ax + By + Cz + D = 0. For example, the plane z = 2 is
 * (0, 0, 1, -2).
 */
package ht.svbase.model;

/**
 *
 * @symbol 平面类：Ax + By + Cz + D = 0
 *
 */
public class SPlane {
    public float A;
    public float B;
    public float C;
    public float D;

    public SPlane(float a, float b, float c, float d) {
        A = a;
        B = b;
        C = c;
        D = d;
    }
}
