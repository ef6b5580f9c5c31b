/*
 * Reads a task file written as XML into Task beans, walking the DOM top-down: ReadTask parses the
 * file, then readTask, readStep and getPaths each pull their own child elements through
 * getChildren. Only direct children are visited at each level, so elements nested deeper than the
 * format shows are ignored. Parsing is done in one pass, with no state kept between calls.
 */
package ht.sview.training;

import ht.sview.training.bean.Task;
import ht.sview.training.bean.TaskStep;
import ht.sview.training.bean.TaskTime;
import ht.sview.training.bean.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取模型旁的 .task 任务文件（XML）：
 * <pre>
 * &lt;Tasks&gt;
 *   &lt;Task Name="任务一"&gt;
 *     &lt;TaskTime&gt;30&lt;/TaskTime&gt;                     考试时间（分钟）
 *     &lt;StartStep&gt;                                 开始时的部件状态
 *       &lt;PartsState&gt;
 *         &lt;Window Name="Bin"&gt;&lt;Path&gt;模型路径&lt;/Path&gt;&lt;/Window&gt;
 *       &lt;/PartsState&gt;
 *     &lt;/StartStep&gt;
 *     &lt;Step Name="装上端盖" Type="Attach"&gt;          Type: Attach 装配 / Detach 拆卸
 *       &lt;Parts&gt;&lt;Path&gt;模型路径&lt;/Path&gt;&lt;/Parts&gt;       本步操作的部件
 *       &lt;PartsState&gt;...&lt;/PartsState&gt;             本步完成后的部件状态
 *     &lt;/Step&gt;
 *   &lt;/Task&gt;
 * &lt;/Tasks&gt;
 * </pre>
 * Model paths are the assembly paths that SView.getModelIDByPath takes.
 */
public class TaskReader {

	/**
	 * @return the tasks in file order, or null when the file cannot be read
	 */
	public List<Task> ReadTask(String taskFilePath) {
		// Stays null until parsing succeeds, so callers can tell an unreadable file (null) from a
		// file with no Task elements (empty list).
		List<Task> taskList = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			// setFeature throws ParserConfigurationException when the parser lacks a feature; the
			// catch below lets parsing go on without it.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new File(taskFilePath));
			// Created only after parse returns, so a parse failure leaves null; an exception
			// thrown later, inside the loop, returns the tasks added so far.
			taskList = new ArrayList<Task>();
			for (Element taskElement : getChildren(document.getDocumentElement(), "Task")) {
				taskList.add(readTask(taskElement));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskList;
	}

	private Task readTask(Element taskElement) {
		Task task = new Task();
		task.setName(taskElement.getAttribute("Name"));
		// Each TaskTime child adds one entry in document order, so the first one is the exam
		// length.
		for (Element timeElement : getChildren(taskElement, "TaskTime")) {
			task.getTaskTimeList().add(new TaskTime(timeElement.getTextContent().trim()));
		}
		// Every StartStep fills the same start-state object, so several StartStep elements merge
		// their parts and states and the last one's Name and Type win.
		for (Element startElement : getChildren(taskElement, "StartStep")) {
			readStep(startElement, task.getTaskStep());
		}
		for (Element stepElement : getChildren(taskElement, "Step")) {
			TaskStep step = new TaskStep();
			readStep(stepElement, step);
			task.getStepList().add(step);
		}
		return task;
	}

	/**
	 * Fills step in place rather than returning a new one, which lets readTask reuse it for the
	 * task's start step. A missing Name or Type attribute gives "" from getAttribute, not null.
	 */
	private void readStep(Element stepElement, TaskStep step) {
		step.setName(stepElement.getAttribute("Name"));
		step.setStepType(stepElement.getAttribute("Type"));
		for (Element partsElement : getChildren(stepElement, "Parts")) {
			step.getPartslist().addAll(getPaths(partsElement));
		}
		// Each PartsState becomes its own list of windows, so a step with two PartsState elements
		// gets two entries in getPartsstatelist.
		for (Element stateElement : getChildren(stepElement, "PartsState")) {
			List<Window> windows = new ArrayList<Window>();
			for (Element windowElement : getChildren(stateElement, "Window")) {
				Window window = new Window();
				window.setName(windowElement.getAttribute("Name"));
				window.getPathlist().addAll(getPaths(windowElement));
				windows.add(window);
			}
			step.getPartsstatelist().add(windows);
		}
	}

	private List<String> getPaths(Element parent) {
		List<String> paths = new ArrayList<String>();
		for (Element pathElement : getChildren(parent, "Path")) {
			// Trimmed so line breaks and indentation around the path text don't reach path
			// lookups.
			paths.add(pathElement.getTextContent().trim());
		}
		return paths;
	}

	/**
	 * Direct child elements of parent with the given name, in document order.
	 */
	private List<Element> getChildren(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Text, comment and whitespace nodes are skipped; only element nodes whose name
			// matches exactly are kept.
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}
}
