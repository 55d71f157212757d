/*
 * Robolectric tests of SplashActivity's automatic login against the server of AppTestSupport.
 * startWithSavedLogin writes the autologin flag, account 1002, a password and the server's host
 * and port into the "keepnet" preferences, starts the activity and moves the main looper clock on
 * by one second; autoLogin then waits until an activity is started and returns its intent. With
 * password 654321 the tests expect GetCompany, SignIn and LoginAutoMobile in that order, employee
 * and company names and a session cookie in EHRApplication, and a repeating alarm for
 * MessageService; with 000000, the login screen and no alarm.
 */
package com.jalrotia.ui;

import static com.jalrotia.AppTestSupport.idleUntil;
import static com.jalrotia.AppTestSupport.methods;
import static com.jalrotia.AppTestSupport.receivedOffMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** 自动登录：启动页用保存的账号、密码和服务器登录。 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	private SplashActivity startWithSavedLogin(String password) {
		// commit() writes synchronously, so the saved login is in place when the activity reads it
		// during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("keepnet", Context.MODE_PRIVATE).edit()
				.putBoolean("autologin", true).putString("account", "1002").putString("pwd", password)
				.putString("server", "127.0.0.1:" + server.port()).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// idleFor advances the looper clock one second, so tasks the splash screen posts with a
		// delay up to that long run here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	private Intent autoLogin(String password) throws Exception {
		SplashActivity splash = startWithSavedLogin(password);
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// 只跳转一次
		assertNull(shadowOf(splash).getNextStartedActivity());
		return next;
	}

	@Test
	public void savedLoginSignsInStartsPollingAndOpensMainScreen() throws Exception {
		Intent next = autoLogin("654321");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("GetCompany", "SignIn", "LoginAutoMobile"), methods(server));
		EHRApplication app = (EHRApplication) RuntimeEnvironment.getApplication();
		assertEquals("李娜", app.getGlobalEmpName());
		assertEquals("天祥实业有限公司", app.getGlobalCompName());
		assertEquals("ASP.NET_SessionId", app.getSessionCookie().get(0).getName());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm polling = shadowOf(alarms).getNextScheduledAlarm();
		// 3600 * 12 * 1000 ms is a repeat interval of 12 hours.
		assertEquals(3600 * 12 * 1000L, polling.getIntervalMs());
		// The alarm's PendingIntent is read back through its shadow to check that it targets
		// MessageService by both action and class name.
		Intent service = shadowOf(polling.operation).getSavedIntent();
		assertEquals("com.jalrotia.service.MessageService", service.getAction());
		assertEquals("com.jalrotia.service.MessageService", service.getComponent().getClassName());
	}

	@Test
	public void webLoginDoesNotBlockTheMainThread() throws Exception {
		startWithSavedLogin("654321");
		// Only startWithSavedLogin is called, so no next activity is awaited; AppTestSupport
		// reports whether the LoginAutoMobile request was received off the main thread.
		assertTrue(receivedOffMainThread(server, "LoginAutoMobile"));
	}

	@Test
	public void savedWrongPasswordGoesToLoginScreen() throws Exception {
		Intent next = autoLogin("000000");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A failed login must leave no polling alarm scheduled.
		assertNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
