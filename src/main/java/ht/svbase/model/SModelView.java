/*
 * Java handle to a saved view held in the native scene, identified by a native id. create
 * snapshots the current scene into a new native view and makes it current, and update overwrites
 * an existing one; both push any gesture strokes to native as JSON. show switches native to this
 * view, rebuilds its notes into the view's MeasureManager and loads its strokes; hide clears the
 * MeasureManager and the stroke list. Because show acts only while isVisible is false, a hide must
 * come between two shows, and sView has to be set before any native operation.
 */
package ht.svbase.model;

import android.graphics.Color;

import ht.svbase.measure.MeasureManager;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.SGestureStroke;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @symbol 模型视图类
 *
 */
public class SModelView implements SObject {

    /**
     * 0 until create or createByXmlStr assigns a native id, and -1 after delete;
     * Natives.nativeIDValid decides whether the id is usable.
     */
    private int id;

    private String name;

    private SView sView;

    private boolean isSelected = false;

    /**
     * show acts only while this is false, and hide resets it.
     */
    private boolean isVisible = false;

    private SModelViewType viewType = SModelViewType.Undefine;

    /**
     * Each stroke holds a color and a flat point buffer. The list is filled by loadGestureNote,
     * emptied by hide, and written to native by create and update.
     */
    private List<SGestureStroke> getsureStrokeList = new ArrayList<SGestureStroke>();

    public SModelView() {

    }

    public SModelView(int viewType, int id, String name) {
        this.setViewType(viewType);
        this.setId(id);
        this.setName(name);
    }

    public SModelView(int viewType, String name) {
        this.setViewType(viewType);
        this.setName(name);
    }

    @Override
    public int getID() {
        return this.id;
    }

    @Override
    public String getName() {
        return name;
    }

