/*
 * ImageView that draws its content clipped to the largest circle centred in the view.
 */
package com.jalrotia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像控件
 */
public class RoundedImageView extends ImageView {

	private final Path path = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按控件中心裁成圆形再绘制
		float w = getWidth(), h = getHeight();
		// The path is reused, so the old circle is cleared first. A 200x100 view gives centre
		// (100,50) and radius 50.
		path.reset();
		path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring removes the clip so later drawing on this canvas is not cut.
		canvas.restore();
	}
}
