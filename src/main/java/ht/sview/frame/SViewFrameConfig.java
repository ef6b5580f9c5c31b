package ht.sview.frame;

import ht.svbase.views.SView;
import ht.svbase.views.SViewConfig;

/**
 * 框架的配置：在 SViewConfig（应用、资源路径、工作路径、语言、GLES 版本）之外，
 * 还有应用名称与是否全屏。SViewFrame.copyResources 把它交给 SView 作为其配置。
 */
public class SViewFrameConfig extends SViewConfig {

	/**
	 * 应用名称，SViewFrame 首次取得 SView 时传给 SView.setAppName
	 */
	private String appName = SView.Name;
	/**
	 * 全屏时，对话框关闭后不再显示命令栏
	 */
	private boolean fullScreen = false;

	public String getAppName() {
		return appName;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}
}
