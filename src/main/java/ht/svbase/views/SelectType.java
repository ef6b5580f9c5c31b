package ht.svbase.views;

/**
 * The selection filter of a view. The native side receives the ordinal (ViewNatives.setSelectType)
 * and the filter spinner picks constants by ordinal: line 0, model 2, point 6, surface 7. Ordinals
 * 1, 3, 4 and 5 are filters the Java side never names; their placeholders keep the order.
 */
public enum SelectType {
	Edge, Type1, Model, Type3, Type4, Type5, Point, Surface
}
