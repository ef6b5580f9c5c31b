/*
 * A 3D point that can belong to a body, with its coordinates kept in a float[3]. Most constructors
 * allocate that array and set the type to SHAPE_POINT, and clone copies the array so the clone
 * changes independently. toString and setWithStr convert to and from space-separated text.
 */
package ht.svbase.model;

import android.annotation.SuppressLint;

import java.util.Locale;

import ht.svbase.base.Vector3;

/**
 *
 * @symbol 点类
 *
 */
public class SPoint extends SShape {
    private SBody body; //点应该是某个物体(线,面或点)的子元素
    private float[] XYZ;

    public SPoint() {
        XYZ = new float[3];
        init();
    }
    public SPoint(float x, float y, float z) {
        XYZ = new float[3];
        setXYZ(x, y, z);
        init();
    }
    public SPoint(Vector3 pos) {
        XYZ = new float[3];
        setXYZ(pos.x, pos.y, pos.z);
        init();
    }

    public SPoint(float[] floats) {
        // Stores the passed array itself, so writes through either reference show in both; it must
        // hold at least 3 floats.
        XYZ = floats;
    }

    /**
     * Returns the live array rather than a copy; getXYZ does the same.
     */
    public float[] array() {
        return XYZ;
    }
    public float[] array4f() {
        // A new array with the homogeneous w = 1 added.
        float[] v = { XYZ[0], XYZ[1], XYZ[2], 1 };
        return v;
    }

    @Override
    public Object clone() {
        SPoint o = null;
        try {
            o = (SPoint) super.clone();
            o.XYZ = this.XYZ.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public boolean equal(SPoint point)
    {
        boolean ret = false;
        // Exact float comparison with no tolerance; NaN coordinates never compare equal.
        if(point.X() == this.X() && point.Y() == this.Y()
        && point.Z() == this.Z())
        {
            ret = true;
        }
        return ret;
    }

    public float[] getXYZ(){
        return XYZ;
    }

    public void setX(float x){
        XYZ[0] = x;
    }

    public void setXYZ(float x, float y, float z){
        XYZ[0] = x;XYZ[1] = y;XYZ[2] = z;
    }

    public void setXYZ(float[] floats){
        XYZ[0] = floats[0]; XYZ[1] = floats[1]; XYZ[2] = floats[2];
    }

    public void setY(float y){
        XYZ[1] = y;
    }

    public void setZ(float z){
        XYZ[2] = z;
    }

    public float X(){
        return XYZ[0];
    }
    public float Y(){
        return XYZ[1];
    }
    public float Z(){
        return XYZ[2];
    }

    private void init() {
        super.setType(ShapeType.SHAPE_POINT);
    }

    public SBody getBody() {
        return this.body;
    }

    public void setBody(SBody body) {
        this.body = body;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString(){
        // Six decimals with "." as the decimal separator, which is what setWithStr reads
        // back.
        String ret = String.format(Locale.US, "%f %f %f", this.XYZ[0], this.XYZ[1], this.XYZ[2]);
        return ret;
    }

    public void setWithStr(String pntStr){
        // Accepts only exactly three tokens split on single spaces, so "1 2 3" sets (1,2,3) while
        // "1  2 3" gives four tokens and is ignored. A token that doesn't parse throws after
        // earlier coordinates were already written.
        String []pntList = pntStr.split(" ");
        if(pntList.length == 3){
            for(int i = 0; i < pntList.length; i++){
                this.XYZ[i] = Float.parseFloat(pntList[i]);
            }
        }
    }
}
