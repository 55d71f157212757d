/*
 * Fills in LoginActivity's form and checks what a login does: the request sequence, the
 * application globals and session cookie, the saved preferences and the next screen. Failures are
 * shown as toasts and keep the user on the login screen, and empty fields are rejected before any
 * request is sent. The server address is entered without a scheme, as host:port.
 */
package com.jalrotia.ui;

import static com.jalrotia.AppTestSupport.idleUntil;
import static com.jalrotia.AppTestSupport.login;
import static com.jalrotia.AppTestSupport.methods;
import static com.jalrotia.AppTestSupport.receivedOffMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	private String address;

	@Before
	public void setUp() throws Exception {
		// The test server listens on a random local port, so the address is built per test.
		address = "127.0.0.1:" + server.port();
	}

	@Test
	public void goodLoginKeepsEmployeeAndSessionAndOpensMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usercode)).setText("1002");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		((EditText) login.findViewById(R.id.serverurl)).setText(address);
		((CheckBox) login.findViewById(R.id.auto_save_password)).setChecked(true);
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
		// The login runs in the background, so the start of the next activity is awaited rather
		// than checked at once.
		login.findViewById(R.id.buttonlogin).performClick();

		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// A good login makes three requests in this order, the last being the web login that sets
		// the session.
		assertEquals(Arrays.asList("GetCompany", "SignIn", "LoginAutoMobile"), methods(server));

		EHRApplication app = (EHRApplication) login.getApplication();
		assertEquals(1002, app.getGlobalEmpId());
		assertEquals("李娜", app.getGlobalEmpName());
		assertEquals("TX001", app.getGlobalCompCode());
		assertEquals("http://" + address, app.getServerUrl());
		// The push flag read at login is false for this employee.
		assertFalse(app.getGlobalIsPush());
		assertEquals("ASP.NET_SessionId", app.getSessionCookie().get(0).getName());

		// "keepnet" holds the form values: the password is kept only because save password was
		// checked, and autologin because auto login was checked.
		SharedPreferences saved = login.getSharedPreferences("keepnet", 0);
		assertEquals("1002", saved.getString("account", null));
		assertEquals(address, saved.getString("server", null));
		assertEquals("654321", saved.getString("pwd", null));
		assertTrue(saved.getBoolean("autologin", false));
		assertEquals("TX001", saved.getString("comp_code", null));
		assertEquals("1", saved.getString("islogin", null));
	}

	@Test
	public void webLoginDoesNotBlockTheMainThread() throws Exception {
		login("1002", "654321", address);
		// The web login request must reach the server from a thread other than the main one.
		assertTrue(receivedOffMainThread(server, "LoginAutoMobile"));
	}

	@Test
	public void wrongPasswordStaysOnLoginScreen() throws Exception {
		LoginActivity login = login("1002", "000000", address);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The expected message is an escaped string literal; after a wrong password no web login
		// request follows.
		assertEquals("\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals(Arrays.asList("GetCompany", "SignIn"), methods(server));
		// 密码未勾选保存
		assertNull(login.getSharedPreferences("keepnet", 0).getString("pwd", null));
	}

	@Test
	public void serverThatDoesNotAnswerIsReported() throws Exception {
		// With the server stopped, the connection fails and the escaped error message below is
		// shown instead of a next screen.
		server.stop();
		LoginActivity login = login("1002", "654321", address);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u670d\u52a1\u5668\u5730\u5740\u662f\u5426\u6b63\u786e\uff01",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreCheckedBeforeAnyNetworkCall() throws Exception {
		login("", "654321", address);
		assertEquals("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
		login("1002", "", address);
		assertEquals("\u8bf7\u8f93\u5165\u5bc6\u7801", ShadowToast.getTextOfLatestToast());
		login("1002", "654321", "");
		assertEquals("\u8bf7\u8f93\u5165\u670d\u52a1\u5668\u5730\u5740", ShadowToast.getTextOfLatestToast());
		// The pause gives any background work started by mistake time to reach the server before
		// the no-request check.
		Thread.sleep(200);
		// No dialog was shown, so validation stopped before any progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(server.requests().isEmpty());
		// The server URL is only stored after validation passes, so it keeps its empty starting
		// value.
		assertEquals("", ((EHRApplication) RuntimeEnvironment.getApplication()).getServerUrl());
	}
}
