/*
 * Main screen after login. A WebView shows the server's site, with the login session cookies
 * copied into it. A sign-in button opens the face punch screen, and the push opt-in screen is
 * started for employees not yet registered. An update check also runs. UpdateManager reports back
 * through the UpdateCallback methods, which show the update prompt, drive a download progress
 * dialog, and then install or report the result.
 */
package com.jalrotia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalrotia.common.EHRApplication;
import com.jalrotia.common.UpdateManager;
import com.jalrotia.ehr.R;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class MainActivity extends Activity implements UpdateManager.UpdateCallback {

	WebView mainWebView;
	private UpdateManager updateManager;
	private ProgressDialog updateProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		EHRApplication app = (EHRApplication) getApplication();
		app.addActivity(this);
		String serverUrl = app.getServerUrl();

		// 把登录时得到的会话cookie交给WebView，保持会话
		List<Cookie> cookies = app.getSessionCookie();
		if (cookies != null) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for (Cookie cookie : cookies) {
				// Each cookie is set as name=value with its path against serverUrl. This runs
				// before loadUrl so the first page request already carries the session.
				cookieManager.setCookie(serverUrl, cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath());
			}
		}

		mainWebView = (WebView) findViewById(R.id.mainWebView);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		// 链接的页面在WebView内打开
		mainWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
		mainWebView.loadUrl(serverUrl);

		// 签到：人脸打卡
		findViewById(R.id.btnsignin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FaceDakaActivity.class));
			}
		});

		// 还没有登记推送的员工，询问是否接收推送消息
		if (!app.getGlobalIsPush()) {
			// Started on top of this activity, so it shows first and returns here when closed.
			startActivity(new Intent(this, PushActivity.class));
		}

		// 检查更新
		updateManager = new UpdateManager(this, this, serverUrl, "/MobileService/update.xml");
		updateManager.checkUpdate();
	}

	@Override
	public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
		if (hasUpdate) {
			// Declining uses a null listener, so the dialog just closes and nothing is downloaded.
			new AlertDialog.Builder(this)
					.setTitle("软件更新")
					.setMessage("发现新版本 " + updateInfo + "，是否下载更新？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							updateManager.downloadPackage();
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		}
	}

	@Override
	public void checkUpdateFailed(CharSequence updateInfo) {
		Toast.makeText(this, updateInfo, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void downloadStart(int maxProgress) {
		// A new dialog is made for each download. Cancelling it, for example with Back, asks
		// UpdateManager to stop, and downloadCanceled then dismisses it.
		updateProgressDialog = new ProgressDialog(this);
		updateProgressDialog.setMessage("正在下载更新......");
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setMax(maxProgress);
		updateProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				updateManager.cancelDownload();
			}
		});
		updateProgressDialog.show();
	}

	@Override
	public void downloadProgressChanged(int curProgress) {
		// Progress reported before downloadStart has no dialog to update and is ignored.
		if (updateProgressDialog != null) {
			updateProgressDialog.setProgress(curProgress);
		}
	}

	@Override
	public void downloadCompleted(Boolean successful, CharSequence updateInfo) {
		// The dialog goes away before the install or the error toast.
		dismissUpdateProgress();
		if (successful) {
			updateManager.installApk();
		} else {
			Toast.makeText(this, updateInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void downloadCanceled() {
		dismissUpdateProgress();
	}

	private void dismissUpdateProgress() {
		if (updateProgressDialog != null) {
			updateProgressDialog.dismiss();
		}
	}
}
