/*
 * VideoView subclass that adds nothing beyond its three forwarded constructors, so layouts can
 * name it directly.
 */
package com.king.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 配音视频播放控件
 * 
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
