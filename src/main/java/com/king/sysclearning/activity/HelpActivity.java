/*
 * Shows the help page from a remote address in a transparent WebView with JavaScript enabled; the
 * back button and the back key both close the activity.
 */
package com.king.sysclearning.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.bj.syslearning.R;
import com.king.sysclearning.utils.ResolutionUtil;

public class HelpActivity extends BaseActivity implements OnClickListener {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_help;
	}
	
	@Override
	protected void createHandler() {

	}

	@Override
	protected void initView() {
		util = new ResolutionUtil(mContext);
		back = (ImageButton) findViewById(R.id.ib_help_back);
		content = (WebView) findViewById(R.id.wv_help);
		back.setOnClickListener(this);
		content.getSettings().setJavaScriptEnabled(true);
		content.setWebChromeClient(new WebChromeClient());
		// Transparent background as in AgreementActivity, but no initial scale is set, so the
		// WebView's default zoom applies.
		content.setBackgroundColor(0); 
		content.getBackground().setAlpha(0);
		content.loadUrl("http://learning.example/help.html");
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_help_back:
			finish();
			break;
		}
	}

	private ImageButton back;
	private WebView content;
	private ResolutionUtil util;
}
