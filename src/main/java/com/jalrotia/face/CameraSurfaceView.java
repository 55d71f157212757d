/*
 * SurfaceView that ties the shared camera to its surface: the camera opens and its preview starts
 * when the surface exists, and it is released when the surface goes away.
 */
package com.jalrotia.face;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 摄像头预览。surface 创建时打开摄像头开始预览，销毁时释放。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening must come first, because doStartPreview does nothing without an open camera.
        CameraInterface.getInstance().doOpenCamera();
        CameraInterface.getInstance().doStartPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraInterface.getInstance().doDestroyCamera();
    }

    /**
     * 把竖屏 480x640 的预览坐标缩放到本视图的大小
     */
    public Matrix getMatrixInstance() {
        Matrix matrix = new Matrix();
        // The 640x480 frame turned upright is 480 wide and 640 high. A 1080x1440 view gives a
        // scale of 2.25 on both axes.
        matrix.setScale(getWidth() / 480f, getHeight() / 640f);
        return matrix;
    }
}
