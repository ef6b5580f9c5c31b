package ht.svbase.views;

import ht.svbase.model.SModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the models of the open file by name (the assembly dialog's search box). Matches are
 * the models whose name contains the text, in tree order, root first.
 */
public class SSearch {

	private SView sView;
	private String lastText = null;
	private List<SModel> matches = new ArrayList<SModel>();
	/** the match selected last by searchNextShape or searchPriShape */
	private int current = -1;

	public SSearch(SView sView) {
		this.sView = sView;
	}

	/**
	 * Selects every match.
	 */
	public void searchAllFromNameContain(String text) {
		find(text);
		Selector selector = sView.getSelector();
		selector.clear();
		for (SModel model : matches)
			selector.addShape(model);
		selector.fireSelectEvent();
		sView.refresh();
	}

	/**
	 * Selects the match after the current one, from the first again after the last.
	 */
	public void searchNextShape(String text) {
		find(text);
		if (!matches.isEmpty())
			select((current + 1) % matches.size());
	}

	/**
	 * Selects the match before the current one, from the last again before the first.
	 */
	public void searchPriShape(String text) {
		find(text);
		if (!matches.isEmpty())
			select(current <= 0 ? matches.size() - 1 : current - 1);
	}

	private void select(int index) {
		current = index;
		Selector selector = sView.getSelector();
		selector.setShape(matches.get(index));
		selector.fireSelectEvent();
		sView.refresh();
	}

	/**
	 * Searches again when the text or the model changed; a new search starts before the first
	 * match.
	 */
	private void find(String text) {
		List<SModel> found = new ArrayList<SModel>();
		if (text != null && text.length() > 0 && sView.getRootModel() != null)
			collect(sView.getRootModel(), text, found);
		if (!found.equals(matches) || !String.valueOf(text).equals(lastText)) {
			matches = found;
			current = -1;
		}
		lastText = String.valueOf(text);
	}

	private void collect(SModel model, String text, List<SModel> found) {
		String name = model.getName();
		if (name != null && name.contains(text))
			found.add(model);
		for (SModel subModel : model.getSubModels())
			collect(subModel, text, found);
	}
}
