/*
 * Sends the two listen-and-speak queries for the current user and module and, once a reply parses,
 * opens SpeakMainActivity with the result. Both requests read UserID from shared preferences and
 * are skipped when it is absent; the module IDs come from the ModularInfor passed in. onSuccess
 * tells the replies apart by the path in the URL. Any parse or cast error goes to onFailed, which
 * only shows the message as a toast.
 */
package com.king.sysclearning.module.speak.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;
import com.king.sysclearning.module.entity.TestNetEntity;
import com.king.sysclearning.module.speak.SpeakMainActivity;
import com.king.sysclearning.utils.Utils;

public class ActionDo implements NetSuccessFailedListener 
{

	Activity rootActivity;
	ModularInfor infor;
	/**
	 * Set only by the three-argument constructor; doNetGetListenSpeakList reads SecondModuleID
	 * from it, and the list result forwards it to SpeakMainActivity.
	 */
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules;
	
	public ActionDo(Activity rootActivity, ModularInfor infor) 
	{
		this.rootActivity = rootActivity;
		this.infor = infor;
	}

	public ActionDo(Activity rootActivity, ModularInfor infor,GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules) 
	{
		this.rootActivity = rootActivity;
		this.subModules = subModules;
		this.infor = infor;
	}

	/**
	 * Needs the constructor that takes subModules, since the body dereferences it. The body
	 * carries BookID, SecondTitleID, FirstTitleID and FirstModuleID from infor, plus UserID and
	 * SecondModuleID.
	 */
	public void doNetGetListenSpeakList() {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		// A null preference means no request is sent and no callback fires.
		if(userID != null)
		{
			TestNetEntity netEntity = new TestNetEntity("获取模块下听说信息列表",
					SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakList, "post");
			JsonObject data = new JsonObject();
			data.addProperty("BookID", infor.getBookID());
			data.addProperty("SecondTitleID", infor.getSecondTitleID());
			data.addProperty("FirstTitleID", infor.getFirstTitleID());
			data.addProperty("FirstModuleID", infor.getModuleID());
			data.addProperty("UserID", userID);
			data.addProperty("SecondModuleID", subModules.SecondModuleID);
			netEntity.setData(data);
			netEntity.setType(GetListenSpeakListEntity.GetListenSpeakListEntityData.class);			
			new TestNetRecevier(rootActivity, netEntity).setListener(this).run();
		}
	}

	/**
	 * Same body as the list query without SecondModuleID; the reply is parsed as
	 * GetListenSpeakAchievementEntityData.
	 */
	public void doNetGetSpeakInfo() {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if(userID != null)
		{
			TestNetEntity netEntity = new TestNetEntity("用户在二级模块的得分情况/历史记录",
					SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakAchievement, "post");
			JsonObject data = new JsonObject();
			data.addProperty("BookID", infor.getBookID());
			data.addProperty("SecondTitleID", infor.getSecondTitleID());
			data.addProperty("FirstTitleID", infor.getFirstTitleID());
			data.addProperty("FirstModuleID", infor.getModuleID());
			data.addProperty("UserID", userID);
			netEntity.setData(data);
			netEntity.setType(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class);
			new TestNetRecevier(rootActivity, netEntity).setListener(this).run();
		}
		
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url,String msg) 
	{
		TestNetRecevier recevier = (TestNetRecevier)abstractNetRecevier;
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		
		try
		{
			// Neither path is a substring of the other, so at most one branch matches; a URL
			// containing neither path does nothing.
			if(url.indexOf(SpeakNetConstant.GetListenSpeakAchievement) != -1)
			{
				GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData object = (GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData) gson.fromJson(msg,
						recevier.getEntity().type);
				
				Intent intent = new Intent(rootActivity,SpeakMainActivity.class);
				// Index 1 is sent with the achievement result and index 2 with the list result
				// below. Each object goes under its class's canonical name as the key.
				intent.putExtra("index",1);
				intent.putExtra(ModularInfor.class.getCanonicalName(),infor);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class.getCanonicalName(),object);
				rootActivity.startActivity(intent);
			}else
			if(url.indexOf(SpeakNetConstant.GetListenSpeakList) != -1)
			{
				GetListenSpeakListEntity.GetListenSpeakListEntityData object = (GetListenSpeakListEntity.GetListenSpeakListEntityData) gson.fromJson(msg,
						recevier.getEntity().type);
				
				Intent intent = new Intent(rootActivity,SpeakMainActivity.class);
				intent.putExtra("index",2);
				intent.putExtra(ModularInfor.class.getCanonicalName(),infor);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(),subModules);
				intent.putExtra(GetListenSpeakListEntity.GetListenSpeakListEntityData.class.getCanonicalName(),object);
				rootActivity.startActivity(intent);
			}
		}catch(Exception e)
		{
			// A cast or JSON syntax error becomes a toast of the exception's message.
			onFailed(abstractNetRecevier,url,e.getMessage());
		}
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url,String msg) 
	{
		// Reached both for network failures from the handler and for parse errors caught in
		// onSuccess.
		Toast.makeText(rootActivity, msg, Toast.LENGTH_SHORT).show();
	}

}
