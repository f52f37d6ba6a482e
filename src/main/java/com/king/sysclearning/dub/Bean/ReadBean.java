/*
 * Serializable holder for one read-aloud item: its text, a numeric evaluation type, the
 * recording's play address and whether it is playing now. Because it implements Serializable, it
 * can be put whole into an Intent extra or a Bundle.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * 跟读条目：内容、评测等级（1-4，5为网络错误）、录音地址、是否在播放
 * 
 */
public class ReadBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Content;
	private int Type;
	private String PlayUrl;
	private boolean isPlay;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getPlayUrl() {
		return PlayUrl;
	}

	public void setPlayUrl(String playUrl) {
		PlayUrl = playUrl;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

}
