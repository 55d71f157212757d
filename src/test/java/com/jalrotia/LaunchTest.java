/*
 * Robolectric test that starts the app from its launcher intent, lets two seconds of main-looper
 * time pass, then starts the activity requested next and prints its class and visible text. The
 * test checks that this screen is LoginActivity and that building it requests no further activity.
 */
package com.jalrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 应用的启动：像 Android 一样从桌面图标启动（mvn test -Dtest=LaunchTest），打印随后显示的界面和文字。
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** 启动桌面入口，走完启动页的延时，返回随后显示的界面。 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		// idleFor advances the main looper's clock and runs tasks posted with delays of up to two
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Robolectric only records started activities, so the next one is taken from that queue
		// and built here.
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity screen = start(next);
		System.out.println("界面: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void launcherWithoutSavedLoginOpensOneLoginScreen() throws Exception {
		Activity screen = launch();
		assertEquals("LoginActivity", screen.getClass().getSimpleName());
		// The earlier call already took the login screen's intent from the queue, so null means
		// nothing else was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
