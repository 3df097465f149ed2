/*
 * Builds a SOAP 1.1 request for one operation, posts it over HTTP with ksoap2 and returns the
 * parsed response object. Failures at either the call or the response step are logged and printed,
 * not thrown, so callers get null whenever no response could be read.
 */
package com.talvirio.android.lightt.util;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UtilWebservice {
	/** 应用程序的LOG标识 */
	private final static String LOG_TAG = "UtilWebservice";

	public static Object getResponse(String nameSpace, String urlStr, String methodName, Object... parameterVls) {
		SoapObject request = new SoapObject(nameSpace, methodName);
		Object obj = null;
		
		int len = 0;
		for (Object parameterVl : parameterVls) {
		    // Arguments are sent positionally under the generated names arg0, arg1 and so on. For
		    // example, two values become arg0 and arg1, and with no values the request carries no
		    // properties.
		    request.addProperty("arg" + len, parameterVl);
		    len++;
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		        SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		
		// The HTTP timeout is 30000 ms, that is 30 seconds.
		HttpTransportSE ht = new HttpTransportSE(urlStr, 30000);
		ht.debug = true;
		
		try {
		    ht.call(null, envelope);

		} catch (SocketTimeoutException e) {
		    Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws SocketTimeoutException");
		    e.printStackTrace();
		    
		} catch (IOException e) {
		    Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws IOException");
		    e.printStackTrace();
		    
		} catch (XmlPullParserException e) {
		    Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws XmlPullParserException");
		    e.printStackTrace();
		    
		} catch(NullPointerException e) {
			Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws NullPointerException");
			
		}
		
		try {
		    // This log line runs before obj is assigned. A null response makes toString throw
		    // NullPointerException, which is caught below, so obj stays null.
		    Log.e("envelope", envelope.getResponse().toString());
		    
		    obj = envelope.getResponse();
		    
		} catch (SoapFault s) {
		    Log.e(LOG_TAG, "SoapSerializationEnvelope call() getResponse() throws SoapFault");
		    s.printStackTrace();
		    
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws NullPointerException");
			e.printStackTrace();
			
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			e.printStackTrace();
		}
		return obj;
	}

}
