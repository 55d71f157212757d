/*
 * Runs a face liveness check over the camera preview. A background thread copies each NV21 frame,
 * passes it to the FaceDetector, rotates the detected boxes and points into preview space and
 * draws them on a transparent overlay surface. The same thread reads the shared FaceMouth,
 * FaceEyebrow and FacePosition singletons to judge face distance and to measure how far the right
 * eyebrow's y coordinate swings. A large swing makes the main-thread Handler stop tracking and
 * request a picture. The listener set in onResume hands back the picture, which is saved once as a
 * JPEG, and its path goes to the host's CallBack.
 */
package com.jalrotia.fragment;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.util.Accelerometer;
import com.jalrotia.db.StaticArguments;
import com.jalrotia.ehr.R;
import com.jalrotia.face.CameraInterface;
import com.jalrotia.face.CameraSurfaceView;
import com.jalrotia.face.FaceEyebrow;
import com.jalrotia.face.FaceMouth;
import com.jalrotia.face.FacePosition;
import com.jalrotia.face.FaceRect;
import com.jalrotia.face.FaceUtil;
import com.jalrotia.face.ParseResult;
import com.jalrotia.intent.HttpUtils;
import com.jalrotia.listener.TakePictureListener;
import com.jalrotia.view.ShowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The host activity must implement CallBack, because onAttach casts it unchecked and a
 * ClassCastException there stops attachment. The HttpListener callbacks are empty.
 */
public class FaceFragment extends Fragment implements HttpUtils.HttpListener {

    private final static String TAG = FaceFragment.class.getSimpleName();

    /**
     * nv21 is the frame array taken from CameraInterface and is only read under its own lock.
     * buffer is the copy that trackNV21 reads, so it must be at least nv21.length long or
     * System.arraycopy throws.
     */
    private byte[] nv21;
    private byte[] buffer;

    /**
     * Volatile so that an old loop sees when onResume starts a new thread. A loop keeps running
     * only while this field still names its own thread.
     */
    private volatile Thread mThread;

    View mFaceView;
    private SurfaceView mFaceSurface;
    private Canvas mCanvas;
    private FaceDetector mFaceDetector;
    /**
     * Set true by onPause, onDestroy, the gesture handler and upLoadFace. The loop checks it once
     * per pass, so a frame already in progress still finishes drawing.
     */
    private volatile boolean mStopTrack;
    private Accelerometer mAcceler;
    private ImageView img_animation;
    CallBack call;
    private TextView tv_notice, tv_fragment_text;
    SimpleDateFormat sdf;


    /**
     * The frame size is given to trackNV21, RotateDeg90 and drawFaceRect, so all three must agree
     * with the camera's real preview size.
     */
    private int PREVIEW_WIDTH = 640;
    private int PREVIEW_HEIGHT = 480;


    /**
     * Passed unchanged as the align argument of every trackNV21 call.
     */
    private int isAlign = 1;
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private boolean isOpenMouth = false;
    private boolean isShakeHead = false;

    private CameraSurfaceView mPreviewSurface = null;

    private boolean isFace = false;
    Date nowtime = null;

    /**
     * Running extremes for the current window. A value of 0 means unset, so the next sample
     * replaces it, and a true coordinate of 0 is treated the same way. The window reset clears the
     * mouth values and currRectLength but not minEye or maxEye, so the eyebrow swing keeps
     * building across windows.
     */
    private int minMouth = 0;
    private int maxMouth = 0;
    private int currRectLength = 0;
    private int minEye = 0;
    private int maxEye = 0;

    /**
     * FACE_SHAKE_HEAD acts only while iFlag is 0 and then increments it, so only the first of
     * several queued messages takes a picture.
     */
    int iFlag = 0;
    int oFlag = 0;
    int countHead = 0;
    /**
     * Counts picture results handled by FACE_HAS_TAKE_PICTURE. Only the result seen at 0 is uploaded.
     */
    int takePictureFlag = 0;
    BASE64Encoder mBASE64Encoder;

