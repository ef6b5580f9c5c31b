/*
 * Resolves wearing parts, their SPart models and their problems from the lists held by an
 * SWearingPartReader, and maps them onto shapes in the native 3D view. Every getter reads the
 * reader's lists afresh and stores them in the local fields, so data loaded by readFile is used
 * without copying and emptied lists show up at once. Path lookups convert an SPart's plc path to
 * an M3D path through ShapeNatives so it can be compared with the path the view reports for a
 * shape ID. getSearchResult lowercases the search text once and runs ten field searches. Each
 * returns a map from the matched field text to the wearing parts it leads to, and the non-empty
 * maps are gathered under a category label.
 */
package ht.svbase.repair;

import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SRelationAnimation;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * SWearingPart管理者类
 */
public class SWearingPartManager {
    /**
     * Aliases of the reader's lists, reassigned on each getter call; the empty lists created here
     * are replaced the first time a getter runs.
     */
    LinkedList<SWearingPart> wearingPartList = new LinkedList<SWearingPart>();
    LinkedList<SPart> partList = new LinkedList<SPart>();
    SView sview;
    /**
     * Built from the view's context in the constructor; readFile fills its lists, which every
     * lookup in this class reads.
     */
    SWearingPartReader reader;

    public SWearingPartManager(SView sview) {
        this.sview = sview;
        if (reader == null) {
            reader = new SWearingPartReader(sview.getContext());
        }
    }

    //读取xml文件
    public void readFile(String wearingPartFilePath) {
        reader.readWearingPartxml(wearingPartFilePath);
    }

    //根据ID获取wearingPart
    public SWearingPart getWearingPartByID(int id) {
        // Linear scan that returns the first wearing part with the ID, or null when none matches.
        SWearingPart wearingPart = null;
        for (SWearingPart swearingPart : getAllWearingPartList()) {
            if (swearingPart.getID() == id) {
                wearingPart = swearingPart;
                break;
            }
        }
        return wearingPart;
    }

    //获取所有的易损
    public LinkedList<SWearingPart> getAllWearingPartList() {
        // Returns the reader's own list object, so a caller that changes it changes the reader's
        // data too.
        wearingPartList = reader.wearingPartList;
        return wearingPartList;
    }

    //获取所有的模型
    public LinkedList<SPart> getAllPartList() {
        partList = reader.partList;
        return partList;
    }

    //根据ID获取模型part对象
    public SPart getSpartByID(int partID) {
        // The first SPart with the ID wins; null when no part has it.
        SPart sPart = null;


        for (SPart part : getAllPartList()) {
            if (part.getID() == partID) {
                sPart = part;
                break;
            }
        }

        return sPart;

    }


    //根据名称获取模型part对象
    public SPart getSpartByName(String name) {
        SPart sPart = null;


        for (SPart part : getAllPartList()) {
            // Exact, case-sensitive match, unlike the search methods below, which lower-case the
            // field before comparing.
            if (part.getName().equals(name)) {
                sPart = part;
                break;
            }
        }

        return sPart;

    }

    //根据模型ID获取对应的SWearingPart
    public SWearingPart getWearingPartByPartID(int modelID) {
        SWearingPart wearingPart = null;
        // Asks the native view for the path of the shape with this ID and returns the first
        // wearing part whose SPart converts to the same path. Each wearing part scanned before a
        // match must have a part ID found among the SParts, since the path built for it is
        // dereferenced by equals.
        String modelPath = ViewNatives.getShapePath(modelID, sview.getNativeViewID());
        for (SWearingPart swearingPart : getAllWearingPartList()) {
            if (getWearingPartPathByPartID(swearingPart.getPartID()).equals(modelPath)) {
                wearingPart = swearingPart;
                break;
            }
        }
        return wearingPart;
    }

    //根据SpartID获取空间模型的path
    public String getWearingPartPathByPartID(int wearingPartPartID) {
        String wearingPartPath = null;
        for (SPart swearingPart : getAllPartList()) {
            if (swearingPart.getID() == wearingPartPartID) {
                // The plc path is converted to M3D form so it can be compared with paths the view
                // reports for shapes; null is returned when no SPart has the ID.
                wearingPartPath = ShapeNatives.animationPathToM3D(sview.getNativeViewID(), swearingPart.getPlcPath());
                break;
            }
        }


        return wearingPartPath;
    }

