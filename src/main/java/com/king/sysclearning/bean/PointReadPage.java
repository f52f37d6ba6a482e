package com.king.sysclearning.bean;

/**
 * One page of a point-reading book: its page number, the unzipped module folder holding
 * pageNNN/, and the catalogue position it belongs to.
 */
public class PointReadPage {
	private int page;
	private String path;
	private int stairIndex;
	private int secondaryIndex;

	public PointReadPage(int page, String path, int stairIndex, int secondaryIndex) {
		this.page = page;
		this.path = path;
		this.stairIndex = stairIndex;
		this.secondaryIndex = secondaryIndex;
	}

	public int getPage() {
		return page;
	}

	public String getPath() {
		return path;
	}

	public int getStairIndex() {
		return stairIndex;
	}

	public int getSecondaryIndex() {
		return secondaryIndex;
	}
}
