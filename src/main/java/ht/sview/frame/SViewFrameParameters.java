/*
 * Adds no member; its constructor only hands the view to SViewParameters.
 */
package ht.sview.frame;

import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

/**
 * 框架的显示参数。SViewFrame 创建一份并交给它的 SView，所有设置与本地保存都沿用 SViewParameters。
 */
public class SViewFrameParameters extends SViewParameters {

	public SViewFrameParameters(SView v) {
		super(v);
	}
}
