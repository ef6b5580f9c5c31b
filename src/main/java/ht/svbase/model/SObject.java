package ht.svbase.model;

/**
 * 视图中对象的公共接口：模型节点与模型视图都有ID和名称
 *
 */
public interface SObject {

    /**
     * 获取ID
     * @return ID
     */
    int getID();

    /**
     * 获取名称
     * @return 名称
     */
    String getName();
}
