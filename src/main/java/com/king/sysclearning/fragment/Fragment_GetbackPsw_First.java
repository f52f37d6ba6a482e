/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * types it in, and the code is checked before the host moves on. Tapping the timer text first
 * checks the phone. checkPhoneHandler treats a success reply as an unregistered number and
 * otherwise requests a code. verCodeHandler then starts a 60 second countdown and stores the send
 * time under lastTime. The next button posts phone and code, and checkVerCodeHandler hands both to
 * ShowNextFragment in a Bundle. Text watchers keep the two format flags and the button states in
 * step, and isCounting keeps the timer text disabled while a countdown runs.
 */
package com.king.sysclearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MyCountDownTimer;
import com.king.sysclearning.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码的fragment1
 * 
 */
public class Fragment_GetbackPsw_First extends Fragment {
	private EditText et_username;
	private EditText et_verifyCode;
	private Button btn_nextStep;
	/**
	 * Format results for the two inputs; the next button is enabled only when both are true.
	 */
	private boolean isFormatRight_userName = false;
	private boolean isFormatRight_verifyCode = false;
	private TextView tv_timer;
	private MyCountDownTimer timer;
	private ShowNextFragment showFragments;
	/**
	 * True while a countdown runs; it stops the username watcher from re-enabling the timer text
	 * until timerHandler receives a message with what 0.
	 */
	private boolean isCounting;

	/**
	 * 
	 * 显示下一个fragment的接口
	 */
	public interface ShowNextFragment {
		public void showFragment(Bundle data);
	}
	
	@Override 
	public void onAttach(Activity activity) { 
		super.onAttach(activity); 
		try {
			// The host must implement ShowNextFragment; if it does not, the failed cast is only
			// printed and showFragments stays null.
			showFragments = (ShowNextFragment) activity;
		} catch (Exception e) {
			System.out.println("activity:"+activity.getApplicationInfo().name+"没有实现接口") ;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View views = inflater.inflate(R.layout.fragment_getbackpsw_first, container, false);
		et_username = (EditText) views.findViewById(R.id.et_username);
		et_verifyCode = (EditText) views.findViewById(R.id.et_verifyCode);
		tv_timer = (TextView) views.findViewById(R.id.tv_timer);
		btn_nextStep = (Button) views.findViewById(R.id.btn_nextStep);
		et_username.addTextChangedListener(usernameWacher);
		et_verifyCode.addTextChangedListener(verifyCodeWacher);
		btn_nextStep.setOnClickListener(clickListernner);
		tv_timer.setOnClickListener(clickListernner);
		// Resumes a countdown when the view is rebuilt. If the last code was sent under 60 seconds
		// ago, the timer restarts with the time left: sent 45000 ms ago leaves 15000 ms.
		String lastTime = Utils.sharePreGet(getActivity(), "lastTime");
		if (lastTime != null) {
			long intervalTime = System.currentTimeMillis() - Long.valueOf(Utils.sharePreGet(getActivity(), "lastTime"));
			if (intervalTime < 60 * 1000) {
				timer = new MyCountDownTimer(tv_timer, 60*1000-intervalTime, 1000, timerHandler);
				isCounting = true;
				tv_timer.setEnabled(false);
				timer.start();
			}
		}
		// Prefills the phone number from a username extra when the launching intent has extras.
		if(getActivity().getIntent().getExtras()!=null){
			et_username.setText(getActivity().getIntent().getExtras().getString("username"));
		}
			
		return views;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	/**
	 * 清空验证码并禁用下一步按钮
	 */
	public void clearVerfyCode() {
		et_verifyCode.setText(null);
		btn_nextStep.setEnabled(false);
	}

	/**
	 * 设置按钮状态的方法
	 * 
	 * @param s
	 *            s为检测的文本内容
	 * @param flag
	 *            0 为用户名，3 为验证码
	 */
	private void setBtnState(Editable s, int flag) {
		// The flag is passed straight to Utils.checkFormatting, so 0 selects the phone-number
		// check and 3 the code check.
		switch (flag) {
		case 0:
			timer = new MyCountDownTimer(tv_timer, 60 * 1000, 1000, timerHandler);
			if (timer == null) {
				isCounting = false;
			}
			isFormatRight_userName = Utils.checkFormatting(s.toString(), flag);
			// While counting, the timer text stays disabled whatever the phone format; otherwise
			// it follows the phone check.
			if (!isCounting) {
				if (isFormatRight_userName) {
					tv_timer.setEnabled(true);
				} else {
					tv_timer.setEnabled(false);
				}
			}
			break;
		case 3:
			isFormatRight_verifyCode = Utils.checkFormatting(s.toString(), flag);
			break;
		}
		// Runs after either field changes, combining the new result with the other field's last
		// stored result.
		if (isFormatRight_userName && isFormatRight_verifyCode) {
			btn_nextStep.setEnabled(true);
		} else {
			btn_nextStep.setEnabled(false);
		}

	}

	/**
	 * 实现TextChangedListener 接口,对用户名的文本内容进行检测
	 */
	TextWatcher usernameWacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setBtnState(s, 0);
		}
	};

