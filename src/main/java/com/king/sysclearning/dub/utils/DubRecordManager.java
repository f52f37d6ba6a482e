/*
 * Runs one recording-and-evaluation pass through VoiceEvaluate and reports the outcome to the
 * caller's Handler. recording stores the text, target path and item position, then starts
 * evaluation. The SDK streams PCM chunks into onAudioData, which appends them to a file opened
 * lazily at recordPath. onStop or onError closes the file and posts DUB_RECORD_RESULT with the
 * result string or DUB_RECORD_ERROR with the error, each carrying position in arg1. A failed file
 * write turns a finished stop into an error report.
 */
package com.king.sysclearning.dub.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.king.sysclearning.utils.VoiceEvaluate;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 配音录制管理类
 * 
 */
public class DubRecordManager implements IOralEvalSDK.ICallback {

	public String recordPath = "";

	/**
	 * 录制语音成功
	 */
	public static final int DUB_RECORD_RESULT = 0x200002;
	/**
	 * 录制语音出错
	 */
	public static final int DUB_RECORD_ERROR = 0x200001;
	private String dialogueText;
	private VoiceEvaluate evaluate;
	private Handler handler;
	private FileOutputStream audioFileOut;
	/**
	 * Holds the last write failure of the current pass; recording clears it, and onStop reports it
	 * as an error instead of a result.
	 */
	private IOException writeError;
	private static final String TAG = "DubRecordManager";
	public int position;

	public DubRecordManager(Context context, Handler h) {
		evaluate = new VoiceEvaluate(context);
		evaluate.setCallback(this);
		handler = h;
	}
	
	/**
	 * 
	 * 开始录音并评测
	 * 
	 * @param text 需要评测的文本
	 * @param position 条目位置
	 * @param path 录音路径
	 * 
	 * */
	public synchronized void recording(String text, int position, String path) {
		dialogueText = text;
		recordPath = path;
		this.position = position;
		writeError = null;
		evaluate.evaluate(dialogueText);
	}
	/**
	 * 停止录音回调结果
	 * 
	 * */
	public synchronized void stop() {
		// Returns early when recording was never given text, or was given empty text, so the SDK
		// is not stopped.
		if (dialogueText == null || dialogueText.equals("")) {
			return;
		}
		evaluate.stopIOralEvalSDK();
	}

	@Override
	public void onAudioData(IOralEvalSDK oralEvalSdk, byte[] audioData,
			int offSet, int dataLen) {
		Log.i(TAG, "got " + dataLen + " bytes of pcm 录音中......" +"offset:"+offSet+"------len："+dataLen);
		try {
			File sound = new File(recordPath);
			// The stream is opened on the first chunk and reused for the rest of the pass; opening
			// it truncates any existing file at recordPath.
			if (audioFileOut == null) {
				audioFileOut = new FileOutputStream(sound);
			}
			audioFileOut.write(audioData, offSet, dataLen);
		} catch (IOException e) {
			e.printStackTrace();
			writeError = e;
		}

	}

	@Override
	public void onError(IOralEvalSDK oralEvalSDK, SDKError err,
			IOralEvalSDK.OfflineSDKError offlineErr) {
		closeAudioFileOut();
		// Only a non-null SDK error is posted; with a null err the file is still closed, but the
		// handler gets no message.
		if (err != null) {
			Log.e(TAG, "onError--->err: " + err.toString());
			Message msg = new Message();
			msg.what = DUB_RECORD_ERROR;
			msg.obj = err;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onStart(IOralEvalSDK sdk, int err) {
		Log.i(TAG, "onStart:" + err);
	}

	@Override
	public void onStop(IOralEvalSDK oralEvalSdk, String s, boolean autoStop,
			String audioUrl, IOralEvalSDK.EndReason stopType) {
		closeAudioFileOut();
		if (writeError != null) {// 录音文件没写成，按出错送回
			// The write failure is wrapped as an SDK error and sent through onError, so the caller
			// receives DUB_RECORD_ERROR instead of a result.
			onError(oralEvalSdk, new SDKError(writeError.toString()), null);
			return;
		}
		if (s != null) {
			Message msg = new Message();
			msg.what = DUB_RECORD_RESULT;
			msg.obj = s;
			msg.arg1 = position;
			Log.e(TAG, "s==> " + s);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onVolume(IOralEvalSDK sdk, int vol) {
		Log.i(TAG, "Volume:" + vol);
	}
	private void closeAudioFileOut(){
		if(audioFileOut != null){
			try {
				audioFileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reset to null even when close fails, so the next pass's first onAudioData opens a
			// new stream.
			audioFileOut = null;
		}
	}
	

}
