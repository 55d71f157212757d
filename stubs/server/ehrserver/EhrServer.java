/*
 * Stand-in for the company's EHR server: its MobileService .asmx web services (SOAP 1.1, JSON
 * text in the result) and its login page LoginAutoMobile.aspx. It is a stand-in, not the real
 * server: it answers each web method with rows from a data file (methods.json), filtered by the
 * request parameters, logs and keeps every request, and serves other GETs as files from the
 * data folder (update.xml, txehr.apk, photos). Listens on 127.0.0.1 only.
 * Run: java ehrserver.EhrServer <port> <data folder>
 */
package ehrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EhrServer {
	private final HttpServer server;
	private final File dataDir;
	private final Map<String, JSONArray> rows = new ConcurrentHashMap<>();
	private final Map<String, Object[]> failures = new ConcurrentHashMap<>();
	private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

	private EhrServer(int port, File dataDir) throws IOException, JSONException {
		this.dataDir = dataDir;
		File methods = new File(dataDir, "methods.json");
		if (methods.exists()) {
			JSONObject all = new JSONObject(new String(Files.readAllBytes(methods.toPath()), StandardCharsets.UTF_8));
			for (Iterator<?> it = all.keys(); it.hasNext();) {
				String m = it.next().toString();
				rows.put(m, all.getJSONArray(m));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** port 0 = a free port. */
	public static EhrServer start(int port, File dataDir) throws IOException, JSONException {
		return new EhrServer(port, dataDir);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** Requests received so far, in order: {"service","method","params":{..}}. */
	public List<JSONObject> requests() {
		return new ArrayList<>(requests);
	}

	/** Replaces the rows a method answers with. */
	public void setRows(String method, JSONArray methodRows) {
		rows.put(method, methodRows);
	}

	/** status 200: a normal SOAP answer whose result text is body; other status: that status with body as is. */
	public void failWith(String method, int status, String body) {
		failures.put(method, new Object[] { status, body });
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("GET".equals(ex.getRequestMethod())) {
				if (path.equals("/requests")) {
					send(ex, 200, "application/json; charset=utf-8", new JSONArray(requests).toString());
					return;
				}
				File f = new File(dataDir, path);
				if (f.isDirectory()) {
					f = new File(f, "index.html"); // 首页
				}
				if (f.isFile()) {
					ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
					ex.sendResponseHeaders(200, f.length());
					try (OutputStream os = ex.getResponseBody()) {
						Files.copy(f.toPath(), os);
					}
				} else {
					send(ex, 404, "text/plain", "Not Found");
				}
			} else if (path.endsWith("/LoginAutoMobile.aspx")) {
				login(ex, new String(body, StandardCharsets.UTF_8));
			} else if (path.startsWith("/MobileService/") && path.endsWith(".asmx")) {
				soap(ex, path.substring(path.lastIndexOf('/') + 1), body);
			} else {
				send(ex, 404, "text/plain", "Not Found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, String service, byte[] body) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Element soapBody = (Element) dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body))
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element call = firstElement(soapBody.getFirstChild());
		String method = call.getLocalName();
		JSONObject params = new JSONObject();
		for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
			params.put(p.getLocalName(), p.getTextContent());
		}
		record(service, method, params);

		Object[] fail = failures.get(method);
		String result;
		if (fail != null && (Integer) fail[0] != 200) {
			send(ex, (Integer) fail[0], "text/xml; charset=utf-8", (String) fail[1]);
			return;
		} else if (fail != null) {
			result = (String) fail[1];
		} else {
			result = new JSONObject().put("data", select(method, params))
					.put("visitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toString();
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml);
	}

	/** Rows of the method whose fields shared with the request are equal, then the page asked for. */
	private JSONArray select(String method, JSONObject params) throws JSONException {
		JSONArray all = rows.getOrDefault(method, new JSONArray());
		List<Object> hits = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			boolean ok = true;
			for (Iterator<?> it = params.keys(); it.hasNext();) {
				String k = it.next().toString();
				if (row.has(k) && !row.get(k).toString().equals(params.getString(k))) {
					ok = false;
				}
			}
			if (ok) {
				hits.add(row);
			}
		}
		if (params.has("pageIndex") && params.has("size")) {
			int size = Integer.parseInt(params.getString("size"));
			int from = Math.min(hits.size(), (Integer.parseInt(params.getString("pageIndex")) - 1) * size);
			hits = hits.subList(from, Math.min(hits.size(), from + size));
		}
		return new JSONArray(hits);
	}

	private void login(HttpExchange ex, String form) throws Exception {
		JSONObject params = new JSONObject();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		record("LoginAutoMobile.aspx", "LoginAutoMobile", params);
		JSONArray signIn = rows.getOrDefault("SignIn", new JSONArray());
		for (int i = 0; i < signIn.length(); i++) {
			JSONObject row = signIn.getJSONObject(i);
			if (row.optString("code").equals(params.optString("usercode"))
					&& row.optString("password").equals(params.optString("password"))) {
				String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
				ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + id + "; path=/");
				break;
			}
		}
		send(ex, 200, "text/html; charset=utf-8", "<html><body></body></html>");
	}

	private void record(String service, String method, JSONObject params) throws JSONException {
		requests.add(new JSONObject().put("service", service).put("method", method).put("params", params));
		StringBuilder line = new StringBuilder(service + " " + method);
		for (Iterator<?> it = params.keys(); it.hasNext();) {
			String k = it.next().toString();
			String v = params.getString(k);
			line.append(' ').append(k).append('=').append(v.length() > 80 ? "<" + v.length() + " chars>" : v);
		}
		System.out.println(line);
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	public static void main(String[] args) throws Exception {
		EhrServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("EHR stand-in server listening on " + s.url());
	}
}
