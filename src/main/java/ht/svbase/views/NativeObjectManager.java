package ht.svbase.views;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the Java object of a native shape id: the models of the open file and the notes and
 * measures made on it. The view uses it to turn the id picked by a touch into the shape to select.
 */
public class NativeObjectManager {

	private SView sView;
	private Map<Integer, SShape> shapes = new HashMap<Integer, SShape>();

	public NativeObjectManager(SView sView) {
		this.sView = sView;
	}

	/**
	 * Registers the model tree of a newly read file, replacing what was registered before.
	 */
	public void initial(SModel model) {
		clear();
		if (model != null)
			addModel(model);
	}

	private void addModel(SModel model) {
		addShape(model);
		for (SModel subModel : model.getSubModels())
			addModel(subModel);
	}

	public void addShape(SShape shape) {
		addShape(shape.getID(), shape);
	}

	/**
	 * A shape without a view is given this manager's view, so it can reach the engine.
	 */
	public void addShape(int id, SShape shape) {
		if (shape.getsView() == null)
			shape.setsView(sView);
		shapes.put(Integer.valueOf(id), shape);
	}

	public SShape getShape(int id) {
		return shapes.get(Integer.valueOf(id));
	}

	public void removeShape(int id) {
		shapes.remove(Integer.valueOf(id));
	}

	public void removeShape(SShape shape) {
		shapes.values().remove(shape);
	}

	public void clear() {
		shapes.clear();
	}
}
