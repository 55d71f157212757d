/*
 * Calls an ASMX web service over SOAP 1.1 and parses the string it returns as a JSON object. The
 * constructor fixes the endpoint as url + "/MobileService/" + asxFile. GetJsonDataFromWS turns a
 * flat JSONObject into SOAP parameters, sends the request, and returns the parsed reply, or null
 * on failure.
 */
package com.jalrotia.net;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapTools {
	// 命名空间
	private static String NAMESPACE = "http://tempuri.org/";
	// WebService服务端
	private String URL = "";
	/**
	 * @param nameSpace
	 *            传入NAMESPACE 为空则默认
	 * @param url
	 *            传入服务器地址
	 * @param asxFile
	 *            服务文件名
	 */
	public SoapTools(String nameSpace, String url, String asxFile) {
		if (nameSpace != "") {
			NAMESPACE = nameSpace;
		}
		URL = url + "/MobileService/" + asxFile;
	}

	/**
	 * @param methodName
	 *            服务端方法名称
	 * @param param
	 *            参数集合
	 * @return
	 */
	public JSONObject GetJsonDataFromWS(String methodName, JSONObject param) {

		String SOAP_ACTION = NAMESPACE + methodName;
		// 实例化SoapObject对象
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		// 将参数和值加入到对象中
		if (param != null) {
			try {
				// Each key becomes a SOAP property whose value is read as a string. If reading
				// fails partway, the properties added so far remain and the call still goes out.
				Iterator<?> keys = param.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					String value = param.getString(key);
					soapObject.addProperty(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 生成调用webservice对象的SOAP请求信息 参数为SOAP版本 版本不正确会导致 Unable to resolve
		// type
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		// 将SoapObject对象设置为SOAP请求信息的出去对象
		envelope.setOutputSoapObject(soapObject);
		JSONObject jsonO = null;
		// 创建HttpTransportSE对象,传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(URL);
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.debug = true;
		// 调用WebService
		try {
			// 设置用完关闭connect
			System.setProperty("http.keepAlive", "false");
			// 使用call方法调用WebService
			ht.call(SOAP_ACTION, envelope);
			// The reply must be a primitive whose text is a JSON object. I/O, XML and JSON errors
			// leave jsonO null, and that null is what callers receive.
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			String rs = result.toString();
			jsonO = new JSONObject(rs);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(jsonO);
		return jsonO;
	}
}