    public SModelViewType getViewType() {
        return viewType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setViewType(SModelViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Maps -1 to Undefine, 0 to DefaultView, 1 to OrignalView and 2 to UserView; any other value
     * leaves viewType unchanged.
     */
    public void setViewType(int type) {
        switch (type) {
            case -1:
                this.viewType = SModelViewType.Undefine;
                break;
            case 0:
                this.viewType = SModelViewType.DefaultView;
                break;
            case 1:
                this.viewType = SModelViewType.OrignalView;
                break;
            case 2:
                this.viewType = SModelViewType.UserView;
                break;
        }
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }


    /**
     * The new view takes its name from this object. The method returns false and changes nothing
     * when sView is null or native returns an invalid id.
     */
    public boolean create() {
        boolean createState = false;

        if (this.sView != null) {
            String viewName = this.getName();

            int nativeModelViewId = ViewNatives.CreateViewByCurrentScene(viewName, sView.getNativeViewID());
            if (Natives.nativeIDValid(nativeModelViewId)) {
                createState = true;
                this.setId(nativeModelViewId);
                // The new view is made current before the strokes are saved into it.
                ViewNatives.setCurrentModelView(sView.getNativeViewID(), nativeModelViewId);

                this.saveGestureNoteToNativeView(nativeModelViewId);
            }
        }

        return createState;
    }

    /**
     * Only assigns the id; unlike create, it neither makes the view current nor saves strokes.
     */
    public boolean createByXmlStr(String viewXmlStr) {
        boolean createState = false;

        if (this.sView != null) {
            int nativeModelViewId = ViewNatives.getModelViewFromXml(sView.getNativeViewID(), viewXmlStr);
            if (Natives.nativeIDValid(nativeModelViewId)) {
                createState = true;
                this.setId(nativeModelViewId);
            }
        }

        return createState;
    }

    public boolean update() {
        boolean updateState = false;

        if (this.sView != null) {
            // The returned flag is the native result, but the view is made current and strokes are
            // saved whether or not that succeeded, and the id is not checked first.
            updateState = ViewNatives.UpDateModelViewByCurrentScene(this.getID(), sView.getNativeViewID());
            ViewNatives.setCurrentModelView(sView.getNativeViewID(), this.getID());

            this.saveGestureNoteToNativeView(this.getID());
        }

        return updateState;
    }

    /**
     * Pushes strokes only when the list is non-empty; the returned value is always false.
     */
    private boolean saveGestureNoteToNativeView(int nativeModelViewId) {
        boolean ret = false;

        if (this.getsureStrokeList.size() > 0) {
            this.saveGestureNote(nativeModelViewId);
        }

        return ret;
    }

    /**
     * Works only while the id is valid. Setting it to -1 makes later show and delete calls do
     * nothing; isVisible is left unchanged.
     */
    public boolean delete() {
        boolean deleteState = false;

        if (this.sView != null) {
            if (Natives.nativeIDValid(this.getID())) {
                ViewNatives.RemoveModelViewFromRootModel(this.getID(), sView.getNativeViewID());
                deleteState = true;
                this.setId(-1);
            }
        }

        return deleteState;
    }


    /**
     * The order matters: native switches view and sets it current, then notes are rebuilt, then
     * strokes are loaded. A second show without a hide in between returns false and does nothing.
     */
    public boolean show() {
        boolean showState = false;

        if (this.sView != null) {
            if (Natives.nativeIDValid(this.getID())) {
                if (!this.isVisible) {
                    ViewNatives.changeModelView(this.getID(), sView.getNativeViewID());
                    ViewNatives.setCurrentModelView(sView.getNativeViewID(), this.getID());

                    this.setUpScene();
                    this.getGestureNoteFromNativeView(this.getID());

                    showState = true;
                    this.isVisible = true;
                }
            }
        }

        return showState;
    }

    public boolean hide() {
        boolean hideState = false;

        // Does no native call and always returns false; clearScene needs sView to be set.
        this.clearScene();
        this.isVisible = false;

        return hideState;
    }

    private void clearScene() {
        // Clears every entry in the MeasureManager, not only the notes this view added.
        this.getsView().getMeasureManager().clear();

        this.getsureStrokeList.clear();
    }

    private boolean getGestureNoteFromNativeView(int nativeModelViewId) {
        boolean ret = false;

        // Loads only when the list is empty, so strokes already set through setGetsureStrokeList
        // are kept instead of being reloaded.
        if (this.getsureStrokeList.size() == 0) {
            this.loadGestureNote(nativeModelViewId);
        }

        return ret;
    }

    /**
     * Fetches the colors and the strokes separately, then pairs them by index. With a null or
     * empty color list, the strokes are kept as native returned them, without colors assigned.
     */
    public void loadGestureNote(int nativeModelViewId) {

        //1、获取颜色
        List<Integer> colorsList = ViewNatives.getGesturePointlineColors(nativeModelViewId, this.sView.getNativeViewID());

        //2、获取笔迹
        this.getsureStrokeList = ViewNatives.getGesturePointlines(nativeModelViewId, this.sView.getNativeViewID());

        //3、合并颜色与笔迹
        if (colorsList != null && colorsList.size() > 0) {
            List<SGestureStroke> tmpList = new ArrayList<>();

            // The color list must be at least as long as the stroke list, or colorsList.get(i)
            // throws.
            for (int i = 0; i < this.getsureStrokeList.size(); i++) {
                SGestureStroke curStroke = this.getsureStrokeList.get(i);
                curStroke.color = colorsList.get(i);
                curStroke.points = this.getsureStrokeList.get(i).getPointBuf();

                tmpList.add(curStroke);
            }
            this.getsureStrokeList = tmpList;
        }
    }

    /**
     * Builds two JSON documents whose arrays share indices:
     * {"GesturePointlineColors":[{"GesturePointlineColor":{R,G,B,A}}]} and
     * {"PolyLines":[{"PolyLine":[{"Point":{"X","Y"}}]}]}. Entry i in each refers to stroke i.
     */
    private void saveGestureNote(int nativeModelViewId) {
        JSONObject colorsObj = new JSONObject();
        JSONObject linesObj = new JSONObject();

        JSONArray lineArray = new JSONArray();
        JSONArray colorsArray = new JSONArray();

        //typedef struct ColorRGBA { float r, g, b, a; };
        //遍历所有线条：
        for (int i = 0; i < this.getsureStrokeList.size(); i++) {
            JSONObject lineObj = new JSONObject();

            JSONObject colorObj = new JSONObject();

            try {
                JSONObject rgbaObj = new JSONObject();

                int color = this.getsureStrokeList.get(i).color;

                // Color.red, green and blue extract the 0–255 channels of the ARGB int, for
                // example 0xFF336699 gives 51, 102 and 153; the stroke's own alpha is dropped.
                rgbaObj.put("GesturePointlineColorR", Color.red(color));
                rgbaObj.put("GesturePointlineColorG", Color.green(color));
                rgbaObj.put("GesturePointlineColorB", Color.blue(color));
                rgbaObj.put("GesturePointlineColorA", 255);      //透明度固定为255，不透明。

                colorObj.put("GesturePointlineColor", rgbaObj);

                colorsArray.put(i, colorObj);

                //Point type：
                ArrayList<Integer> points = this.getsureStrokeList.get(i).getPointBuf();

                JSONArray pointArray = new JSONArray();

                // The buffer is flat x,y pairs: j moves two values at a time and index counts
                // points, so [10,20,30,40] becomes (10,20) and (30,40). An odd length makes get(j
                // + 1) throw.
                for (int j = 0, index = 0; j < points.size(); j += 2, index++) {
                    JSONObject coordObj = new JSONObject();

                    JSONObject pointObj = new JSONObject();

                    coordObj.put("X", points.get(j));
                    coordObj.put("Y", points.get(j + 1));

                    pointObj.put("Point", coordObj);

                    pointArray.put(index, pointObj);
                }
                lineObj.put("PolyLine", pointArray);

                lineArray.put(i, lineObj);

            } catch (JSONException e) {
                // A failure skips the rest of this stroke only; later strokes are still written at
                // their own index.
                e.printStackTrace();
            }
        }

        try {
            colorsObj.put("GesturePointlineColors", colorsArray);
            linesObj.put("PolyLines", lineArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (colorsArray != null) {
            // Colors are sent before lines, each as a single JSON string.
            ViewNatives.setGesturePointlineColors(nativeModelViewId,
                    this.sView.getNativeViewID(),
                    colorsObj.toString());
        }

        if (lineArray != null) {
            ViewNatives.setGesturePointlines(nativeModelViewId,
                    this.sView.getNativeViewID(),
                    linesObj.toString());
        }
    }

    /**
     * Rebuilds notes in this order: text, voice, sequence number, then 3D gesture. For each type,
     * native returns XML strings, each string is parsed into a note object, and any note that is
     * not null is added to the MeasureManager.
     */
    private void setUpScene() {
        if (this.sView != null) {
            if (Natives.nativeIDValid(this.getID())) {

                //1、文本标注
                List<String> textNotes = ViewNatives.getViewNotesXMLValue(
                        SShape.ShapeType.SHAPE_TEXT_NOTE,
                        this.getID(),
                        this.sView.getNativeViewID());

                if (textNotes != null && textNotes.size() > 0) {
                    MeasureManager measureManager = this.getsView().getMeasureManager();

                    for (String textNoteValue : textNotes) {
                        TextNote textNote = TextNote.CreateFromXML(textNoteValue, this.sView);

                        if (textNote != null) {
                            measureManager.add(textNote);
                        }
                    }
                }

                //2、语音标注
                List<String> voiceNotes = ViewNatives.getViewNotesXMLValue(
                        SShape.ShapeType.SHAPE_VOICE_NOTE,
                        this.getID(),
                        this.sView.getNativeViewID());

                if (voiceNotes != null && voiceNotes.size() > 0) {
                    MeasureManager measureManager = this.getsView().getMeasureManager();

                    for (String voiceNoteValue : voiceNotes) {
                        VoiceNote voiceNote = VoiceNote.createFromXml(voiceNoteValue, this.getsView());

                        if (voiceNote != null) {
                            measureManager.add(voiceNote);
                        }
                    }
                }

                //3、条目标注
                List<String> sequenceNotes = ViewNatives.getViewNotesXMLValue(
                        SShape.ShapeType.SHAPE_SEQUENCE_NUMBER_NOTE,
                        this.getID(),
                        this.sView.getNativeViewID());

                if (sequenceNotes != null && sequenceNotes.size() > 0) {
                    MeasureManager measureManager = this.getsView().getMeasureManager();

                    for (String sequenceNoteValue : sequenceNotes) {
                        SequenceNumberNote sequenceNote = SequenceNumberNote.CreateFromXML(sequenceNoteValue, this.getsView());

                        if (sequenceNote != null) {
                            measureManager.add(sequenceNote);
                        }
                    }
                }

                //4、三维手势标注
                List<String> threeGestureNotes = ViewNatives.getViewNotesXMLValue(
                        SShape.ShapeType.SHAPE_THREED_GESTURE_NOTE,
                        this.getID(),
                        this.sView.getNativeViewID());

                if (threeGestureNotes != null && threeGestureNotes.size() > 0) {
                    MeasureManager measureManager = this.getsView().getMeasureManager();

                    for (String threeGestureValue : threeGestureNotes) {
                        ThreeDGestureNote threeGestureNote = ThreeDGestureNote.createFromXml(threeGestureValue, this.getsView());

                        if (threeGestureNote != null) {
                            measureManager.add(threeGestureNote);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取手势线列表
     * @return 手势线列表
     */
    public List<SGestureStroke> getGetsureStrokeList() {
        // Returns the live list, so changes made by callers affect what update and create save.
        return this.getsureStrokeList;
    }

    public void setGetsureStrokeList(List<SGestureStroke> getsureStrokeList) {
        this.getsureStrokeList = getsureStrokeList;
    }
}
