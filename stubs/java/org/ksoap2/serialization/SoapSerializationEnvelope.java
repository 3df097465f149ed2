// Stand-in for the ksoap2 library (not served by any registry here): writes the request body as SOAP 1.1
// XML and reads the answer body into SoapObject trees.
package org.ksoap2.serialization;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The single value the service returned, a List of them when it returned several, null when it
	 * returned none.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0) {
			return null;
		}
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		// ksoap2 returns a Vector here. This stub returns an ArrayList, so a caller that casts the
		// result to Vector gets a ClassCastException.
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			values.add(body.getProperty(i));
		}
		return values;
	}

	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		writeProperties(sb, request);
		sb.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			writeValue(sb, info.name, info.value);
		}
	}

	private static void writeValue(StringBuilder sb, String name, Object value) {
		if (value == null) {
			return;
		}
		sb.append('<').append(name).append('>');
		if (value instanceof SoapObject) {
			writeProperties(sb, (SoapObject) value);
		} else if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character) {
			sb.append(escape(value.toString()));
		} else {
			// A model object goes out as one child element per field, named after the field.
			for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					try {
						writeValue(sb, field.getName(), field.get(value));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void parse(byte[] xml) throws XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
		} catch (Exception e) {
			throw new XmlPullParserException(e.toString());
		}
		Element body = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
		if (body == null) {
			throw new XmlPullParserException("SOAP body is empty");
		}
		if ("Fault".equals(body.getLocalName())) {
			Element code = firstChild(body, "faultcode");
			Element text = firstChild(body, "faultstring");
			bodyIn = new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
		} else {
			SoapObject response = new SoapObject(body.getNamespaceURI(), body.getLocalName());
			readChildren(body, response);
			bodyIn = response;
		}
	}

	private static void readChildren(Element element, SoapObject target) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) n;
			if (firstChild(child, null) != null || child.getTextContent().length() == 0) {
				SoapObject nested = new SoapObject(null, "anyType");
				readChildren(child, nested);
				target.addProperty(child.getLocalName(), nested);
			} else {
				// Text comes back as a String; ksoap2 gives a SoapPrimitive, so only callers that
				// use toString() behave alike on both.
				target.addProperty(child.getLocalName(), child.getTextContent());
			}
		}
	}

	private static Element firstChild(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
