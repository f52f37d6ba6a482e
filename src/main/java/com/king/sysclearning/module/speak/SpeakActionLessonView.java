/*
 * Implements SpeakActionView with a page layout that is inflated on demand and bound through
 * HelperUtil.injectView, while each playback and evaluation method is empty or returns 0 or null.
 * It keeps the position, the full list, its own item, the module info and the sub-module data it
 * is given.
 */
package com.king.sysclearning.module.speak;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.LineResult;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;
import com.king.sysclearning.module.util.HelperUtil;

import java.util.ArrayList;

public class SpeakActionLessonView implements View.OnClickListener, SpeakActionView{
	
	Activity activity;
	public View rootView;
	boolean isAllowedPalyAudio = true;
	int position;
	ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> datas;
	GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData;
	ModularInfor mModularInfor;
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules mSubModules;
	
	public SpeakActionLessonView(int position, Activity activity,ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> datas,GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData,ModularInfor mModularInfor,GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules mSubModules) {
		super();
		this.position = position;
		this.datas = datas;
		this.activity = activity;
		this.entityData = entityData;
		this.mModularInfor = mModularInfor;
		this.mSubModules = mSubModules;
	}
	
	public void createView() {
		// The layout is inflated only once, but injectView runs on every createView call, even
		// when rootView already existed.
		if(rootView == null){
			rootView = LayoutInflater.from(activity).inflate(R.layout.activity_fuction_speak_action_fragment_view,null);
		}
		HelperUtil.injectView(this,rootView,R.id.class);
	}
	
	public View getView() {
		// The first call creates the view and calls initViewData; later calls return the same root
		// view.
		if(rootView == null){
			createView();
			initViewData();
		}
		return rootView;
	}
	public void initViewData() {
	}
	
	public void setAllowedPalyAudio(boolean isAllowedPalyAudio) {
		this.isAllowedPalyAudio = isAllowedPalyAudio;
	}

	
	public long getCurrentPalyTime() {
		return 0;
	}

	public void doPalyOriginAudio() {
	}

	public void setNotAllowedPlay() {
	}

	public void setAllowedPlay() {
	}

	public long getCurrentRecordTime() {
		return 0;
	}

	public String getEvaluationContent() {
		return null;
	}

	public void doShowFishDrawable(Float score) {
	}

	public void setEvaluationResultAndPath(LineResult result, String recordPath) {
	}

	/**
	 * With a null address, SpeakActionFragment's replay tap finds no file and plays nothing for
	 * this page.
	 */
	public String getUserAudioAddress() {
		return null;
	}
	@Override
	public void onClick(View v) {
	}
	
}
