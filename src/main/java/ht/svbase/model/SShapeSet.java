package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 形体集合：模型下的交互集（草图、几何集等），可含子集合和所属形体
 *
 */
public class SShapeSet extends SShape {

    /**
     * 集合类型：0 几何集，3 点集，4 体集，5 线集（由native层给出）
     */
    private int setType = -1;

    private List<SShapeSet> childList = new ArrayList<SShapeSet>();

    private List<SShape> shapeList = new ArrayList<SShape>();

    public int getSetType() {
        return setType;
    }

    /**
     * 获取子集合列表
     * @return 子集合列表
     */
    public List<SShapeSet> getChild() {
        return childList;
    }

    /**
     * 是否包含该形体（只查本集合自身的形体，不查子集合）
     * @param shape 形体
     * @return 是否包含
     */
    public boolean contains(SShape shape) {
        return shapeList.contains(shape);
    }
}