    /**
     * The view is inflated once and cached. It is detached from any earlier parent before being
     * returned, which lets a recreated container add it again without Android's "child already has
     * a parent" exception.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // permitAll lifts StrictMode checks for the calling thread, so disk work on the main
        // thread, such as the JPEG write in upLoadFace, raises no policy violation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Only the first call finds the child views and starts the guide animation. Later calls
        // reuse them as they are.
        if (mFaceView == null) {
            mFaceView = inflater.inflate(R.layout.fragment_face, null);
            mPreviewSurface = (CameraSurfaceView) mFaceView.findViewById(R.id.surface_fragment_face_preview);
            mFaceSurface = (SurfaceView) mFaceView.findViewById(R.id.surface_fragment_face_face);
            // The overlay sits above the preview and is translucent, so pixels cleared with
            // PorterDuff CLEAR let the camera image show through.
            mFaceSurface.setZOrderOnTop(true);
            mFaceSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setSurfaceSize();
            tv_notice = (TextView) mFaceView.findViewById(R.id.tv_fragment_face_notice);
            tv_fragment_text = (TextView) mFaceView.findViewById(R.id.tv_fragment_text);
            img_animation = (ImageView) mFaceView.findViewById(R.id.img_fragment_face_anim);
            img_animation.setImageResource(R.drawable.img_face_head);
            AnimationDrawable animationDrawable = (AnimationDrawable) img_animation.getDrawable();
            animationDrawable.start();
        }

        ViewGroup parent = (ViewGroup) mFaceView.getParent();
        if (parent != null) {
            parent.removeView(mFaceView);
        }
        return mFaceView;
    }

    /**
     * Both surfaces get the same size and top alignment, so coordinates drawn on the overlay line
     * up with the preview. For a 1080-pixel-wide screen the height is 640*1080/480 = 1440.
     */
    private void setSurfaceSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Treats the 640x480 frame as portrait.
        int height = (int) ((PREVIEW_WIDTH * width) / (float) PREVIEW_HEIGHT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPreviewSurface.setLayoutParams(params);
        mFaceSurface.setLayoutParams(params);
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment. Its cases
     * therefore run there, so the tracking thread only posts message codes and never touches views
     * itself.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case StaticArguments.FACE_OPEN_MOUTH:
                    if (oFlag == 0) {
                        iFlag++;
                        mStopTrack = true;
                        takePicture();
                        tv_notice.setText("张嘴动作验证通过");
                        tv_fragment_text.setText("拍照中...");
                    }
                    break;
                // The tracking thread can post this message, delayed by one second, on several
                // frames before it sees mStopTrack, so more than one copy may arrive.
                case StaticArguments.FACE_SHAKE_HEAD:
                    if (iFlag == 0) {
                        iFlag++;
                        mStopTrack = true;
                        takePicture();
                        tv_notice.setText("验证通过");
                        tv_fragment_text.setText("拍照中...");
                    }
                    break;
                case StaticArguments.FACE_LENGTH_LONG:
                    ShowToast.showToast(getActivity(), "脸部离的太远了");
                    break;
                case StaticArguments.FACE_LENGTH_NEAR:
                    ShowToast.showToast(getActivity(), "脸部不能离手机太近");
                    break;
                // The first picture result is uploaded with flag 22. A second result only shows a
                // toast, and any later result is ignored.
                case StaticArguments.FACE_HAS_TAKE_PICTURE:
                    if (takePictureFlag == 0) {
                        takePictureFlag++;
                        upLoadFace((Bitmap) msg.obj, 22);
                    } else if (takePictureFlag == 1) {
                        ShowToast.showToast(getActivity(), "摇头动作验证通过");
                    }
                    break;
                case StaticArguments.FACE_OPEN_Move:
                    ShowToast.showToast(getActivity(), "不要移位停留至少3秒");
                    break;
                case 0x407:
                    ShowToast.showToast(getActivity(), "本SDK不支持离线视频流检测");
                    break;
            }
        }
    };

    /**
     * The accelerometer and detector are built once per fragment instance and reused across
     * resumes. onDestroy destroys the detector.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mAcceler = new Accelerometer(getActivity());
        mFaceDetector = FaceDetector.createDetector(getActivity(), null);
        mBASE64Encoder = new BASE64Encoder();
        super.onCreate(savedInstanceState);
    }

    /**
     * getActivity() already returns the attached activity here, and the cast fails unless that
     * activity implements CallBack.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        call = (CallBack) getActivity();
    }

    /**
     * The accelerometer is started before tracking begins, so Accelerometer.getDirection has data.
     * Every resume starts a fresh tracking thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAcceler != null) {
            mAcceler.start();
        }
        // Cleared before a new tracking thread starts. An earlier thread ends once it reads the
        // true value that onPause sets, or once mThread no longer names it.
        mStopTrack = false;
        initHead();
        // The picture result is posted through mHandler, so FACE_HAS_TAKE_PICTURE is handled on
        // the handler's thread whatever thread the listener is called on.
        CameraInterface.getInstance().setOnTakePictureListener(new TakePictureListener() {
            @Override
            public void onTakePictureResult(Bitmap mBitmap) {
                Message msg = new Message();
                msg.what = StaticArguments.FACE_HAS_TAKE_PICTURE;
                msg.obj = mBitmap;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The stop flag is set before the camera is released. The running loop then ends at its next
     * check instead of starting another pass.
     */
    @Override
    public void onPause() {
        super.onPause();
        mStopTrack = true;
        CameraInterface.getInstance().doDestroyCamera();
        if (mAcceler != null) {
            mAcceler.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStopTrack = true;
        CameraInterface.getInstance().doDestroyCamera();
        if (mFaceDetector != null) {
            mFaceDetector.destroy();
        }
    }


    /**
     * Each date is formatted to whole seconds and parsed back, which drops the milliseconds before
     * subtracting. For example, 10:00:00.900 and 10:00:03.100 become 10:00:00 and 10:00:03 and
     * give 3. The result is negative when endDate is earlier, and Integer.parseInt throws if the
     * difference exceeds the int range.
     */
    public static int secondBetween(Date startDate, Date endDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fromDate = sdf.parse(sdf.format(startDate));
        Date toDate = sdf.parse(sdf.format(endDate));

        Calendar from = Calendar.getInstance();
        from.setTime(fromDate);

        Calendar to = Calendar.getInstance();
        to.setTime(toDate);
        long mills = to.getTimeInMillis() - from.getTimeInMillis();
        return Integer.parseInt(String.valueOf(mills / 1000));
    }

    /**
     * Creates and starts a new tracking thread. The frame arrays are fetched once when the thread
     * starts.
     */
    private void initHead() {
        // 分离后 getActivity() 返回 null，线程用这时的 activity
        final Activity activity = getActivity();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                buffer = CameraInterface.getInstance().getBuffer();
                nv21 = CameraInterface.getInstance().getNv21();
                while (!mStopTrack && mThread == Thread.currentThread()) {
                    // With no frame array, the pass is skipped and the loop tries again at once.
                    if (nv21 == null) {
                        continue;
                    }

                    synchronized (nv21) {
                        System.arraycopy(nv21, 0, buffer, 0, nv21.length);
                    }

                    mCameraId = CameraInterface.getInstance().getCameraID();  //得到摄像头id
                    int direction = Accelerometer.getDirection(); //得到旋转角度
                    boolean frontCamera = (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId);

                    // Mirrors the turn for the front camera: a direction of 1 becomes 3, 2 stays
                    // 2, and 0 stays 0.
                    if (frontCamera) {
                        direction = (4 - direction) % 4;
                    }

                    // 前置摄像头预览显示的方向
                    int previewDegree;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(mCameraId, info);
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    int degrees = 0;
                    // Converts the display rotation constant to degrees. Any other value leaves
                    // degrees at 0.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                    }
                    // For example, a front camera with orientation 270 at rotation 0 gives
                    // (270+0)%360 = 270, then (360-270)%360 = 90. A back camera with orientation
                    // 90 at rotation 90 gives (90-90+360)%360 = 0.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // The second step offsets the front preview's mirroring.
                        previewDegree = (info.orientation + degrees) % 360;
                        previewDegree = (360 - previewDegree) % 360;
                    }
                    // 后置摄像头的预览显示
                    else {
                        // Adding 360 keeps the value non-negative.
                        previewDegree = (info.orientation - degrees + 360) % 360;
                    }
                    // The display orientation is applied again on every frame, so a change in
                    // screen rotation takes effect on the next pass.
                    Camera mCamera = CameraInterface.getInstance().getCameraInstance();

                    /**
                     * 设置预览图片旋转的角度
                     *
                     */
                    if (mCamera != null) {
                        mCamera.setDisplayOrientation(previewDegree);
                    }

                    //检测人脸
                    if (null != mFaceDetector) {
                        // The size passed must match the frame in buffer.
                        String result = mFaceDetector.trackNV21(buffer, PREVIEW_WIDTH, PREVIEW_HEIGHT, isAlign, direction);

                        // On the one device model string checked here, the frame is tracked a
                        // second time with direction fixed at 1, and that result replaces the
                        // first.
                        String model = Build.MODEL;
                        if (model != null && model.toLowerCase().equals("nexus 6p")) {
                            result = mFaceDetector.trackNV21(buffer, PREVIEW_WIDTH, PREVIEW_HEIGHT, isAlign, 1);
                        }
                        // drawRect handles a null or empty array as the no-face case.
                        final FaceRect[] faces = ParseResult.parseResult(result);
                        try {
                            drawRect(frontCamera, faces);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no detector, the handler shows its notice and the loop ends for
                        // good.
                        mHandler.sendEmptyMessage(0x407);
                        break;
                    }
                }
            }

            // Every path that locks the canvas posts it again exactly once: the early window
            // reset, the normal end and the no-face branch. A null canvas, which happens when the
            // surface is not ready, draws nothing. Landmarks come from the shared singletons, not
            // from faces.
            private void drawRect(boolean frontCamera, FaceRect[] faces) throws ParseException {

                mCanvas = mFaceSurface.getHolder().lockCanvas();
                if (null != mCanvas) {

                    Point mouth_lower_lip_bottom = FaceMouth.getInstance().getMouth_lower_lip_bottom();
                    Point mouth_upper_lip_top = FaceMouth.getInstance().getMouth_upper_lip_top();

                    Point left_eyebrow_left_corner = FaceEyebrow.getInstance().getLeft_eyebrow_left_corner();
                    Point left_eyebrow_middle = FaceEyebrow.getInstance().getLeft_eyebrow_middle();
                    Point right_eyebrow_middle = FaceEyebrow.getInstance().getRight_eyebrow_middle();
                    Point left_eyebrow_right_corner = FaceEyebrow.getInstance().getLeft_eyebrow_right_corner();

                    // 清除上一次画的内容
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Drawing uses the preview surface's matrix, so the overlay follows the same
                    // transform as the preview.
                    mCanvas.setMatrix(mPreviewSurface.getMatrixInstance());

                    if (null != faces && faces.length > 0) {
                        // The camera id is read again and faces are drawn only if the camera's
                        // facing still matches the one used for this frame. isFace is set only in
                        // that case.
                        mCameraId = CameraInterface.getInstance().getCameraID();
                        //判断人脸是不是当前预览摄像头所返回的人脸
                        if (null != faces && (frontCamera == (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId))) {
                            // 如果是Nexus 6P就执行下面的步骤
                            String model = Build.MODEL;
                            // In this branch each bound passes through RotateDeg90 once and each
                            // point three times before drawing.
                            if (model != null && model.toLowerCase().equals("nexus 6p")) {

                                for (FaceRect face : faces) {
                                    face.bound = FaceUtil.RotateDeg90(face.bound, PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                    if (face.point != null) {

                                        for (int i = 0; i < face.point.length; i++) {
                                            face.point[i] = FaceUtil.RotateDeg90(face.point[i], PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                        }

                                        for (int i = 0; i < face.point.length; i++) {
                                            face.point[i] = FaceUtil.RotateDeg90(face.point[i], PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                        }


                                        for (int i = 0; i < face.point.length; i++) {
                                            face.point[i] = FaceUtil.RotateDeg90(face.point[i], PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                        }


                                    }

                                    /**
                                     * 画笔绘制图像
                                     */
                                    FaceUtil.drawFaceRect(mCanvas, face, PREVIEW_WIDTH, PREVIEW_HEIGHT, frontCamera, false);
                                }
                            }

                            // 其他设备使用的代码
                            else {
                                // Each bound and point is rotated once from the 640x480 frame into
                                // the preview's orientation, then drawn.
                                for (FaceRect face : faces) {
                                    face.bound = FaceUtil.RotateDeg90(face.bound, PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                    if (face.point != null) {


                                        for (int i = 0; i < face.point.length; i++) {
                                            face.point[i] = FaceUtil.RotateDeg90(face.point[i], PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                        }
                                    }
                                    /**
                                     * 画笔绘制图像
                                     */
                                    FaceUtil.drawFaceRect(mCanvas, face, PREVIEW_WIDTH, PREVIEW_HEIGHT, frontCamera, false);
                                }
                            }

                            isFace = true;
                        }

                        // Gesture checks run only when all four of these landmarks are present.
                        // Otherwise the frame is just drawn and posted.
                        if (mouth_lower_lip_bottom != null && mouth_upper_lip_top != null && left_eyebrow_middle != null && right_eyebrow_middle != null) {
                            int ox;

                            int x = mouth_upper_lip_top.x;
                            int x1 = mouth_lower_lip_bottom.x;

                            int y = mouth_upper_lip_top.y;
                            int y1 = mouth_lower_lip_bottom.y;
                            int y2 = left_eyebrow_middle.y;
                            int y3 = right_eyebrow_middle.y;

                            if (Camera.getNumberOfCameras() == 1) {
                                ox = y2 - y3;
                            } else {
                                ox = y3 - y2;
                            }

                            // The face box height from FacePosition is the distance measure used
                            // for both the window reset and the distance checks.
                            int Bottom = FacePosition.getInstance().getBottom();
                            int Top = FacePosition.getInstance().getTop();

                            int rectLength = Bottom - Top;
                            int mouth_bt = x1 - x;
                            int mouth_lh = y1 - y;

                            // The first frame of a window only stamps its start time. Later frames
                            // measure whole seconds since then.
                            int diff = 0;
                            if (nowtime == null) {
                                nowtime = new Date(System.currentTimeMillis());
                            } else {

                                Date afterTime = new Date(System.currentTimeMillis());
                                diff = secondBetween(nowtime, afterTime);
                            }

                            // The box height at the window's start is the baseline for the
                            // size-change test below.
                            if (currRectLength == 0) {
                                currRectLength = rectLength;
                            }

                            if (minMouth == 0) {
                                minMouth = mouth_bt;
                            } else {
                                if (mouth_bt < minMouth) {
                                    minMouth = mouth_bt;
                                }
                            }
                            if (maxMouth == 0) {
                                maxMouth = mouth_bt;
                            } else {
                                if (mouth_bt > maxMouth) {
                                    maxMouth = mouth_bt;
                                }
                            }
                            // 超过3秒或人脸框大小变化过大时重新计时
                            if (diff > 3 || (rectLength - currRectLength) > 10 || (rectLength - currRectLength) < -10) {
                                // For example, a baseline of 200 followed by a frame of 215
                                // differs by 15, which is more than 10, so the window restarts. A
                                // gap of 4 seconds does the same. The canvas is posted before the
                                // return, and no distance or shake check runs for this frame.
                                mFaceSurface.getHolder().unlockCanvasAndPost(mCanvas);
                                nowtime = null;
                                minMouth = 0;
                                maxMouth = 0;
                                currRectLength = 0;
                                return;
                            }


                            // isFace can carry over from an earlier frame. It is cleared only when
                            // a frame has no faces.
                            if (isFace) {
                                // The shake check runs only for a box height from 180 up to 259.
                                // For example, 250 passes, while 179 posts the too-far message.
                                if (rectLength < 180) {   // 距离太远
                                    mHandler.sendEmptyMessage(StaticArguments.FACE_LENGTH_LONG);
                                } else if (rectLength >= 260) {    // 距离太近
                                    mHandler.sendEmptyMessage(StaticArguments.FACE_LENGTH_NEAR);
                                } else {

                                    // Tracks the lowest and highest y of the right eyebrow's
                                    // middle point.
                                    if (minEye == 0) {
                                        minEye = y3;
                                    } else {
                                        if (y3 < minEye) {
                                            minEye = y3;
                                        }
                                    }

                                    if (maxEye == 0) {
                                        maxEye = y3;
                                    } else {
                                        if (y3 > maxEye) {
                                            maxEye = y3;
                                        }
                                    }


                                    Log.d(TAG, "minEys:" + minEye + ",maxEye:" + maxEye + ",size:" + (maxEye - minEye));
                                    // For example, a minimum of 300 and a maximum of 345 give 45,
                                    // which is over 40, so the overlay is cleared and a shake
                                    // message is queued for one second later. Each later frame
                                    // that qualifies before tracking stops queues another one.
                                    if ((maxEye - minEye) > 40) {
                                        isShakeHead = true;
                                        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                        mHandler.sendEmptyMessageDelayed(StaticArguments.FACE_SHAKE_HEAD, 1000);
                                    }
                                }
                            }
                        }


                        // Posts the drawn frame. This is the only unlock on the path with faces
                        // that does not return early.
                        mFaceSurface.getHolder().unlockCanvasAndPost(mCanvas);

                    }

                    // 无人脸情况
                    else {

                        // With no faces the overlay was already cleared above, so this posts a
                        // blank frame and resets the face state.
                        mFaceSurface.getHolder().unlockCanvasAndPost(mCanvas);
                        isOpenMouth = false;
                        isFace = false;

                    }

                }
            }
        });

        mThread.start();
    }


    /**
     * The result arrives later through the listener set in onResume, not as a return value.
     */
    private void takePicture() {

        CameraInterface.getInstance().doTakePicture();

    }


    /**
     * Receives the path of the saved JPEG once it has been written.
     */
    public interface CallBack {
        void getData(String path);
    }


    /**
     * Both HttpListener callbacks do nothing.
     */
    @Override
    public void onPreGet() {

    }

    @Override
    public void onPostGet(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }


    /**
     * Acts only for flag 22, which is what the picture handler passes. It stops tracking and
     * releases the camera and detector first, then writes the JPEG locally and passes its path to
     * CallBack. No network call is made here.
     */
    public void upLoadFace(Bitmap bm, int flag) {
        if (flag == 22) {

            mStopTrack = true;
            CameraInterface.getInstance().doDestroyCamera();
            mFaceDetector.destroy();
            Bitmap rotateImage = bm;
            // On a device with one camera the picture is turned 180 degrees before saving.
            // Otherwise the bitmap is saved as received.
            if (Camera.getNumberOfCameras() == 1) {
                rotateImage = FaceUtil.rotateImage(180, bm);
            }
            Toast.makeText(getActivity(), "人脸活体识别通过", Toast.LENGTH_SHORT).show();
            // The name uses whole seconds, so two saves within the same second share one name, and
            // the earlier file is deleted first.
            File mPictureFile = new File(Environment.getExternalStorageDirectory(), "picture" + System.currentTimeMillis() / 1000 + ".jpg");
            String strPath = mPictureFile.getPath();
            if (mPictureFile.exists()) {
                mPictureFile.delete();
            }
            // The bitmap is compressed at JPEG quality 90. Try-with-resources closes the stream
            // even if compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(mPictureFile)) {
                rotateImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                // Reached only when the write succeeded. On an I/O error the screen shows the
                // failure and closes instead.
                call.getData(strPath);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.post_fail, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }
}
