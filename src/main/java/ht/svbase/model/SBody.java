/*
 * A body shape that holds its faces, its edges and the model it belongs to. The getters hand out
 * the live lists for the caller to fill. clear() sets the native address of the body and of every
 * face and edge in those lists to 0, while the lists keep their entries.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @symbol 体类，由面和边组成
 *
 */
public class SBody extends SShape {

    private SModel model;

    private List<SFace> faceArray = new ArrayList<SFace>();

    private List<SEdge> edgeArray = new ArrayList<SEdge>();

    /**
     * The shape type is fixed to body when the object is made.
     */
    public SBody() {
        setType(ShapeType.SHAPE_BODY);
    }

    /** 设置所属模型 */
    public void setModel(SModel model) {
        this.model = model;
    }

    /** 返回体内的所有面 */
    public List<SFace> getFaces() {
        // The list itself is returned, so adding to it changes this body.
        return faceArray;
    }

    /** 返回体内的所有边 */
    public List<SEdge> getEdges() {
        return edgeArray;
    }

    /**
     * 清理体的数据：体及其面、边都断开native地址
     */
    public void clear() {
        // The lists are not emptied, so the faces and edges stay reachable with address 0.
        this.setNativeAddress(0);
        for (SFace face : faceArray) {
            face.setNativeAddress(0);
        }
        for (SEdge edge : edgeArray) {
            edge.setNativeAddress(0);
        }
    }
}
