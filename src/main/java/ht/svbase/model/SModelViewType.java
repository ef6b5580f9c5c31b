/*
 * Kinds of model view, each carrying the int code that getValue returns: Undefine is -1, and the
 * others are 0, 1 and 2 in declared order.
 */
package ht.svbase.model;

/**
 *
 * @symbol 模型视图类型，数值与SModelView.setViewType(int)的编码一致
 *
 */
public enum SModelViewType {
    Undefine(-1), DefaultView(0), OrignalView(1), UserView(2);

    private final int value;

    private SModelViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
