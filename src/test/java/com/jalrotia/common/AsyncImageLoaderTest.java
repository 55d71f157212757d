/*
 * Checks that AsyncImageLoader does not remember a failed download. The first request for a photo
 * the server lacks must deliver no bitmap. A second request on the same loader, made after the
 * file is put in place, must deliver one. AsyncTask work runs inline, so each request has finished
 * before the main looper is idled to run its callback.
 */
package com.jalrotia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.jalrotia.AppTestSupport;

import ehrserver.EhrServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 同一个 AsyncImageLoader 再次请求下载失败过的图片时重新下载。 */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest extends AppTestSupport {

	@Test
	public void failedDownloadIsTriedAgain() throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		server.stop();
		// Port 0 lets the server pick a free port, and the new empty temporary directory becomes
		// its data root, so /photo/1002.png does not exist yet.
		server = EhrServer.start(0, data);
		// 下载在调用线程上完成
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context ctx = RuntimeEnvironment.getApplication();
		String url = server.url() + "/photo/1002.png";
		ImageView view = new ImageView(ctx);
		view.setTag(url);
		List<Bitmap> loaded = new ArrayList<>();
		AsyncImageLoader loader = new AsyncImageLoader();
		// 服务器上还没有这张照片
		loader.imageDownload(url, view, "jalrotiaImage", ctx, 60, 72, (bitmap, u, v) -> loaded.add(bitmap));
		// Idling the main looper delivers any posted result; with the file missing, the callback
		// must not have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loaded.size());
		new File(data, "photo").mkdir();
		// The stub photo is read from a path relative to the test's working directory.
		Files.copy(new File("stubs/data/photo/1002.png").toPath(), new File(data, "photo/1002.png").toPath());
		loader.imageDownload(url, view, "jalrotiaImage", ctx, 60, 72, (bitmap, u, v) -> loaded.add(bitmap));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loaded.size());
	}
}
