/*
 * Parses hot-spot XML into SHotSpot objects, each holding its link strings, typed actions and an
 * optional related model. readHotSpotXml walks root, then HotSpots, then HotSpot, and builds each
 * spot with getHotSpotParameter, which in turn uses getHotSpotLinks, getHotSpotActions and
 * getRelationShape. Results accumulate in hotSpotList, which is cleared at the start of each parse
 * and read directly by SHotSpotManager.
 */
package ht.svbase.repair;

import android.content.Context;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.svbase.repair.bean.SHotSpotDescriptionAction;
import ht.svbase.repair.bean.SHotSpotHighLightPartAction;
import ht.svbase.repair.bean.SHotSpotOpenAniAction;
import ht.svbase.repair.bean.SHotSpotOpenUrlAction;
import ht.svbase.repair.bean.SHotSpotOpenViewAction;
import ht.svbase.repair.bean.SHotSpotShowNoteAction;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SHotSpotReader {
	/**
	 * Package-visible list shared with SHotSpotManager; each parse clears it rather than replacing
	 * it.
	 */
	LinkedList<SHotSpot> hotSpotList = new LinkedList<>();
	SView sView;
	Context context;

	public SHotSpotReader(SView view) {
		this.sView = view;
		this.context = view.getContext();
	}

	/**
	 * The argument's own characters, in the platform default charset, are parsed as the XML text
	 * rather than opened as a file. Any parse or attribute error is printed and ends the walk,
	 * leaving in the list the spots added so far.
	 */
	public void readHotSpotXml(String filePath) {
		hotSpotList.clear();
		InputStream is = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持该特性时按默认设置解析
		}
		try {
			is = new ByteArrayInputStream(filePath.getBytes()); 
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);

			Element root = document.getDocumentElement(); // 根元素
			NodeList childNodes = root.getChildNodes(); // 获得子元素
			// Only HotSpots elements directly under the root are searched, and only HotSpot
			// elements directly inside them.
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					Element childElement = (Element) childNode;
					// HotSpots节点
					if ("HotSpots".equals(childElement.getNodeName())) {
						NodeList hotSpotsNodeList = childElement.getChildNodes();
						for (int j = 0; j < hotSpotsNodeList.getLength(); j++) {
							Node hotSpotsNode = hotSpotsNodeList.item(j);
							if (hotSpotsNode.getNodeType() == Node.ELEMENT_NODE) {
								Element hotSpotsElement = (Element) hotSpotsNode;
								if ("HotSpot".equals(hotSpotsElement.getNodeName())) {
									SHotSpot spot = getHotSpotParameter(hotSpotsElement);
									// Hot spots without any recognised action are dropped.
									if(spot.getActionList().size()>0)
									{
										hotSpotList.add(spot);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	private SHotSpot getHotSpotParameter(Element hotSpotsElement) {
		Log.Err("getHotSpotParameter");
		// Both lists default to empty when the element has no Links or Actions child; a later
		// duplicate child replaces the earlier result.
		LinkedList<String> linkStr = new LinkedList<String>();
		LinkedList<SHotSpotAction> hotSpotActions = new LinkedList<SHotSpotAction>();

		NodeList nodeList = hotSpotsElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element ele = (Element) node;
				if ("Links".equals(ele.getNodeName())) {
					linkStr = getHotSpotLinks(ele);
				}

				if ("Actions".equals(ele.getNodeName())) {
					hotSpotActions = getHotSpotActions(ele); // 该元素子节点
				}
			}
		}

		// 获取热点参数
		String id = hotSpotsElement.getAttributeNode("ID").getValue();
		String name = hotSpotsElement.getAttributeNode("Name").getValue();
		String ref = hotSpotsElement.getAttributeNode("Ref").getValue();
		String enable = hotSpotsElement.getAttributeNode("Enable").getValue();
		String text = hotSpotsElement.getAttributeNode("Text").getValue();
		String visible = hotSpotsElement.getAttributeNode("Visible").getValue();
		// 起始点与终止点
		String startPos = "0 0 0";
		String endPos = "0 0 0";
		// StartPos and EndPos are optional and default to the string 0 0 0.
		if (hotSpotsElement.getAttributeNode("StartPos") != null) {
			startPos = hotSpotsElement.getAttributeNode("StartPos").getValue(); // 起始位置值
		}
		if (hotSpotsElement.getAttributeNode("EndPos") != null) {
			endPos = hotSpotsElement.getAttributeNode("EndPos").getValue(); // 终止位置
		}

		// ID must be a decimal integer, or parseInt throws and the whole parse stops. Enable and
		// Visible become true only for the text true, in any letter case.
		SHotSpot sHotSpot = new SHotSpot(Integer.parseInt(id), name, ref, text, Boolean.parseBoolean(enable),
				Boolean.parseBoolean(visible), startPos, endPos);
		sHotSpot.setLinkStr(linkStr);
		sHotSpot.setActionList(hotSpotActions);
		// getRelationShape reads only the first link.
		sHotSpot.setRelationShape(getRelationShape(linkStr));

		return sHotSpot;

	}

	/**
	 * Collects the text of each direct Link child in document order, skipping other elements and
	 * text nodes.
	 */
	private LinkedList<String> getHotSpotLinks(Element Links) {
		LinkedList<String> strs = new LinkedList<String>();
		NodeList nodeList = Links.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childnode = nodeList.item(i);
			if (childnode.getNodeType() == Node.ELEMENT_NODE) {
				Element childele = (Element) childnode;
				if ("Link".equals(childele.getNodeName())) {
					String childvalue = childele.getTextContent();
					strs.add(childvalue);
				}
			}
		}

		return strs;
	}

	/**
	 * Builds one action per direct Action child according to its Type, and skips unknown types
	 * without notice. ID, Type and whatever attributes that type reads must be present.
	 */
	private LinkedList<SHotSpotAction> getHotSpotActions(Element Actions) {
		LinkedList<SHotSpotAction> actions = new LinkedList<SHotSpotAction>();
		NodeList nodeList = Actions.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element ele = (Element) node;

				if ("Action".equals(ele.getNodeName())) {
					String actionID = ele.getAttributeNode("ID").getValue();
					String type = ele.getAttributeNode("Type").getValue();

					// OpenFile, OpenFtp and OpenWeb share one URL action, which keeps the original
					// type string.
					if (type.equals("OpenFile") || type.equals("OpenFtp") || type.equals("OpenWeb")) {
						String url = ele.getAttributeNode("Url").getValue();
						SHotSpotOpenUrlAction action = new SHotSpotOpenUrlAction(Integer.parseInt(actionID), type,
								url);
						actions.add(action);
					} else if (type.equals("OpenView")) {
						String viewId = ele.getAttributeNode("ViewID").getValue();
						SHotSpotOpenViewAction action = new SHotSpotOpenViewAction(Integer.parseInt(actionID), type,
								Integer.parseInt(viewId));
						actions.add(action);
					} else if (type.equals("ShowNote")) {
						String part = ele.getAttributeNode("Part").getValue();
						String noteId = ele.getAttributeNode("NoteID").getValue();
						SHotSpotShowNoteAction action = new SHotSpotShowNoteAction(Integer.parseInt(actionID), type,
								part, Integer.parseInt(noteId));
						actions.add(action);
					} else if (type.equals("PlayAnimation")) {
						String playMode = ele.getAttributeNode("PlayMode").getValue();
						// ProcessID and StepID are optional, stay as strings and default to 0.
						String processID = "0";
						if (ele.getAttributeNode("ProcessID") != null) {
							processID = ele.getAttributeNode("ProcessID").getValue();
						}
						String stepID = "0";
						if (ele.getAttributeNode("StepID") != null) {
							stepID = ele.getAttributeNode("StepID").getValue();
						}

						SHotSpotOpenAniAction action = new SHotSpotOpenAniAction(Integer.parseInt(actionID), type,
								playMode, processID, stepID);
						actions.add(action);
					} else if (type.equals("ShowDescription")) {
						String text = ele.getAttributeNode("Text").getValue();
						SHotSpotDescriptionAction action = new SHotSpotDescriptionAction(Integer.parseInt(actionID),
								type, text);
						actions.add(action);
					} else if (type.equals("HighlightParts")) {
						// The parts to highlight are the text of the Action's direct Part
						// children.
						List<String> strs = new ArrayList<String>();
						NodeList partList = ele.getChildNodes();
						for (int j = 0; j < partList.getLength(); j++) {
							Node childnode = partList.item(j);
							if (childnode.getNodeType() == Node.ELEMENT_NODE) {
								Element childele = (Element) childnode;
								if ("Part".equals(childele.getNodeName())) {
									String childvalue = childele.getTextContent();
									strs.add(childvalue);
								}
							}
						}
						SHotSpotHighLightPartAction action = new SHotSpotHighLightPartAction(Integer.parseInt(actionID),
								type, strs);
						actions.add(action);
					}

				}
			}
		}
		return actions;
	}

	/**
	 * Only the first link is used, and only when it contains INS:. For example, INS:x:y yields y,
	 * which is turned into an M3D path, then an SVL path, then a native shape ID. The result is
	 * the model with that ID, or null when the link has no INS: or no model matches.
	 */
	private SShape getRelationShape(LinkedList<String> linkStr) {
		SShape shape = null;
		if (linkStr.get(0).contains("INS:")) {
			String path = linkStr.get(0).substring(linkStr.get(0).lastIndexOf(":") + 1);
			path = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), path);
			int modelId = ShapeNatives.getId(ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), path),
					sView.getNativeViewID());

			SModel model = sView.getModel(modelId);
			if (model != null) {
				shape = model;
			}
		}
		return shape;
	}

}
