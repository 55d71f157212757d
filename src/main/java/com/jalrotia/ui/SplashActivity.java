/*
 * Shows a splash screen, reads saved login settings, and after one second either opens the login
 * screen or starts a background auto-login. The worker thread fetches company data, then the
 * employee record, then posts a session login, and writes each result into shared fields. It
 * reports one outcome code through the main-thread handler: 1 for success, 2 for rejected
 * credentials, 0 for any other failure. The handler copies the employee record into the
 * application object and picks the main or login screen. Splash-ad listener callbacks share a
 * canJump flag with onPause and onResume, so the app only leaves the splash once it is back in the
 * foreground.
 */
package com.jalrotia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.jalrotia.common.APP_CONST;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.common.PollingUtils;
import com.jalrotia.ehr.R;
import com.jalrotia.service.AccountService;
import com.jalrotia.service.MessageService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashADListener {

	/**
	 * onADTick fills %d with the remaining whole seconds.
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";

	// 控制开屏页面是否可以跳转：从广告落地页返回后才跳转到主页
	public boolean canJump = false;

	private ViewGroup container;
	private TextView skipView;
	private ImageView splashHolder;
	private SplashAD splashAD;
	/**
	 * Created only on the auto-login path, before the worker starts, so it already exists when the
	 * handler dismisses it.
	 */
	private ProgressDialog progressDialog = null;

	Context context = this;
	String spAccount = null;
	String spPwd = null;
	String spServerUrl = null;
	Boolean rememberpwd = null;
	Boolean autologin = null;
	/**
	 * Set by the worker thread from the first company record.
	 */
	String spCompName = null;
	String spCompCode = null;

	SharedPreferences loginSharedPreferences;

	/**
	 * Holds the whole employee response at first. Before code 1 is sent, it is replaced by the
	 * first element of its data array, so the handler reads a single record.
	 */
	JSONObject loginInfoJson;
	JSONArray jsonarray;
	JSONObject compInfoJson;
	// 网页登录的结果（在登录线程中取得）
	boolean webLogin = false;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits every operation that the thread policy would otherwise flag, such as disk or
		// network access on this thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// 全屏有状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		((EHRApplication) getApplication()).addActivity(this);
		// Missing keys give false or null, and any of those sends the user to the login screen.
		loginSharedPreferences = getSharedPreferences("keepnet", MODE_PRIVATE);
		autologin = loginSharedPreferences.getBoolean("autologin", false);
		spAccount = loginSharedPreferences.getString("account", null);
		spPwd = loginSharedPreferences.getString("pwd", null);
		spServerUrl = loginSharedPreferences.getString("server", null);

		container = (ViewGroup) this.findViewById(R.id.splash_container);

		skipView = (TextView) findViewById(R.id.skip_view);

		splashHolder = (ImageView) findViewById(R.id.splash_holder);

		startMainActivity();
	}

	private void startMainActivity() {
		// Created on the main thread, so the delayed runnable runs there and may show the dialog
		// and start activities.
		Handler handler = new Handler();
		Runnable splashThread = new Runnable() {
			public void run() {
				// Auto-login needs the flag plus all three saved values. For example, a saved
				// account with no saved password goes to LoginActivity.
				if (autologin && spAccount != null && spPwd != null && spServerUrl != null) {
					if (!spServerUrl.startsWith("http://")
							&& !spServerUrl.startsWith("https://")) {
						spServerUrl = "http://" + spServerUrl;
					}
					progressDialog = new ProgressDialog(SplashActivity.this);
					progressDialog.setMessage("正在登录，请稍等......");
					progressDialog.setIndeterminate(true);
					// The listener is empty, so cancelling only closes the dialog. The worker
					// keeps running and still reports its result.
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					progressDialog.show();
					// Passes the activity's field handler, not the local one above, so results
					// arrive in handleMessage on the main thread.
					MyThread r = new MyThread(SplashActivity.this.handler);
					r.start();
				} else {
					intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		// 一秒钟之后跳转
		handler.postDelayed(splashThread, 1000);
	}

	/**
	 * Built during activity construction on the main thread, and reads fields the worker wrote
	 * before it sent the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			// getInt and getString throw when a key is missing, so each unguarded key is required.
			// Keys checked with has() are optional.
			case 1:
				try {
					((EHRApplication) getApplication())
							.setIsManager(loginInfoJson.getInt("ismanager"));
					((EHRApplication) getApplication())
							.setGlobalUserId(loginInfoJson.getInt("user_id"));
					((EHRApplication) getApplication())
							.setGlobalUserCode(loginInfoJson
									.getString("user_code"));
					((EHRApplication) getApplication())
							.setGlobalUserPassword(spPwd);
					((EHRApplication) getApplication())
							.setGlobalUserType(loginInfoJson
									.getString("user_type"));
					((EHRApplication) getApplication())
							.setGlobalEmpId(loginInfoJson.getInt("user_empid"));
					((EHRApplication) getApplication())
							.setGlobalEmpCode(loginInfoJson
									.getString("emp_code"));
					((EHRApplication) getApplication())
							.setGlobalEmpName(loginInfoJson
									.getString("emp_name"));
					((EHRApplication) getApplication())
							.setGlobalDept(loginInfoJson.getString("emp_dept"));

					((EHRApplication) getApplication())
							.setGlobalDeptName(loginInfoJson
									.getString("dept_name"));
					((EHRApplication) getApplication())
							.setGlobalZhiWei(loginInfoJson
									.getString("emp_zhiwei"));
					((EHRApplication) getApplication())
							.setGlobalZhiWeiName(loginInfoJson
									.getString("emp_zhiweiname"));
					((EHRApplication) getApplication())
							.setGlobalZhiWu(loginInfoJson
									.getString("emp_zhiwu"));
					((EHRApplication) getApplication())
							.setGlobalZhiWuName(loginInfoJson
									.getString("emp_zhiwuname"));
					((EHRApplication) getApplication())
							.setGlobalCardNo(loginInfoJson
									.getString("emp_cardno"));
					((EHRApplication) getApplication())
							.setGlobalPhotoSRC(loginInfoJson
									.getString("emp_photo"));
					((EHRApplication) getApplication())
							.setGlobalFinger(loginInfoJson
									.getString("emp_finger"));
					if(loginInfoJson.has("emp_pydate")){
					((EHRApplication) getApplication())
							.setGlobalPydate(loginInfoJson
									.getString("emp_pydate"));
					}
					if(loginInfoJson.has("emp_state")){
					((EHRApplication) getApplication())
							.setGlobalState(loginInfoJson
									.getString("emp_state"));
					}
					// A phone token in the record also turns on the push flag.
					if(loginInfoJson.has("emp_phonetoken")){
						((EHRApplication) getApplication())
						        .setGlobalIsPush(true);
					((EHRApplication) getApplication())
							.setGlobalPhoneToken(loginInfoJson
									.getString("emp_phonetoken"));
					}
					if(loginInfoJson.has("emp_phoneclientid")){
					((EHRApplication) getApplication())
							.setGlobalPhoneClientID(loginInfoJson
									.getString("emp_phoneclientid"));
					}
					
					Toast.makeText(SplashActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SplashActivity.this, "登录失败(201)",
							Toast.LENGTH_SHORT).show();
					// 登录信息不完整，回到登录界面
					msg.what = 0;
				}
				break;
			case 2:
				Toast.makeText(SplashActivity.this, "用户名或密码不正确",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(SplashActivity.this, "无法连接到服务器，请检查服务器地址是否正确！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Navigation depends on msg.what after the switch, including the downgrade from 1 to 0
			// above.
			handleMessageAfter(msg);
		}
	};

	/**
	 * An inner class whose run method writes the activity's fields, which the handler reads once
	 * the message arrives.
	 */
	class MyThread extends Thread {

		private Handler handle = null;

		public MyThread(Handler handle) {
			this.handle = handle;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message msg;
			try {
				// The message is obtained from the main-thread handler, so sending it queues
				// handleMessage on that thread.
				msg = handle.obtainMessage();
				Bundle data = new Bundle();
				AccountService accountService = new AccountService(spServerUrl);
				compInfoJson = accountService.getCompany();
				// A null company response is treated as an unreachable server, code 0.
				if (compInfoJson == null) {
					msg.what = 0;
				} else {
					Object obj = compInfoJson.get("data");
					// data counts as empty when it is null, the text null, or an empty array.
					if (obj == null || "null".equals(obj.toString())
							|| "[]".equals(obj.toString())) {
						msg.what = 0;
					} else {
						jsonarray = new JSONArray(obj.toString());
						// Only the first company is used. Its code is needed by the employee
						// lookup below, so this step must come first.
						compInfoJson = (JSONObject) jsonarray.get(0);
						spCompCode = compInfoJson.getString("comp_code");
						spCompName = compInfoJson.getString("comp_name");
						((EHRApplication) getApplication())
								.setServerUrl(spServerUrl);
						((EHRApplication) getApplication())
								.setGlobalCompCode(spCompCode);
						((EHRApplication) getApplication())
								.setGlobalCompName(spCompName);
						loginInfoJson = accountService.getEmpInfo(spAccount,
								spPwd, "", spCompCode);

						if (loginInfoJson != null) {
							obj = loginInfoJson.get("data");
							if (obj == null || "null".equals(obj.toString())
									|| "[]".equals(obj.toString())) {
								// The server answered but returned no employee, so the credentials
								// are taken as wrong.
								msg.what = 2;
							} else {
								msg.what = 1;
								jsonarray = new JSONArray(obj.toString());
								loginInfoJson = (JSONObject) jsonarray.get(0);
								// 网页登录也在此线程中进行，不占用主线程
								((EHRApplication) getApplication())
										.setGlobalUserType(loginInfoJson.optString("user_type"));
								// Runs only after the company code and user type are set on the
								// application, because loginWebSite reads both.
								webLogin = loginWebSite();
							}
						} else {
							msg.what = 0;
						}
					}
				}
				msg.setData(data);
				handle.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg = handle.obtainMessage();
				msg.what = 0;
				handle.sendMessage(msg);
			}
			// 线程结束，释放Looper
			Looper.myLooper().quit();
		}

	}

	private void handleMessageAfter(Message msg) {
		if (msg.what == 1) {
			try {
				// Success needs the employee lookup and the web login. The message polling service
				// starts before MainActivity opens.
				if (loginHandle()) {
					PollingUtils.startPollingService(SplashActivity.this, APP_CONST.PULL_SECONDS,
							MessageService.class,
							MessageService.ACTION);
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean loginHandle() throws JSONException {
		boolean loginResult = false;
		// The result is just the web login outcome stored by the worker thread.
		if (webLogin) {
			loginResult = true;
		} else {
			Toast.makeText(SplashActivity.this, "登录失败(201)", Toast.LENGTH_SHORT)
					.show();
		}
		return loginResult;
	}

	private boolean loginWebSite() {
		HttpPost httppost = new HttpPost(
				((EHRApplication) getApplication()).getServerUrl()
						+ "/MobileService/Web/WebPage/LoginAutoMobile.aspx");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("compcode",
					((EHRApplication) getApplication()).getGlobalCompCode()));
			nameValuePairs.add(new BasicNameValuePair("usertype",
					((EHRApplication) getApplication()).getGlobalUserType()));
			nameValuePairs.add(new BasicNameValuePair("usercode", spAccount));
			nameValuePairs.add(new BasicNameValuePair("password", spPwd));
			// Sends the four values as a URL-encoded form body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httppost);
			// Session cookies are saved to the application only when the status is 200.
			if (response.getStatusLine().getStatusCode() == 200) {
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				((EHRApplication) getApplication()).setSessionCookie(cookies);
			}
			httpClient.getConnectionManager().shutdown();
			// The status is read from the response already received, so it is still available
			// after shutdown.
			return response.getStatusLine().getStatusCode() == 200;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a protocol or I/O error. Other runtime exceptions propagate to the
		// worker's catch, which reports code 0.
		return false;
	}

	private void HideStatusBar() {
		// Only takes effect before content is set, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		Window myWindow = this.getWindow();
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 拉取开屏广告。
	 *
	 * @param activity
	 *            展示广告的activity
	 * @param adContainer
	 *            展示广告的大容器
	 * @param skipContainer
	 *            自定义的跳过按钮
	 * @param appId
	 *            应用ID
	 * @param posId
	 *            广告位ID
	 * @param adListener
	 *            广告状态监听器
	 * @param fetchDelay
	 *            拉取广告的超时时长
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adContainer,
			View skipContainer, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {
		// Keeps the ad object in a field. The ad reports its progress through the listener
		// callbacks below.
		splashAD = new SplashAD(activity, adContainer, skipContainer, appId,
				posId, adListener, fetchDelay);
	}

	@Override
	public void onADPresent() {
		Log.i("txehr", "SplashADPresent");
		splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
	}

	@Override
	public void onADClicked() {
		Log.i("txehr", "SplashADClicked");
	}

	/**
	 * 倒计时回调，返回广告还将被展示的剩余时间。
	 * 
	 * @param millisUntilFinished
	 *            剩余毫秒数
	 */
	@Override
	public void onADTick(long millisUntilFinished) {
		Log.i("txehr", "SplashADTick " + millisUntilFinished + "ms");
		// Rounds to the nearest second. For example, 4600 ms shows 5 and 4400 ms shows 4.
		skipView.setText(String.format(SKIP_TEXT,
				Math.round(millisUntilFinished / 1000f)));
	}

	@Override
	public void onADDismissed() {
		Log.i("txehr", "SplashADDismissed");
		next();
	}

	@Override
	public void onNoAD(int errorCode) {
		Log.i("txehr", "LoadSplashADFail, eCode=" + errorCode);
		/** 如果加载广告失败，则直接跳转 */
		startMainActivity();
	}

	/**
	 * The first call only sets canJump, and a later call navigates. If the activity is in the
	 * foreground, onResume has already set the flag, so dismissal navigates at once.
	 */
	private void next() {
		if (canJump) {
			startMainActivity();
		} else {
			canJump = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the splash, for example after tapping the ad, clears the flag, so a dismissal
		// while away only sets it again.
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning with the flag set calls next, which then starts the login flow that was
		// deferred.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for these two keys, so the event is consumed and not passed to the default
		// handling.
		return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) ? true
				: super.onKeyDown(keyCode, event);
		// 按下back和Home键都不可用
	}
}
