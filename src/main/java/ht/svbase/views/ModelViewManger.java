package ht.svbase.views;

import ht.svbase.model.SModelView;
import ht.svbase.natives.ViewNatives;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The model views (saved viewpoints with their notes) of the open file, and the current one.
 *
 * The user views of a file are kept in a settings file in the working path,
 * data/views/<model file name>.xml, written by saveToFile and read back by loadFromFile after the
 * file is opened.
 */
public class ModelViewManger {

	private SView sView;
	/** one list object for the manager's life, so adapters that hold it see every change */
	private List<SModelView> modelViewList = new ArrayList<SModelView>();
	private SModelView currentModelView = null;

	public ModelViewManger(SView sView) {
		this.sView = sView;
	}

	public List<SModelView> getModelViewList() {
		return modelViewList;
	}

	public SModelView getCurrentModelView() {
		return currentModelView;
	}

	/**
	 * Hides the current view (which clears the shown notes) and shows modelView in its place.
	 */
	public void setCurrentModelView(SModelView modelView) {
		if (currentModelView != null) {
			currentModelView.setSelected(false);
			currentModelView.hide();
		}
		currentModelView = modelView;
		if (modelView != null) {
			modelView.setSelected(true);
			modelView.show();
		}
	}

	/**
	 * A new view of this manager's SView; it is listed only once it is added.
	 */
	public SModelView create(int viewType, String name) {
		SModelView modelView = new SModelView(viewType, name);
		modelView.setsView(sView);
		return modelView;
	}

	/**
	 * Also the way the engine hands over the views of a file (ViewNatives.GetModelAllViews).
	 */
	public void add(SModelView modelView) {
		if (modelView != null && !modelViewList.contains(modelView)) {
			if (modelView.getsView() == null)
				modelView.setsView(sView);
			modelViewList.add(modelView);
		}
	}

	/**
	 * Removes the view from the list and from the engine.
	 */
	public void delete(SModelView modelView) {
		if (modelView != null) {
			modelView.delete();
			modelViewList.remove(modelView);
			if (currentModelView == modelView)
				currentModelView = null;
		}
	}

	public void clear() {
		modelViewList.clear();
		currentModelView = null;
	}

	/**
	 * Saves the user views of the open file; does nothing while no file is open.
	 */
	public void saveToFile() {
		String file = getSettingFile();
		if (file != null) {
			File folder = new File(file).getParentFile();
			if (!folder.exists())
				folder.mkdirs();
			ViewNatives.SaveAllUserViews(file, sView.getNativeViewID());
		}
	}

	/**
	 * Lists the views of the file just opened: the saved user views, if any, are loaded first,
	 * then the engine hands over all views, and the file's default view is made current.
	 */
	public boolean loadFromFile() {
		clear();
		String file = getSettingFile();
		if (file != null && new File(file).exists())
			ViewNatives.LoadAllViewFromXML(file, sView.getNativeViewID());
		ViewNatives.GetModelAllViews(this, sView.getNativeViewID());
		sView.setUserModelView();
		return true;
	}

	private String getSettingFile() {
		String modelFile = sView.getModelFile();
		if (modelFile == null)
			return null;
		return SViewParameters.getAppDefaultWorkPath() + "/data/views/" + new File(modelFile).getName() + ".xml";
	}
}
