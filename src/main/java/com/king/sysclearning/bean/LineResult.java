/*
 * Holds one evaluated sentence: its overall score and its per-word results, read only through
 * getters.
 */
package com.king.sysclearning.bean;

import java.util.List;

/**
 * 评测结果中的一句：总分 0-100 与逐词结果
 */
public class LineResult {

	private float score;

	private List<WordResult> words;

	public float getScore() {
		return score;
	}

	public List<WordResult> getWords() {
		return words;
	}
}
