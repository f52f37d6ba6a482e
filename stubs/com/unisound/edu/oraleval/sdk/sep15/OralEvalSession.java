/*
 * Stand-in for the Unisound oral-evaluation SDK's session (see IOralEvalSDK): microphone
 * recording through android.media.AudioRecord on its own thread, then scoring by OralEvalScorer.
 */
package com.unisound.edu.oraleval.sdk.sep15;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;

class OralEvalSession implements IOralEvalSDK, Runnable {

	static final int SAMPLE_RATE = 16000;
	/** 100 ms of 16-bit mono audio. */
	private static final int BLOCK = SAMPLE_RATE / 10 * 2;

	private final String text;
	private final ICallback callback;
	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

	private volatile boolean stopped;
	private volatile long stopTime;
	private long startTime;
	private AudioRecord record;

	OralEvalSession(String text, ICallback callback) {
		this.text = text;
		this.callback = callback;
	}

	void start() {
		Thread thread = new Thread(this, "OralEvalSession");
		// A session nobody stops does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void stop() {
		if (!stopped) {
			stopTime = SystemClock.elapsedRealtime();
			stopped = true;
		}
	}

	@Override
	public void run() {
		if (text == null || text.trim().length() == 0) {
			callback.onError(this, new SDKError("no text to evaluate"), OfflineSDKError.NO_TEXT);
			return;
		}
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBuffer, BLOCK * 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			callback.onError(this, new SDKError("microphone unavailable"), OfflineSDKError.RECORD_FAILED);
			return;
		}
		record.startRecording();
		startTime = SystemClock.elapsedRealtime();
		callback.onStart(this, 0);
		byte[] header = wavHeader();
		callback.onAudioData(this, header, 0, header.length);

		byte[] buffer = new byte[BLOCK];
		// Reads what the clock says has been spoken so far, one block at a time. After stop() the
		// rest up to the stop time is read, so the recording spans exactly start to stop.
		while (!stopped) {
			if (bytesDue(SystemClock.elapsedRealtime()) - pcm.size() < BLOCK) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
				continue;
			}
			if (!read(buffer, BLOCK)) {
				return;
			}
		}
		long left = bytesDue(stopTime) - pcm.size();
		while (left > 0) {
			int len = (int) Math.min(left, BLOCK);
			if (!read(buffer, len)) {
				return;
			}
			left -= len;
		}
		record.stop();
		record.release();

		String result = OralEvalScorer.evaluate(text, pcm.toByteArray(), SAMPLE_RATE);
		callback.onStop(this, result, false, null, EndReason.USER_STOP);
	}

	private long bytesDue(long now) {
		return Math.max(0, now - startTime) * SAMPLE_RATE / 1000 * 2;
	}

	private boolean read(byte[] buffer, int len) {
		int n = record.read(buffer, 0, len);
		if (n <= 0) {
			record.stop();
			record.release();
			callback.onError(this, new SDKError("microphone read failed: " + n), OfflineSDKError.RECORD_FAILED);
			return false;
		}
		pcm.write(buffer, 0, n);
		callback.onAudioData(this, buffer, 0, n);
		callback.onVolume(this, OralEvalScorer.volume(buffer, 0, n));
		return true;
	}

	/**
	 * RIFF/WAVE header for 16 kHz 16-bit mono PCM. The length fields are 0xFFFFFFFF because the
	 * length is not known while streaming; players take the file's length instead.
	 */
	private static byte[] wavHeader() {
		byte[] h = new byte[44];
		putAscii(h, 0, "RIFF");
		putInt(h, 4, 0xFFFFFFFF);
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1);
		putShort(h, 22, 1);
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, SAMPLE_RATE * 2);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putAscii(h, 36, "data");
		putInt(h, 40, 0xFFFFFFFF);
		return h;
	}

	private static void putAscii(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		putShort(b, at, v);
		putShort(b, at + 2, v >>> 16);
	}

	private static void putShort(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >>> 8);
	}
}
