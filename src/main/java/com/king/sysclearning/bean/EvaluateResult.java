package com.king.sysclearning.bean;

import java.util.List;

/**
 * 口语评测结果，由 VoiceEvaluate.parseJsonResult 从评测 JSON 解析
 */
public class EvaluateResult {

	private List<LineResult> lines;

	public List<LineResult> getLines() {
		return lines;
	}
}
