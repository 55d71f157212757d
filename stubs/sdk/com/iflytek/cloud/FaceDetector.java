// Stand-in for the iFlytek MSC FaceDetector. On-device face detection is not had here: trackNV21
// takes the bounding box of the frame's bright luma (> 200) as one face, with landmarks at fixed
// fractions of the box, in frame coordinates; no bright pixel gives no face.
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetector {
	private static final int BRIGHT = 200;

	public static FaceDetector createDetector(Context context, String params) {
		return new FaceDetector();
	}

	public String trackNV21(byte[] nv21, int width, int height, int isAlign, int direction) {
		int left = width, top = height, right = -1, bottom = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if ((nv21[y * width + x] & 0xff) > BRIGHT) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		try {
			JSONArray faces = new JSONArray();
			if (right >= 0) {
				int w = right - left, h = bottom - top;
				JSONObject landmark = new JSONObject()
						.put("left_eyebrow_left_corner", point(left + w / 10, top + h / 4))
						.put("left_eyebrow_middle", point(left + w / 4, top + h / 4))
						.put("left_eyebrow_right_corner", point(left + w * 2 / 5, top + h / 4))
						.put("right_eyebrow_middle", point(left + w * 3 / 4, top + h / 4))
						.put("mouth_upper_lip_top", point(left + w / 2, top + h * 3 / 4))
						.put("mouth_lower_lip_bottom", point(left + w / 2, top + h * 17 / 20));
				JSONObject position = new JSONObject().put("left", left).put("top", top)
						.put("right", right).put("bottom", bottom);
				faces.put(new JSONObject().put("position", position).put("landmark", landmark).put("score", 1));
			}
			return new JSONObject().put("ret", 0).put("face", faces).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject point(int x, int y) throws JSONException {
		return new JSONObject().put("x", x).put("y", y);
	}

	public void destroy() {
	}
}
