/*
 * Callback that receives the XML from ProcessManager.saveXMLParam when the save button is pressed.
 */
package ht.sview.process;

/**
 * 工艺设计文件保存接口
 */
public interface OnSaveProcessFileListener {
	public void save(String xmlStr);
}
