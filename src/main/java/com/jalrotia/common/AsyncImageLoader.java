/*
 * Loads a remote image into an ImageView from three sources in turn: the soft-reference map keyed
 * by url, a file under the SD card or package directory, then a download on an AsyncTask. The
 * download decodes a sampled bitmap, saves it to the file path the disk lookup reads, caches it
 * and, on the UI thread, passes it to the ImageCallback instead of setting the view. Cache and
 * disk hits are set on the view only when its tag equals the url, so callers set the tag first.
 */
package com.jalrotia.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AsyncImageLoader {	
	/**
	 * Urls of downloads started and not yet finished; an entry is removed when its task ends,
	 * whatever its result.
	 */
	private List<String> listTask = new ArrayList<String>();
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so an entry
	 * can later yield null. Synchronized: download tasks write it while the UI thread reads it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	 
	/*
	 * 异步加载图片方法
	 * 
	 * @param url 远程地址
	 * 
	 * @param mImageView ImageView控件
	 * 
	 * @param path 保存目录
	 * 
	 * @param ctx 上下文
	 * 
	 * @param reqWidth Bitmap希望宽度
	 * 
	 * @param reqHeight Bitmap 希望高度
	 * 
	 * @param imageCallback 回调接口
	 */
	public void imageDownload(final String url, final ImageView mImageView,
			String path, final Context ctx,
			final int reqWidth, final int reqHeight,
			final ImageCallback imageCallback) {
		if (mImageView == null || url == null)
			return;
		Bitmap softRefBitmap = getBitmapFromCache(url);
		if (softRefBitmap == null) {
			String imageName = "";
			if (url != null)
				imageName = Util.getFileName(url);
			// A bitmap read from disk is shown but not put into imageCaches, so only downloads
			// fill the memory map.
			Bitmap bitmap = getBitmapFromFile(ctx, imageName, path);
			if (bitmap != null) {
				if (url.equals(mImageView.getTag()))
					mImageView.setImageBitmap(bitmap);
			} else {
				// The pending check uses the view's tag, not url: with tag "a" pending and url
				// "b", no task starts for "b".
				if (needCreateNewTask(mImageView)) {
					MyAsyncTask task = new MyAsyncTask(url, mImageView, path,
							ctx, reqWidth, reqHeight, imageCallback);
					// Added before execute so a call made before this task ends sees it as
					// pending.
					listTask.add(url);
					task.execute();
				}
			}
		} else {
			if (url.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(softRefBitmap);
			}
		}
	}
	
	/*
	 * 从cache中读取图片
	 * 
	 * @param url 远程地址
	 */
	public Bitmap getBitmapFromCache(String url) {
		SoftReference<Bitmap> currBitmap = imageCaches.get(url);
		Bitmap softRefBitmap = null;
		if (currBitmap != null)
			softRefBitmap = currBitmap.get();
		return softRefBitmap;
	}

	/*
	 * 判断ImageView的是否被同一个线程承载，如果不是涨需要创建新的线程加载图片
	 * 
	 * @param ImageView控件
	 */
	private boolean needCreateNewTask(ImageView mImageView) {
		boolean needNew = true;
		if (mImageView != null) {
			// A tag that is not a String throws ClassCastException here; a null tag is never in
			// listTask, since null urls return early, so it yields a new task.
			String curr_task_url = (String) mImageView.getTag();
			if (isTasksContains(curr_task_url)) {
				needNew = false;
			}
		}
		return needNew;
	}

	/*
	 * 判断当前的任务栈中是否存在该任务
	 */
	private boolean isTasksContains(String url) {
		boolean contains = false;
		if (listTask != null) {
			if (listTask.contains(url)) {
				contains = true;
			}
		}
		return contains;
	}

	/*
	 * 异步加载完图片，移除任务栈对应的值
	 */
	private void removeTaskFromMap(String url) {
		if (url != null && listTask != null) {
			if (listTask.contains(url)) {
				listTask.remove(url);
				System.out.println("当前map的大小=="+listTask.size());
			}
		}
	}
	
	/*
	 * 从磁盘中读取Bitmap
	 * 
	 * @param CTX 上下文
	 * 
	 * @param imageName 图片名称
	 * 
	 * @param path 磁盘目录
	 */
	private Bitmap getBitmapFromFile(Context ctx, String imageName, String path) {
		Bitmap bitmap = null;
		try {
			if (imageName != null) {
				String real_path = "";// 文件夹path
				// Prefixes File.separator unless path already starts with one: "img" and "/img"
				// both give root + "/img"; a null path gives root + "/null".
				if (Util.hasSDCard()) {
					real_path = Util.getSDCardPath()
							+ ((path == null || !path
									.startsWith(File.separator)) ? (File.separator + path)
									: path);
				} else {
					real_path = Util.getPackagePath(ctx)
							+ ((path == null || !path
									.startsWith(File.separator)) ? (File.separator + path)
									: path);
				}
				File file = new File(real_path, imageName);
				// Decoded at full size; reqWidth and reqHeight are not applied to disk hits, and
				// decodeFile gives null for data it cannot decode.
				if (file.exists()) {
					// 获取图片
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
			}
		} catch (Exception e) {
			// Any failure yields null, which sends imageDownload on to a download.
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/*
	 * 把Bitmap写入文件
	 * 
	 * @param CTX 上下文
	 * 
	 * @param imageName 图片名称
	 * 
	 * @param path 磁盘目录
	 */
	private boolean setBitmapToFile(String path, Context ctx,
			String imageName, Bitmap bitmap) {
		boolean saved = false;
		try {
			// Must build the same directory as getBitmapFromFile and removeBitmapFromFile, or
			// written files would never be read back or deleted.
			String real_path = "";// 文件夹path
			if (Util.hasSDCard()) {
				real_path = Util.getSDCardPath()
						+ ((path == null || !path.startsWith(File.separator)) ? (File.separator + path)
								: path);
			} else {
				real_path = Util.getPackagePath(ctx)
						+ ((path == null || !path.startsWith(File.separator)) ? (File.separator + path)
								: path);
			}
			File file = new File(real_path, imageName);
			// Only the parent directories are made here; createNewFile then returns false for an
			// existing file, and the stream below truncates it.
			if (!file.exists()) {
				File mDir = new File(real_path + File.separator);
				mDir.mkdirs();
			}
			file.createNewFile();
			// 写到 getBitmapFromFile 读取的同一个文件
			FileOutputStream fos = new FileOutputStream(file);
			// Format follows the name: "a.png" or "A.PNG" gives PNG, but "a.Png" or no extension
			// gives JPEG at quality 90, a value PNG ignores.
			if (imageName != null && (imageName.contains(".png") || imageName
					.contains(".PNG"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			}
			fos.flush();
			if (fos != null)
				fos.close();
			// Reached only if compress, flush and close all succeed; otherwise false tells the
			// task to delete the file.
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	/*
	 * 跟新图片失败，需要对文件进行删除
	 * 
	 * @param CTX 上下文
	 * 
	 * @param imageName 图片名称
	 * 
	 * @param path 磁盘目录
	 */
	private void removeBitmapFromFile(String path, Context ctx,
			String imageName) {
		try {
			String real_path = "";// 文件夹path
			if (Util.hasSDCard()) {
				real_path = Util.getSDCardPath()
						+ ((path == null || !path.startsWith(File.separator)) ? (File.separator + path)
								: path);
			} else {
				real_path = Util.getPackagePath(ctx)
						+ ((path == null || !path.startsWith(File.separator)) ? (File.separator + path)
								: path);
			}
			File file = new File(real_path, imageName);
			if (file != null)
				file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 回调接口
	 */
	public interface ImageCallback {
		 /**
		  * Called on the UI thread with the downloaded bitmap, the original url as params and the
		  * view; never called for a null result or for memory or disk hits.
		  */
		 public void imageLoaded(Bitmap bitmap, String params,
		 ImageView mImageView);
	}

	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private String url;
		private String path;
		private Context ctx;
		private int reqWidth;
		private int reqHeight;
		private ImageCallback callback;

		public MyAsyncTask(String url, ImageView mImageView, String path,
				Context ctx, int reqWidth, int reqHeight,
				ImageCallback callback) {
			super();
			this.mImageView = mImageView;
			this.url = url;
			this.path = path;
			this.ctx = ctx;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.callback = callback;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap data = null;
			if (url == null)
				return data;
			try {
				String realUrl = url;
				String imageName = Util.getFileName(realUrl);
				// Re-encodes only the last path segment: if getFileName gives "a b.jpg" for
				// ".../p/a b.jpg", the request goes to ".../p/a+b.jpg". A url without a separator
				// makes substring throw, caught below.
				realUrl = realUrl.substring(0, realUrl
						.lastIndexOf(File.separator)) //截取路径
						+ File.separator +  URLEncoder.encode(imageName, "utf-8");

				URL c_url = new URL(realUrl);
				InputStream is = c_url.openStream();
				if (is != null) {
					// decodeSampledBitmapFromUrl closes is
					data = ImageUtil.decodeSampledBitmapFromUrl(is, reqWidth,
							reqHeight);
					if (data != null) {
						// 把图片写入文件
						if (!AsyncImageLoader.this.setBitmapToFile(path, ctx,
								imageName, data)) {
							AsyncImageLoader.this.removeBitmapFromFile(path,
									ctx, imageName); // 如果写入文件失败，删除文件
						}
						// Cached under the original url, not realUrl, and even when the disk write
						// failed.
						imageCaches.put(url, new SoftReference<Bitmap>(data));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; the url leaves listTask whatever the result, so a failed
			// download can be started again.
			if (callback != null && result != null) {
				callback.imageLoaded(result, url, mImageView);
			}
			removeTaskFromMap(url);
			super.onPostExecute(result);
		}
	}
	
	
}
