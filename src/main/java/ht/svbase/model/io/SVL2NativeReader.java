/*
 * Default loader: it resolves the uri, then opens and fills a new SModel natively between
 * BeginAnalysis and EndAnalysis, so listeners get percent events while the native calls run. The
 * open status is then sent through fireReadState. Cancel sets the flag, notifies listeners and
 * cancels the native reader for this view.
 */
package ht.svbase.model.io;

import android.net.Uri;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

public class SVL2NativeReader extends SReader {

    boolean isContainFace = false;
    Map<Integer, SModel> modelArray = new HashMap<Integer, SModel>();

    public SVL2NativeReader(SView viewer) {
        super(viewer);
    }

    public SVL2NativeReader(Uri _uri, SView viewer) {
        super(_uri, viewer);
    }

    @Override
    public SModel getModel() throws Exception {
        int nViewID = getsView().getNativeViewID();

        String file = FileHelper.getRealPathFromURI(getsView().getContext(),
                getUri());
        // A fresh SModel is created on every call; nothing is cached in the base class field.
        SModel model = new SModel();
        //定时器
        BeginAnalysis();

        int status = ReadNatives.readerOpen(Uri.decode(file), isNativeDisplay(),
                nViewID);
        Log.i("ASView", String.format("getModel()== %s", Uri.decode(file)));

        ReadNatives.readerGetModel(-1, model, nViewID);
        // Polling stops before the state event, so listeners see progress events and then the
        // final status.
        EndAnalysis();
        fireReadState(status);
        // Cleared at the end of each load so no entries carry over to the next one.
        modelArray.clear();
        return model;
    }

    @Override
    public void setCancel(boolean isCancel) {
        int nViewID = getsView().getNativeViewID();
        super.setCancel(isCancel);
        ReadNatives.readerCancel(nViewID);
    }

}