    /**
     * Same scan as getSpartByID: the first SPart with the ID, or null.
     */
    public SPart getSPartByPartID(int modelID) {
        SPart part = null;
        for (SPart swearingPart : getAllPartList()) {
            if (swearingPart.getID() == modelID) {
                part = swearingPart;
                break;
            }
        }
        return part;
    }

    //根据Code获取问题点
    public SProblem getProblemByCode(String problemCode) {
        SProblem curProblem = null;
        for (SWearingPart swearingPart : getAllWearingPartList()) {
            // The break leaves only the inner loop, so scanning goes on through later wearing
            // parts and the last matching problem found is returned; null when nothing matches.
            for (SProblem problem : swearingPart.getProblemList()) {
                if (problem.getCode().equals(problemCode)) {
                    curProblem = problem;
                    break;
                }
            }
        }
        return curProblem;
    }

    //根据ID获取问题点
    public SProblem getProblemByID(int problemID) {
        SProblem curProblem = null;
        for (SWearingPart swearingPart : getAllWearingPartList()) {
            // As in getProblemByCode, a later wearing part with a problem of this ID overrides an
            // earlier match.
            for (SProblem problem : swearingPart.getProblemList()) {
                if (problem.getID() == problemID) {
                    curProblem = problem;
                    break;
                }
            }
        }
        return curProblem;
    }

    //根据零件得到对应问题的集合
    public LinkedList<SProblem> getProblemList(SWearingPart wearingPart) {
        // Returns the stored problem list of the wearing part with the same ID, or a new empty
        // list when no ID matches; e.g. an unknown wearing part with ID 7 yields an empty list
        // rather than null.
        LinkedList<SProblem> problemList = new LinkedList<>();
        for (SWearingPart swearingPart : getAllWearingPartList()) {
            if (swearingPart.getID() == wearingPart.getID()) {
                problemList = swearingPart.getProblemList();
                break;
            }
        }
        return problemList;

    }

    //根据SProblem问题点ID获取对应的SPart关联零件列表
    public LinkedList<SPart> getRelationPartByProblemID(int problemID) {
        // The problem ID must exist, because getProblemByID returns null otherwise and the result
        // is dereferenced on the next line.
        SProblem curProblem = getProblemByID(problemID);
        LinkedList<SPart> relationPartList = curProblem.getRelationPartList();
        return relationPartList;
    }

    //根据SProblem问题点ID获取对应的SRelationAnimation关联动画列表
    public LinkedList<SRelationAnimation> getRelationAnimationByProblemID(int problemID) {
        // Same precondition as getRelationPartByProblemID: the problem ID must exist.
        SProblem curProblem = getProblemByID(problemID);
        LinkedList<SRelationAnimation> relationAnimationList = curProblem.getRelationAnimationList();
        return relationAnimationList;
    }

