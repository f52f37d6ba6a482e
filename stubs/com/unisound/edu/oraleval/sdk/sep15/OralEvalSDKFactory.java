/*
 * Stand-in for the Unisound oral-evaluation SDK's entry point (see IOralEvalSDK).
 */
package com.unisound.edu.oraleval.sdk.sep15;

public class OralEvalSDKFactory {

	/**
	 * Starts recording for the given text at once. The callbacks come from the session's own
	 * thread.
	 */
	public static IOralEvalSDK start(String text, IOralEvalSDK.ICallback callback) {
		OralEvalSession session = new OralEvalSession(text, callback);
		session.start();
		return session;
	}
}
