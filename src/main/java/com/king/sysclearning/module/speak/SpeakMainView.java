/*
 * Builds one page of the speaking carousel for a single sub-module and starts that sub-module's
 * network action when the page's button is tapped. createView inflates the layout and injects the
 * annotated widgets; initViewData then fills the English title, a remaining-count badge, the
 * module image and a star rating taken from the history list. Images are looked up by composed
 * resource names through getDrawableSrc, and a missing image leaves the widget as it was. getView
 * only builds and fills the page on its first call, while SpeakMainViewPageAdapter calls
 * createView and initViewData directly. SpeakMainViewPager moves clickstate up and down and
 * decides when the button's click listener is attached.
 */
package com.king.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.module.util.HelperUtil;

import java.util.Collections;

/**
 * 口语主界面的View
 */
public class SpeakMainView implements View.OnClickListener{

	/**
	 * Stays null until createView runs; getView treats null as "not built yet", and the pager
	 * compares its parent with itself to tell whether the page is attached.
	 */
	public View rootView;
	Activity activity;
	
	ModularInfor modularInfor;//父类模块
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules;//自己的数据对象
	
	/**
	 * The annotated widgets below are read by initViewData and by the pager, so createView must
	 * run before either of them.
	 */
	@InV(id = R.id.en_title)
	TextView en_title;//英语标题
	
	@InV(id = R.id.fuction_speak_words)
	public ImageView fuction_speak_words;//口语功能按钮
	
	@InV(id = R.id.fuction_speak_words_num)
	ImageView fuction_speak_words_num;//功能右上角数量显示
	
	@InV(id = R.id.fuction_speak_words_star)
	ImageView fuction_speak_words_star;//功能右上角星级显示
	
	/**
	 * SpeakMainViewPager shifts this panel vertically to lift the current page and lower its
	 * neighbours.
	 */
	@InV(id = R.id.clickstate)
	public PercentRelativeLayout clickstate;

	public SpeakMainView(
			Activity activity,
			GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules mListenSpeakAchievementEntityDataSubModules, 
			ModularInfor modularInfor) {
		this.activity = activity;
		this.modularInfor = modularInfor;
		this.subModules = mListenSpeakAchievementEntityDataSubModules;
	}

	@Override
	public void onClick(final View v) {
		// The button is disabled for 1000 ms, so a quick second tap cannot start a second request.
		if(v == fuction_speak_words){
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 1000);
			Log.e("SpeakMainView", subModules.SecondModuleName);
			new ActionDo(activity,modularInfor,subModules).doNetGetListenSpeakList();
		}
	}

	/**
	 * An existing rootView is reused, but view injection runs again on every call.
	 */
	public void createView() {
		if(rootView == null)
			rootView = LayoutInflater.from(activity).inflate(R.layout.activity_fuction_speak_fragment_view, null);
		HelperUtil.injectView(this, rootView, R.id.class);
	}
	

	/**
	 * 初始化显示界面的上面三个控件
	 */
	public void initViewData() {
		HelperUtil.initSetText(en_title, subModules.EnglishName);//英语标题
		// For example, RequiredTimes 5 and FinishedTimes 2 show the drawable
		// "fuction_speak_words_num_3"; a difference of zero or less hides the badge.
		if((subModules.RequiredTimes - subModules.FinishedTimes) > 0){
			showTipsNums(subModules.RequiredTimes - subModules.FinishedTimes);//显示数量
		}else {
			fuction_speak_words_num.setVisibility(View.GONE);
		}
		if(subModules.SecondModuleID != null){
			showModelDrawable(subModules.SecondModuleID);//显示口语背景图
		}
		// The History list is sorted in place by its natural order, and the first element after
		// sorting supplies the score.
		if(!(subModules.History == null || subModules.History.size() < 1)){
			Collections.sort(subModules.History);
			GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModulesHistory history = subModules.History.get(0);
			doShowStarDrawable(history.AverageScore);
		}else {
			showStarDrawable(0);//如果没有历史数据，展示0个星星
		}
	}

	//显示口语背景图
	private void showModelDrawable(String secondModuleID) {
		// For example, SecondModuleID "12" looks up "fuction_speak_words_12"; if no such drawable
		// exists, the layout's default image stays.
		String id = "fuction_speak_words_"+secondModuleID;
		Drawable module = getDrawableSrc(activity,id);
		if(module != null){
			fuction_speak_words.setImageDrawable(module);
		}
	}

	//星级显示
	private void doShowStarDrawable(Float averageScore) {
			// Bands use the raw float: 0 gives 0 stars, (0,39] gives 1, (39,59] gives 2, (59,79]
			// gives 3, (79,89] gives 4 and (89,100] gives 5. So 72.5 gives 3 and 39.5 gives 2,
			// while a score below 0 or above 100 matches no band and leaves the star image
			// unchanged.
			if(averageScore.floatValue() == 0){
				showStarDrawable(0);
			}
			if(averageScore > 0 && averageScore<=39){
				showStarDrawable(1);
			}
			if(averageScore > 39 && averageScore<=59){
				showStarDrawable(2);
			}
			if(averageScore > 59 && averageScore<=79){
				showStarDrawable(3);
			}
			if(averageScore > 79 && averageScore<=89){
				showStarDrawable(4);
			}
			if(averageScore > 89 && averageScore<=100){
				showStarDrawable(5);
			}
	}

	/**
	 * 根据提供的星级数，选择显示的图形
	 */
	private void showStarDrawable(int num) {
		// Looks up "fuction_speak_words_star_" plus the count, 0 to 5 as called here.
		String id = "fuction_speak_words_star_"+num;
		Drawable showNUm = getDrawableSrc(activity,id);
		if(showNUm != null){
			fuction_speak_words_star.setImageDrawable(showNUm);
		}
	}

	/**
	 * 根据给定的数字，显示不同的提示框
	 */
	private void showTipsNums(int num) {
		// If no drawable exists for this count, the badge keeps its previous image and visibility.
		String id = "fuction_speak_words_num_"+num;
		Drawable showNUm = getDrawableSrc(activity,id);
		if(showNUm != null){
			fuction_speak_words_num.setImageDrawable(showNUm);
			fuction_speak_words_num.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 获取资源图片
	 */
	@SuppressLint("NewApi")
	public static Drawable getDrawableSrc(Context activity,String name){
		// getIdentifier returns 0 when no drawable has this name; getDrawable(0) then throws, the
		// catch swallows it, and null is returned, which every caller here checks for. API 21 and
		// later use the theme-aware overload.
		int resID;
		Drawable drawable = null;
		try {
			resID = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
			if(Build.VERSION.SDK_INT >= 21){
				drawable = activity.getResources().getDrawable(resID,activity.getTheme());
			}else{
				drawable = activity.getResources().getDrawable(resID);
			}
		} catch (Exception e) {
			
		}
		return drawable;
	}

	/**
	 * When the adapter has already called createView, this just returns the existing root without
	 * calling initViewData again.
	 */
	public View getView() {
		if(rootView == null){
			createView();
			initViewData();
		}
		return this.rootView;
	}

	/**
	 * 向外暴露当前对象
	 */
	public SpeakMainView getAllowView() {
		return this;
	}
}
