package com.king.sysclearning.bean;

import java.io.Serializable;

/**
 * 评测结果中的一个词，分数 0-10。"sil" marks silence before or after the speech.
 */
public class WordResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;

	private float score;

	public String getText() {
		return text;
	}

	public float getScore() {
		return score;
	}
}
