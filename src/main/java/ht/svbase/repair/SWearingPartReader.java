/*
 * Parses a repair XML string into two lists: the parts listed under Parts, and the wearing parts
 * listed under WearingParts with their problems and each problem's related parts, animations and
 * images. readWearingPartxml walks the root's children twice, so every part is known before any
 * wearing part is built. Wearing-part names and related parts are then looked up in partList. Both
 * lists are instance state that each call clears and refills, and getWearingPartName reads
 * whatever partList the last call left.
 */
package ht.svbase.repair;

import android.content.Context;

import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SRelationAnimation;
import ht.svbase.repair.bean.SRelationImage;
import ht.svbase.repair.bean.SWearingPart;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SWearingPartReader {
	/**
	 * Filled by the second pass of readWearingPartxml; a wearing part whose build throws is not
	 * added, nor is any after it.
	 */
	LinkedList<SWearingPart> wearingPartList = new LinkedList<SWearingPart>();
	/**
	 * Lookup table for getRelationPartParameter and getWearingPartName, so it must be complete
	 * before any wearing part is read.
	 */
	LinkedList<SPart> partList = new LinkedList<SPart>();
	Context context;

	public SWearingPartReader(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Any exception, such as a missing required attribute or a non-numeric ID, is printed and ends
	 * the read with the lists only partly filled.
	 */
	public void readWearingPartxml(String wearingPartxml) {
		// 创建DocumentBuilderFactory解析工厂
		wearingPartList.clear();
		// Each call starts from empty lists, so nothing from an earlier read remains.
		partList.clear();
		InputStream is = null;

		// 获得DOM解析工厂的抽象类DocumentBuilderFactory的实例
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// 禁止解析外部实体
		try {
			// Turns off external general and parameter entities; if the parser rejects the first
			// feature the second is not tried, and parsing goes on with the factory as it is.
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
		// getBytes encodes the string with the platform default charset, and the parser decodes
		// those bytes, so non-ASCII text relies on the two agreeing.
		try {
			// 获取DocumentBuilder对象，这个方法的作用是这个对象来实现对XML文件的解析
			is = new ByteArrayInputStream(wearingPartxml.getBytes());
			DocumentBuilder builder = documentBuilderFactory
					.newDocumentBuilder();
			// 获得文档(Documen)对象树的入口。这个接口代表了整个 XML 文档
			Document document = builder.parse(is);// 这一步document是domTree的根结点
			Element root = document.getDocumentElement();
			NodeList nodeList = root.getChildNodes();
			// First pass: only Part elements directly inside a root-level Parts element become
			// SPart entries; text, comments and other tags are skipped.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);// 获得parts元素
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element childNode = (Element) node;
					if ("Parts".equals(childNode.getNodeName())) {
						NodeList partNodeList = childNode.getChildNodes();
						for (int j = 0; j < partNodeList.getLength(); j++) {
							Node partNode = partNodeList.item(j);
							if (partNode.getNodeType() == 1) {
								Element partElement = (Element) partNode;
								if ("Part".equals(partElement.getNodeName())) {
									SPart part = this
											.getPartsParameter(partElement);// 添加零件列表
									partList.add(part);
								}
							}
						}
					}
				}
			}

			// Runs after the first pass so that a WearingParts element placed before Parts still
			// finds every part.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);// 获得wearingPart元素
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element childNode = (Element) node;
					if ("WearingParts".equals(childNode.getNodeName())) {
						NodeList wearingPartNoteList = childNode
								.getChildNodes();
						for (int j = 0; j < wearingPartNoteList.getLength(); j++) {
							Node wearingPartNode = wearingPartNoteList.item(j);
							if (wearingPartNode.getNodeType() == 1) {
								Element wearingPartElement = (Element) wearingPartNode;
								if ("WearingPart".equals(wearingPartElement
										.getNodeName())) {
									SWearingPart wearingPart = this
											.getWearingPartsParameter(wearingPartElement);
									wearingPartList.add(wearingPart);
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one wearing part from its Problem elements; ID, Name and PartID must all be present,
	 * since getAttributeNode returns null for a missing one and the call then throws.
	 */
	private SWearingPart getWearingPartsParameter(Element wearingPartNode) {
		NodeList nodeList = wearingPartNode.getChildNodes();
		LinkedList<SProblem> problemList = new LinkedList<SProblem>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == 1) {
				Element actionNode = (Element) node;
				if ("Problems".equals(actionNode.getNodeName())) {// 获取problems信息
					NodeList problesNodeList = actionNode.getChildNodes();
					for (int j = 0; j < problesNodeList.getLength(); j++) {
						Node problemNode = problesNodeList.item(j);
						if (problemNode.getNodeType() == 1) {
							Element problemElement = (Element) problemNode;
							if ("Problem".equals(problemElement.getNodeName())) {
								SProblem problem = this
										.getProblemParameter(problemElement);
								problemList.add(problem);
							}
						}
					}
				}
			}
		}
		String id = wearingPartNode.getAttributeNode("ID").getValue();
		String name = wearingPartNode.getAttributeNode("Name").getValue();
		String partID = wearingPartNode.getAttributeNode("PartID").getValue();
		SWearingPart wearingPart = new SWearingPart(Integer.parseInt(id), name,
				Integer.parseInt(partID));
		// The Name attribute given to the constructor is replaced by the name of the part whose ID
		// matches PartID, or by an empty string if none matches.
		wearingPart.setName(this.getWearingPartName(partID));
		wearingPart.setProblemList(problemList);
		return wearingPart;
	}

	/**
	 * Every child is optional: texts fall back to an empty string and lists to empty lists. If a
	 * child tag repeats, the last one wins.
	 */
	private SProblem getProblemParameter(Element problemNode) {
		NodeList nodeList = problemNode.getChildNodes();
		String reason = "";
		String investigate = "";
		String solve = "";
		LinkedList<SPart> relationPartList = new LinkedList<SPart>();
		LinkedList<SRelationAnimation> relationAnimationList = new LinkedList<SRelationAnimation>();
		LinkedList<SRelationImage> relationImageList = new LinkedList<SRelationImage>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == 1) {
				Element actionNode = (Element) node;
				if ("RelationParts".equals(actionNode.getNodeName())) {
					relationPartList = this
							.getRelationPartParameter(actionNode);
				} else if ("RelationAnimations".equals(actionNode.getNodeName())) {
					relationAnimationList = this
							.getRelationAnimationParameter(actionNode);
				} else if ("RelationImages".equals(actionNode.getNodeName())) {
					relationImageList = this
							.getRelationImageParameter(actionNode);
				} else if ("Reason".equals(actionNode.getNodeName())) {
					reason = actionNode.getTextContent();
				}

				else if ("Investigate".equals(actionNode.getNodeName())) {
					investigate = actionNode.getTextContent();
				}

				else if ("Solve".equals(actionNode.getNodeName())) {
					solve = actionNode.getTextContent();
				}
			}
		}
		// ID, Code and Name are required attributes, and ID must parse as an int.
		String id = problemNode.getAttributeNode("ID").getValue();
		String code = problemNode.getAttributeNode("Code").getValue();
		String name = problemNode.getAttributeNode("Name").getValue();
		SProblem problem = new SProblem(Integer.parseInt(id), name, code,
				reason, investigate, solve);
		problem.setRelationAnimationList(relationAnimationList);
		problem.setRelationPartList(relationPartList);
		problem.setRelationImageList(relationImageList);
		return problem;
	}

	/**
	 * Resolves each RelationPart's PartID against partList; an ID with no matching part is
	 * dropped, and an ID shared by several parts adds each of them.
	 */
	private LinkedList<SPart> getRelationPartParameter(Element relationPartNode) {
		LinkedList<SPart> relationPartList = new LinkedList<SPart>();
		NodeList nodeList = relationPartNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == 1) {
				Element actionNode = (Element) node;
				if ("RelationPart".equals(actionNode.getNodeName())) {
					String partID = actionNode.getAttributeNode("PartID")
							.getValue();
					for (SPart relationPart : partList) {
						if (relationPart.getID() == Integer.parseInt(partID)) {
							// addFirst reverses document order: PartIDs 3 then 5 give the list
							// [part 5, part 3].
							relationPartList.addFirst(relationPart);
						}
					}
				}
			}
		}
		return relationPartList;
	}

	private LinkedList<SRelationAnimation> getRelationAnimationParameter(
			Element relationAnimationPartNode) {
		LinkedList<SRelationAnimation> relationAnimationList = new LinkedList<SRelationAnimation>();
		NodeList nodeList = relationAnimationPartNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == 1) {
				Element actionNode = (Element) node;
				if ("RelationAnimation".equals(actionNode.getNodeName())) {
					// Type defaults to "0" and StepID to "-1" when absent; ProcessID is required.
					String type="0";
					if ( actionNode.getAttributeNode("Type")!=null) {
						type=actionNode.getAttributeNode("Type")
								.getValue();
					}
					
					String processID = actionNode.getAttributeNode("ProcessID")
							.getValue();
					String stepID="-1";
					if ( actionNode.getAttributeNode("StepID")!=null) {
						stepID=actionNode.getAttributeNode("StepID")
								.getValue();
					}
					
					SRelationAnimation relationPart = new SRelationAnimation(type,
							processID, stepID);
					// Prepended too, so animations end up in reverse document order.
					relationAnimationList.addFirst(relationPart);
				}
			}
		}
		return relationAnimationList;
	}

	private LinkedList<SRelationImage> getRelationImageParameter(
			Element relationImageNode) {
		LinkedList<SRelationImage> relationImageList = new LinkedList<SRelationImage>();
		NodeList nodeList = relationImageNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == 1) {
				Element actionNode = (Element) node;
				// Unlike the exact tag matches elsewhere here, this one ignores case, so
				// relationimage or RELATIONIMAGE also count.
				if ("RelationImage".toLowerCase().equals(actionNode.getNodeName().toLowerCase())) {
					String filePath = actionNode.getAttributeNode("FilePath")
							.getValue();
					String name = actionNode.getAttributeNode("Name")
							.getValue();
					SRelationImage relationImage = new SRelationImage(name,
							filePath);
					// Prepended, giving reverse document order like the other relation lists.
					relationImageList.addFirst(relationImage);
				}
			}
		}
		return relationImageList;
	}

	/**
	 * All four attributes are required, and ID must parse as an int.
	 */
	private SPart getPartsParameter(Element partNode) {
		String id = partNode.getAttributeNode("ID").getValue();
		String plcPath = partNode.getAttributeNode("PlcPath").getValue();
		String barCode = partNode.getAttributeNode("BarCode").getValue();
		String name = partNode.getAttributeNode("Name").getValue();
		SPart part = new SPart(Integer.parseInt(id), plcPath, barCode, name);
		return part;
	}

	/**
	 * Compares each part ID's decimal text with partID as strings, so "12" matches part 12 but
	 * "012" or " 12" does not; returns the first match's name, or an empty string when none
	 * matches.
	 */
	public String getWearingPartName(String partID) {
		for (SPart sPart : partList) {
			if (String.valueOf(sPart.getID()).equals(partID)) {
				return sPart.getName();
			}
		}
		return "";
	}
}
