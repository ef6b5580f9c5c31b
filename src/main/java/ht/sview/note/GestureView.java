/*
 * Holds the stroke list shared by the two overlay views and creates each overlay lazily, once,
 * linking it back to this object so its touch handlers add to and draw from this list. The
 * SViewFrame given at construction supplies the Context and SView for those overlays.
 */
package ht.sview.note;

import android.view.ViewGroup;

import ht.svbase.note.SGestureStroke;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制屏幕手势笔记数据类
 * 
 *
 */
public class GestureView{	

	public ViewGroup getParent() {
		return parent;
	}

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}
	
	public GestureView(SViewFrame sViewFrame)
	{
		this.sViewFrame = sViewFrame;
	}
	
	private ViewGroup parent = null;
	
	SViewFrame sViewFrame = null;
	
	public void addStroke(SGestureStroke stroke) {
		strokeList.add(stroke);
	}
	
	public GestureOverlayView getOverlayView() {
		// Created on first request; later calls return the same view with its current stroke and
		// settings.
		if (innerView == null) {
			innerView = new GestureOverlayView(sViewFrame.getContext());
			innerView.setGestureView(this);
		}
		return innerView;
	}
	
	public GesturePaintOverlayView getPaintOverlayView() {
		if (paintView == null)
		{
			paintView = new GesturePaintOverlayView(sViewFrame.getContext(), sViewFrame.getSView());
			paintView.setGestureView(this);
		}
		return paintView;
	}
	
	public List<SGestureStroke> getStrokes() {
		return strokeList;
	}
	
	/**
	 * Dropping the last stroke also discards the overlay's current stroke; emptying the list
	 * clears its drawing flag, so touchMove and touchUp ignore input until the next touchDown.
	 */
	public void removeLast() {
		final int index = strokeList.size();
		if (index > 0) {
			strokeList.remove(index - 1);
			
			getOverlayView().createNewCurStroke();
			
			if (index == 1) {
				getOverlayView().setIsDrawing(false);
			}
		}
	}
	
	public void removeStroke(SGestureStroke stroke) {
		strokeList.remove(stroke);
	}

	/**
	 * Replaces the list by reference; both overlays read it through getStrokes on each use, so
	 * they see the new list.
	 */
	public void setStrokes(List<SGestureStroke> strokeList) {
		this.strokeList = strokeList;
	}
	
	/**
	 * 笔画列表
	 */
	private List<SGestureStroke> strokeList = new ArrayList<SGestureStroke>();
	
	/**
	 * 笔画显示层
	 */
	private GestureOverlayView innerView;

	private GesturePaintOverlayView paintView;

}
