/*
 * Keeps the native address of a view's tool-handle registry and forwards handle commands to
 * HandlerGlu. The constructor goes through setsView, which fetches that address from the view's
 * native id. Each add, remove, show and hide call then passes the address along with a string key.
 * Every native call is guarded by Natives.isLoaded() and does nothing when the library is absent.
 */
package ht.svbase.model;

import ht.svbase.natives.HandlerGlu;
import ht.svbase.natives.Natives;
import ht.svbase.views.SView;

/**
 *
 * @symbol 句柄类
 *
 */
public class HandlerManager {

    private SView sView;

    /**
     * Stays 0 until setsView gets a non-null view while natives are loaded, so any handle call
     * made before that passes address 0 to the native side.
     */
    long nativeAddress = 0;

    /**
     * 默认构造
     */
    public HandlerManager(SView sView) {
        setsView(sView);
    }

    /**
     * 获取SVL句柄 --TODO 功能不全
     *
     * @param toolsKey
     *            句柄键
     * @return SModel
     */
    public SModel GetSVLTool(String toolsKey) {
        SModel tool = null;

        if (Natives.isLoaded()) {

        }

        return tool;
    }

    /**
     * 添加SVL句柄
     *
     * @param svlFilePath
     *            SVL文件路径
     * @param toolsKey
     *            句柄键
     */
    public void AddSVLToolS(String svlFilePath, String toolsKey) {
        if (Natives.isLoaded()) {
            // The file path and key go straight to native code; this method checks neither for
            // null or duplicate keys.
            HandlerGlu.nativeAddSVLTool(svlFilePath, toolsKey, nativeAddress);
        }
    }

    /**
     * 删除SVL句柄
     *
     * @param toolsKey
     *            句柄键
     */
    public void RemoveSVLTools(String toolsKey) {
        if (Natives.isLoaded()) {
            HandlerGlu.nativeRemoveSVLTool(toolsKey, nativeAddress);
        }
    }

    /**
     * 隐藏所有的SVL句柄
     */
    public void HideALLSVLTools() {
        if (Natives.isLoaded()) {
            HandlerGlu.nativeHideALLSVLTools(nativeAddress);
        }
    }

    /**
     * 显示SVL句柄
     *
     * @param toolsKey
     *            句柄键
     */
    public void ShowSVLTools(String toolsKey) {
        if (Natives.isLoaded()) {
            HandlerGlu.nativeShowSVLTool(toolsKey, nativeAddress);
        }
    }

    /**
     * 隐藏SVL句柄
     *
     * @param toolsKey
     *            句柄键
     */
    public void HideSVLTools(String toolsKey) {
        if (Natives.isLoaded()) {
            HandlerGlu.nativeHideSVLTool(toolsKey, nativeAddress);
        }
    }

    /**
     * 获取App环境变量
     * @return sView
     */
    public SView getsView() {
        return sView;
    }

    /**
     * 设置App环境变量
     * @param sView
     *            App环境变量
     */
    public void setsView(SView sView) {
        this.sView = sView;
        // With a null view or unloaded natives, nativeAddress is not reset and keeps whatever
        // value it had before.
        if (this.sView != null) {
            if (Natives.isLoaded()) {
                nativeAddress = HandlerGlu
                        .nativeGetNativeAddress(this.sView.getNativeViewID());
            }
        }
    }

}
