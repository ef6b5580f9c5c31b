/*
 * Callback run by ProcessOperateDialog.exit before the design data is reset and the panel hides.
 */
package ht.sview.process;

/**
 * 退出设计的接口
 */
public interface OnProcessDesignExitListener {
	public void exit();
}
