package com.jalrotia.face;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Holds one detected face. Both rects start empty, but point and raw_point stay null until set, so
 * callers check point for null.
 */
public class FaceRect {
    /**
     * The rectangle position of face with a top-left point
     */
    public Rect bound;
    // 头像的原始Rect,没有旋转
    public Rect raw_bound;
    /**
     * some points of face
     */
    public Point[] point;
    // 头像的原始Point,没有旋转
    public Point[] raw_point;

    public float score;

    public FaceRect() {
        this.bound = new Rect();
        this.raw_bound = new Rect();
    }

    @Override
    public String toString() {
        return bound.toString();
    }
}
