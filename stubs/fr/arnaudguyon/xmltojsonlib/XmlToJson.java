/*
 * Stand-in for the XML-to-JSON library fr.arnaudguyon.xmltojsonlib (XmlToJson), which is not
 * served for this build. It does the same conversion, with the JDK's XML parser and org.json:
 * the root element becomes the single key of the JSON object; an element's attributes become keys
 * of its object and its text the key "content" (an element with text only becomes that text, an
 * empty one ""); child elements become keys, and siblings of the same name a JSON array. Names keep
 * their namespace prefix ("itunes:image"). Only the members the app calls are here:
 * new XmlToJson.Builder(xml).build().toJson().
 * Compiled into the app (app/pom.xml lists stubs/fr).
 */
package fr.arnaudguyon.xmltojsonlib;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }

    @Nullable
    private final JSONObject json;

    private XmlToJson(String xml) {
        json = convert(xml);
    }

    /** The JSON form of the document, or null when it is not well-formed XML. */
    @Nullable
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : "";
    }

    @Nullable
    private static JSONObject convert(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            // a feed never needs external entities or a DTD
            trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            Element root = document.getDocumentElement();
            JSONObject result = new JSONObject();
            result.put(root.getTagName(), value(root));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private static void trySetFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception ignored) {
            // a parser without the feature ignores it
        }
    }

    /** An element as a JSON value: its text alone, or an object of attributes, children and content. */
    private static Object value(Element element) throws JSONException {
        NamedNodeMap attributes = element.getAttributes();
        NodeList children = element.getChildNodes();
        StringBuilder text = new StringBuilder();
        JSONObject object = new JSONObject();
        boolean hasChildElements = false;
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            object.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                hasChildElements = true;
                String name = child.getNodeName();
                Object childValue = value((Element) child);
                Object existing = object.opt(name);
                if (existing == null) {
                    object.put(name, childValue);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(childValue);
                } else {
                    JSONArray array = new JSONArray();
                    array.put(existing);
                    array.put(childValue);
                    object.put(name, array);
                }
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        String content = text.toString().trim();
        if (attributes.getLength() == 0 && !hasChildElements) {
            return content;
        }
        if (!content.isEmpty()) {
            object.put("content", content);
        }
        return object;
    }
}
