/*
 * Picks between showing the user's class and a class search screen, based on a class lookup
 * request sent from onCreate with the stored UserID. The reply reaches the handler built in
 * createHandler, which sets the title, swaps between the two fragments made in initFragment, and
 * puts the animated view into the bound or unbound state through showGif. SEARCH_CLASS, SHOW_CLASS
 * and BOUNDING_SUCCESS messages move between the same two screens through that handler. The back
 * button returns to MainActivity on a page chosen from the caller's Flag extra.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.fragment.PersonalCenterFragment;
import com.king.sysclearning.fragment.SearchClassFragment;
import com.king.sysclearning.fragment.ShowClassFragment;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.MuiltDrawableGifView;
import com.king.sysclearning.utils.Utils;

public class JoinClassActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private SearchClassFragment searchClassFragment;
	private ShowClassFragment showClassFragment;
	private ImageButton back;
	private TextView title;
	/**
	 * Holds the caller's Flag extra after onCreate, which may make it null; onClick compares it
	 * with MainFragment's simple name to choose the page MainActivity opens.
	 */
	private String getInFlag = "";
	private String classInfo;
	private MuiltDrawableGifView gifView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInFlag = getIntent().getStringExtra("Flag");
		JsonObject data = new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(mContext, "UserID"));
		// The handler is passed in here, so it must already be set by createHandler; the reply
		// comes back as REQUEST_POST_SUCCESS with the body string or as one of the failure codes.
		new HttpPostRequest(mContext, "http://learning.example/api/ClassInfo/GetUserSchoolAndClass", data, handler, true);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_join_class;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_join_class_fragment;
	}

	/* Handles results of the class request and navigation messages from the fragments
	 * */
	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.REQUEST_POST_SUCCESS:
						String spString = (String) msg.obj;
						// A null or empty body leaves the fragment's earlier info in place, but
						// the class screen is still shown.
						if (spString!= null && !spString.equals("")) {
							showClassFragment.setInfo(spString);
						}
						title.setText(getResources().getString(R.string.str_my_class));
						switchFragment(showClassFragment);
						showGif(true);
					break;
				// After joining a class the view gets the three success drawables and a sound;
				// showGif is not called here, so these drawables are not replaced by the default
				// bound pair.
				case Constant.BOUNDING_SUCCESS:
					gifView.setBackground(null);
					int normal = R.drawable.bg_free_default;
					int selected = R.drawable.bg_free_press;
					int bkg = R.drawable.bg_free_success;
					MediaPlayerUtil.play(JoinClassActivity.this, "soundEffect/bundle_success.mp3");
					gifView.setGifs(bkg, normal, selected);
					String info = (String) msg.obj; 
					if (info != null && !info.equals("")) {
						showClassFragment.setInfo(info);
					}
					title.setText(getResources().getString(R.string.str_my_class));
					switchFragment(showClassFragment);
					break;
				// A failed lookup counts as not being in a class: the unbound drawables and the
				// search screen are shown.
				case Constant.REQUEST_POST_FAILED:
					showGif(false);
					title.setText(getResources().getString(R.string.str_join_class));
					switchFragment(searchClassFragment);
					break;
				case Constant.SEARCH_CLASS:
					title.setText(getResources().getString(R.string.str_join_class));
					switchFragment(searchClassFragment);
					break;
				case Constant.SHOW_CLASS:
					title.setText(getResources().getString(R.string.str_my_class));
					switchFragment(showClassFragment);
					showGif(true);
					break;
				case Constant.REQUEST_CONNECT_ERROR:
				case Constant.REQUEST_ANALYSIS_ERROR:
					// Connection and parse errors close the screen instead of showing either
					// fragment.
					finish();
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initFragment() {
		searchClassFragment = new SearchClassFragment();
		showClassFragment = new ShowClassFragment();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_join_class_title);
		back =(ImageButton) findViewById(R.id.ib_join_class_back);
		back.setOnClickListener(this);
		gifView = (MuiltDrawableGifView) findViewById(R.id.sdv_item_grid_module);
	}

	@Override
	protected void onKeyCaccel() {
		// Sends the key-cancel event down the same path as the back button, so both go to
		// MainActivity.
		back.performClick();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_join_class_back:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			Bundle bundle = new Bundle();
			// Any flag other than MainFragment's name opens the personal center page; a null flag
			// puts no page in the bundle.
			if (getInFlag != null) {
				if (getInFlag.equals(MainFragment.class.getSimpleName())) {
					bundle.putString("FragmentPage",MainFragment.class.getSimpleName());
				}else{
					bundle.putString("FragmentPage",PersonalCenterFragment.class.getSimpleName());
				}
			}
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Sets the view's default and pressed drawables and its click sound from the bound state: true
	 * uses the free drawables and the bundled sound, false the kun drawables and the not_bundle
	 * sound. Nothing happens if the view was not found.
	 */
	private void showGif(final boolean bundled){
		if (gifView != null) {
			 int normal;
			 int selected;
			if (bundled) {
				normal = R.drawable.bg_free_default;		
				selected = R.drawable.bg_free_press;
			}else{
				normal = R.drawable.bg_kun_default;		
				selected = R.drawable.bg_kun_press;
			}
			gifView.setBackground(null);
			gifView.setDefaultGif(normal,selected);
			// The listener captures bundled, so each call replaces the earlier listener with one
			// that plays the sound for the current state.
			gifView.setGifClickListener(new MuiltDrawableGifView.GifClickListener() {
				
				@Override
				public void onGifClick(View v) {
					if (bundled) {
						MediaPlayerUtil.play(JoinClassActivity.this, "soundEffect/bundled.mp3");
						}else {
							MediaPlayerUtil.play(JoinClassActivity.this, "soundEffect/not_bundle.mp3");
						}
				}
			});
		}
		
	}
}
