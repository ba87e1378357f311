package dravedor.designer.utils;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Dom4jUtils {

    /**
     * A document type declaration is refused, so the text can neither pull in outside files or URLs
     * nor expand entities. Parse failures surface as RuntimeException.
     */
    private static Document parserTextToDocument(String xml){
        try {
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // 禁止文档类型声明（外部DTD与实体展开）
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return reader.read(new StringReader(xml));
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
