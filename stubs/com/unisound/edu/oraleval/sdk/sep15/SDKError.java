/*
 * Stand-in for the Unisound oral-evaluation SDK's error class (see IOralEvalSDK).
 */
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {

	private final String message;

	public SDKError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "SDKError: " + message;
	}
}