	/**
	 * 验证码
	 */
	TextWatcher verifyCodeWacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setBtnState(s, 3);
		}
	};
	/**
	 * 倒计时按钮的输出
	 */
	Handler timerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Ends the countdown, then re-runs the phone check so the timer text is enabled again
			// only if the current number is still well formed.
			if (msg.what == 0) {
				isCounting = false;
				setBtnState(et_username.getText(), 0);
			}
			return false;
		}
	});
	/**
	 * 验证用户名的响应
	 */
	Handler checkPhoneHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Replies can arrive after the fragment has left its activity; with no activity there
			// is nothing to toast or request with, so the reply is dropped.
			if (getActivity() == null) {
				return false;
			}
			// A CheckPhone success means the number has no account, so no code is sent. Any reply
			// other than success or a connection error lets the SMS request go ahead.
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				Toast.makeText(getActivity(), R.string.unreg_username, Toast.LENGTH_SHORT).show();
			} else if (msg.what != Constant.REQUEST_CONNECT_ERROR) {
				try {
					JsonObject data = new JsonObject();
					data.addProperty("TelePhone", et_username.getText().toString());
					new HttpPostRequest(getActivity(),
							"http://api.learning.example/api/Account/SendShortMessages", data,
							verCodeHandler, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// On a connection error the message object is shown as text.
				Toast.makeText(getActivity(), msg.obj + "", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	/***
	 * 获取验证码的返回接收器
	 */
	Handler verCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (getActivity() == null) {
				return false;
			}
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				Toast.makeText(getActivity(), "获取验证码成功", Toast.LENGTH_SHORT).show();
				// Reuses a timer built earlier by the username watcher or by a resumed countdown.
				if (timer == null) {
					timer = new MyCountDownTimer(tv_timer, 60 * 1000,
							1000, timerHandler);
				}
				isCounting = true;
				tv_timer.setEnabled(false);
				timer.start();
				// The send time is saved so that onCreateView can resume the countdown if the view
				// is rebuilt within 60 seconds.
				Utils.sharePreSave(getActivity(), "lastTime", String.valueOf(System.currentTimeMillis()));
			}else {
				Toast.makeText(getActivity(), msg.obj+"",Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	/**
	 * 对验证码的回复处理
	 */
	Handler checkVerCodeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (getActivity() == null) {
				return false;
			}
			Bundle data = new Bundle();
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				data.putString("username", et_username.getText().toString());
				data.putString("verifyCode", et_verifyCode.getText().toString());
				showFragments.showFragment(data);
			} else {
				Toast.makeText(getActivity(), msg.obj + "", Toast.LENGTH_SHORT).show();
			}
			// Re-enabled for both success and failure, so the user can submit the code again after
			// an error.
			btn_nextStep.setEnabled(true);
			return false;
		}
	});

	/**
	 * 按钮的响应
	 */
	View.OnClickListener clickListernner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An exception from building or sending a request is printed, and the tap is otherwise
			// ignored.
			try {
				switch (v.getId()) {
				
				case R.id.tv_timer: // 点击发送验证码
					// A code is requested only for a well-formed number; CheckPhone runs first,
					// and checkPhoneHandler decides whether the SMS is sent.
					if (isFormatRight_userName) {
						JsonObject data = new JsonObject();
						try {
							data.addProperty("TelePhone", et_username.getText().toString());
							new HttpPostRequest(getActivity(),
									"http://api.learning.example/api/Account/CheckPhone", data,
									checkPhoneHandler, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getActivity(), R.string.wrong_username, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.btn_nextStep: //验证验证码正确性
					// Phone and typed code are sent together; checkVerCodeHandler moves to the
					// next step only on a success reply.
					try {
						JsonObject data = new JsonObject();
						data.addProperty("TelePhone", et_username.getText().toString());
						data.addProperty("MessageCode", et_verifyCode.getText().toString());
						new HttpPostRequest(getActivity(),
								"http://api.learning.example/api/Account/DecidePhoneCode", data,
								checkVerCodeHandler, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}
