/*
 * Single shared holder of the top and bottom edges of the first detected face's box. Both stay 0
 * until a face is parsed.
 */
package com.jalrotia.face;

/**
 * 第一张人脸的位置（检测帧坐标，未旋转），由 ParseResult 设置。
 */
public class FacePosition {

    private static final FacePosition mInstance = new FacePosition();

    private int top;
    private int bottom;

    public static FacePosition getInstance() {
        return mInstance;
    }

    void set(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
