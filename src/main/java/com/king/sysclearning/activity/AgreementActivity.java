/*
 * Shows the user agreement from a bundled asset HTML page in a JavaScript-enabled, transparent
 * WebView scaled from ResolutionUtil; the back key simply closes the activity.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bj.syslearning.R;
import com.king.sysclearning.utils.ResolutionUtil;

@SuppressLint("SetJavaScriptEnabled") 
public class AgreementActivity extends BaseActivity {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void createHandler() {
		
	}

	@Override
	protected void initView() {
		util = new ResolutionUtil(mContext);
		content=(WebView) findViewById(R.id.wv_content);
		content.getSettings().setJavaScriptEnabled(true);
		content.setWebChromeClient(new WebChromeClient()); 
		// Colour 0 is fully transparent, and alpha 0 also hides the background drawable, so the
		// layout behind shows through.
		content.setBackgroundColor(0);
		content.getBackground().setAlpha(0);
		// Doubles the scale ResolutionUtil reports, e.g. 50 becomes 100.
		content.setInitialScale(util.getInitialScale()*2);
		content.loadUrl("file:///android_asset/agreement.html");
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}

	private WebView content;
	private ResolutionUtil util;
}
