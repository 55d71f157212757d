/*
 * Single shared holder of the first face's upper-lip top and lower-lip bottom points, replaced as
 * a pair from within this package.
 */
package com.jalrotia.face;

import android.graphics.Point;

/**
 * 第一张人脸的嘴唇关键点（检测帧坐标，未旋转），由 ParseResult 设置，没有时为null。
 */
public class FaceMouth {

    private static final FaceMouth mInstance = new FaceMouth();

    private Point mouth_upper_lip_top;
    private Point mouth_lower_lip_bottom;

    public static FaceMouth getInstance() {
        return mInstance;
    }

    /**
     * A null argument marks a point the detector did not return.
     */
    void set(Point upperLipTop, Point lowerLipBottom) {
        mouth_upper_lip_top = upperLipTop;
        mouth_lower_lip_bottom = lowerLipBottom;
    }

    public Point getMouth_upper_lip_top() {
        return mouth_upper_lip_top;
    }

    public Point getMouth_lower_lip_bottom() {
        return mouth_lower_lip_bottom;
    }
}
