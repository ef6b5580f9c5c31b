/*
 * Holds one assembly box: its numeric ID, a position vector, and the two scene models that belong
 * to it, the box itself and its number label, which other classes move and show together.
 */
package ht.sview.process;

import ht.svbase.base.Vector3;
import ht.svbase.model.SModel;

public class BoxBean {

	private int boxID; // 盒子编号(盒子的名字 )
	private Vector3 boxPosition; // 盒子的位置

	private SModel numberModel; // 盒子数字模型
	private SModel boxModel; // 盒子模型

	public SModel getNumberModel() {
		return numberModel;
	}

	public void setNumberModel(SModel numberModel) {
		this.numberModel = numberModel;
	}

	public SModel getBoxModel() {
		return boxModel;
	}

	public void setBoxModel(SModel boxModel) {
		this.boxModel = boxModel;
	}

	public Vector3 getBoxPosition() {
		return boxPosition;
	}

	public void setBoxPosition(Vector3 boxPosition) {
		this.boxPosition = boxPosition;
	}

	public int getBoxID() {
		return boxID;
	}

	public void setBoxID(int boxID) {
		this.boxID = boxID;
	}

	/**
	 * Requires numberModel to be non-null. ProcessManager may build a bean with null models when
	 * no scene child has the matching name.
	 */
	public void setNumberModelIsShow(boolean isShow) {
		this.numberModel.setVisible(isShow);
	}

	/**
	 * ProcessDesignDialog passes a zero vector here, and ProcessManager passes the position parsed
	 * from a Step element.
	 */
	public BoxBean(int boxID, SModel numberModel, SModel boxModel,
			Vector3 position) {
		super();
		this.boxID = boxID;
		this.boxPosition = position;
		this.numberModel = numberModel;
		this.boxModel = boxModel;
	}

}
