/*
 * Screen for entering and confirming a new password during recovery. Both fields share this class
 * as their input filter, one text watcher and one focus listener. The watcher enables the button
 * only while both texts pass Utils.checkFormatting with flag 2, and the focus listener shows a
 * hint when a field is left in a bad format. On click, matching texts go to the host activity's
 * ResetPswEvent.resetPsw.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.king.sysclearning.utils.Utils;

/**
 * 找回密码的fragment2：设置新密码
 * 
 */
public class Fragment_GetbackPsw_Second extends Fragment implements InputFilter {
	private EditText et_newPsw;
	private EditText et_confirmPsw;
	private Button btn_confirm;

	/**
	 * 
	 * 重置密码的接口，由所在的Activity实现
	 */
	public interface ResetPswEvent {
		/**
		 * Anything thrown here is caught and only printed by the click handler, so the user sees
		 * no message.
		 */
		public void resetPsw(String str_psw) throws Exception;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View views = inflater.inflate(R.layout.fragment_getbackpsw_second, container, false);
		et_newPsw = (EditText) views.findViewById(R.id.et_newPsw);
		et_confirmPsw = (EditText) views.findViewById(R.id.et_confirmPsw);
		btn_confirm = (Button) views.findViewById(R.id.btn_resetPsw);
		// setFilters replaces any filters set in the layout, such as a maxLength, with only this
		// one.
		et_newPsw.setFilters(new InputFilter[] { this });
		et_confirmPsw.setFilters(new InputFilter[] { this });
		et_newPsw.addTextChangedListener(pswWacher);
		et_confirmPsw.addTextChangedListener(pswWacher);
		et_newPsw.setOnFocusChangeListener(focusListener);
		et_confirmPsw.setOnFocusChangeListener(focusListener);
		btn_confirm.setOnClickListener(clickListener);
		return views;
	}

	private boolean isFormatRight(View et) {
		return Utils.checkFormatting(((EditText) et).getText().toString(), 2);
	}

	/**
	 * 两个密码格式都正确时才能提交
	 */
	TextWatcher pswWacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after an edit to either field, so the button state only changes once the user
			// has typed.
			btn_confirm.setEnabled(isFormatRight(et_newPsw) && isFormatRight(et_confirmPsw));
		}
	};

	/**
	 * 离开输入框时提示密码格式
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Fires for whichever field lost focus, so leaving an empty field also shows the hint.
			if (!hasFocus && !isFormatRight(v)) {
				Toast.makeText(getActivity(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 提交新密码
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String psw = et_newPsw.getText().toString();
			// Only equality is checked here; the format is already ensured, because the button is
			// enabled only when both fields pass.
			if (psw.equals(et_confirmPsw.getText().toString())) {
				try {
					((ResetPswEvent) getActivity()).resetPsw(psw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), R.string.str_psw_diff, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 密码输入过滤：禁止空格、换行，最多18位
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// source is the text being inserted over dest[dstart, dend). Returning null keeps it, and
		// "" drops it. An insert at position 17 (the 18th character) passes, but one at dend 18 is
		// refused, so typing stops at 18 characters. Only an insert that equals a single space or
		// a single newline is refused, so pasted text containing spaces passes.
		if (!source.equals(" ") && !source.toString().contentEquals("\n") && dend <= 17) {
			return null;
		} else {
			return "";
		}
	}
}
