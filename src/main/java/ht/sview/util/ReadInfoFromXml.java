/*
 * Reads scene display settings from an XML file into fields that callers then read through the
 * getters. loadFromXML walks the root element's children, and inside each Scene element it matches
 * child names against the constants. For each match it reads the item's value attribute through
 * XMLHelper, passing a default. Settings missing from the file keep whatever the fields held
 * before, so a fresh instance gives null, 0 and false for them.
 */
package ht.sview.util;

import ht.svbase.base.Vector3;
import ht.svbase.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReadInfoFromXml {
	/**
	 * Element names are compared exactly, including case, with node names in the settings file.
	 */
	public static final String SCENE_STRING="Scene";
	public static final String LIGHTINGMODE_STRING="LightingMode";
	public static final String MAINFILE_STRING="MainFile";
	public static final String UPDIRECTION_STRING="UpDirection";
	public static final String VIEWMODE_STRING="ViewMode";
	public static final String ENVMAP_MODEL_STRING ="EnvMap";  //读取EnvMap，0不开启，1开启
	String mainfile;
	int lightingMode;
	/**
	 * Stays null unless an UpDirection entry parses to exactly three numbers.
	 */
	Vector3 upDirection;
	int viewMode;
	boolean envMap ; //读取是EnvMap，0不带环境贴图，1代环境贴图开启
	public String getMainfile() {
		return mainfile;
	}
	
	public void setMainfile(String mainfile) {
		this.mainfile = mainfile;
	}
	public int getLightingMode() {
		return lightingMode;
	}
	public void setLightingMode(int lightingMode) {
		this.lightingMode = lightingMode;
	}
	public Vector3 getUpDirection() {
		return upDirection;
	}
	public void setUpDirection(Vector3 upDirection) {
		this.upDirection = upDirection;
	}
	public int getViewMode() {
		return viewMode;
	}
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	public boolean getEnvMap(){
		return envMap ;
	}
	
	public void setEnvMap(boolean envMap) {
		this.envMap = envMap ;
	}
	
	/**
	 * Returns true only when the file exists and the whole parse finishes. A missing file or any
	 * exception, such as malformed XML or a bad UpDirection number, returns false. Fields set
	 * before the failure keep their new values.
	 */
	public boolean loadFromXML(String appSettingPath) {
		boolean ret = false;
		File settingFile = new File(appSettingPath);
		if (settingFile != null && settingFile.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(appSettingPath);
				// The reader decodes the bytes as UTF-8, so any encoding declared inside the XML
				// does not change how the text is read.
				InputStreamReader inputStream = new InputStreamReader(is, "UTF-8");
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// 不解析外部实体
				documentBuilderFactory.setExpandEntityReferences(false);
				try {
					// If the parser rejects these features, parsing still goes ahead with only
					// entity expansion turned off.
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
					// 解析器不支持这些特性
				}
				DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
				Document document = builder.parse(new InputSource(inputStream));
				// Only direct children of the root are checked, so a Scene nested deeper is
				// ignored. Several Scene elements are all read, and the last value for a setting
				// wins.
				NodeList childNodes = document.getDocumentElement().getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node settingNode = childNodes.item(i);
					String name = settingNode.getNodeName();
					if (name.equals(SCENE_STRING)) {
						NodeList settingItems = settingNode.getChildNodes();
						for (int j = 0; j < settingItems.getLength(); j++) {
							Node item = settingItems.item(j);
							String itemName = item.getNodeName();
							NamedNodeMap attMap = item.getAttributes();
							
							
							if (itemName.equals(MAINFILE_STRING)) {
								// When the attribute is missing, the default passed is the text
								// MainFile itself.
								String modelType = XMLHelper.getNodeStringValue(attMap, "value", MAINFILE_STRING);
								Log.Err("主文件"+modelType);
								setMainfile(modelType);
							}
							else if(itemName.equals(LIGHTINGMODE_STRING)){
								
								int lightingMode = XMLHelper.getNodeIntValue(attMap, "value", 0);
								setLightingMode(lightingMode);
								
							}
							else if(itemName.equals(UPDIRECTION_STRING)){
								// Defaults to the vector (0, 0, 1) when the attribute is absent.
								String updir = XMLHelper.getNodeStringValue(attMap, "value", "0 0 1");
								Log.Err("updir--"+updir);
								Vector3 updirVector3=StringToVector3(updir);
								setUpDirection(updirVector3);
								
							}
							else if(itemName.equals(VIEWMODE_STRING)){
								int viewMode = XMLHelper.getNodeIntValue(attMap, "value", 0);
								
								setViewMode(viewMode);
								Log.Err("viewMode--"+viewMode);
							}
							else if(itemName.equals(ENVMAP_MODEL_STRING)){
								// Defaults to false when the value attribute is missing.
								boolean viewMode = XMLHelper.getNodeBooleanValue(attMap, "value", false);
								
								setEnvMap(viewMode);
								Log.Err("viewMode--"+viewMode);
							}
							
							
						}		
					}
				}

				inputStream.close();
				is.close();
				ret = true;
			} catch (Exception e) {
				ret = false;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ignored) {
					}
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Splits on single spaces and skips empty pieces, so "0  0 1" still gives three numbers. Any
	 * other count returns null; for example "1 2" yields null. A non-numeric piece throws
	 * NumberFormatException.
	 */
	private Vector3 StringToVector3(String value) {
		Vector3 ret = null;
		String[] strValues = value.split(" ");
		List<Float> xyzw = new ArrayList<Float>();
		for (String str : strValues) {
			if (str != null && str.length() > 0) {
				xyzw.add(Float.parseFloat(str));
			}

		}
		if (xyzw.size() == 3) {
			ret = new Vector3(xyzw.get(0), xyzw.get(1), xyzw.get(2));
		}
		return ret;
	}

}
