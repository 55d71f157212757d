/*
 * Process-wide holder of one android.hardware.Camera. It opens the first front-facing camera,
 * starts a 640x480 NV21 preview on a given surface, and copies each preview frame into the nv21
 * array, which readers access under a lock on that array. Still pictures are decoded from JPEG and
 * passed to the registered TakePictureListener. Callers open, then start the preview, then
 * destroy; destroying releases the camera so a later open can acquire it again.
 */
package com.jalrotia.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.jalrotia.listener.TakePictureListener;

import java.io.IOException;

/**
 * 前置摄像头的单例。预览为 640x480 NV21，每帧复制到 nv21 中供人脸检测线程读取。
 */
public class CameraInterface {

    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private static CameraInterface mCameraInterface;

    private Camera mCamera;
    // 未打开摄像头时为0
    private int mCameraId = 0;
    // 两个数组一开始就存在，FaceFragment 只在 onResume 时取一次
    private final byte[] nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
    /**
     * NV21 uses 12 bits per pixel: 640x480 luma bytes plus half as many interleaved chroma bytes,
     * 460800 in all.
     */
    private final byte[] buffer = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
    private TakePictureListener mTakePictureListener;

    private CameraInterface() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    // 预览帧回调：复制到 nv21
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Readers must lock the same array to see a whole frame rather than one half
            // overwritten.
            synchronized (nv21) {
                // Math.min keeps the copy inside nv21 if the camera delivers a frame of another
                // size.
                System.arraycopy(data, 0, nv21, 0, Math.min(data.length, nv21.length));
            }
        }
    };

    // 拍照回调：解码JPEG后交给监听者
    private final Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // decodeByteArray returns null when the data cannot be decoded, and the listener then
            // receives null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (mTakePictureListener != null) {
                mTakePictureListener.onTakePictureResult(bitmap);
            }
        }
    };

    /**
     * 打开前置摄像头，没有前置时打开0号
     */
    public void doOpenCamera() {
        if (mCamera == null) {
            // Reset first, so that with no front camera, id 0 is opened.
            mCameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraId = i;
                    break;
                }
            }
            mCamera = Camera.open(mCameraId);
        }
    }

    /**
     * 在 holder 上开始预览
     */
    public void doStartPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        params.setPreviewFormat(ImageFormat.NV21);
        // Size and format are set before the preview starts because they fix the frame layout the
        // callback copies.
        mCamera.setParameters(params);
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
    }

    public void doTakePicture() {
        if (mCamera != null) {
            // Android stops the preview after a picture is taken, so frames stop arriving until
            // the preview is started again.
            mCamera.takePicture(null, null, mJpegPictureCallback);
        }
    }

    /**
     * 停止预览并释放摄像头，已关闭时不做任何事
     */
    public void doDestroyCamera() {
        if (mCamera != null) {
            // The callback is cleared first so no frame is delivered into nv21 once the camera is
            // being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Setting this to null lets doOpenCamera open the camera again.
            mCamera = null;
        }
    }

    public void setOnTakePictureListener(TakePictureListener listener) {
        mTakePictureListener = listener;
    }

    public Camera getCameraInstance() {
        return mCamera;
    }

    public int getCameraID() {
        return mCameraId;
    }

    public byte[] getNv21() {
        return nv21;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
