/*
 * Single shared holder of four eyebrow points of the first detected face. Only code in this
 * package can replace them, and all four are replaced at once.
 */
package com.jalrotia.face;

import android.graphics.Point;

/**
 * 第一张人脸的眉毛关键点（检测帧坐标，未旋转），由 ParseResult 设置，没有时为null。
 */
public class FaceEyebrow {

    private static final FaceEyebrow mInstance = new FaceEyebrow();

    private Point left_eyebrow_left_corner;
    private Point left_eyebrow_middle;
    private Point left_eyebrow_right_corner;
    private Point right_eyebrow_middle;

    public static FaceEyebrow getInstance() {
        return mInstance;
    }

    /**
     * Not called when a parse finds no face, so the previous face's points stay until the next
     * face is found.
     */
    void set(Point leftLeftCorner, Point leftMiddle, Point leftRightCorner, Point rightMiddle) {
        left_eyebrow_left_corner = leftLeftCorner;
        left_eyebrow_middle = leftMiddle;
        left_eyebrow_right_corner = leftRightCorner;
        right_eyebrow_middle = rightMiddle;
    }

    public Point getLeft_eyebrow_left_corner() {
        return left_eyebrow_left_corner;
    }

    public Point getLeft_eyebrow_middle() {
        return left_eyebrow_middle;
    }

    public Point getLeft_eyebrow_right_corner() {
        return left_eyebrow_right_corner;
    }

    public Point getRight_eyebrow_middle() {
        return right_eyebrow_middle;
    }
}
