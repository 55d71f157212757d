/*
 * Geometry helpers for face overlays. They turn detection-frame coordinates a quarter turn into
 * the upright preview, draw a box and landmark dots with optional front-camera mirroring, and
 * rotate a bitmap.
 */
package com.jalrotia.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸坐标旋转、画框和图片旋转。
 */
public class FaceUtil {

    /**
     * 把检测帧(width x height)中的矩形转90度到竖屏预览：(x, y) 变为 (height - y, x)。返回新的Rect。
     */
    public static Rect RotateDeg90(Rect r, int width, int height) {
        // With height 480, the box (100,50)-(200,150) becomes (330,100)-(430,200). Taking left
        // from the old bottom keeps left below right.
        return new Rect(height - r.bottom, r.left, height - r.top, r.right);
    }

    /**
     * 把检测帧中的点转90度到竖屏预览：(x, y) 变为 (height - y, x)。返回新的Point。
     */
    public static Point RotateDeg90(Point p, int width, int height) {
        return new Point(height - p.y, p.x);
    }

    /**
     * 在竖屏预览坐标中画人脸框和关键点，前置摄像头左右镜像（竖屏宽度为 height）。
     * discrete 未使用。
     */
    public static void drawFaceRect(Canvas canvas, FaceRect face, int width, int height, boolean frontCamera, boolean discrete) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        // A copy, so mirroring leaves face.bound unchanged for the caller.
        Rect bound = new Rect(face.bound);
        if (frontCamera) {
            // Mirrors across the upright width: with height 480, left 330 and right 430 become 50
            // and 150.
            bound.left = height - face.bound.right;
            bound.right = height - face.bound.left;
        }
        canvas.drawRect(bound, paint);

        if (face.point != null) {
            for (Point p : face.point) {
                int x = frontCamera ? height - p.x : p.x;
                canvas.drawCircle(x, p.y, 3, paint);
            }
        }
    }

    /**
     * 返回旋转 degree 度后的图片
     */
    public static Bitmap rotateImage(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on, so the rotated result is smoothed rather than pixelated.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
