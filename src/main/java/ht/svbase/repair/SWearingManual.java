/*
 * Serves as one entry point for reading wearing-part and hot-spot XML and querying both against
 * the 3D view. It builds an SWearingPartManager and an SHotSpotManager over the same SView. It
 * either forwards calls to them or joins their results, as when hot spots on a model are kept only
 * if their part path matches a wearing part's SPart path. The XML files must be read before any
 * lookup, because both managers answer from their readers' lists, and clear empties those lists in
 * place.
 */
package ht.svbase.repair;

import ht.svbase.model.SModel;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 易损件单个阅读
 */
public class SWearingManual {
    /**
     * The view handed to both managers and used by setPartHight to find, select and fade shapes.
     */
    SView sview;
    SWearingPartManager wearingPartManager;
    SHotSpotManager hotSpotManager;

    /**
     * Both manager fields are still null when the constructor body runs, so each SWearingManual
     * creates its own pair of managers sharing this view.
     */
    public SWearingManual(SView sview) {
        this.sview = sview;
        if (wearingPartManager == null) {
            wearingPartManager = new SWearingPartManager(sview);
        }
        if (hotSpotManager == null) {
            hotSpotManager = new SHotSpotManager(sview);
        }
    }

    //读取易损模型XML文件
    public void readWearingPartFile(String xml) {
        wearingPartManager.readFile(xml);

    }

    //读取热点XML文件
    public void readHotSpotFile(String xml) {
        hotSpotManager.readFile(xml);

    }

    //根据点击模型id获取易损SWearingPart
    public SWearingPart getReportSWearingPart(int modelID) {
        return wearingPartManager.getWearingPartByPartID(modelID);
    }

    //根据问题点ID获取对应的SWearingPart列表
    public LinkedList<SWearingPart> getWearingPartList(int problemID) {
        return wearingPartManager.getWearingPartList(problemID);
    }

    //搜索
    public Map<Map<String, LinkedList<SWearingPart>>, String> getSearchResult(String searchStr) {
        // A fresh map filled with the manager's entries: each key is a per-field result map and
        // each value is its category label.
        Map<Map<String, LinkedList<SWearingPart>>, String> result = new HashMap<>();
        result.putAll(wearingPartManager.getSearchResult(searchStr));
        return result;
    }


    //根据点击模型id获取对应的所有热点数据
    public LinkedList<SHotSpot> getHotSpotList(int modelID) {
        return hotSpotManager.showHotSpotOnPart(modelID);
    }

    //根据易损件ID和模型ID获取对应的所有热点数据
    public LinkedList<SHotSpot> getHotSpotList(int WearingPartID, int modelID) {
        // A hot spot is kept when any entry of its part path list equals the wearing part's path;
        // the contains check adds it once even when that path repeats in its list.
        LinkedList<SHotSpot> retHotSpotList = new LinkedList<SHotSpot>();
        LinkedList<SHotSpot> hotSpotList = hotSpotManager.showHotSpotOnPart(modelID);
        // The wearing part ID must match a loaded wearing part, since the result is dereferenced
        // on the next line; a null path simply matches no hot spot.
        SWearingPart wearingPart = wearingPartManager.getWearingPartByID(WearingPartID);
        String partPath = wearingPartManager.getWearingPartPathByPartID(wearingPart.getPartID());
        if (hotSpotList.size() > 0) {
            for (SHotSpot hotSpot : hotSpotList) {
                LinkedList<String> path = hotSpotManager.getHotSpotPartPath(hotSpot);
                for (String p : path) {
                    if (p.equals(partPath)) {
                        if (!retHotSpotList.contains(hotSpot)) {
                            retHotSpotList.add(hotSpot);
                        }
                    }
                }
            }
        }

        return retHotSpotList;
    }

    //根据ID获取易损对应path
    public String getWearingPartPath(int modelID) {
        return wearingPartManager.getWearingPartPathByPartID(modelID);
    }

    //根据ID获取易损SPart
    public SPart getSpart(int partID) {
        return wearingPartManager.getSPartByPartID(partID);
    }

    //得到所有热点
    public LinkedList<SHotSpot> getAllHotSpot() {
        return hotSpotManager.getAllHotSpotList();
    }

    //得到所有的易损件
    public LinkedList<SWearingPart> getAllSWearingPart() {
        return wearingPartManager.getAllWearingPartList();
    }

    //得到所有的模型
    public LinkedList<SPart> getAllSPart() {
        return wearingPartManager.getAllPartList();
    }

    //得到所有的问题点
    public LinkedList<SProblem> getAllSproblem() {
        LinkedList<SProblem> sProblems = new LinkedList<>();
        // Problems are gathered in wearing-part order; a problem object listed under several
        // wearing parts appears once per listing.
        for (SWearingPart wearingPart : wearingPartManager.getAllWearingPartList()) {
            sProblems.addAll(wearingPart.getProblemList());
        }

        return sProblems;
    }

    /**
     * Empties the readers' lists in place; the manager getters hand out those same lists, so later
     * lookups find no data until the files are read again.
     */
    public void clear() {
        wearingPartManager.reader.partList.clear();
        wearingPartManager.reader.wearingPartList.clear();
        hotSpotManager.reader.hotSpotList.clear();
    }

    //高亮显示当前shape几何模型
    public void setPartHight(int shapeID) {
        //得到当前操作的图形
        SModel shape = sview.getModel(shapeID);
        // An ID with no model changes nothing. The scene-wide 0.3 transparency is applied first
        // and the shape is then set back to 1.0, so the chosen shape stays opaque against a faded
        // scene.
        if (shape != null) {
            //选中目标几何图形
            sview.getSelector().addShape(shape);
            //对场景施加透明颜色构造透明效果
            sview.getRootModel().setTransparent(0.3f, false);
            //清除目标透叠颜色实现高亮效果
            shape.setTransparent(1.0f, false);
        }
    }

    /**
     * 根据热点类型获取热点的集合
     */
    public LinkedList<SHotSpot> getHotSpotsByType(String HotSpotType) {
        LinkedList<SHotSpot> hotSpotList = new LinkedList<>();
        // Action types compare case-insensitively, e.g. "Video" matches "video"; a hot spot with
        // two matching actions is added twice.
        for (SHotSpot sHotSpot : getAllHotSpot()) {
            for (SHotSpotAction spotAction : sHotSpot.getActionList()) {
                if (spotAction.getType().toLowerCase().equals(HotSpotType.toLowerCase())) {
                    hotSpotList.add(sHotSpot);
                }

            }
        }
        return hotSpotList;
    }

    public List<SHotSpot> getHotSpotOnPart(int modelID) {
        // All hot spots are hidden first. The model must belong to a wearing part, because the
        // lookup result is dereferenced to get the part path that selects the hot spots.
        hotSpotManager.hideAllHotSpot();
        SWearingPart reportSWearingPart = getReportSWearingPart(modelID);
        String path = wearingPartManager.getWearingPartPathByPartID(reportSWearingPart.getPartID());
        List<SHotSpot> hotSpots = hotSpotManager.getHotSpotByPart(path);


        return hotSpots;
    }
}
