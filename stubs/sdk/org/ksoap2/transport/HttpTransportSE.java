// Stand-in for the ksoap2 HttpTransportSE: a small working SOAP 1.1 client. call() POSTs the
// envelope over HttpURLConnection and puts the text of <method>Result into envelope.bodyIn.
// An HTTP error status, a SOAP Fault or an answer without a result is an IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;
	private String xmlVersionTag = "";
	// 真实库用它保存请求/应答的原文;本替身不用
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	/**
	 * The envelope's version is ignored here and a SOAP 1.1 envelope is always sent, while ksoap2
	 * picks the envelope namespace from that version.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder(xmlVersionTag);
		sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
		((SoapObject) envelope.bodyOut).write(sb);
		sb.append("</soap:Body></soap:Envelope>");
		byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser p = factory.newPullParser();
				p.setInput(in, null);
				// 跳到 soap:Body
				while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName())
						&& SoapEnvelope.ENV.equals(p.getNamespace()))) {
					if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
						throw new IOException("SOAP answer without Body");
					}
				}
				p.nextTag(); // <method>Response 或 soap:Fault
				// A Fault throws from call() itself in this stub; ksoap2 instead stores the fault
				// in bodyIn and getResponse() throws it.
				if ("Fault".equals(p.getName())) {
					throw new IOException("SOAP Fault from " + url);
				}
				if (p.nextTag() != XmlPullParser.START_TAG) { // <method>Result
					throw new IOException("SOAP answer without result");
				}
				envelope.bodyIn = new SoapPrimitive(p.nextText());
			}
		} finally {
			conn.disconnect();
		}
	}
}
