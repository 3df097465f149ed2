// Stand-in for the ksoap2 library (not served by any registry here): a SOAP fault returned by the service.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The message here joins code and text; ksoap2's getMessage() returns only faultstring.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
