package com.king.sysclearning.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.king.sysclearning.bean.EvaluateResult;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/**
 * 口语评测：录音并按给定文本评分，结果经回调返回
 */
public class VoiceEvaluate {

	private IOralEvalSDK.ICallback callback;
	/**
	 * The running session, null when none is running.
	 */
	private IOralEvalSDK oralEvalSDK;

	public VoiceEvaluate(Context context) {
	}

	public void setCallback(IOralEvalSDK.ICallback callback) {
		this.callback = callback;
	}

	/**
	 * 开始录音评测。A session still running is stopped first; its result still reaches the
	 * callback.
	 */
	public void evaluate(String text) {
		stopIOralEvalSDK();
		oralEvalSDK = OralEvalSDKFactory.start(text, callback);
	}

	/**
	 * 停止录音，评测结果由回调 onStop 返回。Does nothing when no session is running.
	 */
	public void stopIOralEvalSDK() {
		if (oralEvalSDK != null) {
			oralEvalSDK.stop();
			oralEvalSDK = null;
		}
	}

	/**
	 * Never returns null: text that is not a result gives a result without lines.
	 */
	public static EvaluateResult parseJsonResult(String json) {
		EvaluateResult result = null;
		try {
			result = new Gson().fromJson(json, EvaluateResult.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return result != null ? result : new EvaluateResult();
	}
}
