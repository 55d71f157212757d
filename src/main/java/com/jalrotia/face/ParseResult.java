/*
 * Turns a face-detection JSON reply into FaceRect objects, one per entry of the face array, each
 * holding the box, landmark points and score. The first face's box edges and its named mouth and
 * eyebrow points are also stored in the FacePosition, FaceMouth and FaceEyebrow singletons. A
 * missing required field or malformed JSON makes the whole result null. When no face is found, the
 * singletons keep their earlier values.
 */
package com.jalrotia.face;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 解析人脸检测返回的JSON：
 * {"face":[{"position":{"left","top","right","bottom"},"landmark":{name:{"x","y"},...},"score"}]}
 */
public class ParseResult {

    /**
     * 返回所有人脸，没有人脸或JSON有误时返回null。第一张人脸的位置和关键点另存到
     * FacePosition、FaceMouth、FaceEyebrow。
     */
    public static FaceRect[] parseResult(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray items = new JSONObject(json).optJSONArray("face");
            if (items == null || items.length() == 0) {
                return null;
            }
            FaceRect[] rects = new FaceRect[items.length()];
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                FaceRect face = new FaceRect();
                JSONObject position = item.getJSONObject("position");
                // position and its four edges are required; getInt throws if any is missing, which
                // ends the whole parse.
                face.bound.set(position.getInt("left"), position.getInt("top"),
                        position.getInt("right"), position.getInt("bottom"));
                JSONObject landmark = item.optJSONObject("landmark");
                if (landmark != null) {
                    // Points are stored in the order landmark.keys() yields, not by name, so
                    // callers that need a specific point use the singletons.
                    face.point = new Point[landmark.length()];
                    int n = 0;
                    Iterator<String> keys = landmark.keys();
                    while (keys.hasNext()) {
                        face.point[n++] = toPoint(landmark.getJSONObject(keys.next()));
                    }
                }
                // A missing score becomes 0.
                face.score = (float) item.optDouble("score", 0);
                rects[i] = face;

                if (i == 0) {
                    FacePosition.getInstance().set(face.bound.top, face.bound.bottom);
                    // 另建Point，调用方旋转 face.point 时不影响这里
                    FaceMouth.getInstance().set(landmarkPoint(landmark, "mouth_upper_lip_top"),
                            landmarkPoint(landmark, "mouth_lower_lip_bottom"));
                    FaceEyebrow.getInstance().set(landmarkPoint(landmark, "left_eyebrow_left_corner"),
                            landmarkPoint(landmark, "left_eyebrow_middle"),
                            landmarkPoint(landmark, "left_eyebrow_right_corner"),
                            landmarkPoint(landmark, "right_eyebrow_middle"));
                }
            }
            return rects;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Point toPoint(JSONObject obj) throws JSONException {
        return new Point(obj.getInt("x"), obj.getInt("y"));
    }

    // 关键点不存在时返回null
    private static Point landmarkPoint(JSONObject landmark, String name) throws JSONException {
        // Covers both a face with no landmark object and a single missing name.
        if (landmark == null || !landmark.has(name)) {
            return null;
        }
        return toPoint(landmark.getJSONObject(name));
    }
}
