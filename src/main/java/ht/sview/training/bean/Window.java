/*
 * Holds a named window and the model paths of the parts placed in it.
 */
package ht.sview.training.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 部件所在的窗口（如部件箱 "Bin"）及其部件路径
 */
public class Window {
	private String name;
	/**
	 * Filled in place through getPathlist; the order follows the Path elements.
	 */
	private List<String> pathlist = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getPathlist() {
		return pathlist;
	}
}
