/*
 * Checks MainActivity after login and its update check. After a real login, the session cookie
 * must reach the WebView's CookieManager, the page must load from the server, a push prompt must
 * open and the sign-in button must lead to face clock-in. openMain sets up the application
 * directly instead of logging in. The update tests cover a newer version that is downloaded and
 * handed to the installer, a server without an update file, and a server that is down.
 */
package com.jalrotia.ui;

import static com.jalrotia.AppTestSupport.idleUntil;
import static com.jalrotia.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;

import ehrserver.EhrServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	private MainActivity openMain() {
		EHRApplication app = (EHRApplication) RuntimeEnvironment.getApplication();
		app.setServerUrl(server.url());
		// Push is already enabled, so MainActivity opens no PushActivity, which would otherwise be
		// the first started activity the later tests inspect.
		app.setGlobalIsPush(true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void afterLoginShowsServerPagesWithSessionAndAsksForPush() throws Exception {
		LoginActivity login = login("1002", "654321", "127.0.0.1:" + server.port());
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

		// The ASP.NET_SessionId cookie from the login must be copied into the WebView's cookie
		// store for the server URL.
		assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("ASP.NET_SessionId="));
		assertEquals(server.url(), shadowOf((WebView) main.findViewById(R.id.mainWebView)).getLastLoadedUrl());
		// Login left push disabled, so the main screen asks for it by starting PushActivity.
		assertEquals(PushActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.btnsignin).performClick();
		assertEquals(FaceDakaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		MainActivity main = openMain();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt must name the server's version 1.1.
		assertTrue(shadowOf(ask).getMessage().toString().contains("1.1"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The expected size comes from the stub apk the test server serves.
		long size = new File("stubs/data/MobileService/txehr.apk").length();
		// The progress maximum is the full file length, and some progress was reported before the
		// dialog was dismissed.
		assertEquals(size, progress.getMax());
		assertTrue(progress.getProgress() > 0);
		assertTrue(!progress.isShowing());

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent carries the Android package archive MIME type and points at the
		// downloaded copy, whose size must match the served file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(size, Files.size(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noUpdateFileShowsNothing() throws Exception {
		server.stop();
		// The new server's data directory is empty, so no update file exists.
		server = EhrServer.start(0, Files.createTempDirectory("empty").toFile());
		MainActivity main = openMain();
		// There is no event to wait for, so the looper is idled for 1.5 s of wall time to let the
		// check finish and prove it shows nothing.
		long end = System.currentTimeMillis() + 1500;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void serverDownShowsTheCheckFailure() throws Exception {
		server.stop();
		openMain();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failure toast includes the connection exception's message.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
	}
}
