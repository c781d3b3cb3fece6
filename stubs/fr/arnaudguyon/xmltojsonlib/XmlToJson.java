/*
 * Stand-in for the XML-to-JSON library fr.arnaudguyon.xmltojsonlib (XmlToJson), which no
 * repository serves for this build. It is compiled into the app (app/pom.xml lists stubs/fr) and
 * does the real conversion, handed on to jackson-dataformat-xml (reading) and org.json (the
 * result), in the library's JSON shape:
 * - the root element is the single key of the result ({"rss": {...}});
 * - an element's attributes and child elements are keys of its object; siblings of one name
 *   become a JSON array; text next to attributes or children is the key "content"; an element with
 *   text only becomes that text;
 * - names keep their namespace prefix ("itunes:image"), values stay strings;
 * - forceList(path) makes the element at that path ("/rss/channel/item") an array even when there
 *   is only one, as the library does.
 * Only what the app calls is here: new XmlToJson.Builder(xml).forceList(path).build().toJson().
 */
package fr.arnaudguyon.xmltojsonlib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import org.json.JSONObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XmlToJson {

    private static final String CONTENT = "content";

    public static class Builder {
        private final String xml;
        private final Set<String> forcedLists = new HashSet<>();

        public Builder(@NonNull String xml) {
            this.xml = xml;
        }

        /** The element at this path ("/root/child/...") is always a JSON array. */
        public Builder forceList(@NonNull String path) {
            forcedLists.add(path);
            return this;
        }

        public XmlToJson build() {
            return new XmlToJson(xml, forcedLists);
        }
    }

    @Nullable
    private final JSONObject json;

    private XmlToJson(String xml, Set<String> forcedLists) {
        json = convert(xml, forcedLists);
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

    private static XMLInputFactory inputFactory() {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        // prefixed names stay as written ("itunes:image"), as in the library
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, false);
        // a feed never needs a DTD or external entities
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory;
    }

    @Nullable
    private static JSONObject convert(String xml, Set<String> forcedLists) {
        try {
            XMLInputFactory factory = inputFactory();
            String rootName = rootName(factory, xml);
            JsonNode content = new XmlMapper(new XmlFactory(factory)).readTree(xml);
            ObjectNode result = JsonNodeFactory.instance.objectNode();
            result.set(rootName, shape(content == null ? JsonNodeFactory.instance.textNode("") : content,
                    "/" + rootName, forcedLists));
            return new JSONObject(result.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static String rootName(XMLInputFactory factory, String xml) throws Exception {
        XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
        try {
            while (reader.hasNext()) {
                if (reader.next() == XMLStreamConstants.START_ELEMENT) {
                    return reader.getLocalName();
                }
            }
            throw new IllegalArgumentException("no root element");
        } finally {
            reader.close();
        }
    }

    /**
     * Jackson's tree in the library's shape: Jackson keeps text beside attributes under "" (here
     * "content"); the forced paths become arrays.
     */
    private static JsonNode shape(JsonNode node, String path, Set<String> forcedLists) {
        if (node.isArray()) {
            ArrayNode array = JsonNodeFactory.instance.arrayNode();
            for (JsonNode element : node) {
                array.add(shape(element, path, forcedLists));
            }
            return array;
        }
        if (!node.isObject()) {
            return node.isNull() ? JsonNodeFactory.instance.textNode("") : JsonNodeFactory.instance.textNode(node.asText());
        }
        ObjectNode object = JsonNodeFactory.instance.objectNode();
        List<Map.Entry<String, JsonNode>> fields = new ArrayList<>();
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            fields.add(it.next());
        }
        for (Map.Entry<String, JsonNode> field : fields) {
            String name = field.getKey().isEmpty() ? CONTENT : field.getKey();
            String childPath = path + "/" + name;
            JsonNode value = shape(field.getValue(), childPath, forcedLists);
            if (forcedLists.contains(childPath) && !value.isArray()) {
                value = JsonNodeFactory.instance.arrayNode().add(value);
            }
            object.set(name, value);
        }
        return object;
    }
}
