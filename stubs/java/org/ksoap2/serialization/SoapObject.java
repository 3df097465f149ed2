// Stand-in for the ksoap2 library (not served by any registry here): a SOAP complex value, an ordered
// list of named properties whose values are Strings, nested SoapObjects or plain Java objects.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		properties.add(info);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (info.name.equals(name)) {
				return info.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public String getPropertyAsString(String name) {
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	public boolean hasProperty(String name) {
		for (PropertyInfo info : properties) {
			if (info.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies only the name and value in this stub, while ksoap2 also copies the namespace, type
	 * and flags into the given PropertyInfo.
	 */
	public void getPropertyInfo(int index, PropertyInfo info) {
		PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.value = p.value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo info : properties) {
			sb.append(info.name).append('=').append(info.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
