/*
 * Records adding and deleting voice notes as macros. The two factories store an "Operator" of Add
 * or Delete, plus either the note's native XML or its GUID, as JSON parameters. onHandler parses
 * these and calls addVoiceNote or deleteVoiceNote. Adding rebuilds the note with
 * VoiceNote.createFromXml and registers it with the view's measure manager; deleting removes the
 * measure with the stored GUID.
 */
package ht.svbase.macro;

import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音批注Macro
 */
public class VoiceNoteMacro extends Macro {
    public static final String GROUP_NAME = "Macro";
    public static final String ADD = "Add";
    public static final String DELETE = "Delete";
    public static final String SELECT = "Select";
    public static final String VOICE_NOTE_AUTHOR = "Author";
    public static final String VOICE_NOTE_GUID = "Guid";
    public static final String VOICE_NOTE_STRING = "NoteStr";
    public static final String VOICE_NOTE_CREATEDATE = "CreateData";
    public static final String NAME = "VoiceNote";

    public VoiceNoteMacro(SView sView){
        super(sView);
        setName(NAME);
    }

    @Override
    public boolean onHandler() {
        // Returns false only for invalid JSON or a missing Operator. Failures inside the helpers
        // are caught there, so they still give true, as does an unknown operator.
        boolean ret = false;
        String parameters = getParameters();
        SView sView = getSView();
        JSONObject jsonobj;
        try{
            jsonobj = new JSONObject(parameters);
            String operator = jsonobj.getString("Operator");
            if(operator.equals(ADD)){
                addVoiceNote(sView,jsonobj);
            }else if(operator.equals(DELETE)){
                deleteVoiceNote(sView,jsonobj);
            }
            ret = true;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 通过Macro执行添加语音注释的操作
     * @param sView
     * @param jsonobj
     */
    public  boolean addVoiceNote(SView sView, JSONObject jsonobj){
        boolean ret = false;

        // A missing NoteStr throws and is caught here, so nothing is added. The result is false in
        // every case.
        try {
            String xmlString = jsonobj.getString(VOICE_NOTE_STRING);
            System.out.println(xmlString);
            // The note is built with getSView() rather than the sView argument; onHandler passes
            // that same view, so the two agree.
            VoiceNote voiceNote = VoiceNote.createFromXml(xmlString,getSView());
            sView.getMeasureManager().add(voiceNote);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 通过Macro执行删除语音注释的操作
     * @param sView
     * @param jsonobj
     */
    public boolean deleteVoiceNote(SView sView,JSONObject jsonobj){
        boolean ret = false;

        try {
            // A missing Guid throws and is caught, so nothing is removed. Always returns false.
            String guid = jsonobj.getString(VOICE_NOTE_GUID);
            sView.getMeasureManager().removeMeasureByGUID(guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 创建添加语音批注Macro
     * @param sView
     * @param voiceNote
     * @return
     */
    public static VoiceNoteMacro createAddVoiceNote(SView sView, VoiceNote voiceNote) {

        if(null != sView){
            VoiceNoteMacro marco = new VoiceNoteMacro(sView);
            JSONObject jsonobj = new JSONObject();
            try{
                jsonobj.put("Operator", ADD);
                String strNote = ShapeNatives.GetNoteXMLValue(voiceNote.getID(), sView.getNativeViewID());
                // If the native layer returns no XML, NoteStr is omitted and replay adds nothing.
                // Exceptions are swallowed, which leaves the parameters unset.
                if(null != strNote) {
                    jsonobj.put(VOICE_NOTE_STRING, strNote);
                }
                marco.setParameters(jsonobj.toString());
            }catch (Exception e){

            }
            marco.setDescription(Macro.DIS_ADDVOCIENOTE);
            return marco;
        }
        return null;

    }

    /**
     * 创建删除语音批注Macro
     * @param sView
     * @param voiceNote
     * @return
     */
    public static VoiceNoteMacro createDeleteVoiceNote(SView sView, VoiceNote voiceNote) {

        if(null != sView){
            VoiceNoteMacro macro = new VoiceNoteMacro(sView);
            JSONObject jsonobj = new JSONObject();
            try{
                jsonobj.put("Operator", DELETE);
                // Only the GUID is kept, so replay removes whichever measure carries that GUID at
                // that time.
                jsonobj.put(VOICE_NOTE_GUID, voiceNote.getGUID());
                macro.setParameters(jsonobj.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
            macro.setDescription(Macro.DIS_DELETEVOCIENOTE);
            return macro;
        }
        return null;
    }
}
