/*
 * Center-crops a bitmap to a square; for example, 400×300 starts at x=50, y=0 with side 300.
 */
package com.king.sysclearning.utils;

import android.graphics.Bitmap;

public class ImageUtils {
	// 图片居中剪切到正方形
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();

		int retX = w > h ? (w - h) / 2 : 0;
		int retY = w > h ? 0 : (h - w) / 2;
		int wh = w > h ? h : w;
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}
	
}
