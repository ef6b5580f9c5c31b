/*
 * Keeps the ordered list of process steps, each pairing a box with a position, and converts
 * between that list and XML text. saveXMLParam writes one Step element per entry. parseXMLParam
 * reads Step elements back into ProcessSteps whose BoxBeans are bound by name to children of the
 * root model. initSceneByProcessStepList replaces the list with the parsed steps and checks each
 * position through PutBoxUtil. For each step that passes, it records the placement and moves the
 * box and its label there, then reports every step's box ID to the single registered listener.
 * ProcessDesignDialog clears processStepList on reset.
 */
package ht.sview.process;

import android.util.Xml;

import ht.svbase.base.Vector3;
import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProcessManager
{

	/**
	 * 工序列表
	 */
	LinkedList<ProcessStep> processStepList = new LinkedList<ProcessStep>();

	/**
	 * 是否显示拼装小盒子的编号
	 */
	public boolean boxNumberVisible = false;

	private SViewFrame sViewFrame;
	private SView sView;

	public ProcessManager(SViewFrame _sViewFrame)
	{
		super();
		this.sViewFrame = _sViewFrame;
		// The view is taken from the frame once; all lookups by name use its root model's
		// children.
		sView = _sViewFrame.getSView();
	}

	public SView getSView()
	{
		return sView;
	}

	/**
	 * 打开工艺设计文件
	 */
	public void open(String xmlStr)
	{
		// Parses and applies in one call.
		initSceneByProcessStepList(xmlStr);
	}

	/**
	 * 根据工序列表生成xml字符串
	 */
	public String saveXMLParam()
	{
		// The header is fixed text; only the Step elements depend on processStepList.
		String pre = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<ProcessList Version=\"0.93\">"
				+ "<Process ID=\"1\" Name=\"Process1\"> "
				+ "<Attributes>"
				+ "<!--作者-->"
				+ "<Attribute Name=\"Author\" Value=\"UserName\"/>"
				+ "<!--创建日期-->"
				+ "<Attribute Name=\"Created\" Value=\"2014-05-28 12:14:20\"/>"
				+ "</Attributes>"
				+ "<Steps>"
				+ "<!--Order:工艺顺序 BoxID：盒子编号  Position:位置 =\"x,y,z\" -->";
		StringBuilder b = new StringBuilder(pre);
		if (!processStepList.isEmpty())
		{
			for (int i = 0; i < processStepList.size(); i++)
			{
				ProcessStep step = processStepList.get(i);
				Vector3 position = step.getBoxBean().getBoxPosition();
				int boxID = step.getBoxBean().getBoxID();
				// Attributes are written in the order Order, BoxID, Position, which parseXMLParam
				// relies on because it reads them by index.
				b.append("<Step Order=\"");
				b.append(step.getProcessID() + "\"");
				b.append(" BoxID=\"");
				b.append((String.valueOf(boxID) + "\""));
				b.append(" Position=\"");
				// Coordinates are cast to int, which truncates toward zero: (12.7, -3.9, 0) is
				// written as "12,-3,0".
				b.append("" + (String.valueOf((int) position.x) + ","
						+ String.valueOf((int) position.y) + ","
						+ String.valueOf((int) position.z))
						+ "\"/>");
			}
		}
		b.append("</Steps></Process></ProcessList>");
		return b.toString();
	}

	/**
	 * 解析工序数据
	 * 
	 * @param xmlStr
	 *            xml格式的工序数据
	 * @return 工序列表
	 */
	public LinkedList<ProcessStep> parseXMLParam(String xmlStr)
	{
		// Builds a new local list and leaves the field alone. It returns null, not an empty list,
		// for blank input or any parse or number error; a document with no Step elements gives an
		// empty list.
		LinkedList<ProcessStep> processStepList = new LinkedList<ProcessStep>();
		if (null != xmlStr && !xmlStr.trim().equals(""))
		{
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					xmlStr.getBytes());
			XmlPullParser parser = Xml.newPullParser();
			try
			{
				parser.setInput(tInputStringStream, "UTF-8");
				int eventType = parser.getEventType();
				// 若不是文本结束 则循环执行
				while (XmlPullParser.END_DOCUMENT != eventType)
				{
					switch (eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("Step".equals(name))
						{
							// Attributes are read by position, not by name, so they must appear as
							// Order, BoxID, Position.
							String orderStr = parser.getAttributeValue(0);
							String boxIdStr = parser.getAttributeValue(1);
							String positionStr = parser.getAttributeValue(2);
							// Position is split at the first and last comma, so "12,-3,0" gives
							// x=12, y=-3, z=0. With no comma, indexOf returns -1 and substring
							// throws, which the catch turns into a null result.
							float x = Float.parseFloat((positionStr
									.substring(0, positionStr.indexOf(","))));
							float y = Float.parseFloat((positionStr
									.substring(positionStr.indexOf(",") + 1,
											positionStr.lastIndexOf(","))));
							float z = Float.parseFloat((positionStr
									.substring(
											positionStr.lastIndexOf(",") + 1,
											positionStr.length())));

							Vector3 vector3 = new Vector3(x, y, z);
							int boxID = Integer.valueOf(boxIdStr);
							int order = Integer.valueOf(orderStr);
							// Both models are found by name from the box ID, and either may be
							// null if the scene has no such child.
							BoxBean boxBean = new BoxBean(boxID,
									getNumberModel(boxID), getBoxModel(boxID),
									vector3);
							ProcessStep processStep = new ProcessStep(order,
									boxBean);
							// 添加到列表中
							processStepList.add(processStep);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				tInputStringStream.close();
			} catch (Exception e)
			{
				e.printStackTrace();
				processStepList = null;
			}
		} else
		{
			processStepList = null;
		}

		return processStepList;
	}

	/**
	 * 根据工序列表初始化场景
	 * 
	 * @param xmlStr
	 *            工序列表字符串
	 */
	public void initSceneByProcessStepList(String xmlStr)
	{
		List<Integer> boxIds = new ArrayList<Integer>();
		// The field is replaced by the parse result; when parsing fails it stays cleared.
		processStepList.clear();
		LinkedList<ProcessStep> parsedSteps = parseXMLParam(xmlStr);
		if (parsedSteps != null)
			processStepList = parsedSteps;
		// A null or empty parse reaches the else branch, which shows the parameter error message
		// and does not call the listener.
		if (processStepList != null && processStepList.size() != 0)
		{
			for (ProcessStep processStep : processStepList)
			{
				BoxBean bb = processStep.boxBean;
				int ID = processStep.processID;
				SModel numberModel = bb.getNumberModel();
				SModel boxModel = bb.getBoxModel();
				Vector3 position = bb.getBoxPosition();
				int boxId = bb.getBoxID();
				boxIds.add(boxId);
				// Each saved position is corrected and validated as a point. It is then turned
				// into a new center, which must pass the fit check and the selectable check for
				// this box ID.
				Vector3 correctPos = PutBoxUtil.correctCoordinate(position);
				// 获取盒子信息，判断指定ID 得盒子是否可以放置
				Log.Err("之前模型的坐标---" + correctPos.x + ";" + correctPos.y + ";"
						+ correctPos.z);
				boolean IsPointValid = PutBoxUtil.IsPointValid(correctPos);
				if (IsPointValid)
				{
					Vector3 vBoxNewCenter = PutBoxUtil.GetNewCenter(correctPos);
					boolean BoxCanPut = false;

					BoxCanPut = PutBoxUtil.BoxCanPut(vBoxNewCenter, boxId);

					// A step is applied only when every check passes and both models exist. A
					// skipped step still has its ID in boxIds.
					if (BoxCanPut && PutBoxUtil.BoxCanSelected(boxId)
							&& boxModel != null && numberModel != null)
					{
						PutBoxUtil.UpdateBoxPosInfo(vBoxNewCenter, boxId);

						// y,z互换
						Vector3 v3BoxPos = new Vector3(vBoxNewCenter.x,
								vBoxNewCenter.z, -vBoxNewCenter.y);
						Log.Err("放置的---" + v3BoxPos.x + ";" + v3BoxPos.y + ";"
								+ v3BoxPos.z);
						// Box and label get the same world position; for example, center (1, 2, 3)
						// becomes (1, 3, -2). The label follows boxNumberVisible, while the box is
						// always shown.
						ShapeNatives.setWorldPosition(v3BoxPos,
								boxModel.getID(), sView.getNativeViewID());
						ShapeNatives
								.setWorldPosition(v3BoxPos, numberModel.getID(),sView.getNativeViewID());
						numberModel.setVisible(getBoxNumberVisible());
						boxModel.setVisible(true);
					}
				}
			}
			// The listener receives every box ID in the file, placed or not.
			if (initListener != null)
			{
				initListener.onSuccess(boxIds);
			}
		} else
		{
			UIHelper.showMacroMessage(sView.getContext(),
					sView.getContext().getString(R.string.design_param_error));
		}
	}

	/**
	 * Only one listener is kept; setting a new one replaces the old.
	 */
	private InitSceneSuccessListener initListener;

	public void setInitSceneSuccessListener(InitSceneSuccessListener listener)
	{
		initListener = listener;
	}

	public interface InitSceneSuccessListener
	{
		void onSuccess(List<Integer> boxIds);
	}

	/**
	 * 根据boxID 获取boxModel
	 * 
	 * @param boxID
	 * @return box模型
	 */
	private SModel getBoxModel(int boxID)
	{
		SModel boxModel = null;
		List<SModel> models = sView.getRootModel().getSubModels();
		// Requires an exact name match: ID 3 finds "g box_3". The first match wins, and the result
		// is null when there is none.
		String boxName = "g box_" + boxID;
		for (SModel model : models)
		{
			if (model.getName().equals(boxName))
			{
				boxModel = model;
				break;
			}
		}
		return boxModel;
	}

	private SModel getNumberModel(int boxID)
	{
		SModel numberModel = null;
		List<SModel> models = sView.getRootModel().getSubModels();
		// Requires an exact name match: ID 3 finds "g 3". The result is null when there is no such
		// child.
		String boxName = "g " + boxID;
		for (SModel model : models)
		{
			if (model.getName().equals(boxName))
			{
				numberModel = model;
				break;
			}
		}
		return numberModel;
	}

	public boolean getBoxNumberVisible()
	{
		return boxNumberVisible;
	}

	public void setBoxNumberVisible(boolean boxNumberVisible)
	{
		this.boxNumberVisible = boxNumberVisible;
	}
}
