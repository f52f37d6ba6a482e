/*
 * Abstract list-adapter base that adds one helper for decoding an image file at a local path into
 * a Bitmap.
 */
package com.king.sysclearning.dub.adpter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

/**
 * 趣配音列表适配器的基类
 * 
 */
public abstract class KingSoftAdp extends BaseAdapter {

	/**
	 * 读取本地图片，文件不存在或无法解码时返回null
	 */
	public Bitmap getLoacalBitmap(String filePath) {
		// BitmapFactory.decodeFile already gives null for a file it cannot decode, and the catch
		// turns any thrown exception into that same null.
		try {
			return BitmapFactory.decodeFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
