package ht.svbase.model;

/**
 *
 * @symbol 网格绘制数据：由native层读取器填写（ReadNatives.readerGetMeshData）
 *
 */
public class SMeshDrawData {
}
