// Stand-in for the ksoap2 SoapObject: a SOAP method call (namespace, method name and
// its properties in the order added), written out as XML by write().
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** <name xmlns="namespace"><prop>value</prop>...</name>; a null value gives an empty element. */
	public void write(StringBuilder sb) {
		sb.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			sb.append('<').append(names.get(i)).append('>');
			if (v != null) {
				sb.append(escape(v.toString()));
			}
			sb.append("</").append(names.get(i)).append('>');
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
