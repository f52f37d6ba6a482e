/*
 * Callback pair through which AbstractNetRecevier reports a request's reply text or failure
 * message, together with its URL.
 */
package com.king.sysclearning.module.speak.net;

public interface NetSuccessFailedListener 
{
	void onSuccess(AbstractNetRecevier abstractNetRecevier,String url,String msg);
	
	void onFailed(AbstractNetRecevier abstractNetRecevier,String url,String msg);
}
