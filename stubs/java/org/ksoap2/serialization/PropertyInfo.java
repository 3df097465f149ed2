// Stand-in for the ksoap2 library (not served by any registry here): one named property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
