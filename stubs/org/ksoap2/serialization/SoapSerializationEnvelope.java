/*
 * Stand-in for the ksoap2 library, which no registry here serves: writes a SOAP 1.1 envelope around
 * a SoapObject and reads the reply, whose result is the text of the method response's first child.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** SOAP version as ksoap2 numbers it (100, 110, 120); only the 1.1 envelope is written. */
    public final int version;
    public String encodingStyle;
    /** When true, parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    public Object getResponse() {
        return response;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<soap:Envelope xmlns:soap=\"" + ENV + "\"");
        if (encodingStyle != null) {
            xml.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        xml.append("><soap:Body>");
        String prefix = dotNet ? "" : "n0:";
        xml.append('<').append(prefix).append(request.name)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            xml.append('<').append(property[0]).append('>');
            if (property[1] != null) {
                xml.append(escape(property[1]));
            }
            xml.append("</").append(property[0]).append('>');
        }
        xml.append("</").append(prefix).append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads a reply envelope; a soap:Fault becomes an IOException carrying its faultstring. */
    public void parse(byte[] reply) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply))
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Not a SOAP reply", e);
        }
        if (body == null) {
            throw new IOException("SOAP reply without a Body");
        }
        Element method = next(body.getFirstChild());
        if (method == null) {
            throw new IOException("SOAP reply with an empty Body");
        }
        if ("Fault".equals(method.getLocalName())) {
            throw new IOException("SOAP fault: " + method.getTextContent().trim());
        }
        Element result = next(method.getFirstChild());
        response = result == null ? null : result.getTextContent();
    }

    /** The first element among n and the siblings after it, or null; the stand-in service reads requests with it too. */
    public static Element next(Node n) {
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
