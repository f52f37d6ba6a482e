package com.king.sysclearning.bean;

/**
 * One hotspot (sentence) of a point-reading page: its rectangle in page-image pixels (the page
 * image is 747 x 1046) and its audio file, relative to the unzipped module folder.
 */
public class DialogButtonConfig {
	private int left;
	private int top;
	private int right;
	private int bottom;
	private String audio;

	public DialogButtonConfig(int left, int top, int right, int bottom, String audio) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.audio = audio;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public String getAudio() {
		return audio;
	}
}
