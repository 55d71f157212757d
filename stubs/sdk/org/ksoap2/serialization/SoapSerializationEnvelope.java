// Stand-in for the ksoap2 SoapSerializationEnvelope: carries the SoapObject sent and the
// SoapPrimitive answered (the first child of <method>Response, set by HttpTransportSE).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	// .NET 服务;本替身总是按 .NET 的写法(无类型标注)发送
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return bodyIn;
	}
}
