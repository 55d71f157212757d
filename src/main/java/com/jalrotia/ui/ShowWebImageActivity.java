/*
 * Shows one image from the Intent extra "image" in a zoomable view, and touching the image closes
 * the activity. A path without "http" is prefixed with the server URL. The image is then fetched
 * on a new thread through loadImageFromUrl, and the bitmap is handed back to the UI thread for
 * display.
 */
package com.jalrotia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.widget.ZoomableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShowWebImageActivity extends Activity {
	private String imagePath = null;
	private ZoomableImageView imageView = null;
	Activity activity =this;
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showwebimage);
		((EHRApplication)getApplication()).addActivity(this);
		imagePath = getIntent().getStringExtra("image");
		// The check is case-insensitive and matches anywhere in the string; "/upload/a.jpg"
		// becomes the server URL directly followed by "/upload/a.jpg", with no slash added.
		if(imagePath.toLowerCase().indexOf("http")==-1){
			imagePath = ((EHRApplication)getApplication()).getServerUrl()+imagePath;
		}
		imageView = (ZoomableImageView)findViewById(R.id.show_webimage_imageview);
		imageView.setOnImageTouchedListener(new ZoomableImageView.OnImageTouchedListener() {
			
			@Override
			public void onImageTouched() {
				activity.finish();
			}
		});
		//加载图片（网络请求在后台线程，显示回到主线程）
		new Thread() {
			@Override
			public void run() {
				try {
					// Content that does not decode into a BitmapDrawable leaves the view without an
					// image; an IOException is only logged, with the same result.
					final Drawable drawable = loadImageFromUrl(imagePath);
					if (drawable instanceof BitmapDrawable) {
						// Views may only be changed on the UI thread, so the bitmap is set there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(((BitmapDrawable)drawable).getBitmap());
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	 public static Drawable loadImageFromUrl(String url) throws IOException{
	        URL m = new URL(url);
	        // The URL content is cast to InputStream. Drawable.createFromStream returns null for
	        // data it cannot decode, and the caller's instanceof check rejects that null.
	        InputStream i = (InputStream) m.getContent();
	        Drawable d = Drawable.createFromStream(i, "src");
	        i.close();
	        return d;
	    }
}
