package ht.svbase.views;

import ht.svbase.model.SShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of a view: the selected shapes, in the order they were selected.
 *
 * Adding, removing and clearing mark the shapes selected or not and tell the listeners at once
 * (onAddShape, onRemoveShape, onClear). The general selection event (onHandle) is sent only by
 * fireSelectEvent, so a caller changes the selection first and then announces it once.
 */
public class Selector {

	/**
	 * Message of fireSelectEvent: the selection changed.
	 */
	public static final int SELECT_CHANGED = 1;

	/**
	 * Users override the callbacks they need.
	 */
	public static class Listener {

		public void onHandle(Object sender, int msg) {
		}

		public void onAddShape(Selector selector, SShape shape) {
		}

		public void onRemoveShape(Selector selector, SShape shape) {
		}

		public void onClear(Selector selector) {
		}
	}

	private List<SShape> shapes = new ArrayList<SShape>();
	private List<Listener> listeners = new ArrayList<Listener>();

	public void addListener(Listener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	/**
	 * The live list of selected shapes.
	 */
	public List<SShape> getShapes() {
		return shapes;
	}

	/**
	 * The shape selected last, or null when nothing is selected.
	 */
	public SShape getShape() {
		return shapes.isEmpty() ? null : shapes.get(shapes.size() - 1);
	}

	/**
	 * A null shape or one already selected is ignored.
	 */
	public void addShape(SShape shape) {
		if (shape != null && !shapes.contains(shape)) {
			shapes.add(shape);
			shape.setSelected(true);
			for (Listener l : copyListeners())
				l.onAddShape(this, shape);
		}
	}

	public void removeShape(SShape shape) {
		if (shape != null && shapes.remove(shape)) {
			shape.setSelected(false);
			for (Listener l : copyListeners())
				l.onRemoveShape(this, shape);
		}
	}

	/**
	 * Empties the selection; listeners get onClear even when it was empty already.
	 */
	public void clear() {
		List<SShape> old = new ArrayList<SShape>(shapes);
		shapes.clear();
		for (SShape shape : old)
			shape.setSelected(false);
		for (Listener l : copyListeners())
			l.onClear(this);
	}

	/**
	 * Makes shape the only selected shape; null just clears.
	 */
	public void setShape(SShape shape) {
		clear();
		addShape(shape);
	}

	public void setShapes(SShape[] newShapes) {
		clear();
		if (newShapes != null) {
			for (SShape shape : newShapes)
				addShape(shape);
		}
	}

	/**
	 * Tells the listeners that the selection changed; they read it through getShape(s).
	 */
	public void fireSelectEvent() {
		for (Listener l : copyListeners())
			l.onHandle(this, SELECT_CHANGED);
	}

	private List<Listener> copyListeners() {
		return new ArrayList<Listener>(listeners);
	}
}
