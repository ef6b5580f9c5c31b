/*
 * Java-side tree that mirrors a native model: each node wraps a native address inherited from
 * SShape and holds bodies and sub-models. InitFromNative fills in the sub-model tree by asking
 * ModelGlu for child addresses and recursing, and the dirty flag makes it do this only once until
 * markDirty is called. Selection and visibility pass down to rootShapeSet and sub-models, and
 * transparency passes to faces, edges and optionally sub-models. Geometry getters copy floats from
 * native into arrays, but only when the native address is positive.
 */
package ht.svbase.model;

import ht.svbase.base.SBoudingBox;
import ht.svbase.base.Vector3;
import ht.svbase.natives.ModelGlu;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @symbol 模型类
 *
 */
public class SModel extends SShape {

    static public boolean m_isRetainProtoType = false;

    private int protoTypeID = -1;

    // body
    private List<SBody> bodyArray = new ArrayList<SBody>();

    /**
     * Starts true, so the first InitFromNative builds the tree; markDirty sets it again to force a
     * rebuild.
     */
    private boolean dirty = true;

    /**
     * Set by the parent's addSubModel; it remains null on the root model.
     */
    private SModel parent = null;

    // subModel
    private List<SModel> subModelArray = new ArrayList<SModel>();

    /**
     * Optional; when set, setSelected and setVisible forward to it.
     */
    private SShapeSet rootShapeSet = null;
    
    /**
     * Filled lazily by getModelOriginalWorldPosition or set directly by
     * setModelOriginalWorldPosition.
     */
    private Vector3 OriginalWorldPosition = null;
    
    public SModel() {
        init();
    }

    private void init() {
        setType(SShape.ShapeType.SHAPE_MODEL);
    }

    /** 添加一个元素 */
    public void addBody(SBody body) {
        // Sets the back-reference before storing the body; adding the same body twice stores it
        // twice.
        body.setModel(this);
        bodyArray.add(body);
    }

    /** 添加一个子模型 */
    public void addSubModel(SModel subModel) {
        subModel.setParent(this);
        subModelArray.add(subModel);
    }

    /**
     * The copy gets its own list of cloned bodies and its own sub model list, which refers to the
     * same sub models.
     */
    @Override
    public Object clone() {
        SModel o = null;
        o = (SModel) super.clone();

        List<SBody> _Bodys = new ArrayList<SBody>();
        SBody _body = null;

        for (SBody sBody : bodyArray) {
            _body = (SBody) sBody.clone();
            _Bodys.add(_body);
        }
        o.bodyArray = _Bodys;
        o.subModelArray = new ArrayList<SModel>(subModelArray);

        return o;
    }

    /** 返回 物体内的所有物体（线，面）列表 */
    public List<SBody> getBodies() {
        return bodyArray;
    }

    /**
     * 从native层初始化，递归建立子模型并设置其NativeAddress。
     */
    public void InitFromNative() {
        // Rebuilds only on the first call or after markDirty. Entries already in subModelArray are
        // replaced by the rebuilt wrappers.
        if (this.dirty()) {
            setupSubModelsFromNative();
            this.dirty = false;
        }
    }

    /**
     * Example: a native count of 3 with addresses {a, 0, b} produces two wrappers, for a and b,
     * each attached through addSubModel and built recursively.
     */
    private void setupSubModelsFromNative() {
        this.subModelArray.clear();

        // A count of 0 gives an empty array, and the model ends up with no sub-models.
        int subModelCount = ModelGlu.nativeSubModelCount(getNativeAddress());
        long[] subModelNativeAddress = new long[subModelCount];
        ModelGlu.nativeGetSubModel(subModelNativeAddress, subModelCount,
                getNativeAddress());

        for (int i = 0; i < subModelCount; i++) {
            long modelNativeAddress = subModelNativeAddress[i];
            // Addresses that are 0 or negative are skipped, so the Java list can be shorter than
            // the native count.
            if (modelNativeAddress > 0) {
                // Sub models built here get this model as parent through addSubModel.
                SModel subModel = new SModel();
                subModel.setNativeAddress(modelNativeAddress);
                addSubModel(subModel);
                // A new SModel starts dirty, so this call always builds that child's whole
                // subtree.
                subModel.InitFromNative();
            }
        }
    }
    

    public boolean dirty() {
        return dirty;
    }

    /**
     * 根据id遍历模型，包括子模型
     * @param id 模型的id
     * @return 模型
     */
    public SModel GetModel(int id) {
        // Depth-first search: returns this node on a match, otherwise the first match found in
        // sub-models in list order, or null when the id is not in the subtree.
        SModel model = this;

        if (this.getID() != id) {
            model = null;

            for (int i = 0; i < this.subModelArray.size(); i++) {
                model = this.subModelArray.get(i).GetModel(id);
                if (model != null) {
                    break;
                }
            }
        }

        return model;
    }

    /**
     * 获取父模型
     * @return 父模型
     */
    public SModel getParent() {
        return parent;
    }

    /**
     * 获取模板id
     * @return 模板id
     */
    public int getProtoTypeID() {
        return ModelGlu.nativeProtoTypeID(getNativeAddress());
    }

    /**
     * 获取子模型列表
     * @return 子模型列表
     */
    public List<SModel> getSubModels() {
        return subModelArray;
    }

