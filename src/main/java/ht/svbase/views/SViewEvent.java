package ht.svbase.views;

import java.util.EventObject;

/**
 * An event of an SView: a message code and an optional object, e.g. code 4 with the reader state.
 */
public class SViewEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int msg;
	private Object object;

	public SViewEvent(Object source, int msg) {
		this(source, msg, null);
	}

	public SViewEvent(Object source, int msg, Object object) {
		super(source);
		this.msg = msg;
		this.object = object;
	}

	public int getMsg() {
		return msg;
	}

	public Object getObject() {
		return object;
	}
}
