/*
 * ImageView that scales its image with a two-finger pinch through its image matrix and reports
 * single taps to an optional listener.
 */
package com.jalrotia.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片控件，单击时通知监听者
 */
public class ZoomableImageView extends ImageView {

	/**
	 * 单击回调
	 */
	public interface OnImageTouchedListener {
		void onImageTouched();
	}

	private final Matrix matrix = new Matrix();
	private OnImageTouchedListener listener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					// Each event's factor is relative to the previous event, so postScale
					// compounds them: two steps of 1.1 give 1.21.
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// 以双指中心为基点缩放
						matrix.postScale(detector.getScaleFactor(),
								detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (listener != null)
							listener.onImageTouched();
						return true;
					}
				});
	}

	public void setOnImageTouchedListener(OnImageTouchedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Tap detection is skipped during a pinch so lifting a finger does not count as a tap.
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		// Returning true claims the gesture so the later move and up events keep coming here.
		return true;
	}
}
