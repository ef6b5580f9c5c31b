/*
 * Holds only a reference to its owning frame and defines no other behavior.
 */
package ht.sview.frame;

/**
 * 布局管理器，属于一个 SViewFrame，由 SViewFrame.getLayoutManager 在首次取用时创建。
 */
public class SViewLayoutManager {

	private SViewFrame sViewFrame;

	public SViewLayoutManager(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
	}
}
