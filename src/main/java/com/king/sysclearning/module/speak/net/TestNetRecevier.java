/*
 * Request object driven by a TestNetEntity: getUrl returns the entity's address, and run picks
 * GET, POST or upload from its method name, with the loading dialog on by default.
 */
package com.king.sysclearning.module.speak.net;

import android.content.Context;

import com.king.sysclearning.module.entity.TestNetEntity;

public class TestNetRecevier extends AbstractNetRecevier 
{
	TestNetEntity entity ;
	Context context;
	boolean showDialog;
	
	public TestNetRecevier(Context context,TestNetEntity entity) {
		this.entity = entity;
		this.context = context;
		showDialog = true;
	}
	
	public TestNetRecevier setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
		return this;
	}

	@Override
	public String getUrl() 
	{
		return entity.netAddress;
	}

	@Override
	public void run() 
	{
		if("get".equals(entity.methodName))
		{
			doGet(context);
		}else
		if("post".equals(entity.methodName))
		{
			// JSON data wins over serilData when both are set. If neither is set, or the method
			// name is none of the three, run sends nothing.
			if(entity.data != null)
				doPost(context,entity.data,showDialog);
			else
			if(entity.serilData != null)
				doPost(context,entity.serilData,showDialog);
		}else
		if("upload".equals(entity.methodName))
		{
			doUpload(context,entity.file,showDialog);
		}
	}

	public TestNetEntity getEntity() {
		return entity;
	}

}
