/*
 * Drives phone-number registration. Four text fields feed setBtnState, which keeps a validity flag
 * per field and enables the code button (tv_timer) and the register button from those flags.
 * Leaving the username field sends a phone check. Its reply, in checkHandler, either records the
 * number as available or sends the user to the login screen. Tapping tv_timer requests a
 * verification code and, on success, starts a 60-second countdown whose start time is saved so a
 * reopened screen resumes it. Tapping register posts name, password and code, and regHandler
 * stores the returned id and closes the screen.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MyCountDownTimer;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, InputFilter, View.OnFocusChangeListener {
	private ImageView iv_back;// 返回按钮
	private EditText et_username;// 用户名
	private EditText et_psw;// 密码
	private EditText et_confirmPsw;// 确认密码
	private EditText et_verifyCode;// 验证码
	private TextView tv_timer;// 倒计时
	private Button btn_register;// 注册按钮
	private boolean isFormatRight_userName = false;// 用户名格式是否正确
	/**
	 * True only while the username text equals avaliableNum, the number last accepted by the phone
	 * check; any edit that changes the text clears it in setBtnState.
	 */
	private boolean isPhNumAvaliable = false;// 判断当前用户名是否可注册
	private boolean isFormatRight_psw = false;// 密码格式是否正确
	private boolean isFormatRight_pswCon = false;// 确认密码格式是否正确
	private boolean isFormatRight_verifyCode = false;// 验证码格式是否正确
	/**
	 * While true, setBtnState leaves tv_timer untouched, so it stays disabled and a new code
	 * cannot be requested mid-countdown.
	 */
	private boolean isCounting;// 是否正在倒计时
	private TextView tv_select;// 是否阅读条款
	private TextView tv_declaration;// 条款声明
	/**
	 * Starts true, so the terms box begins ticked and does not block the register button.
	 */
	private boolean isDecSelected = true;// 条款是否阅读
	private MyCountDownTimer timer;// 倒计时计时器
	/**
	 * Set by checkHandler on a successful phone check and compared with the current username text
	 * to decide availability.
	 */
	private String avaliableNum;// 可用号码

	/**
	 * Handler given to each MyCountDownTimer. A message with what 0 clears isCounting and
	 * re-evaluates the username, so tv_timer is enabled again if the number is still well-formed
	 * and available.
	 */
	Handler timerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				isCounting = false;
				setBtnState(et_username.getText(), 0);
			}
			return false;
		}
	});

	/**
	 * Each watcher below passes the edited text to setBtnState with that field's flag after every
	 * change; only afterTextChanged does any work.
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

	TextWatcher pswWacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setBtnState(s, 2);
		}
	};
	TextWatcher pswConWacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setBtnState(s, 4);
		}
	};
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks run only when a field loses focus, not while typing.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.et_username:
				// The phone check is sent only for a well-formed number; its reply goes to
				// checkHandler, which sets availability.
				if (isFormatRight_userName) {
					JsonObject data = new JsonObject();
					try {
						data.addProperty("TelePhone", et_username.getText().toString());
						new HttpPostRequest(this, "http://api.example/api/Account/CheckPhone", data, checkHandler, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.et_psw:
				if (!isFormatRight_psw) {
					Toast.makeText(getApplicationContext(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.et_confirmPsw:
				if (!isFormatRight_pswCon) {
					Toast.makeText(getApplicationContext(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_back_register:
				finish();
				break;
			// Sends the current username text as is; setBtnState enables tv_timer only when the
			// number is well-formed and available, and keeps it disabled during a countdown.
			case R.id.tv_timer:// 获取验证码
				try {
					JsonObject data = new JsonObject();
					data.addProperty("TelePhone", et_username.getText().toString());
					new HttpPostRequest(this, "http://api.example/api/Account/SendShortMessages", data, verCodeHandler, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_register:
				// Only password equality is checked here; the other conditions are enforced
				// through the enabled state of btn_register.
				if (et_psw.getText().toString().equals(et_confirmPsw.getText().toString())) {
					JsonObject data = new JsonObject();
					data.addProperty("UserName", et_username.getText().toString());
					data.addProperty("PassWord", et_psw.getText().toString());
					data.addProperty("MessageCode", et_verifyCode.getText().toString());
					new HttpPostRequest(this, "http://api.example/api/Account/AppRegister", data, regHandler, true);
				} else {
					Toast.makeText(getApplicationContext(), R.string.str_psw_diff, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_icon_select:
				// Ticking the box re-enables register only if every field flag is already true;
				// unticking it disables register at once.
				isDecSelected = !isDecSelected;
				if (isDecSelected) {
					tv_select.setBackgroundResource(R.drawable.icon_chkselected_true);
					if (isFormatRight_userName && isPhNumAvaliable && isFormatRight_psw && isFormatRight_pswCon && isFormatRight_verifyCode) {
						btn_register.setEnabled(true);
					}
				} else {
					tv_select.setBackgroundResource(R.drawable.icon_chkselected_false);
					btn_register.setEnabled(false);
				}
				break;
			case R.id.tv_declaration:
				startActivity(new Intent(this, AgreementActivity.class));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控制按钮交互状态
	 * 
	 * @param s
	 *            输入内容
	 * @param flag
	 *            0：用户名;2：密码;3：验证码;4：确认密码
	 */
	private void setBtnState(Editable s, int flag) {
		// Updates the flag for the given field, then recomputes both button states. Flag 4
		// (confirm password) is validated with the password rules by passing 2 to
		// Utils.checkFormatting.
		switch (flag) {
		case 0:
			// avaliableNum is null until the first successful check; replacing it lets the equals
			// call below run.
			if (avaliableNum == null) {
				avaliableNum = new String();
			}
			// Compares with the live username text rather than s. For example, after a number is
			// accepted, typing one more digit makes the two differ, so availability stays false
			// until a new check succeeds.
			if (avaliableNum.equals(et_username.getText().toString())) {
				isPhNumAvaliable = true;
			} else {
				isPhNumAvaliable = false;
			}
			isFormatRight_userName = Utils.checkFormatting(s.toString(), flag);
			break;
		case 2:
			isFormatRight_psw = Utils.checkFormatting(s.toString(), flag);
			break;
		case 3:
			isFormatRight_verifyCode = Utils.checkFormatting(s.toString(), flag);
			break;
		case 4:
			isFormatRight_pswCon = Utils.checkFormatting(s.toString(), 2);
			break;
		default:
			break;
		}

		// Outside a countdown, tv_timer follows username format and availability. Register needs
		// both of those plus valid passwords, a valid code and the ticked terms.
		if (!isCounting) {
			if (isFormatRight_userName) {
				if (isPhNumAvaliable) {
					tv_timer.setEnabled(true);
					if (isFormatRight_psw && isFormatRight_pswCon && isFormatRight_verifyCode && isDecSelected) {
						btn_register.setEnabled(true);
					} else {
						btn_register.setEnabled(false);
					}
				} else {
					tv_timer.setEnabled(false);
				}
			} else {
				tv_timer.setEnabled(false);
			}
		} else {
			// During a countdown tv_timer is not touched. Register needs availability plus the
			// other fields; the username format flag is not tested separately here.
			if (isPhNumAvaliable && isFormatRight_psw && isFormatRight_pswCon && isFormatRight_verifyCode && isDecSelected) {
				btn_register.setEnabled(true);
			} else {
				btn_register.setEnabled(false);
			}
		}
	}

	/**
	 * Reply to the phone check. Success records the typed number as available. Any other result
	 * shows the server message, opens LoginActivity with the number as "username" and closes this
	 * screen.
	 */
	Handler checkHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				isPhNumAvaliable = true;
				avaliableNum = et_username.getText().toString();
			} else {
				isPhNumAvaliable = false;
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
				i.putExtra("username", et_username.getText().toString());
				startActivity(i);
				finish();
			}
			// Re-evaluates the button states with the new availability.
			setBtnState(et_username.getText(), 0);
			return false;
		}
	});

	/**
	 * 获取验证码
	 */
	Handler verCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
				// 60000 ms in total with 1000 ms ticks shown in tv_timer; the send time saved as
				// "lastTime" lets initView resume the countdown.
				timer = new MyCountDownTimer(tv_timer, 60000L, 1000L, timerHandler);
				isCounting = true;
				tv_timer.setEnabled(false);
				timer.start();
				Utils.sharePreSave(RegisterActivity.this, "lastTime", String.valueOf(System.currentTimeMillis()));
			} else {
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	Handler regHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == Constant.REQUEST_POST_SUCCESS) {
				// msg.obj is stored as "userid" in shared preferences.
				Utils.sharePreSave(RegisterActivity.this, "userid", msg.obj.toString());
				Toast_Util.ToastString(mContext, "注册成功~");
				finish();
			} else {
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 密码输入过滤：禁止空格、换行，最多18位
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Accepts input unchanged (null) unless it contains a space, is exactly a newline, or ends
		// past position 17. For example, typing into a 17-character password gives dend 17 and is
		// accepted (18 characters); at 18 characters dend is 18, so the input is dropped by
		// returning "".
		if (!source.toString().contains(" ") && !source.toString().contentEquals("\n") && dend <= 17) {
			return null;
		} else {
			return "";
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	protected void createHandler() {
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back_register);
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		et_confirmPsw = (EditText) findViewById(R.id.et_confirmPsw);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_select = (TextView) findViewById(R.id.tv_icon_select);
		tv_declaration = (TextView) findViewById(R.id.tv_declaration);

		iv_back.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_timer.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_declaration.setOnClickListener(this);

		// setFilters replaces any filters the field had, so the same length-and-whitespace filter
		// is the only one on both password fields.
		et_psw.setFilters(new InputFilter[] { this });
		et_confirmPsw.setFilters(new InputFilter[] { this });

		et_username.addTextChangedListener(usernameWacher);
		et_psw.addTextChangedListener(pswWacher);
		et_confirmPsw.addTextChangedListener(pswConWacher);
		et_verifyCode.addTextChangedListener(verifyCodeWacher);
		et_username.setOnFocusChangeListener(this);
		et_psw.setOnFocusChangeListener(this);
		et_confirmPsw.setOnFocusChangeListener(this);

		// Resumes a countdown started within the last minute. If "lastTime" was 15000 ms ago, the
		// timer restarts with 45000 ms left and tv_timer disabled.
		String lastTime = Utils.sharePreGet(RegisterActivity.this, "lastTime");
		if (lastTime != null) {
			long intervalTime = System.currentTimeMillis() - Long.valueOf(Utils.sharePreGet(RegisterActivity.this, "lastTime"));
			if (intervalTime < 60000L) {
				timer = new MyCountDownTimer(tv_timer, 60000L - intervalTime, 1000L, timerHandler);
				isCounting = true;
				tv_timer.setEnabled(false);
				timer.start();
			}
		}
	}
	@Override
	protected void onKeyCaccel() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so it stops updating tv_timer and posting to timerHandler once the
		// screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
