package com.jalrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 查看网络图片：相对路径加上服务器地址，完整 http 地址照用；单击关闭。 */
@RunWith(RobolectricTestRunner.class)
public class ShowWebImageActivityTest extends AppTestSupport {

	@Before
	public void setUp() throws Exception {
		((EHRApplication) RuntimeEnvironment.getApplication()).setServerUrl(server.url());
	}

	@Test
	public void showsPhotoByPathOrUrlAndTapCloses() {
		for (String image : new String[] { "/photo/1002.png", server.url() + "/photo/1002.png" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class).putExtra("image", image);
			ShowWebImageActivity activity = Robolectric.buildActivity(ShowWebImageActivity.class, intent).setup().get();
			ImageView view = activity.findViewById(R.id.show_webimage_imageview);
			Bitmap photo = ((BitmapDrawable) view.getDrawable()).getBitmap();
			assertEquals(image, 60, photo.getWidth());
			assertEquals(image, 72, photo.getHeight());
			// 单击（按下再抬起）关闭界面
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			assertTrue(image, activity.isFinishing());
		}
	}
}
