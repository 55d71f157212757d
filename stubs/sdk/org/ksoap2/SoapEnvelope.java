// Stand-in for the ksoap2 SoapEnvelope (SOAP client library). Holds the SOAP version,
// the request object (bodyOut) and the parsed answer (bodyIn).
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
