/*
 * Robolectric tests of PushActivity against the server held by AppTestSupport. setUp fills
 * EHRApplication with an employee's fields, builds LoginActivity and runs each GeTuiIntentService
 * start it recorded, so that a client id reaches the application before PushActivity is built. It
 * then waits until the header image holds a downloaded bitmap. The two tests press OK or cancel
 * and check, through params and methods of AppTestSupport, whether saveTokenClientID was called
 * with that client id and the employee id.
 */
package com.jalrotia.ui;

import static com.jalrotia.AppTestSupport.idleUntil;
import static com.jalrotia.AppTestSupport.methods;
import static com.jalrotia.AppTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.service.GeTuiIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送登记：员工 1002 登录后没有 token，确认时把个推的 clientid 交给服务器。 */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest extends AppTestSupport {

	EHRApplication app;
	PushActivity push;

	@Before
	public void setUp() throws Exception {
		app = (EHRApplication) RuntimeEnvironment.getApplication();
		// 与 LoginActivity 登录 1002 后设置的一样
		app.setServerUrl(server.url());
		app.setGlobalEmpId(1002);
		app.setGlobalEmpCode("1002");
		app.setGlobalEmpName("李娜");
		app.setGlobalDeptName("生产一部");
		app.setGlobalZhiWeiName("质检员");
		app.setGlobalPydate("2018-07-16");
		app.setGlobalState("在职");
		app.setGlobalPhotoSRC("/photo/1002.png");
		// 登录界面注册个推，启动 GeTuiIntentService 取得 clientid
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Robolectric only records started services and does not run them, so each recorded intent
		// naming GeTuiIntentService is built and given one start command by hand; the assertion
		// below fails if none was started or none produced a client id.
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			if (GeTuiIntentService.class.getName().equals(i.getComponent().getClassName())) {
				Robolectric.buildService(GeTuiIntentService.class, i).create().startCommand(0, 1);
			}
		}
		assertNotNull(app.getGlobalClientID());
		push = Robolectric.buildActivity(PushActivity.class).setup().get();
		// 头像由 AsyncImageLoader 从服务器下载
		ImageView head = push.findViewById(R.id.headerImageView);
		// The image arrives asynchronously, so idleUntil polls until a BitmapDrawable is set; a
		// width of 60 pixels is then checked on the decoded bitmap.
		idleUntil(() -> head.getDrawable() instanceof BitmapDrawable);
		assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void okSendsClientIdOfEmployee() throws Exception {
		assertEquals("工号:1002", ((TextView) push.findViewById(R.id.txtcode)).getText().toString());
		assertEquals("姓名:李娜", ((TextView) push.findViewById(R.id.txtname)).getText().toString());
		assertEquals("员工状态:在职", ((TextView) push.findViewById(R.id.txtstate)).getText().toString());
		// OK must send the client id obtained in setUp and the employee id as the text "1002",
		// then finish the activity.
		push.findViewById(R.id.btnpushok).performClick();
		JSONObject sent = params(server, "saveTokenClientID");
		assertEquals(app.getGlobalClientID(), sent.getString("strClientID"));
		assertEquals("1002", sent.getString("globalEmpId"));
		assertTrue(push.isFinishing());
	}

	@Test
	public void cancelSendsNothing() throws Exception {
		push.findViewById(R.id.btnpushcancel).performClick();
		assertTrue(push.isFinishing());
		// Cancel finishes the activity without any saveTokenClientID call appearing among the
		// method names the server received.
		assertFalse(methods(server).contains("saveTokenClientID"));
	}
}
