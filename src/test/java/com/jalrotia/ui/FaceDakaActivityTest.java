/*
 * Runs face clock-in in FaceDakaActivity with Robolectric posing as the phone. A back and a front
 * camera are registered, surface callbacks are fired by hand, NV21 preview frames are pushed,
 * takePicture returns a real JPEG and the face overlay gets a drawable canvas. A bright box in the
 * frame stands for the face: the detector thread sizes it and follows the eyebrow landmark. A head
 * shake moves the box down, which leads to a photo, a save to external storage, an upload to
 * UploadDakaImage and a finished activity. Other tests cover a rejected upload, a bad face
 * distance, a failed save and a device without a detector.
 */
package com.jalrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iflytek.cloud.FaceDetector;
import com.jalrotia.AppTestSupport;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.face.CameraInterface;
import com.jalrotia.face.FaceEyebrow;
import com.jalrotia.fragment.FaceFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** 人脸打卡：测试扮演手机（两个摄像头、预览帧、拍照的 JPEG、人脸层的画布）。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FaceDakaActivityTest.CanvasSurfaceView.class, FaceDakaActivityTest.JpegCamera.class })
public class FaceDakaActivityTest extends AppTestSupport {

	/** holder 的 lockCanvas 给出画布（Robolectric 的总是 null），仍记录回调。 */
	@Implements(SurfaceView.class)
	public static class CanvasSurfaceView extends ShadowSurfaceView {
		/**
		 * The holder is a subclass of FakeSurfaceHolder, so addCallback still records callbacks,
		 * which openCamera later fires.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// A new 48x64 bitmap canvas is returned on each lock, so drawing the face layer
				// has a real target.
				return new Canvas(Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** 拍照给出 JPEG（ShadowCamera 只给 0 字节）。 */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@RealObject
		Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The JPEG is delivered synchronously through the jpeg callback only; the shutter and
			// raw callbacks are never called.
			jpeg.onPictureTaken(JPEG, camera);
		}
	}

	/** 不支持离线检测的设备：createDetector 返回 null */
	@Implements(FaceDetector.class)
	public static class NoFaceDetector {
		@Implementation
		protected static FaceDetector createDetector(Context context, String params) {
			return null;
		}
	}

	// Static so the camera shadow, which Robolectric creates itself, can reach the bytes; setUp
	// fills it before any picture is taken.
	static byte[] JPEG;
	private ActivityController<FaceDakaActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Camera 0 faces back and camera 1 faces front, so picking the front camera means choosing
		// index 1 rather than the first one.
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
		ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black 64x48 JPEG; its size is checked after it is decoded from the upload.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		JPEG = out.toByteArray();
		// 单例的上一帧还留在 nv21 中
		Arrays.fill(CameraInterface.getInstance().getNv21(), (byte) 0);
		// The globals are set after setup returns, as after login; the upload reads them later,
		// when it runs.
		controller = Robolectric.buildActivity(FaceDakaActivity.class).setup();
		// 像登录后一样
		EHRApplication app = (EHRApplication) controller.get().getApplication();
		app.setServerUrl(server.url());
		app.setGlobalCompCode("TX001");
		app.setGlobalEmpId(1002);
		app.setGlobalCardNo("00011002");
		app.setGlobalEmpName("李娜");
	}

	@After
	public void tearDown() throws Exception {
		// Some tests destroy the activity themselves, and destroying it twice would fail.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// 等检测线程结束
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (Arrays.toString(t.getStackTrace()).contains(FaceFragment.class.getName())) {
				t.join(5000);
			}
		}
	}

	private static Camera.CameraInfo info(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		return info;
	}

	/** 预览 surface 创建：打开前置摄像头 */
	private Camera openCamera() {
		SurfaceView preview = controller.get().findViewById(R.id.surface_fragment_face_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder();
		// Robolectric does not create surfaces, so firing surfaceCreated on each registered
		// callback is what makes the fragment open the camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return CameraInterface.getInstance().getCameraInstance();
	}

	/** 预览帧：第 top 行起高 h 的亮框（人脸） */
	private static void show(Camera camera, int top, int h) {
		// The frame is NV21 at 640x480, with the box in columns 200 to 399, as in ParseResultTest.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = top; y < top + h; y++) {
			Arrays.fill(frame, y * 640 + 200, y * 640 + 400, (byte) 250);
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** 检测线程解析的最后一帧中右眉中点的 y */
	private static int eyebrowY() {
		Point p = FaceEyebrow.getInstance().getRight_eyebrow_middle();
		// -1 stands for "no face parsed yet", so a wait on a real y value keeps waiting.
		return p == null ? -1 : p.y;
	}

	/** 摇头：框高不变，眉毛下移 60；1 秒后拍照、保存、上传，界面关闭 */
	private void shakeHeadUntilClosed() throws Exception {
		Camera camera = openCamera();
		show(camera, 40, 200);
		// A box from row 40 with height 200 puts the eyebrow at 40 + 49 = 89, just as row 100
		// gives 149; waiting for 89 ensures this frame was parsed before the next is pushed.
		idleUntil(() -> eyebrowY() == 89);
		// The same height 200 is in the accepted distance range, so only the position changes: a
		// drop of 60 rows.
		show(camera, 100, 200);
		idleUntil(() -> {
			// The main looper is advanced 200 ms at a time so the delayed capture, about 1 second
			// after the shake, gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return controller.get().isFinishing();
		});
	}

	@Test
	public void shakenHeadIsPhotographedAndClockedIn() throws Exception {
		// The server's reply to UploadDakaImage is set to a non-empty row list so the upload
		// counts as accepted.
		server.setRows("UploadDakaImage", new JSONArray("[{\"result\":\"ok\"}]"));
		shakeHeadUntilClosed();
		assertEquals(controller.get().getString(R.string.post_success), getTextOfLatestToast());
		JSONObject upload = params(server, "UploadDakaImage");
		assertEquals("TX001", upload.getString("company"));
		assertEquals("1002", upload.getString("empId"));
		assertEquals("00011002", upload.getString("cardNo"));
		assertEquals("李娜", upload.getString("empName"));
		byte[] picture = Base64.getDecoder().decode(upload.getString("strImageBuffer"));
		Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		// The uploaded picture decodes to 64x48, which shows it is the camera JPEG and not the
		// preview frame.
		assertEquals(64, bitmap.getWidth());
		assertEquals(48, bitmap.getHeight());
	}

	@Test
	public void rejectedUploadToastsFail() throws Exception {
		// 服务器对 UploadDakaImage 回答空数组
		File picture = new File(controller.get().getCacheDir(), "picture.jpg");
		Files.write(picture.toPath(), JPEG);
		// getData takes the saved picture path directly, skipping the camera and the face checks.
		controller.get().getData(picture.getPath());
		idleUntil(() -> controller.get().isFinishing());
		assertEquals(controller.get().getString(R.string.post_fail), getTextOfLatestToast());
		// The upload is the only request sent.
		assertEquals(Arrays.asList("UploadDakaImage"), methods(server));
	}

	@Test
	public void faceTooFarOrTooNearIsToasted() throws Exception {
		Camera camera = openCamera();
		// A box 100 rows high is below the accepted face size and leads to the too-far toast.
		show(camera, 100, 100);
		idleUntil(() -> "脸部离的太远了".equals(getTextOfLatestToast()));
		// A box 300 rows high is above the accepted size and leads to the too-near toast.
		show(camera, 100, 300);
		idleUntil(() -> "脸部不能离手机太近".equals(getTextOfLatestToast()));
	}

	@Test
	public void pictureThatCannotBeSavedToastsFail() throws Exception {
		// 外部存储不可写：它的上级是一个普通文件
		File notDir = new File(controller.get().getCacheDir(), "notdir");
		Files.write(notDir.toPath(), JPEG);
		// The external storage path sits under a regular file, so no directory can be made there
		// and the photo cannot be written.
		ShadowEnvironment.setExternalStorageDirectory(new File(notDir, "sdcard").toPath());
		shakeHeadUntilClosed();
		assertEquals(controller.get().getString(R.string.post_fail), getTextOfLatestToast());
		// A failed save ends the flow before any upload.
		assertFalse(methods(server).contains("UploadDakaImage"));
	}

	@Test
	@Config(shadows = NoFaceDetector.class, instrumentedPackages = "com.iflytek.cloud")
	public void unsupportedDeviceIsToastedAndDestroyed() throws Exception {
		idleUntil(() -> "本SDK不支持离线视频流检测".equals(getTextOfLatestToast()));
		// 没有检测器也能销毁
		controller.pause().stop().destroy();
	}
}
