/*
 * Shows a swipeable gallery of dubbing items for one book section, loaded from the server using
 * the book, title and module IDs passed in the launching intent. onCreate reads those extras,
 * wires the views and queues one POST tagged 1. Its success callback replaces liBeans, stores it
 * on the application singleton, adds one indicator dot per item and gives the list to the gallery
 * adapter. Selecting an item updates the title and dots, and tapping one opens MyVoiceAty with
 * that item, the whole list and its position.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.adpter.GalleryImageAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private MyGallery gallery;
	private PercentRelativeLayout boxLayout,back_layout;
	private TextView tv_title,tv_voice;
	private LinearLayout linearDot;
	private GalleryImageAdp aImageAdp;
	private KingSoftHttpManager mHttpClient;
	private ImageView img_back;
	/**
	 * The ID fields come straight from intent extras and stay null if an extra is missing;
	 * initData then sends the text "null" for them.
	 */
	private String TAG = "MainActivity",BookID,FirstTitleID,SecondTitleID,ModularID,SourcePath;
	/**
	 * Starts empty and is swapped for the parsed list when the request succeeds, so gallery
	 * callbacks before then find no items.
	 */
	private ArrayList<VoiceItemBean> liBeans = new ArrayList<VoiceItemBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_voice);
		SysApplication.getInstance().setServer_head(HttpLoc.HTTP_HEAD);
		Intent intent = getIntent();
		BookID = intent.getStringExtra("BookID");
		FirstTitleID = intent.getStringExtra("FirstTitleID");
		SecondTitleID = intent.getStringExtra("SecondTitleID");
		ModularID = intent.getStringExtra("ModularID");
		SourcePath = intent.getStringExtra("SourcePath");
		SysApplication.getInstance().setHeadSource(SourcePath);
		initView();
		initData();
		// initDots adds dots only in the success callback, so this marks the first dot only if the
		// dot layout already has children.
		updateDot(0);
		saveImg();
	}

	public void initView() {
		mHttpClient = new KingSoftHttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gallery = (MyGallery) findViewById(R.id.gallery);
		aImageAdp = new GalleryImageAdp(this);
		gallery.setAdapter(aImageAdp);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateDot(position);
				// position indexes liBeans, the same list the adapter was given; appending ""
				// shows the text "null" when a title is missing.
				if (liBeans != null && liBeans.get(position) != null) {
					VoiceItemBean bean = liBeans.get(position);
					tv_title.setText(bean.getVideoTitle() + "");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, MyVoiceAty.class);
				Bundle bundle = new Bundle();
				// If there is no bean, MyVoiceAty still starts, but with only the position extra.
				if (liBeans != null && liBeans.get(position) != null) {
					VoiceItemBean bean = liBeans.get(position);
					bundle.putSerializable("Bean", bean);
					bundle.putSerializable("Beans", liBeans);
					bundle.putString("id", bean.getID());
					bundle.putString("BookID", BookID);
					intent.putExtras(bundle);
				}
				intent.putExtra("position", position);
				// The position is also kept on the application singleton as well as in the intent.
				SysApplication.getInstance().setPosition(position);
				MainActivity.this.startActivity(intent);
			}
		});
		linearDot = (LinearLayout) findViewById(R.id.dot);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_voice.setOnClickListener(this);
		boxLayout = (PercentRelativeLayout) findViewById(R.id.box_layout);
		boxLayout.setOnClickListener(this);
		back_layout=(PercentRelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
	}

	private void initData() {
		// Both the success and the failure callbacks dismiss this dialog.
		S_DialogUtil.showProgressDialog(MainActivity.this);
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		// The IDs are packed into one JSON string sent under the single form key "Data"; ModularID
		// goes out as "FirstModularID".
		mapPost.put("BookID", BookID + "");
		mapPost.put("FirstTitleID", FirstTitleID + "");
		mapPost.put("SecondTitleID", SecondTitleID + "");
		mapPost.put("FirstModularID", ModularID + "");
		String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
		mapPost1.put("Data", jsoString);
		String url = HttpLoc.HTTP_HEAD + HttpLoc.MODEL_LIST;
		// Tag 1 is what routes the response to case 1 in onCompleteSu.
		mHttpClient.startQueuePost(url, mapPost1, 1);
	}

	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
		}

		@Override
		public void onCompleteSu(KingSoftResultBean result, int tag) {
			S_DialogUtil.dismissDialog();
			if (result != null) {
				if (result.Success) {
					switch (tag) {
					case 1:
						if (liBeans != null) {
							// The old list is emptied before its reference is replaced by the
							// newly parsed list.
							liBeans.clear();
						}
						liBeans = KingSoftParasJson.getListByJson(result.data,
								VoiceItemBean.class);
						SysApplication.getInstance().setLiBeans(liBeans);
						// One dot is added per parsed item; existing dots are not removed first.
						initDots();
						aImageAdp.setDate(liBeans);
						tv_title.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
				} else {
					// A reply with Success false shows the server's own Message.
					ShowToast(MainActivity.this, result.Message + "");
				}
			} else {
				ShowToast(MainActivity.this, getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtil.dismissDialog();
			// Failures with no HTTP response show the network error; an error response from the
			// server shows that getting the data failed.
			if (volleryError.networkResponse == null) {
				ShowToast(MainActivity.this, getResources().getString(R.string.network_error));
			} else {
				ShowToast(MainActivity.this, getResources().getString(R.string.getdata_error));
			}
		}
	};

	/**
	 * Each dot is an 18 by 18 pixel view with a 30 pixel left margin on all but the first, so
	 * three items take 18 + 48 + 48 = 114 pixels.
	 */
	private void initDots() {
		if (liBeans != null) {
			for (int i = 0; i < liBeans.size(); i++) {
				View view = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
				if (i != 0) {
					params.leftMargin = 30;
				}
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.selecter_dot);
				linearDot.addView(view);
			}
		}
	}

	/**
	 * Only the dot at page is enabled, and the enabled state changes how the dot drawable looks;
	 * page 2 of four dots gives off, off, on, off, and a page past the end turns all of them off.
	 */
	private void updateDot(int page) {
		for (int i = 0; i < linearDot.getChildCount(); i++) {
			(linearDot.getChildAt(i)).setEnabled(i == page);
		}
	}

	@Override
	public void onClick(View v) {
		// The voice box and the back action each respond both to their own view and to the layout
		// around it.
		switch (v.getId()) {
		case R.id.tv_voice:
		case R.id.box_layout:
			startActivity(new Intent(this, VoiceBoxAty.class));
			// CheckActivityIn runs right after the voice box screen is started.
			CheckActivityIn();
			break;
		case R.id.img_back:
		case R.id.back_layout:
			MainActivity.this.finish();
			// CheckActivityOut runs right after finish is called.
			CheckActivityOut();
			break;
		default:
			break;
		}
	}
}