    //根据SProblem问题点ID获取对应的SWearingPart列表
    public LinkedList<SWearingPart> getWearingPartList(int problemID) {
        LinkedList<SWearingPart> ret = new LinkedList<>();
        for (SWearingPart swearingPart : getAllWearingPartList()) {
            // The break stops at the first matching problem, so each wearing part is added at most
            // once even if two of its problems share the ID.
            for (SProblem problem : swearingPart.getProblemList()) {
                if (problem.getID() == problemID) {
                    ret.add(swearingPart);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 得到搜索结果
     */
    public Map<Map<String, LinkedList<SWearingPart>>, String> getSearchResult(String searchStr) {
        Map<Map<String, LinkedList<SWearingPart>>, String> searchResultMap = new HashMap<>();
        // Null or empty text returns an empty map before any search runs.
        if (searchStr == null || searchStr.length() == 0) {
            return searchResultMap;
        }
        // Lowercasing once here lets each search lower-case only the field it compares, so the
        // public search methods expect a key that is already lower case.
        String s = searchStr.toLowerCase();
        // Each non-empty per-field map becomes a key whose value is its category. HashMap compares
        // keys by content, so searches that return equal maps share one entry and the later label
        // replaces the earlier: if searchByPartName and searchByWearingPart both returned {"Pump":
        // [w]}, one entry remains, labelled "WearingPart".
        Map<String, LinkedList<SWearingPart>> searchValue = searchByPartBarCode(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue.keySet())) {
            searchResultMap.put(searchValue, "Part");
        }
        searchValue = searchByPartName(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Part");
        }
        searchValue = searchByModelName(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Part");
        }

        searchValue = searchByWearingPart(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "WearingPart");
        }

        // All six problem-field searches that follow share the "Problem" label.
        searchValue = searchByProblemName(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Problem");
        }

        searchValue = searchByProblemReason(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Problem");
        }

        searchValue = searchByProblemSolve(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Problem");
        }

        searchValue = searchByProblemCode(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Problem");
        }

        searchValue = searchByProblemInvestigate(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Problem");
        }

        searchValue = searchByProblemCodeAndName(s);
        if (searchValue.size() != 0 && !searchResultMap.containsValue(searchValue)) {
            searchResultMap.put(searchValue, "Problem");
        }
        return searchResultMap;
    }


    /**
     * 根据模型条形码查
     */
    public Map<String, LinkedList<SWearingPart>> searchByPartBarCode(String key) {
        // For each SPart whose barcode contains the key, collects the wearing parts that sit on
        // that part and those with a problem relating to it, keyed by the barcode in its stored
        // case.
        Map<String, LinkedList<SWearingPart>> searchByPartBarCodeValue = new HashMap<>();
        for (SPart part : getAllPartList()) {
            if (part.getBarCode().toLowerCase().contains(key)) {
                // Parts sharing a barcode reuse the list already stored under it, so their wearing
                // parts merge into one list; the contains checks keep each wearing part once.
                LinkedList<SWearingPart> wearingPartList = searchByPartBarCodeValue.containsKey(part.getBarCode()) ? searchByPartBarCodeValue.get(part.getBarCode()) : new LinkedList<SWearingPart>();
                for (SWearingPart wearingPart : getAllWearingPartList()) {
                    if (wearingPart.getPartID() == part.getID()) {
                        if (!wearingPartList.contains(wearingPart)) {
                            wearingPartList.add(wearingPart);
                        }
                    }
                }
                // Second pass: a wearing part also counts when any of its problems lists this
                // SPart, matched by ID, as a related part.
                for (SWearingPart wearingPart : getAllWearingPartList()) {
                    for (SProblem problem : wearingPart.getProblemList()) {
                        for (SPart sPart : problem.getRelationPartList()) {
                            if (sPart.getID() == part.getID()) {
                                if (!wearingPartList.contains(wearingPart)) {
                                    wearingPartList.add(wearingPart);
                                }
                            }
                        }
                    }
                }
                searchByPartBarCodeValue.put(part.getBarCode(), wearingPartList);
            }
        }
        return searchByPartBarCodeValue;
    }

    /**
     * 根据模型名称
     */
    public Map<String, LinkedList<SWearingPart>> searchByPartName(String key) {

        Map<String, LinkedList<SWearingPart>> searchByPartNameValue = new HashMap<>();
        for (SPart part : getAllPartList()) {
            // Same two-pass gathering as searchByPartBarCode, keyed by the part's name; parts with
            // equal names merge into one list.
            if (part.getName().toLowerCase().contains(key)) {
                LinkedList<SWearingPart> wearingPartList = searchByPartNameValue.containsKey(part.getName()) ? searchByPartNameValue.get(part.getName()) : new LinkedList<SWearingPart>();
                for (SWearingPart wearingPart : getAllWearingPartList()) {
                    if (wearingPart.getPartID() == part.getID()) {
                        if (!wearingPartList.contains(wearingPart)) {
                            wearingPartList.add(wearingPart);
                        }
                    }
                }

                for (SWearingPart wearingPart : getAllWearingPartList()) {
                    for (SProblem problem : wearingPart.getProblemList()) {
                        for (SPart sPart : problem.getRelationPartList()) {
                            if (sPart.getID() == part.getID()) {
                                if (!wearingPartList.contains(wearingPart)) {
                                    wearingPartList.add(wearingPart);
                                }

                            }
                        }
                    }
                }
                searchByPartNameValue.put(part.getName(), wearingPartList);
            }
        }
        return searchByPartNameValue;
    }

    /**
     * Matches on the name of the scene model behind each SPart rather than on the SPart's own
     * name.
     */
    public Map<String, LinkedList<SWearingPart>> searchByModelName(String key) {

        Map<String, LinkedList<SWearingPart>> searchByPartNameValue = new HashMap<>();
        for (SPart part : getAllPartList()) {

            // The plc path goes to M3D form, then to an SVL path, then to a model ID, so the view
            // can return the scene model; each SPart must resolve to a model, since the model's
            // name is read below.
            String m3dPath = ShapeNatives.animationPathToM3D(sview.getNativeViewID(), part.getPlcPath());
            String svlPath = ShapeNatives.M3DPathToSVLPath(sview.getNativeViewID(), m3dPath);
            int modelID = ShapeNatives.getId(svlPath, sview.getNativeViewID());
            SModel sModel = sview.getModel(modelID);
            if (sModel.getName().toLowerCase().contains(key)) {
                // Results are keyed by the model name; SParts whose models share a name merge into
                // one list.
                LinkedList<SWearingPart> wearingPartList = searchByPartNameValue.containsKey(sModel.getName()) ? searchByPartNameValue.get(sModel.getName()) : new LinkedList<SWearingPart>();
                for (SWearingPart wearingPart : getAllWearingPartList()) {
                    if (wearingPart.getPartID() == part.getID()) {
                        if (!wearingPartList.contains(wearingPart)) {
                            wearingPartList.add(wearingPart);
                        }
                    }
                }

                for (SWearingPart wearingPart : getAllWearingPartList()) {
                    for (SProblem problem : wearingPart.getProblemList()) {
                        for (SPart sPart : problem.getRelationPartList()) {
                            if (sPart.getID() == part.getID()) {
                                if (!wearingPartList.contains(wearingPart)) {
                                    wearingPartList.add(wearingPart);
                                }

                            }
                        }
                    }
                }
                searchByPartNameValue.put(sModel.getName(), wearingPartList);
            }
        }
        return searchByPartNameValue;
    }

    /**
     * 查询包含关键字易损件
     */
    public Map<String, LinkedList<SWearingPart>> searchByWearingPart(String key) {
        Map<String, LinkedList<SWearingPart>> searchByWearingPartValue = new HashMap<>();
        for (SWearingPart wearingPart : getAllWearingPartList()) {
            // A wearing part is matched on its own name only; wearing parts with equal names share
            // one list under that name.
            if (wearingPart.getName().toLowerCase().contains(key)) {
                LinkedList<SWearingPart> wearingPartList = searchByWearingPartValue.containsKey(wearingPart.getName()) ? searchByWearingPartValue.get(wearingPart.getName()) : new LinkedList<SWearingPart>();
                if (!wearingPartList.contains(wearingPart)) {
                    wearingPartList.add(wearingPart);
                }

                searchByWearingPartValue.put(wearingPart.getName(), wearingPartList);
            }
        }
        return searchByWearingPartValue;
    }


    /**
     * 根据解决方案搜索
     */
    private Map<String, LinkedList<SWearingPart>> searchByProblemSolve(String key) {
        Map<String, LinkedList<SWearingPart>> searchByProblemValue = new HashMap<>();

        // Each problem whose solve text contains the key adds its wearing part under that text;
        // the same text in problems of two wearing parts gives one key holding both, and a wearing
        // part with two such problems is listed once.
        for (SWearingPart wearingPart : getAllWearingPartList()) {
            for (SProblem problem : wearingPart.getProblemList()) {
                if (problem.getSolve().toLowerCase().contains(key)) {
                    LinkedList<SWearingPart> wearingPartList = searchByProblemValue.containsKey(problem.getSolve()) ? searchByProblemValue.get(problem.getSolve()) : new LinkedList<SWearingPart>();
                    if (!wearingPartList.contains(wearingPart)) {
                        wearingPartList.add(wearingPart);
                    }

                    searchByProblemValue.put(problem.getSolve(), wearingPartList);
                }
            }
        }

        return searchByProblemValue;
    }

    /**
     * 根据问题Code搜索
     */
    public Map<String, LinkedList<SWearingPart>> searchByProblemCode(String key) {
        Map<String, LinkedList<SWearingPart>> searchByProblemValue = new HashMap<>();
        for (SWearingPart wearingPart : getAllWearingPartList()) {
            for (SProblem problem : wearingPart.getProblemList()) {
                // Works like the solve search, keyed by the code as stored, so codes differing
                // only in case give separate keys.
                if (problem.getCode().toLowerCase().contains(key)) {
                    LinkedList<SWearingPart> wearingPartList = searchByProblemValue.containsKey(problem.getCode()) ? searchByProblemValue.get(problem.getCode()) : new LinkedList<SWearingPart>();
                    if (!wearingPartList.contains(wearingPart)) {
                        wearingPartList.add(wearingPart);
                    }

                    searchByProblemValue.put(problem.getCode(), wearingPartList);
                }
            }
        }
        return searchByProblemValue;
    }

    /**
     * 根据问题原因查
     */
    public Map<String, LinkedList<SWearingPart>> searchByProblemReason(String key) {
        Map<String, LinkedList<SWearingPart>> searchByProblemValue = new HashMap<>();
        for (SWearingPart wearingPart : getAllWearingPartList()) {

            for (SProblem problem : wearingPart.getProblemList()) {
                // Works like the solve search, keyed by the problem's reason text.
                if (problem.getReason().toLowerCase().contains(key)) {
                    LinkedList<SWearingPart> wearingPartList = searchByProblemValue.containsKey(problem.getReason()) ? searchByProblemValue.get(problem.getReason()) : new LinkedList<SWearingPart>();
                    if (!wearingPartList.contains(wearingPart)) {
                        wearingPartList.add(wearingPart);
                    }

                    searchByProblemValue.put(problem.getReason(), wearingPartList);
                }
            }

        }

        return searchByProblemValue;
    }

    /**
     * 查检查
     */
    public Map<String, LinkedList<SWearingPart>> searchByProblemInvestigate(String key) {
        Map<String, LinkedList<SWearingPart>> searchByProblemValue = new HashMap<>();
        for (SWearingPart wearingPart : getAllWearingPartList()) {
            for (SProblem problem : wearingPart.getProblemList()) {
                // Works like the solve search, keyed by the problem's investigate text.
                if (problem.getInvestigate().toLowerCase().contains(key)) {
                    LinkedList<SWearingPart> wearingPartList = searchByProblemValue.containsKey(problem.getInvestigate()) ? searchByProblemValue.get(problem.getInvestigate()) : new LinkedList<SWearingPart>();
                    if (!wearingPartList.contains(wearingPart)) {
                        wearingPartList.add(wearingPart);
                    }

                    searchByProblemValue.put(problem.getInvestigate(), wearingPartList);
                }
            }
        }
        return searchByProblemValue;
    }

    /**
     * 根据问题名称查
     */
    public Map<String, LinkedList<SWearingPart>> searchByProblemName(String key) {
        Map<String, LinkedList<SWearingPart>> searchByProblemValue = new HashMap<>();

        for (SWearingPart wearingPart : getAllWearingPartList()) {

            for (SProblem problem : wearingPart.getProblemList()) {
                // Works like the solve search, keyed by the problem's name.
                if (problem.getName().toLowerCase().contains(key)) {
                    LinkedList<SWearingPart> wearingPartList = searchByProblemValue.containsKey(problem.getName()) ? searchByProblemValue.get(problem.getName()) : new LinkedList<SWearingPart>();

                    if (!wearingPartList.contains(wearingPart)) {
                        wearingPartList.add(wearingPart);
                    }

                    searchByProblemValue.put(problem.getName(), wearingPartList);
                }
            }
        }


        return searchByProblemValue;
    }

    /**
     * 根据问题点名称和问题点code搜索
     */
    public Map<String, LinkedList<SWearingPart>> searchByProblemCodeAndName(String key) {
        Map<String, LinkedList<SWearingPart>> searchByProblemValue = new HashMap<>();
        for (SWearingPart wearingPart : getAllWearingPartList()) {

            for (SProblem problem : wearingPart.getProblemList()) {
                // Code and name are joined with "+" before matching, so a key spanning both can
                // match; e.g. code "E12" and name "Leak" give "e12+leak", which the key "12+le"
                // matches though neither field holds it alone.
                if ((problem.getCode() + "+" + problem.getName()).toLowerCase().contains(key)) {
                    // The same joined text, in its stored case, is the map key.
                    LinkedList<SWearingPart> wearingPartList = searchByProblemValue.containsKey(problem.getCode() + "+" + problem.getName()) ? searchByProblemValue.get(problem.getCode() + "+" + problem.getName()) : new LinkedList<SWearingPart>();
                    if (!wearingPartList.contains(wearingPart)) {
                        wearingPartList.add(wearingPart);
                    }

                    searchByProblemValue.put(problem.getCode() + "+" + problem.getName(), wearingPartList);
                }
            }
        }
        return searchByProblemValue;
    }

}
