/*
 * One bean serves the open file, FTP and web actions; the type string tells them apart.
 */
package ht.svbase.repair.bean;

/**
 * 打开文件、FTP或网页的热点动作
 */
public class SHotSpotOpenUrlAction extends SHotSpotAction {
	String url;

	public SHotSpotOpenUrlAction(int ID, String type, String url) {
		super(ID, type);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
