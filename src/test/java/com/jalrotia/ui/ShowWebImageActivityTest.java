/*
 * Robolectric tests of ShowWebImageActivity against the server of AppTestSupport, whose URL setUp
 * stores in EHRApplication. The first test runs the activity twice, once with a relative path and
 * once with the full URL of the same photo, and each time expects a 60 by 72 bitmap and that a
 * single tap finishes the activity. The second asks for a file that is not an image and expects
 * the view to stay without a drawable.
 */
package com.jalrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

/** 查看网络图片：相对路径加上服务器地址，完整 http 地址照用；单击关闭。 */
@RunWith(RobolectricTestRunner.class)
public class ShowWebImageActivityTest extends AppTestSupport {

	@Before
	public void setUp() throws Exception {
		((EHRApplication) RuntimeEnvironment.getApplication()).setServerUrl(server.url());
	}

	@Test
	public void showsPhotoByPathOrUrlAndTapCloses() throws Exception {
		for (String image : new String[] { "/photo/1002.png", server.url() + "/photo/1002.png" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class).putExtra("image", image);
			// Only create() is run at first, so the view can be checked as still empty before the
			// rest of the lifecycle runs and the download result is applied.
			ActivityController<ShowWebImageActivity> controller = Robolectric.buildActivity(ShowWebImageActivity.class, intent).create();
			ShowWebImageActivity activity = controller.get();
			ImageView view = activity.findViewById(R.id.show_webimage_imageview);
			// 图片在后台线程下载，主线程不等它
			assertNull(image, view.getDrawable());
			// The remaining lifecycle steps are driven by hand, then idleUntil waits for the
			// drawable posted once the download ends.
			controller.start().postCreate(null).resume().visible();
			idleUntil(() -> view.getDrawable() != null);
			Bitmap photo = ((BitmapDrawable) view.getDrawable()).getBitmap();
			assertEquals(image, 60, photo.getWidth());
			assertEquals(image, 72, photo.getHeight());
			// 单击（按下再抬起）关闭界面
			long t = SystemClock.uptimeMillis();
			// A down and an up at the same point, 50 ms apart, make one tap; the activity must be
			// finishing after the up event.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			assertTrue(image, activity.isFinishing());
		}
	}

	@Test
	public void contentThatIsNoImageLeavesTheViewEmpty() throws Exception {
		// 像真机一样：不是图片的内容解码为 null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class).putExtra("image", "/MobileService/update.xml");
		ShowWebImageActivity activity = Robolectric.buildActivity(ShowWebImageActivity.class, intent).setup().get();
		// With no drawable to wait for, the test gives the background download half a second and
		// then runs the main looper's pending tasks, so any result it posted is applied before the
		// null check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ImageView) activity.findViewById(R.id.show_webimage_imageview)).getDrawable());
	}
}
