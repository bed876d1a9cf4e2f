/*
 * Encodes an Android Bitmap as PNG bytes in memory.
 */
package com.wechat.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	/**
	 * Encodes the bitmap as PNG bytes (for a WeChat message's thumbnail). With needRecycle the
	 * bitmap is recycled afterwards, so the caller must not use it again.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, because a recycled bitmap can no longer be
			// compressed.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
