/*
 * Drives MessageService the way a timed poll would. setUp points the application at the test
 * server and a company, and poll sets the employee and starts the service with the polling action.
 * The service's worker thread queries GetUnreadNumByModuleCode, then posts a notification and a
 * broadcast when modules have unread items. Employee 1002 has unread items on the test server and
 * 1001 has none.
 */
package com.jalrotia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.net.NetworkConnect;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 定时轮询的消息服务：查询未读数量，发通知并广播。 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest extends AppTestSupport {

	private EHRApplication app;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		app = (EHRApplication) RuntimeEnvironment.getApplication();
		// The service reads the server URL and company from the application, so they must be set
		// before any poll.
		app.setServerUrl(server.url());
		app.setGlobalCompCode("TX001");
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(NetworkConnect.isNetworkConnected(app));
	}

	/** 像 PollingUtils 的定时器一样启动服务。 */
	private void poll(int empId) {
		app.setGlobalEmpId(empId);
		Intent intent = new Intent(app, MessageService.class).setAction("com.jalrotia.service.MessageService");
		// startCommand(0, 1) passes no flags and start id 1, as the system would for a first
		// start.
		Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
	}

	private List<Intent> broadcasts() {
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void unreadModulesPostNotificationAndBroadcast() throws Exception {
		poll(1002);
		// The broadcast is sent from the service's background work, so the test waits until one
		// shows up rather than checking at once.
		AppTestSupport.idleUntil(() -> !broadcasts().isEmpty());
		assertEquals("update.new.message.number", broadcasts().get(0).getAction());
		JSONObject params = AppTestSupport.params(server, "GetUnreadNumByModuleCode");
		// The employee id and company sent come from the application globals set in poll and
		// setUp.
		assertEquals("1002 TX001", params.getString("globalEmpId") + " " + params.getString("company"));
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(R.drawable.ic_launcher, posted.get(0).icon);
		assertEquals("移动EHR提醒您", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text sums the unread counts per module: here 2 personal notices and 1 company news
		// item.
		assertEquals("收到2条个人通知,1条公司新闻", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void unreadCountsAreKeptPerModule() throws Exception {
		// setModulesNewMsgNum stores the array, and getUnReadNumOfModule looks an entry up by its
		// modu_code and returns its unreadnum.
		app.setModulesNewMsgNum(new JSONArray("[{\"modu_code\":\"0000012202\",\"unreadnum\":2}]"));
		assertEquals(2, app.getUnReadNumOfModule("0000012202"));
	}

	@Test
	public void noUnreadModuleNoNotification() throws Exception {
		poll(1001);
		// Waiting only for the request is not enough, because the result is handled after the
		// reply arrives.
		AppTestSupport.idleUntil(() -> !server.requests().isEmpty());
		// 等轮询线程结束
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof MessageService.MessageThread) {
				// The thread is joined so that a late notification or broadcast cannot appear
				// after the zero checks below and let them pass wrongly; 5000 ms bounds the wait.
				t.join(5000);
			}
		}
		// Anything the thread posted to the main looper runs now, before the counts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1001", AppTestSupport.params(server, "GetUnreadNumByModuleCode").getString("globalEmpId"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals(0, broadcasts().size());
	}
}