    /**
     * 是否是装配体
     * @return 是否是装配体
     */
    public boolean isAssemby() {
        // Counts only sub-models; a model that has bodies but no children is not an assembly.
        if (!subModelArray.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置为脏数据
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * 设置父模型
     * @param parent 父模型
     */
    public void setParent(SModel parent) {
        this.parent = parent;
    }
    /**
     * 设置原始世界坐标
     * @param floatArray 世界坐标数组
     */
    public void setModelOriginalWorldPosition(float[] floatArray){
        // Reads indices 0 to 2, so the array needs at least 3 elements. This replaces any cached
        // value.
        OriginalWorldPosition=new Vector3(floatArray[0],floatArray[1],floatArray[2]);
    }
    /**
     * 获取原始世界坐标
     * @return 世界坐标
     */
    public Vector3 getModelOriginalWorldPosition(){
        // Cached after the first call. If the native address is not positive at that moment, a
        // default Vector3 is cached and later native changes are not picked up.
        if(OriginalWorldPosition==null) {
            if (getNativeAddress() > 0) {
                float[] floatArray = new float[3];
                ModelGlu.nativeGetModelOrignalPosition(floatArray, 3, getNativeAddress());
                OriginalWorldPosition = new Vector3(floatArray[0], floatArray[1], floatArray[2]);
            } else {
                OriginalWorldPosition = new Vector3();
            }
        }
        return OriginalWorldPosition;
    }
    /**
     * 获取包围盒
     * @return 包围盒
     */
    public SBoudingBox getWorldBoudingBox(){
        // Returns null when there is no native address. Native code fills six floats, the min x,
        // y, z and then the max x, y, z.
        SBoudingBox boudingBox = null;
        if (getNativeAddress() > 0) {
            float[] floatArray = new float[6];
            ModelGlu.nativeGetModelWorldBoundingBox(floatArray, 6, getNativeAddress());
            Vector3 min = new Vector3(floatArray[0], floatArray[1], floatArray[2]);
            Vector3 max = new Vector3(floatArray[3], floatArray[4], floatArray[5]);
            boudingBox = new SBoudingBox(min,max);
        }

        return boudingBox;
    }

    /**
     * 获取模型世界坐标
     * @return 世界坐标
     */
    public Vector3 getModelWorldPosition() {
        // Queried fresh on every call, unlike the original position; with no native address the
        // default Vector3 is returned.
        Vector3 modelWorldPosition = new Vector3();

        if (getNativeAddress() > 0) {
            float[] floatArray = new float[3];
            ModelGlu.nativeGetModelPosition(floatArray, 3, getNativeAddress());
            modelWorldPosition = new Vector3(floatArray[0], floatArray[1],
                    floatArray[2]);
        }

        return modelWorldPosition;
    }

    /**
     * 设置模板id
     * @param protoTypeID
     */
    public void setProtoTypeID(int protoTypeID) {
        this.protoTypeID = protoTypeID;
    }

    /**
     * 设置模型选中，所有子模型都会被设置选中
     */
    @Override
    public void setSelected(boolean selected) {
        // Applies to this shape, its rootShapeSet and every sub-model recursively; bodies are not
        // touched here.
        super.setSelected(selected);
        if (this.rootShapeSet != null) {
            this.rootShapeSet.setSelected(selected);
        }

        for (SModel smodel : getSubModels()) {
            smodel.setSelected(selected);
        }
    }

    /**
     * 设置模型的透明度
     * @param transparent 透明度
     * @param relSub 是否关联子模型
     */
    public void setTransparent(float transparent, boolean relSub) {
        // Sets the value on the model itself and on every face and edge of each body; sub-models
        // get the same treatment only when relSub is true.
        super.setTransparent(transparent);
        for (SBody body : getBodies()) {
            for (SFace face : body.getFaces()) {
                face.setTransparent(transparent);
            }
            for (SEdge edge : body.getEdges()) {
                edge.setTransparent(transparent);
            }
        }
        
        if (relSub) {
            for (SModel smodel : getSubModels()) {
                smodel.setTransparent(transparent, relSub);
            }
        }
    }

    /**
     * 设置可见，所有子模型都会被设置可见
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Calls both super overloads, the one-argument one above and the two-argument one through
        // this overload, and always includes sub-models.
        setVisible(visible, true);
    }

    /**
     * 设置可见，relSub为true时子模型也会被设置
     * @param visible 是否可见
     * @param relSub 是否关联子模型
     */
    @Override
    public void setVisible(boolean visible, boolean relSub) {
        super.setVisible(visible, relSub);

        if (this.rootShapeSet != null) {
            this.rootShapeSet.setVisible(visible);
        }
        if (relSub) {
            for (SModel smodel : getSubModels()) {
                smodel.setVisible(visible, relSub);
            }
        }
    }
    /**
     * 获取交互集
     * @return 获取集合
     */
    public SShapeSet getRootShapSet() {
        return rootShapeSet;
    }

    /**
     * 设置交互集合
     * @param shapeSet 交互集合
     */
    public void setRootShapeSet(SShapeSet shapeSet) {
        this.rootShapeSet = shapeSet;
    }

    /**
     * 清理模型的所有数据
     */
    public void clear() {
        // Sets this native address to 0 and calls clear on every body and sub-model; the Java
        // lists themselves are kept.
        this.setNativeAddress(0);
        for (SBody body : bodyArray) {
            body.clear();
        }

        for (SModel model: subModelArray) {
            model.clear();
        }
    }

    /**
     * 获取融合包围合
     * @param sView SView类型
     * @return 包围盒
     */
    public static SBoudingBox getTotalWorldBoudingBox(SView sView){
        // Returns null for a null view; otherwise the box covers every model in that view and uses
        // the same min-then-max float layout.
        SBoudingBox boudingBox = null;
        if (sView != null) {
            float[] floatArray = new float[6];
            ModelGlu.nativeGetTotalWorldBoundingBox(floatArray, 6, sView.getNativeViewID());
            Vector3 min = new Vector3(floatArray[0], floatArray[1], floatArray[2]);
            Vector3 max = new Vector3(floatArray[3], floatArray[4], floatArray[5]);
            boudingBox = new SBoudingBox(min,max);
        }
        return boudingBox;
    }
}
