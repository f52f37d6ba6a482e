/*
 * Splash screen that starts an update check and then, no sooner than two seconds after creation,
 * moves on to TestNetActivity, LoginActivity or MainActivity. onCreate records the start time and
 * hands handler to Update_App. The message that comes back decides whether and when a TimerTask
 * calls startActivity on the timer thread. An instance that is not the task root finishes at once,
 * so only a task-root instance shows the splash.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.module.speak.TestNetActivity;
import com.king.sysclearning.utils.Update_App;
import com.king.sysclearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends Activity  {

	/**
	 * Nothing in this class sets this true, so startActivity goes to the login or main branch
	 * unless it is set from outside.
	 */
	public Boolean isTestNet = false;
	private SimpleDraweeView topImg, bottomImg;
	private long exitTime = 0;
	private boolean isBackEnable;
	private long currTime;
	/**
	 * False for the first -100 message, so no toast appears then; set true afterwards so that
	 * repeated -100 messages do show one. Message 0 resets it.
	 */
	private boolean showToast = false;
	
	private TimerTask task;
	private Timer timer;
	/**
	 * Minimum time in milliseconds, counted from onCreate, before the next screen opens.
	 */
	private int delayTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTaskRoot()) {
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			SysApplication.getInstance().addActivity(this);
			setContentView(R.layout.activity_launch);
			initView();
			currTime = System.currentTimeMillis();
			new Update_App(LaunchActivity.this, false, false, handler);
		}

	}

	@SuppressLint("NewApi")
	private void initView() {
		topImg = (SimpleDraweeView) findViewById(R.id.iv_launch_img);
		bottomImg = (SimpleDraweeView) findViewById(R.id.iv_launch_surfing);
		Uri uri;
		// The launch image is chosen by which of the two app id resources equals this fixed id; a
		// match also hides the top image.
		if ("0a94ceaf-8747-4266-bc05-ed8ae2e7e410".equals(getResources().getString(R.string.appid_gz))) {
			topImg.setVisibility(View.GONE);
			uri = Uri.parse("res://drawable/" + R.drawable.launch_bottom_gz);
			bottomImg.setImageURI(uri);
		} else if("0a94ceaf-8747-4266-bc05-ed8ae2e7e410".equals(getResources().getString(R.string.appid_bj))){
			topImg.setVisibility(View.GONE);
			uri = Uri.parse("res://drawable/" + R.drawable.launch_bottom_bj);
			bottomImg.setImageURI(uri);
		} else {
			topImg.setVisibility(View.VISIBLE);
			uri = Uri.parse("res://drawable/" + R.drawable.launch_bottom_default);
			bottomImg.setImageURI(uri);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancels any pending task before building a new one, so a second handler message cannot run
	 * startActivity twice. The task cancels its own timer once it has run, which ends the timer
	 * thread.
	 */
	private void createTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TimerTask() {
			public void run() {
				startActivity();
				timer.cancel();
			}
		};
	}

	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isBackEnable = false;
				showToast = false;
				// Message 0 schedules the move on only when arg1 is -1.
				if (msg.arg1 == -1) {
					createTask();
					// The wait is whatever remains of delayTime. If the answer came 500 ms after
					// onCreate, countDown becomes 2000 - 500 = 1500; after more than 2000 ms it is
					// 0 and the next screen opens at once.
					int countDown = (int) (System.currentTimeMillis() - currTime);
					if (countDown > delayTime) {
						countDown = 0;
					}else{
					countDown = delayTime - countDown;
					}
					timer = new Timer();
					timer.schedule(task, countDown);
				}
				break;
			// Schedules the move on whatever arg1 is, after the same remaining-time wait as
			// message 0.
			case -100:
				if (showToast) {
					Toast.makeText(getApplicationContext(), R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
				}
				createTask();
				int countDown = (int) (System.currentTimeMillis() - currTime);
				if (countDown > delayTime) {
					countDown = 0;
				}else{
				countDown = delayTime - countDown;
				}
				timer = new Timer();
				timer.schedule(task, countDown);
				showToast = true;
				break;

			default:
				createTask();
				timer = new Timer();
				// Here the delay equals the elapsed time itself: a message that arrives 800 ms
				// after onCreate waits a further 800 ms.
				timer.schedule(task,
						(int) (System.currentTimeMillis() - currTime));
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// a back key press is passed on unhandled; other keys get the default handling
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the Timer thread. The TestNet branch does not finish this activity; the other branch
	 * always does.
	 */
	private void startActivity() {
		if (isTestNet) {
			Intent intent = new Intent(LaunchActivity.this,
					TestNetActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
		} else {
			String username = Utils.sharePreGet(getApplicationContext(),
					"UserName");
			Utils.sharePreGet(getApplicationContext(), "UserNum");
			String psw = Utils.sharePreGet(getApplicationContext(), "PassWord");
			// Only a missing value sends the user to login; an empty stored password, as
			// LoginActivity saves, still counts as logged in.
			if (psw == null || username == null) {
				
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}
	
}
