/*
 * Stand-in for the Unisound oral-evaluation SDK (com.unisound.edu.oraleval.sdk.sep15), which is
 * not served. One evaluation session: it records from the microphone, hands the audio to the
 * callback while recording, and on stop() scores the recording against the text it was started
 * with (see OralEvalSDKFactory).
 */
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {

	/**
	 * Ends the recording. The callback then gets the last audio and onStop with the result JSON,
	 * or onError.
	 */
	void stop();

	interface ICallback {

		/**
		 * Audio recorded so far, in order: first a WAV header (16 kHz, 16 bit, mono, lengths left
		 * open), then PCM data.
		 */
		void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int len);

		void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

		/**
		 * Recording has started; err is 0.
		 */
		void onStart(IOralEvalSDK sdk, int err);

		void onStop(IOralEvalSDK sdk, String result, boolean autoStop, String audioUrl, EndReason reason);

		/**
		 * Loudness of the last audio block, 0 to 100.
		 */
		void onVolume(IOralEvalSDK sdk, int volume);
	}

	enum OfflineSDKError {
		/** Nothing to evaluate: the text was null or blank. */
		NO_TEXT,
		/** The microphone could not be opened or read. */
		RECORD_FAILED
	}

	enum EndReason {
		/** stop() was called. */
		USER_STOP
	}
}
