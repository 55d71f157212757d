/*
 * Reads a stream fully into memory and decodes it as a bitmap. It first probes the image size,
 * then picks a power-of-two sample factor for the real decode.
 */
package com.jalrotia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩工具类
 */
public class ImageUtil {

	/**
	 * 读出流的全部字节，读完或出错都关闭流
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			// read returns -1 at the end of the stream, and only the first len bytes of each chunk
			// are valid.
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}

	/**
	 * 按要求的宽高取样解码图片流
	 */
	public static Bitmap decodeSampledBitmapFromUrl(InputStream is,
			int reqWidth, int reqHeight) throws IOException {
		// 先读成字节，才能解码两次
		byte[] data = readBytes(is);

		// 只读取图片尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		// 取最大的2的幂，使宽高都不小于要求
		int inSampleSize = 1;
		// Example: a 4000x3000 image with a 1000x700 request doubles to 2, then to 4 (giving
		// 1000x750). At 8 the width, 500, falls below 1000, so 4 is used.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
