/*
 * Holds GeoType, whose int value, from getValue, is the code the native pick call takes. Only the
 * unknown type, with value 0, is defined.
 */
package ht.svbase.model;

/**
 *
 * @symbol 几何属性：拾取形体时限定的几何类型
 *
 */
public class SGeoAttribute {

    /**
     * 几何类型，数值是native层拾取接口的参数
     */
    public static enum GeoType {
        M3D_GEOATTR_TYPE_UNKNOWN(0);

        private final int value;

        private GeoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
