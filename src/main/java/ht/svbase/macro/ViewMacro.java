/*
 * Encodes view changes as macros and replays them. Each static factory writes an "Operator" and
 * its argument into a JSON parameter string. onHandler later parses that string and calls setView,
 * restoreView or changeView on the macro's view. These cover setting a perspective by type,
 * restoring the view, and switching the current model view by id.
 */
package ht.svbase.macro;

import ht.svbase.model.SModelView;
import ht.svbase.views.SView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMacro extends Macro {

    public static final String NAME = "View";

    public static final String OPERATOR = "Operator";

    public static final String SET_VIEW = "SetView";

    public static final String RESTOREVIEW = "RestoreView";

    public static final String CHANGE_VIEW = "ChangeView";

    public static final String VIEW_TYPE = "Type";

    public static final String MODLEVIEWID = "ModelViewId";

    public ViewMacro(SView sView){
        super(sView);
        setName(NAME);
    }

    @Override
    public boolean onHandler() {
        // getString throws when Operator is missing, so that case returns false, as does invalid
        // JSON or a SetView without Type. An unknown operator does nothing and returns true.
        boolean ret = false;
        String parameters = getParameters();
        SView sView = getSView();
        JSONObject jsonobj;
        try{
            jsonobj = new JSONObject(parameters);
            String mOperatior = jsonobj.getString(OPERATOR);
            if(mOperatior.equals(SET_VIEW)){
                setView(sView,jsonobj);
            }else if(mOperatior.equals(RESTOREVIEW)){
                restoreView(sView,jsonobj);
            }else if(mOperatior.equals(CHANGE_VIEW)){
                changeView(sView,jsonobj);
            }
            ret = true;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return ret;
    }

    private boolean setView(SView sView, JSONObject jsonobj) throws JSONException {
        boolean ret = false;
        // getInt throws on a missing or non-numeric Type, and onHandler then returns false. This
        // helper's own result is always false and is ignored.
        int viewType = jsonobj.getInt(VIEW_TYPE);
        sView.setPerspective(viewType);
        return ret;
    }

    private boolean restoreView(SView sView, JSONObject jsonobj) throws JSONException {
        boolean ret = false;
        // jsonobj is not read. The result is always false.
        sView.restoreView();
        return ret;
    }

    private void changeView(SView sView, JSONObject jsonobj) throws JSONException {
        // optInt yields 0 when ModelViewId is absent. The first model view with a matching id
        // becomes current; if none matches, the current model view is unchanged.
        int id = jsonobj.optInt(MODLEVIEWID);
        List<SModelView> modelViewList = sView.getModelViewManger().getModelViewList();
        for(SModelView modelView : modelViewList){
            if(modelView.getID() == id){
                sView.getModelViewManger().setCurrentModelView(modelView);
                break;
            }
        }
    }

    /**
     * 设置视角Macro
     * @param sView
     * @return
     */
    public static ViewMacro create(SView sView, int viewType){
        JSONObject jsonobj;
        ViewMacro ms;
        // Returns null for a null view. The type is stored as given and is applied on replay.
        if(null != sView){
            ms = new ViewMacro(sView);
            jsonobj = new JSONObject();
            try {
                jsonobj.put(OPERATOR, SET_VIEW);
                jsonobj.put(VIEW_TYPE, viewType);
                ms.setParameters(jsonobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ms.setDescription(Macro.DIS_VIEW);
            return ms;
        }
        return null;
    }

    /**
     * 还原视角Macro
     * @param sView
     * @return
     */
    public static ViewMacro createRestoreView(SView sView){
        JSONObject jsonobj;
        ViewMacro ms;
        if(null != sView){
            ms = new ViewMacro(sView);
            jsonobj = new JSONObject();
            try {
                jsonobj.put(OPERATOR, RESTOREVIEW);
                ms.setParameters(jsonobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ms.setDescription(Macro.DIS_RESTORE);
            return ms;
        }
        return null;
    }

    /**
     * 切换模型视角
     * @param sView
     * @return
     */
    public static ViewMacro changeModelView(SView sView, int modelViewID){
        JSONObject jsonobj;
        ViewMacro ms;
        // The id is looked up only when the macro replays, so an id with no model view at that
        // time has no effect.
        if(null != sView){
            ms = new ViewMacro(sView);
            jsonobj = new JSONObject();
            try {
                jsonobj.put(OPERATOR, CHANGE_VIEW);
                jsonobj.put(MODLEVIEWID, modelViewID);
                ms.setParameters(jsonobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ms.setDescription(Macro.DIS_CHANGEVIEW);
            return ms;
        }
        return null;
    }
}
