/*
 * Base for activities that swap several BaseFragment pages in one container. onCreate sets up the
 * window, registers with SysApplication, then calls initParams, setContentView, createHandler,
 * initFragment and initView in that order, so the handler and fragments exist when views are
 * bound. switchFragment shows the target, adding it under its simple class name the first time,
 * hides every other fragment the manager holds and records the target's name in currentTag.
 * Lifecycle reporting, routing the back key to onKeyCaccel and the press-twice exit helper work as
 * in BaseActivity.
 */
package com.king.sysclearning.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.utils.StatisticsTimeAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 该类用于当Activity中有多个Fragment时
 * 
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity{

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext=this;
		SysApplication.getInstance().addActivity(mContext);
		// Runs before the layout is inflated, so subclasses can read intent extras before any view
		// or fragment setup.
		initParams();
		setContentView(getContentViewId());
		//创建处理信息的Handler
		createHandler();
		//初始化子fragment
		initFragment();
		//初始化View
		initView();
	}
	
	//用于初始化获取传入参数 
	protected void initParams() {
	}	
	
	//显示内容布局
	protected abstract int getContentViewId();
	//该布局中fragment要显示的位置
	protected abstract int getFragmentContentId();
	//接收子线程信息，并作出回应
	protected abstract void createHandler();
	//初始化控件
	protected abstract void initView();
	//按下键盘上返回按钮事件
	protected abstract void onKeyCaccel();
	//页面显示时，初始化fragment
	protected abstract void initFragment();
	
	//fragment切换时用于判断加载哪个Fragment
	protected String currentTag="";
	/**
	 * fragment切换
	 * @param targetFragment 待显示的fragment
	 */
	protected void switchFragment(BaseFragment targetFragment){
		FragmentManager fm = getSupportFragmentManager(); 
		FragmentTransaction transaction = fm.beginTransaction(); 
		BaseFragment baseFragment;
		// Tags are simple class names, so each fragment class may appear at most once per
		// activity; currentTag changes before the transaction commits.
		currentTag=targetFragment.getClass().getSimpleName();
		baseFragment=(BaseFragment) fm.findFragmentByTag(targetFragment.getClass().getSimpleName());
		// A hit by tag means an earlier switch added it, so only showing is needed; otherwise it
		// is added to the container under that tag.
		if(baseFragment!=null){
			transaction.show(targetFragment);
		}else{
			transaction.add(getFragmentContentId(), targetFragment, targetFragment.getClass().getSimpleName());
		}
		/*隐藏没有被替换的其他fragment*/
			List< Fragment > list = fm.getFragments();  
			// getFragments can return null before anything is added. The loop hides each fragment
			// whose class name differs from the target's; a fragment added in this same
			// transaction is not in the list yet. Each entry is cast to BaseFragment, so the
			// manager must hold only BaseFragment subclasses.
			if( null != list && list.size() > 0 ){
				Log.d("switchFragment", "fragments.size(): "+list.size());
				for( Fragment frag : list ){  
					if(!((BaseFragment) frag).getClass().getSimpleName().equals(targetFragment.getClass().getSimpleName()))
						transaction.hide(frag);
				}
			}
		// commitAllowingStateLoss lets a switch run even after the state has been saved, at the
		// cost of this transaction being lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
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
	protected BaseFragmentActivity mContext;
	/**
	 * 捕捉返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back-key routing as BaseActivity: back downs go to onKeyCaccel and are consumed.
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
		// Same 2000 ms double-press rule as BaseActivity.exitApplication.
		if ((System.currentTimeMillis()- exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			StatisticsTimeAgent.setStatisticsTime(this, 2);
			SysApplication.getInstance().exit();
		}
	}
	
	/**
	 * 用于刷新Fragment数据的接口
	 *
	 */
	public interface RefreshFragmentData{
		/**
		 * 其他Fragment需要刷新数据时调用
		 * @param tag 刷新哪个fragment的数据
		 */
		void refresh(String tag);
	}
}
