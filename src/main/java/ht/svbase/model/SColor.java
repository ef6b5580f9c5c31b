package ht.svbase.model;

/**
 *
 * @symbol 颜色类，RGBA分量取值0~1
 *
 */
public class SColor {
    public float R;
    public float G;
    public float B;
    public float A;

    public SColor(float r, float g, float b, float a) {
        R = r;
        G = g;
        B = b;
        A = a;
    }

    /**
     * 由RGBA数组构造，数组至少含四个元素
     * @param rgba 颜色数组
     */
    public SColor(float[] rgba) {
        this(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    /**
     * 转为RGBA数组
     * @return 新的数组{R, G, B, A}
     */
    public float[] toFloats() {
        return new float[] { R, G, B, A };
    }
}
