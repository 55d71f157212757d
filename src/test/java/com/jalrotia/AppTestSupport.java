/*
 * JUnit base for app tests. Before each test it starts an EhrServer on stubs/data, and it stops it
 * after. Static helpers drive the login screen, run queued main-thread work until a condition
 * holds, and read the server's record of requests by method name.
 */
package com.jalrotia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jalrotia.ehr.R;
import com.jalrotia.ui.LoginActivity;

import ehrserver.EhrServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** 测试共用：每个测试一个替身服务器，等待后台线程经主线程送回的结果。 */
public class AppTestSupport {

	protected EhrServer server;

	@Before
	public void startStandInServer() throws Exception {
		server = startServer();
	}

	@After
	public void stopStandInServer() {
		server.stop();
	}

	public static EhrServer startServer() throws Exception {
		return EhrServer.start(0, new File("stubs/data"));
	}

	/** 打开登录界面，填入用户名、密码和服务器地址，点击登录。 */
	public static LoginActivity login(String code, String password, String serverUrl) {
		// setup() takes the activity through create, start and resume before the fields are
		// filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usercode)).setText(code);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((EditText) login.findViewById(R.id.serverurl)).setText(serverUrl);
		// Returns right after the click; callers wait for any later result with idleUntil.
		login.findViewById(R.id.buttonlogin).performClick();
		return login;
	}

	/** 运行主线程的消息，直到条件成立（最多 20 秒）。 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs work that background threads posted to the main looper. The check comes after,
			// so a single pass can satisfy it.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			// The sleep lets background threads make progress before the next pass.
			Thread.sleep(20);
		}
	}

	/** 不运行主线程的消息，等服务器收到该方法的请求（最多 10 秒）。 */
	public static boolean receivedOffMainThread(EhrServer server, String method) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The main looper is not run here, so a request counted here was sent without any queued
		// main-thread work running.
		while (!methods(server).contains(method)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	/** 服务器收到的各个请求的方法名，按顺序。 */
	public static List<String> methods(EhrServer server) throws Exception {
		List<String> names = new ArrayList<>();
		for (JSONObject request : server.requests()) {
			names.add(request.getString("method"));
		}
		return names;
	}

	/** 服务器收到的最后一个该方法的请求参数。 */
	public static JSONObject params(EhrServer server, String method) throws Exception {
		JSONObject found = null;
		// Each match overwrites found, so the last one wins; the result is null when none matched.
		for (JSONObject request : server.requests()) {
			if (method.equals(request.getString("method"))) {
				found = request.getJSONObject("params");
			}
		}
		return found;
	}
}
