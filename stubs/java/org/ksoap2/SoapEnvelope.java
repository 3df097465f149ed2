// Stand-in for the ksoap2 library (not served by any registry here): the SOAP envelope base.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;
	public int version;

	/**
	 * Keeps only the version; ksoap2 also derives the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
