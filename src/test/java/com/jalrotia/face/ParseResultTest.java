/*
 * Feeds a synthetic NV21 frame through FaceDetector.trackNV21 and ParseResult.parseResult, then
 * checks the face box and the landmark singletons it fills. It also checks FaceUtil.RotateDeg90 on
 * a point and a rectangle.
 */
package com.jalrotia.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.graphics.Rect;

import com.iflytek.cloud.FaceDetector;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 检测结果的解析和坐标旋转。 */
@RunWith(RobolectricTestRunner.class)
public class ParseResultTest {

	@Test
	public void detectorResultFillsFaceAndLandmarks() {
		// 640x480 的帧中 (200,100)-(399,299) 的亮框
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 100; y < 300; y++) {
			// NV21 stores the Y plane first, one byte per pixel, so row y starts at y * 640; the
			// chroma half after the Y plane stays zero.
			Arrays.fill(frame, y * 640 + 200, y * 640 + 400, (byte) 250);
		}
		FaceDetector detector = FaceDetector.createDetector(null, null);
		FaceRect[] faces = ParseResult.parseResult(detector.trackNV21(frame, 640, 480, 1, 0));
		assertEquals(1, faces.length);
		// The parsed bound keeps the inclusive bright pixels, columns 200 to 399 and rows 100 to
		// 299.
		assertEquals(new Rect(200, 100, 399, 299), faces[0].bound);
		assertEquals(6, faces[0].point.length);
		assertEquals(100, FacePosition.getInstance().getTop());
		assertEquals(299, FacePosition.getInstance().getBottom());
		// x = 299 is the box centre, (200 + 399) / 2 rounded down.
		assertEquals(new Point(299, 249), FaceMouth.getInstance().getMouth_upper_lip_top());
		assertEquals(new Point(349, 149), FaceEyebrow.getInstance().getRight_eyebrow_middle());
		// 没有人脸
		assertNull(ParseResult.parseResult(detector.trackNV21(new byte[frame.length], 640, 480, 1, 0)));
	}

	@Test
	public void rotateDeg90MapsXYToHeightMinusYX() {
		// Rotation maps (x, y) to (height - y, x): (200, 100) with height 480 gives (480 - 100,
		// 200) = (380, 200).
		assertEquals(new Point(380, 200), FaceUtil.RotateDeg90(new Point(200, 100), 640, 480));
		// For the rectangle, left = 480 - bottom = 181, top = old left 200, right = 480 - top =
		// 380, bottom = old right 399.
		assertEquals(new Rect(181, 200, 380, 399), FaceUtil.RotateDeg90(new Rect(200, 100, 399, 299), 640, 480));
	}
}
