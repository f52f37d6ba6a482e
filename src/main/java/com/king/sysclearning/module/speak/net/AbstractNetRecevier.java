/*
 * Base for request objects. Subclasses supply the URL; doGet, doPost and doUpload hand it and the
 * shared handler to the HTTP helper classes; and the handler turns their result messages into
 * listener callbacks.
 */
package com.king.sysclearning.module.speak.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpGetRequest;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.HttpUploadFile;

import java.io.File;
import java.io.Serializable;

public abstract class AbstractNetRecevier implements Runnable 
{
	NetSuccessFailedListener listener;
	
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * receiver; messages with codes other than those listed below are ignored.
	 */
	protected Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// message codes sent by the http request helpers: success, then the failure variants
			switch(msg.what)
			{
			case Constant.REQUEST_POST_SUCCESS:
				getDataSuccess((String)msg.obj);
				break;
			case Constant.REQUEST_POST_FAILED:
			case Constant.REQUEST_CONNECT_ERROR:
			case Constant.REQUEST_ANALYSIS_ERROR:
				getDatafailed((String)msg.obj);
				break;
			}			
		}
	};

	/**
	 * Exceptions thrown by the listener are caught and printed, so a failing callback does not
	 * spread into the handler's dispatch. Without a listener the result is dropped.
	 */
	protected void getDatafailed(String msg) 
	{
		try
		{
			if(listener != null)
			{
				listener.onFailed(this,getUrl(),msg);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same listener guard and exception handling as getDatafailed.
	 */
	protected void getDataSuccess(String msg) 
	{
		try
		{
			if(listener != null)
			{
				listener.onSuccess(this,getUrl(),msg);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	abstract public String  getUrl();
	
	/**
	 * Returns this so a call can chain straight into run, as in new
	 * TestNetRecevier(...).setListener(l).run().
	 */
	public AbstractNetRecevier setListener(NetSuccessFailedListener listener) {
		this.listener = listener;
		return this;
	}

	public void doGet(Context context) 
	{
		new HttpGetRequest(context,getUrl(),handler);
	}
	
	/**
	 * Sends a JsonObject body; the overload below takes a Serializable request object instead.
	 */
	public void doPost(Context context, JsonObject data,boolean showDialog) 
	{
		new HttpPostRequest(context,getUrl(),data,handler,showDialog);
	}
	
	/**
	 * 有实体类的请求方法
	 * @param serialData
	 */
	public void doPost(Context context, Serializable serialData, boolean showDialog)
	{
		new HttpPostRequest(context,getUrl(),serialData,handler,showDialog);
	}

	public void doUpload(Context context,File file,boolean showDialog) 
	{
		new HttpUploadFile(context,getUrl(),file,handler,showDialog);
	}
}
