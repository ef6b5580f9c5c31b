/*
 * Loads an STL file: the uri is resolved to a path, the model is named after the file, the file is
 * opened and filled natively, and the open status goes to fireReadState. No progress polling runs.
 */
package ht.svbase.model.io;

import android.net.Uri;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

public class STLNativeReader extends SReader {

	public STLNativeReader(SView viewer) {
		super(viewer);
	}

	public STLNativeReader(Uri _uri, SView viewer) {
		super(_uri, viewer);
	}

	@Override
	public SModel getModel() throws Exception {
		int nViewID = getsView().getNativeViewID();

		String file = FileHelper.getRealPathFromURI(getsView().getContext(),
				uri);

		SModel model = new SModel();
		// Example: "/data/parts/gear.stl" gives "gear.stl"; a path with no slash gives lastIndexOf
		// -1, so the whole string is used.
		model.setName(file.substring(file.lastIndexOf("/") + 1));

		int status = ReadNatives.readerOpen(Uri.decode(file),
				isNativeDisplay(), nViewID);
		Log.i("ASView", String.format("getModel()== %s", Uri.decode(file)));

		ReadNatives.readerGetModel(-1, model, nViewID);
		fireReadState(status);
		return model;
	}

	@Override
	public void setCancel(boolean isCancel) {
		int nViewID = getsView().getNativeViewID();
		super.setCancel(isCancel);
		// Listeners are notified by super.setCancel before the native reader is told to cancel.
		ReadNatives.readerCancel(nViewID);
	}
}
