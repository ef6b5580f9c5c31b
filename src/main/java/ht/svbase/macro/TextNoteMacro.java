/*
 * Records and replays text-note edits as macros. The static factories write an add, edit or delete
 * request as a JSON string with an "Operator" key and store it as the macro's parameters. Later,
 * onHandler parses that string and dispatches to addTextNote, editTextNote or deleteTextNote
 * against the view's measure manager. Note text carries an "author : " prefix when the author is
 * not the locally stored login nickname; the add and edit paths strip or add that prefix and run
 * filterEmoji on the text. A static SharedPreferences supplies the nickname.
 */
package ht.svbase.macro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import ht.svbase.model.SModel;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextNoteMacro extends Macro {

    public static final String ADD_TEXTNOTE = "AddTextNote";

    public static final String GROUP_NAME = "Macro";

    public static final String DELETE_TEXTNOTE = "DeleteTextNote";

    public static final String SELECT_TEXTNOTE = "SelectTextNote";

    public static final String TEXTNOTE_AUTHOR = "NoteAuthor";

    public static final String TEXTNOTE_GUID = "Guid";

    public static final String TEXTNOTE_STRING = "NoteStr";

    public static final String TEXTNOTE_CREATEDATE = "NoteCreateData";

    public static final String TEXTNOTE_MACRO_NEWTEXTBIEW = "TextStr";

    public static final String TEXTNOTE_MARCO_UPDATE = "EditTextNote";

    public static final String NAME = "TextNote";

    // 保存登录昵称的配置
    private static SharedPreferences sp;

    /**
     * The preferences store is static and is opened only by the first instance constructed. The
     * static addTextNote reads it, so at least one TextNoteMacro must be built before addTextNote
     * runs.
     */
    public TextNoteMacro(SView sView){
        super(sView);
        setName(NAME);
        if(sp == null){
            sp = sView.getContext().getSharedPreferences("Conference", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns false only when the view has no model or the parameters are not valid JSON. A
     * missing Operator reads as "" and, like an unknown operator, does nothing but still returns
     * true. The helpers' results are ignored.
     */
    @Override
    public boolean onHandler() {
        boolean ret = false;
        String parameters = getParameters();
        SView sView = getSView();
        SModel sModel = sView.getModelView().getModel();
        JSONObject jsonobj;
        if(null != sModel){
            try {
                jsonobj = new JSONObject(parameters);
                String mOperatior = jsonobj.optString("Operator");
                if(mOperatior.equals(ADD_TEXTNOTE)){
                    addTextNote(sView,jsonobj);

                }else if(mOperatior.equals(DELETE_TEXTNOTE)){
                    deleteTextNote(sView,jsonobj);

                }else if(mOperatior.equals(TEXTNOTE_MARCO_UPDATE)){
                    editTextNote(sView,jsonobj);
                }

                ret = true;


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return ret;
    }

    /**
     * 添加文字标注
     */
    public static boolean addTextNote(SView sView,JSONObject jsonobj){
        // Text and author are cut out of the XML by searching for exact marker strings, including
        // the newline and indentation in the text's closing marker, so the XML must use that
        // layout. Returns true only when the native layer creates the note.
        boolean ret = false;
        String xmlString = jsonobj.optString(TEXTNOTE_STRING);

            String preStr = "<Text Value=\"";
            String postStr = "\">\n                    <TextStyle>";
            int indexPre = xmlString.indexOf(preStr);
            int indexStart = indexPre + preStr.length();
            int indexEnd = xmlString.indexOf(postStr);
            // indexOf gives -1 for a missing marker. If the closing marker is absent, indexEnd is
            // -1 while indexStart is at least 12 (-1 plus the 13-character opening marker), so the
            // method returns false.
            if(indexStart > indexEnd){
                ret = false;
            }else {
                String string = xmlString.substring(indexStart, indexEnd);

                String preStr_Author = "<Attribute Key=\"UserName\" Value=\"";
                String postStr_Author = "\"/>\n    </Attributes>";

                int indexPre_Author = xmlString.indexOf(preStr_Author);
                int indexStart_Author = indexPre_Author + preStr_Author.length();
                int indexEnd_Author = xmlString.indexOf(postStr_Author);
                if(indexStart_Author > indexEnd_Author){
                    ret = false;
                }else {
                    String string_Author = xmlString.substring(indexStart_Author, indexEnd_Author);

                    // Applies when the author is the local login nickname, which defaults to the
                    // device model if none is stored. In that case the leading "author : " is
                    // dropped: for author "user1", "user1 : hello" becomes "hello", and the +3
                    // skips the space, colon and space.
                    if((sp.getString("loginNickname", Build.MODEL)).equals(string_Author) && string.contains(string_Author) && string.startsWith(string_Author + " : ")){
                        String result = string.substring(string_Author.length()+3,string.length());
                        // Replacing the text together with both markers changes only the Text
                        // value, not identical words elsewhere in the XML.
                        xmlString = xmlString.replace(preStr + string + postStr, preStr + result + postStr);
                        string = result;
                    }

                    if(!TextUtils.isEmpty(string) && containsEmoji(string)) {

                        String result = filterEmoji(string);
                        xmlString = xmlString.replace(preStr + string + postStr, preStr + result + postStr);
                    }

                    // 仅仅是解析信息，创建文本标注
                    TextNote textNote = new TextNote();
                    // The note is bound and registered only if the native layer returns a valid
                    // id; otherwise nothing is added and false is returned.
                    int nativeID = ShapeNatives.CreateNoteFromXML(xmlString, sView.getNativeViewID());
                    if (Natives.nativeIDValid(nativeID)) {
                        textNote.setsView(sView);
                        textNote.InitNative(nativeID);
                        textNote.setID(nativeID);

                        // Creation time, author and GUID are read back from the native note. The
                        // time is parsed with the pattern "yyyy-MM-dd HH:mm:ss".
                        String creatDate = ShapeNatives.GetNoteProperty("CreateTime",
                                textNote.getID(), sView.getNativeViewID());
                        String author = ShapeNatives.GetNoteProperty("UserName", textNote.getID(),
                                sView.getNativeViewID());
                        String guid = ShapeNatives.GetNoteProperty("Guid", textNote.getID(),
                                sView.getNativeViewID());
                        textNote.create();
                        textNote.setAuthor(author);
                        textNote.setCreateDate(TimerHelper.getDateFromString(creatDate, "yyyy-MM-dd HH:mm:ss"));
                        textNote.setGUID(guid);

                        sView.getMeasureManager().add(textNote);
                        ret = true;


                    }
                }
            }


        return ret;

    }

    /**
     * 创建 文字标注的 macro
     * @param sView
     * @param textNote
     */
    public static TextNoteMacro createAddNTextNote(SView sView, String textNote){

         // Returns null for a null view. A null textNote omits NoteStr, so on replay addTextNote
         // reads "", finds no markers and adds nothing. Exceptions are swallowed and leave the
         // parameters unset.
         if(null != sView){
             TextNoteMacro marco = new TextNoteMacro(sView);
             JSONObject jsonobj = new JSONObject();
             try{
                 jsonobj.put("Operator", ADD_TEXTNOTE);
                 if(null != textNote) {
                     jsonobj.put(TextNoteMacro.TEXTNOTE_STRING, textNote);
                 }
                 marco.setParameters(jsonobj.toString());
             }catch (Exception e){

             }
             marco.setDescription(Macro.DIS_ADDTEXTNOTE);
             return marco;
         }
         return null;
    }

    public static TextNoteMacro createAddNTextNote(SView sView, TextNote textNote){

        if(null != sView){
            TextNoteMacro marco = new TextNoteMacro(sView);
            JSONObject jsonobj = new JSONObject();
            try{
                jsonobj.put("Operator", ADD_TEXTNOTE);
                // The XML is fetched from the native layer by the note's id. If it is null,
                // NoteStr is omitted and replay adds nothing.
                String strNote = ShapeNatives.GetNoteXMLValue(textNote.getID(), sView.getNativeViewID());
                if(null != strNote) {
                    jsonobj.put(TextNoteMacro.TEXTNOTE_STRING, strNote);
                }
                marco.setParameters(jsonobj.toString());
            }catch (Exception e){

            }
            marco.setDescription(Macro.DIS_ADDTEXTNOTE);
            return marco;
        }
        return null;
    }

    /**
     * 删除操作
     * @param jsonobj
     * @return
     */
    public boolean deleteTextNote(SView sView, JSONObject jsonobj){
        // A missing Guid key passes "" to removeMeasureByGUID. The result is false in every case,
        // and onHandler ignores it.
        boolean ret = false;
        String Guid = jsonobj.optString(TEXTNOTE_GUID);
        sView.getMeasureManager().removeMeasureByGUID(Guid);
        return ret;
    }

    /**
     * 创建删除标注的 macro
     * @param sView
     * @param guid
     */
    public static TextNoteMacro createDeleteTextNote(SView sView, TextNote guid){

        if(null != sView){
            TextNoteMacro macro = new TextNoteMacro(sView);
            JSONObject jsonobj = new JSONObject();
            try{
                jsonobj.put("Operator", DELETE_TEXTNOTE);
                jsonobj.put(TEXTNOTE_GUID, guid.getGUID());
                macro.setParameters(jsonobj.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
            macro.setDescription(Macro.DIS_DELETETEXTNOTE);
            return macro;
        }
        return null;
    }

    /**
     * 创建更新textnote 给文本赋值
     * @param sView
     * @param textNote
     */
    public static TextNoteMacro createEditTextNote(SView sView, TextNote textNote){

        if(null != sView){
            TextNoteMacro macro = new TextNoteMacro(sView);
            JSONObject jsonobj = new JSONObject();
            try{
                jsonobj.put("Operator", TEXTNOTE_MARCO_UPDATE);
                jsonobj.put(TEXTNOTE_GUID, textNote.getGUID());

                String text = textNote.getText();

                // The text is stored without its "author : " prefix; editTextNote adds the prefix
                // back when the replaying user differs from the author. With author "user1",
                // "user1 : hi" is stored as "hi".
                if(null != textNote.getAuthor() && text.contains(textNote.getAuthor()) && text.startsWith(textNote.getAuthor() + " : ")){
                    String result = text.substring((textNote.getAuthor()).length()+3,text.length());
                    text = result;
                }


                jsonobj.put(TEXTNOTE_MACRO_NEWTEXTBIEW, text);
                macro.setParameters(jsonobj.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
            macro.setDescription(Macro.DIS_UPDATEMEASURE);
            return macro;
        }
        return null;
    }

    /**
     * 编辑文本更新数据
     * @param sView
     * @param jsonobj
     */
    public boolean editTextNote(SView sView,JSONObject jsonobj){
        // The measure under the GUID is cast to TextNote, so it must be one. If no note is found,
        // or the note has no author, nothing changes. Returns false in every case.
        boolean ret = false;
        String guid = jsonobj.optString(TEXTNOTE_GUID);
        TextNote textNote  = (TextNote)sView.getMeasureManager().getMeasureByGUID(guid);
        if(null != textNote){
            String value = jsonobj.optString(TextNoteMacro.TEXTNOTE_MACRO_NEWTEXTBIEW);

            // After this step, value holds the filterEmoji result.
            if(!TextUtils.isEmpty(value) && containsEmoji(value)) {

                String result = filterEmoji(value);
                value = value.replace(value,result);
            }

            if(null != textNote.getAuthor()) {
                // When the local user is the author, the note keeps bare text: a leading "author :
                // " is removed if present.
                if ((textNote.getAuthor()).equals(sp.getString("loginNickname", Build.MODEL))) {// 同一个人编辑，没有作者标识
                    if (value.startsWith(textNote.getAuthor() + " : ")) {
                        textNote.editText(value.substring((textNote.getAuthor()).length() + 3, value.length()));
                    } else {
                        textNote.editText(value);
                    }

                } else {  // 不是一个人编辑，需要加没加作者标识
                    // For someone else's note, the prefix is kept or added. With author "user1",
                    // local nickname "user2" and value "hi", the note becomes "user1 : hi"; a
                    // value already starting with "user1" is kept as is.
                    if (value.startsWith(textNote.getAuthor())) { // 本地编辑，有aote
                        textNote.editText(value);
                    } else {

                        textNote.editText(textNote.getAuthor() + " : " + value);
                    }
                }
            }

        }
        return ret;
    }



    /** * 检测是否有emoji表情 * * @param source * @return */
    public static boolean containsEmoji(String source) { int len = source.length();
        boolean isEmoji = false;
        // Scans UTF-16 units and returns at the first match. A high surrogate (0xD800-0xDBFF) is
        // joined with the next unit into a code point; other units are compared with fixed
        // single-unit ranges.
        for (int i = 0; i < len; i++) { char hs = source.charAt(i);
            if (0xd800 <= hs && hs <= 0xdbff) {

                // Example: 0xD83D followed by 0xDE00 gives (0x3D*0x400)+0x200+0x10000 = 0x1F600,
                // which lies in 0x1D000-0x1F77F, so the method returns true. The low surrogate is
                // visited again next pass and matches no single-unit range.
                if (i + 1 < len) { char ls = source.charAt(i + 1); int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000; if (0x1d000 <= uc && uc <= 0x1f77f) { return true; } }
            } else { // non surrogate
                if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) { return true; } else if (0x2B05 <= hs && hs <= 0x2b07) { return true; } else if (0x2934 <= hs && hs <= 0x2935) { return true; } else if (0x3297 <= hs && hs <= 0x3299) { return true; } else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030 || hs == 0x2b55 || hs == 0x2b1c || hs == 0x2b1b || hs == 0x2b50|| hs ==0x231a ) {
                    return true;
                    }
                // Any unit followed by 0x20E3 also matches. Reaching the end without a match
                // returns false.
                if (!isEmoji && source.length() > 1 && i < source.length() - 1) { char ls = source.charAt(i + 1); if (ls == 0x20e3) { return true; } } } } return isEmoji;
    }

        /** * 判断是否是可保留的普通字符（非Emoji） * * @param codePoint 比较的单个字符 * @return */
        private static boolean isEmojiCharacter(char codePoint) {
            // Returns true for units to keep: NUL, tab, LF, CR, 0x20-0xD7FF and 0xE000-0xFFFD.
            // Other control units, surrogate halves and 0xFFFE/0xFFFF give false.
            return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                    || (codePoint == 0xD)
                    || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                    || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                    || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
        }

        /** * 过滤emoji 或者 其他非文字类型的字符 * * @param source * @return */
        public static String filterEmoji(String source) {
            if (!containsEmoji(source)) {
                return source;
            }
            StringBuilder buf = null;
            int len = source.length();
            // Filtering works per unit, so a surrogate pair loses both halves. Single-unit matches
            // of containsEmoji in 0x2100-0x27FF fall in the kept range and stay.
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (isEmojiCharacter(codePoint)) {
                    if (buf == null) {
                        buf = new StringBuilder(source.length());
                    }
                    buf.append(codePoint);
                }
            }
            // buf stays null only when every unit was dropped, and then the original is returned.
            // Equal length means nothing was dropped.
            if (buf == null || buf.length() == len) {
                return source;
            } else {
                source = buf.toString();
                return source;
            }

        }
}
