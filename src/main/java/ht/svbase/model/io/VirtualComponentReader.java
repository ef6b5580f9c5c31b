/*
 * Turns an XML string into an SVirtualComponent tree. readXml scans the root's direct children for
 * "VirtualComp" elements, and getNodeInfo turns each one and all its nested elements into
 * components. getComponentParameter reads eight required attributes per element and, for a
 * non-empty path, attaches the matching shape from the view. The tree of the last VirtualComp
 * child is returned; null is returned when there is none or when parsing or any attribute read
 * fails.
 */
package ht.svbase.model.io;

import android.annotation.SuppressLint;

import ht.svbase.model.SShape;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.views.SView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class VirtualComponentReader {

    SView sview;
    List<SVirtualComponent> attributeElementList = new ArrayList<SVirtualComponent>();
    List virtualComponentList;

    public VirtualComponentReader(SView sview) {
        this.sview = sview;
    }

    /**
     * Example: a root with two VirtualComp children builds both trees but returns the second. For
     * each match, getComponentParameter also runs once on its own before getNodeInfo, and that
     * result is discarded.
     */
    public SVirtualComponent readXml(String xml) {
        /**
         * read xml
         */
        SVirtualComponent attributeElement = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations where the parser supports it
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        InputStream stream = null;
        try {
            // getBytes uses the platform default charset to encode the string before parsing.
            stream=new ByteArrayInputStream(xml.getBytes());
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            //traverse node
            Element root = document.getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // Text and comment nodes, such as whitespace between tags, are skipped.
                if (node.getNodeType() == Node.ELEMENT_NODE) {//节点类型是元素
                    Element attribute = (Element) node;
                    if ("VirtualComp".equals(attribute.getNodeName())) {

                        getComponentParameter(attribute);
                        attributeElement = getNodeInfo(attribute);
                    }
                }

            }
        } catch (Exception e) {
            // Any parse or attribute error is swallowed here. The method then returns null.
            e.printStackTrace();
            attributeElement = null;
        } finally {
            try {
                stream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attributeElement;
    }

    /**
     * get all node
     *
     * @param element
     */
    private SVirtualComponent getNodeInfo(Element element) {

        // Every element child becomes a sub-component whatever its tag, so the tree depth follows
        // the XML depth; one bad descendant aborts the whole read.
        SVirtualComponent attrElement = getComponentParameter(element);
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {//节点类型是元素
                Element attribute = (Element) node;

                SVirtualComponent subattrElement = getNodeInfo(attribute);
                attrElement.addSubComponent(subattrElement);
            }
        }
        return attrElement;
    }

    /**
     * get the parameters in tag
     */
    private SVirtualComponent getComponentParameter(Element element) {

        // All eight attributes are required: a missing one makes getAttributeNode return null and
        // the getValue call throw. id and parentid must be integers, while the boolean fields are
        // true only for "true" in any case, so "1" gives false.
        String name = element.getAttributeNode("name").getValue();
        String id = element.getAttributeNode("id").getValue();
        String path = element.getAttributeNode("path").getValue();
        String parentID = element.getAttributeNode("parentid").getValue();
        String type = element.getAttributeNode("type").getValue();
        String decomposedState = element.getAttributeNode("decomposedstate").getValue();
        String visibleState = element.getAttributeNode("visiblestate").getValue();
        String lockState = element.getAttributeNode("lockstate").getValue();
        SVirtualComponent attrElement = new SVirtualComponent(name, Integer.parseInt(id), path,
                Integer.parseInt(parentID), type,
                Boolean.parseBoolean(decomposedState),
                Boolean.parseBoolean(visibleState), Boolean.parseBoolean(lockState));
        // An empty path leaves the shape null; otherwise the view maps the path to a model id and
        // returns the shape for it.
        if(path!=null&&!path.isEmpty())
        {
            int partId = sview.getModelIDByPath(path);
            SShape shape=sview.getModel(partId);
            attrElement.setShape(shape);
        }

        return attrElement;


    }
}
