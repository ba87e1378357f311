package dravedor.designer.utils;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Dom4jUtils {

    /**
     * External general and parameter entities are not resolved, so entity declarations in the text
     * cannot pull in outside files or URLs. Parse failures surface as RuntimeException.
     */
    private static Document parserTextToDocument(String xml){
        try {
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = reader.read(new StringReader(xml));
            return document;
        }catch (DocumentException | SAXException e){
            throw new RuntimeException("XML解析错误",e);
        }
    }

    /**
     * Returns the root element of the parsed text.
     */
    public static Element parserElement(String xml){
        Document document = parserTextToDocument(xml);
        return document.getRootElement();
    }
}
