/*
 * Builds a fixed list of four sample requests against the listen-and-speak server, shows them in a
 * list, and on tap sends the chosen one through TestNetRecevier with this fragment as listener.
 * Each request is a TestNetEntity carrying a label, full URL, HTTP method, and either a JSON body
 * or a serializable request object, plus an optional result type. When the reply arrives,
 * onSuccess or onFailed packs it into a NetResultEntity and opens TestNetActivity to show it. On
 * success the reply is first re-parsed into the entity's type and pretty-printed.
 */
package com.king.sysclearning.module.speak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;
import com.king.sysclearning.module.entity.NetResultEntity;
import com.king.sysclearning.module.entity.SummitOralMarksRequester;
import com.king.sysclearning.module.entity.TestNetEntity;
import com.king.sysclearning.module.speak.net.AbstractNetRecevier;
import com.king.sysclearning.module.speak.net.NetSuccessFailedListener;
import com.king.sysclearning.module.speak.net.SpeakNetConstant;
import com.king.sysclearning.module.speak.net.TestNetRecevier;

import java.util.ArrayList;
import java.util.List;

public class TestNetFragment extends SpeakModuleFragment implements AdapterView.OnItemClickListener,NetSuccessFailedListener {

	/**
	 * Created in init from the list built by getTestNetEntitys; onItemClick reads requests back
	 * from it by position.
	 */
	TestNetBaseAdapter adapter;
	@InV(id=R.id.net_test)
	ListView net_test;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_net;
	}
	
	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		super.initView(v, savedInstanceState);
		init();
	}
	
	/**
	 * Read from the fragment arguments in init under the "ModularInfor" key; the sample requests
	 * below use fixed IDs rather than its values.
	 */
	private ModularInfor infor;
	
	/**
	 * Runs from initView after the superclass setup; getArguments() must be non-null here, so the
	 * fragment has to be created with an arguments bundle.
	 */
	private void init()
	{
		infor = (ModularInfor) getArguments().getSerializable("ModularInfor");
		adapter = new TestNetBaseAdapter(rootActivity,getTestNetEntitys());
		net_test.setAdapter(adapter);
		net_test.setOnItemClickListener(this);
		
	}

	/**
	 * The order of the adds sets the list positions: 0 achievement query, 1 list query, 2 submit
	 * marks, 3 confirm file.
	 */
	private List<TestNetEntity> getTestNetEntitys() {
		List<TestNetEntity> datas = new ArrayList<TestNetEntity>();
		
		
		//得分情况/历史记录
		TestNetEntity netEntity = addGetListenSpeakAchievement();
		datas.add(netEntity);
		
		//听说列表
		netEntity = addGetListenSpeakList();
		datas.add(netEntity);	
		
		//提交评分
		netEntity = addSummitOralMarks();
		datas.add(netEntity);
		
		//确认服务器文件
		netEntity = addConfirmFileID();
		datas.add(netEntity);
		
		return datas;
	}
	
	/**
	 * Posts a JSON body with a single AudioUrl field and sets no result type.
	 */
	private TestNetEntity addConfirmFileID() {
		TestNetEntity netEntity = new TestNetEntity(" 把文件服务器从临时变成永久",
				SpeakNetConstant.ipAddress + "/api/HearResources/ConfirmFileID", "post");
		JsonObject data = new JsonObject();
		data.addProperty("AudioUrl", "www.baidu.com");
		netEntity.setData(data);
		return netEntity;
	}
	
	/**
	 * Unlike the JSON builders, this one hands a serializable request object to setSerilData and
	 * sets no JSON data, so TestNetRecevier.run sends it through its serilData branch. The sample
	 * holds one achievement entry with score 78.9 and an empty audio file ID.
	 */
	private TestNetEntity addSummitOralMarks() {
		TestNetEntity netEntity = new TestNetEntity("提交用户的跟读情况",
				SpeakNetConstant.ipAddress + "/api/HearResources/SummitOralMarks", "post");
		SummitOralMarksRequester request = new SummitOralMarksRequester();
		request.UserID = "9527";
		request.BookID = "106";
		SummitOralMarksRequester.SummitOralMarksRequesterAchievement reqA = new SummitOralMarksRequester.SummitOralMarksRequesterAchievement();
		reqA.SerialNumber = 1;
		reqA.TextSerialNumber = 2;
		reqA.Score = 78.9f;
		reqA.AudioFileID = "";
		request.Achievement.add(reqA);
		netEntity.setSerilData(request);
		return netEntity;
	}
	
	/**
	 * The body is the achievement query's body plus SecondModuleID; setType tells onSuccess to
	 * parse the reply as GetListenSpeakListEntityData.
	 */
	private TestNetEntity addGetListenSpeakList() {
		TestNetEntity netEntity = new TestNetEntity("获取模块下听说信息列表",
				SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakList, "post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID", "106");
		data.addProperty("SecondTitleID", "");
		data.addProperty("FirstTitleID", "272330");
		data.addProperty("FirstModuleID", "10");
		data.addProperty("UserID", "9527");
		data.addProperty("SecondModuleID", "1001");
		netEntity.setData(data);
		netEntity.setType(GetListenSpeakListEntity.GetListenSpeakListEntityData.class);
		return netEntity;
	}

	/**
	 * SecondTitleID is sent as an empty string rather than being left out.
	 */
	private TestNetEntity addGetListenSpeakAchievement() {
		TestNetEntity netEntity = new TestNetEntity("用户在二级模块的得分情况/历史记录",
				SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakAchievement, "post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID", "106");
		data.addProperty("SecondTitleID", "");
		data.addProperty("FirstTitleID", "272330");
		data.addProperty("FirstModuleID", "10");
		data.addProperty("UserID", "9527");
		netEntity.setData(data);
		netEntity.setType(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class);
		return netEntity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TestNetEntity entity = adapter.getItem(position);
		exectueNetTest(entity);
	}

	/**
	 * The HTTP helpers report back through the receiver's Handler, which ends in onSuccess or
	 * onFailed below.
	 */
	private void exectueNetTest(TestNetEntity entity) {
		new TestNetRecevier(rootActivity, entity).setListener(this).run();
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) 
	{
		// The cast holds because exectueNetTest is the only place that registers this fragment as
		// a listener, and it does so on a TestNetRecevier.
		TestNetRecevier recevier = (TestNetRecevier)abstractNetRecevier;
		
		NetResultEntity result = new NetResultEntity();
		result.nameString = recevier.getEntity().fuctionName;
		result.methodString = recevier.getEntity().getMethodName();
		result.resultString = "访问成功";
		// If msg does not parse into the entity's type, Gson throws and the catch shows the raw
		// reply instead, marking the bean conversion as failed. For example, a plain-text reply of
		// "error" lands in resultFormatString unchanged.
		try
		{
			Gson gson = new GsonBuilder().setPrettyPrinting().create(); 
			Object object = gson.fromJson(msg,recevier.getEntity().type);
			result.beanString = "格式化为bean对象成功："+recevier.getEntity().type;
			
			// Serializing back through the pretty-printing Gson gives indented JSON that holds
			// only the fields the bean class maps.
			result.resultFormatString = gson.toJson(object);
			
		}catch(Exception e)
		{
			result.beanString = "格式化为bean对象失败："+recevier.getEntity().type;
			result.resultFormatString = msg;
		}
		
		Intent intent = new Intent(rootActivity,TestNetActivity.class);
		// TestNetResultFragment reads this NetResultEntity back under the same "testnet" key.
		intent.putExtra("testnet", result);
		intent.putExtra("index",2);
		startActivity(intent);
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) 
	{
		TestNetRecevier recevier = (TestNetRecevier)abstractNetRecevier;
		
		NetResultEntity result = new NetResultEntity();
		result.nameString = recevier.getEntity().fuctionName;
		result.methodString = recevier.getEntity().getMethodName();
		result.resultString = "访问失败";
		// No conversion is attempted on failure, so resultFormatString carries the failure message
		// as given.
		result.beanString = "网络访问失败无需转化";
		result.resultFormatString = msg;
		
		Intent intent = new Intent(rootActivity,TestNetActivity.class);
		intent.putExtra("testnet", result);
		intent.putExtra("index",2);
		startActivity(intent);
	}
}
