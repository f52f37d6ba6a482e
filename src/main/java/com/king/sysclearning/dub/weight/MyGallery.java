/*
 * Gallery subclass that only forwards the three standard view constructors, so layouts can declare
 * it.
 */
package com.king.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 海报墙、配音句子条
 * 
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
