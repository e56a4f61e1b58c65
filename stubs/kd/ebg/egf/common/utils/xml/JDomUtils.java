// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.utils.xml;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {
    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, new Element(name).setText(text));
    }

    /** The element alone, compact, without an XML declaration. */
    public static String element2StringPlain(Element element, String charset) {
        Format format = Format.getCompactFormat().setEncoding(charset).setOmitDeclaration(true);
        return new XMLOutputter(format).outputString(element);
    }

    public static Element string2Root(String xml, String charset) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (JDOMException | IOException e) {
            throw new RuntimeException("XML parse error: " + e.getMessage(), e);
        }
    }

    public static String getChildTextTrim(Element element, String name) {
        return element.getChildTextTrim(name);
    }

    public static Element getChildElement(Element element, String name) {
        return element.getChild(name);
    }
}
