/*
 * Base for single-page activities without tabs: onCreate sets a translucent status bar and no
 * title, registers the activity with SysApplication, inflates the subclass layout, then calls
 * createHandler before initView so views can use an existing handler. onResume and onPause report
 * to the analytics agent and to StatisticsTimeAgent (1 on resume, 2 on pause), and onDestroy
 * unregisters the activity. The back key is routed to the subclass's onKeyCaccel, and
 * exitApplication supports a press-twice-to-exit flow.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.utils.StatisticsTimeAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity，用于显示没有Tab的页面,并且有返回按键
 * 
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// requestWindowFeature has to come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext=this;
		SysApplication.getInstance().addActivity(mContext);
		setContentView(getContentViewId());
		//创建处理信息的Handler
		createHandler();
		//初始化View
		initView();
	}
	
	//包含当前页面数据、功能的布局
	protected abstract int getContentViewId();
	//接收子线程信息，并作出回应
	protected abstract void createHandler();
	//初始化控件
	protected abstract void initView();
	//按下键盘上返回按钮事件
	protected abstract void onKeyCaccel();
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticsTimeAgent.setStatisticsTime(this, 1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticsTimeAgent.setStatisticsTime(this, 2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().popActivity(mContext);
	}
	
	/**
	 * @return 当前Activity的handler对象
	 */
	public Handler getHandler(){
		return handler;
	}
	
	//用于处理网络状态改变等信息
	protected Handler handler;
	//当前Activity的上下文
	protected BaseActivity mContext;
	/**
	 * 捕捉返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key down is consumed (true) after onKeyCaccel runs, so the default finish does
		// not happen; every other key goes to the platform.
		boolean result = true;
		//捕捉返回键
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){  
			onKeyCaccel();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 两次按返回键，退出程序
	 */
	private long exitTime = 0; 
	public void exitApplication() {
		// A press more than 2000 ms after the last recorded one only shows a hint and records the
		// time: presses at t=0 and t=1500 exit, while at t=0 and t=2500 the second just shows the
		// hint again. exitTime starts at 0, so the first press shows the hint.
		if ((System.currentTimeMillis()- exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Writes the same marker (2) that onPause writes, before SysApplication.exit is
			// called.
			StatisticsTimeAgent.setStatisticsTime(this, 2);
			SysApplication.getInstance().exit();
		}
	}	
}
