/*
 * Activity that hosts FaceFragment. When the fragment reports a saved photo path, it uploads the
 * photo with the employee and location values kept in the application object, shows success or
 * failure, and closes.
 */
package com.jalrotia.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jalrotia.common.EHRApplication;
import com.jalrotia.common.ImageUtil;
import com.jalrotia.ehr.R;
import com.jalrotia.fragment.FaceFragment;
import com.jalrotia.service.KaoqingService;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 人脸打卡：FaceFragment 活体验证通过后把照片上传到服务器，提示结果后关闭。
 */
public class FaceDakaActivity extends FragmentActivity implements FaceFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_face_daka);
		setContentView(R.layout.activity_parent);
		((EHRApplication) getApplication()).addActivity(this);
		// 重建时 FragmentManager 会自己恢复 FaceFragment
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_parent_fragmenthost, new FaceFragment()).commit();
		}
	}

	/**
	 * FaceFragment 保存照片后调用，path 为照片文件
	 */
	@Override
	public void getData(final String path) {
		final EHRApplication app = (EHRApplication) getApplication();
		// The file read and the upload run off the main thread; only the toast and finish go back
		// to it.
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = null;
				try {
					// readBytes closes the file stream itself.
					byte[] bytes = ImageUtil.readBytes(new FileInputStream(path));
					KaoqingService kaoqingService = new KaoqingService(app.getServerUrl());
					json = kaoqingService.uploadDakaImage(app.getGlobalCompCode(), app.getGlobalEmpId(),
							app.getGlobalCardNo(), app.getGlobalEmpName(), app.getLocation(),
							app.getLocationAddress(), bytes);
				} catch (IOException e) {
					// A read or upload failure leaves json null, which counts as a failure below.
					e.printStackTrace();
				}
				// data 为null、"null"或"[]"时算失败
				Object data = (json == null) ? null : json.opt("data");
				// Examples: {"data":{...}} succeeds. A missing key, {"data":null} (whose value
				// prints as "null") and {"data":[]} all fail.
				final boolean success = (data != null) && !"null".equals(data.toString()) && !"[]".equals(data.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FaceDakaActivity.this, getString(success ? R.string.post_success : R.string.post_fail),
								Toast.LENGTH_SHORT).show();
						// The activity closes on failure too.
						finish();
					}
				});
			}
		}).start();
	}
}
