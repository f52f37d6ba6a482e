/*
 * Hosts a three-page voice box screen: a swipeable pager of VoiceBoxFragment pages under a row of
 * title tabs, a cursor image that slides beneath the tabs, and an edit mode that reveals a delete
 * bar. Every fragment gets the pCanser callback, through which it asks the activity to delete
 * items, leave edit mode or resubmit a recording, and reports its selected/total count. Deletes
 * and the final resubmit go through the queued HTTP client, whose onComplete listener tells them
 * apart by the tag passed to startQueuePost: 1 for delete, 2 for resubmit. A resubmit first
 * uploads the recorded file, then the cover image, and posts the combined record only after both
 * succeed. The fields isOpen, currIndex, delString and pageMap are shared by the click, key and
 * callback handlers.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.UpLoadFileBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.adpter.MyFragmentPagerAdapter;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.fragment.VoiceBoxFragment;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.MyPager;
import com.king.sysclearning.utils.Utils;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VoiceBoxAty extends FragmentActivity implements View.OnClickListener {
	private MyPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();// Fragment集合
	private ImageView image;// 动画图片
	/**
	 * Parsed upload responses. MP4Bean is filled by the file upload and read later in UploadIMG
	 * for the video file ID, so the image step must run after the file step has succeeded.
	 */
	private UpLoadFileBean IMGBean;
	private UpLoadFileBean MP4Bean;
	private TextView tv4, tv5, tv6, tv_change;// 三个标题栏
	private RelativeLayout backLayout;// 返回键
	private RelativeLayout tv_layout;// 编辑和取消键
	/**
	 * Tab title views indexed by page, filled in initView; ChangeTextCol relies on index i
	 * matching the pager position.
	 */
	private TextView[] textView2 = new TextView[3];
	private int currIndex;// 当前页卡编号
	/**
	 * Pixel distance of one tab step, set in onPageSelected to twice offset, which is one tab
	 * width.
	 */
	private int one = 0;// 单个水平动画位移
	private int offset;// 动画图片偏移量
	private int screenW;// 屏幕宽度
	/**
	 * Number of pages and tabs; it drives fragment creation, tab width and cursor math, so it must
	 * match the three entries of textView2.
	 */
	private int numSize = 3;
	private PercentRelativeLayout del_layout;// 删除区域
	private TextView tv_del_num;// 删除个数显示
	private boolean isOpen = false;// 判断是否点击编辑和取消
	/**
	 * Last "selected/total" string, such as "2/5"; hiding the delete bar keeps the part after the
	 * slash and resets the count to 0.
	 */
	private String delString = "0/0";// fragment传回的删除个数信息
	private KingSoftHttpManager mHttpClient;// 请求服务器类
	/**
	 * Keyed by 1-based page number (currIndex + 1), as reported through changeDate.
	 */
	private HashMap<Integer, Integer> pageMap = new HashMap<Integer, Integer>();// 各页数据个数，为0时点击编辑无效
	private VoicePraiseBean voicePraiseBean = new VoicePraiseBean();// 重新提交的实体类
	/**
	 * Kept in a field because onCompleteSu reads its item again when the tag 2 response arrives.
	 */
	private VoicePraiseBean sendBean = null;// 接收重新提交的实体类
	public int po;// 接收上个页面跳转时传递的参数，每次默认显示该页面
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_box);
		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// Pages are indexed 0 to 2; a missing extra opens the first page.
		po = getIntent().getIntExtra("position", 0);
		initView();
		for (int i = 0; i < numSize; i++) {
			// Each fragment gets a 1-based page number (1 to 3), the shared callback and the
			// starting page.
			VoiceBoxFragment fragment = new VoiceBoxFragment(i + 1, pCanser,po);
			fragmentList.add(fragment);
		}
		/** 给ViewPager设置适配器 */
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置ViewPager页面滑动监听
		mPager.setCurrentItem(po);// 设置ViewPager的默认项
		InitImage();// 初始化动画
		// The tab colors are set from po directly here rather than waiting for a page callback.
		ChangeTextCol(po);// 初始化文字颜色
	}

	private void initView() {
		mHttpClient = new KingSoftHttpManager(this);
		// The listener is registered before any request can be queued, so every delete and
		// resubmit result reaches onComplete.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_layout = (RelativeLayout) findViewById(R.id.tv_layout);
		tv_layout.setOnClickListener(this);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv4.setOnClickListener(this);
		textView2[0] = tv4;
		tv5 = (TextView) findViewById(R.id.tv5);
		tv5.setOnClickListener(this);
		textView2[1] = tv5;
		tv6 = (TextView) findViewById(R.id.tv6);
		tv6.setOnClickListener(this);
		textView2[2] = tv6;
		mPager = (MyPager) findViewById(R.id.viewpager);

		del_layout = (PercentRelativeLayout) findViewById(R.id.del_layout);
		del_layout.setOnClickListener(this);
		tv_del_num = (TextView) findViewById(R.id.tv_del_num);
	}

	/**
	 * 初始化动画
	 */
	public void InitImage() {
		image = (ImageView) findViewById(R.id.cursor);
		if (numSize > 0) {
			// The cursor is one tab wide: a 1080-pixel screen with 3 pages gives 360 pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenW / numSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 控件对齐方式
			image.setLayoutParams(params); // 设置控件布局参数
			// offset is half a tab, 180 pixels in that example; onPageSelected doubles it back to
			// a full tab step.
			offset = screenW / numSize / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0); // 设置动画图片初始偏移
			image.setImageMatrix(matrix);// 设置动画初始位置
		}
	}

	/**
	 * Callback shared by every fragment; upLoad dispatches on the intent's "type" extra,
	 * defaulting to 1 (delete).
	 */
	private BaseActivity.PostOrCanser pCanser = new BaseActivity.PostOrCanser() {
		
		@Override
		public void upLoad(Intent intent) {
			int type = intent.getIntExtra("type", 1);
			String idString = intent.getStringExtra("id");
			HashMap<String, String> mapPost = new HashMap<String, String>();
			HashMap<String, String> orderMap = new HashMap<String, String>();
			switch (type) {
			case 1:// 删除
				// For a delete the intent carries a State value and the "id" string of the
				// selected items, which are wrapped as JSON under the "Data" key together with the
				// stored user ID.
				int State=intent.getIntExtra("State", 0);
				String url = HttpLoc.HTTP_HEAD + HttpLoc.DELLIST;
				String userID=Utils.sharePreGet(VoiceBoxAty.this, "UserID");
				mapPost.put("UserID", userID);
				mapPost.put("State", State+"");
				mapPost.put("IDStr", idString + "");
				String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
				System.out.println("jsoStr ==> " + jsoString);
				orderMap.put("Data", jsoString);
				S_DialogUtil.showProgressDialogCancel(VoiceBoxAty.this);
				// Tag 1 makes onCompleteSu reload the current page and close edit mode.
				mHttpClient.startQueuePost(url, orderMap, type);// 删除
				break;
			case 2:// 退出编辑状态
				tv_change.setText("编辑");
				isOpen = false;
				mPager.setNoScroll(isOpen);
				// An isRun of 0, the default, also hides the delete bar; any other value leaves
				// the bar untouched.
				int isRun = intent.getIntExtra("isRun", 0);
				if (isRun == 0) { 
					setView(isOpen);
				}
				
				break;
			case 3:// 重新提交
				sendBean = (VoicePraiseBean) intent
						.getSerializableExtra("Bean");
				if (sendBean != null) {
					VoiceItemBean itemBean = sendBean.getItemBean();
					if (itemBean != null) {
					    // Starts the chain: file upload, then image upload, then the queued post
					    // with tag 2.
					    upLoadMP4(itemBean);
					}
				}

				break;
			}
		}
		
		@Override
		public void changeDate(int index,String info) {// 更新删除个数
			delString = info;
			tv_del_num.setText("" + info);
			String num = delString.split("/")[1];
			if (num!=null) {
				pageMap.put(index, Integer.parseInt(num));
			}
		}

		@Override
		public void Post() {

		}

		@Override
		public void Canser() {

		}

	};
	// 服务器回调接口
	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {

		}

		@Override
		public void onCompleteSu(KingSoftResultBean result, int tag) {
			// The progress dialog shown by either request is dismissed before branching on the
			// tag.
			S_DialogUtil.dismissDialog();
			if (result != null) {
				if (result.Success) {
					if (tag == 1) {//删除
						VoiceBoxFragment fragment = (VoiceBoxFragment) fragmentList
								.get(currIndex);
						if (fragment != null) {
							// Reloads the current page by its 1-based number, then leaves edit
							// mode and hides the delete bar.
							fragment.update(currIndex + 1);
						}
						tv_change.setText("编辑");
						isOpen = false;
						mPager.setNoScroll(isOpen);
						setView(isOpen);
					} else if (tag == 2) {//重新提交
						VoiceBoxFragment fragment = (VoiceBoxFragment) fragmentList
								.get(currIndex);
						if (fragment != null) {
							// Hands the resubmitted item to the current page's fragment.
							fragment.delBean(currIndex + 1,
									sendBean.getItemBean());
						}
					}
				} else {
					BaseActivity.ShowToast(VoiceBoxAty.this, result.Message + "");
				}
			} else {
				BaseActivity.ShowToast(VoiceBoxAty.this,
						getResources().getString(R.string.getdata_error));
			}

		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtil.dismissDialog();
			// Only failures with no network response, such as no connection, show a message;
			// failures that carry a server response just close the dialog.
			if (volleryError.networkResponse == null) {
				BaseActivity.ShowToast(VoiceBoxAty.this,
						getResources().getString(R.string.network_error));
			}
		}

	};

	// 设置切换页面监听
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int positionOffsetPixels) {
			// Moves the cursor with the swipe: one tab width per page plus the dragged pixels
			// divided by the page count. With a 1080-pixel screen, position 1 and 540 pixels of
			// drag give 360 + 180 = 540.
			float tagerX = screenW / numSize * position + positionOffsetPixels / numSize;
			// Duration 0 applies the move at once, so the cursor tracks the finger.
			ViewPropertyAnimator.animate(image).translationX(tagerX)
					.setDuration(0);
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// 单页动画滑动距离
			one = offset * 2;
			// currIndex still holds the old page here, so the animation spans from the old tab to
			// the new one.
			animation = new TranslateAnimation(currIndex * one, one * position, 0,
					0);
			// currIndex must change before ChangeTextCol and the fragment lookup, since both read
			// it.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(200);
			ChangeTextCol(currIndex);
			mPager.setCurrentItem(position);
			VoiceBoxFragment fragment = (VoiceBoxFragment) fragmentList.get(currIndex);
			if (fragment != null) {
				fragment.setCode(currIndex + 1);
			}
		}
	}

	/**
	 * 设置标题栏内文字颜色
	 * 
	 * @param item
	 */
	public void ChangeTextCol(int item) {
		// The tab at item turns white and grows to 1.1 scale, and every other tab returns to blue
		// at normal scale, each over 200 ms.
		for (int i = 0; i < textView2.length; i++) {
			if (i == item) {
				textView2[i].setVisibility(View.VISIBLE);
				textView2[i]
						.setTextColor(getResources().getColor(zty.composeaudio.R.color.white));
				ViewPropertyAnimator.animate(textView2[i]).scaleX(1.1f)
						.setDuration(200);
				ViewPropertyAnimator.animate(textView2[i]).scaleY(1.1f)
						.setDuration(200);
				VoiceBoxFragment fragment = (VoiceBoxFragment) fragmentList
						.get(currIndex);
				if (fragment != null) {
					// Tells the current page's fragment its 1-based page number.
					fragment.setCode(currIndex + 1);
				}
			} else {
				textView2[i].setTextColor(getResources().getColor(
						R.color.blue_voice));
				ViewPropertyAnimator.animate(textView2[i]).scaleX(1f)
						.setDuration(200);
				ViewPropertyAnimator.animate(textView2[i]).scaleY(1f)
						.setDuration(200);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			Intent intent = new Intent(VoiceBoxAty.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			// Build.VERSION.SDK is the API level as a string; when it is at least 5 the slide
			// transition is applied right after finish.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			}
			break;
		case R.id.tv4:
			// Tab taps are ignored in edit mode, matching the pager's locked swiping.
			if (!isOpen) {
				mPager.setCurrentItem(0);
			}
			break;
		case R.id.tv5:
			if (!isOpen) {
				mPager.setCurrentItem(1);
			}
			break;
		case R.id.tv6:
			if (!isOpen) {
				mPager.setCurrentItem(2);
			}
			break;
		case R.id.tv_layout:
			String s = tv_del_num.getText() + "";
			// On the first two pages, a page whose reported total is 0 cannot enter edit mode. A
			// page with no report yet, or the third page, is never blocked.
			if (currIndex!=2) {
				if (!(pageMap.get(currIndex+1)==null) && pageMap.get(currIndex+1)==0) {
					BaseActivity.ShowToast(VoiceBoxAty.this, getResources().getString(R.string.no_data));
					return;
				}
			} 
			// Toggles edit mode: the label switches between 取消 and 编辑, and swiping is locked while
			// editing.
			if (!isOpen) {
				tv_change.setText("取消");
				isOpen = true;
				mPager.setNoScroll(isOpen);
			}else{
				tv_change.setText("编辑");
				isOpen = false;
				mPager.setNoScroll(isOpen);
			}
			setView(isOpen);
			
			VoiceBoxFragment fragment = (VoiceBoxFragment) fragmentList
					.get(currIndex);
			if (fragment != null) {
				// The fragment is told the new mode together with its 1-based page number.
				fragment.setOpen(currIndex + 1, isOpen);
			}
			break;
		case R.id.del_layout:
			VoiceBoxFragment frae = (VoiceBoxFragment) fragmentList
					.get(currIndex);
			if (frae != null) {
				// Forwards the delete bar tap to the current page's fragment with its 1-based
				// number.
				frae.delDate(currIndex + 1);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 处理按返回键的事件
				// The delete counter decides the back key. When it reads exactly "0/0", the back
				// key is handled by the superclass; otherwise the key is consumed, and edit mode
				// is closed first if it is open.
				String num = tv_del_num.getText() + "";
				if (num!=null && num.equals("0/0")) {
					return super.onKeyDown(keyCode, event);
				}else{
					if (isOpen) {
						isOpen = false;
						tv_change.setText("编辑");
						mPager.setNoScroll(isOpen);
						setView(isOpen);
						VoiceBoxFragment fragment = (VoiceBoxFragment) fragmentList.get(currIndex);
						if (fragment != null) {
							fragment.setOpen(currIndex + 1, isOpen);
						}
					}
					return true;
				}
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 动画初始化
	 * 
	 * @param sp
	 */
	private void setView(boolean sp) {
		// Showing slides the bar in with down_in and makes it visible when the animation starts.
		// Hiding plays down_out and sets the bar GONE only at its end, so it stays on screen
		// during the slide.
		Animation slide = null;
		if (sp) {
			slide = AnimationUtils.loadAnimation(this, R.anim.down_in);
			del_layout.startAnimation(slide);
			slide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					del_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
		} else {
			slide = AnimationUtils.loadAnimation(this, R.anim.down_out);
			del_layout.startAnimation(slide);
			slide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					del_layout.setVisibility(View.GONE);
					// Resets the shown count to zero and keeps the total, so "3/7" becomes "0/7".
					tv_del_num.setText("0/" + delString.split("/")[1]);
				}
			});
		}
	}

	/**
	 * 上传文件
	 */
	private void upLoadMP4(final VoiceItemBean itemBean) {
		// The dialog stays up through both uploads; it is dismissed on any failure, or by
		// onCompleteSu after the final post.
		S_DialogUtil.showProgressDialog(this);
		String url=HttpLoc.UPLOAD_FILE;
		if (itemBean!=null) {
			// PlayURL is used as a local file path for the multipart upload.
			File file = new File(itemBean.getPlayURL());
			RequestParams params = new RequestParams(url);
			// 10-second connect timeout; the file is sent under the form field "file".
			params.setConnectTimeout(10000);
	        params.setMultipart(true);
	        params.addBodyParameter("file", file);
	        x.http().post(params, new Callback.CommonCallback<String>() {

	                    @Override
	                    public void onSuccess(String result) {
	                    	 Gson gson = new Gson();
	                    	 // Success needs a parsed body with non-null data; otherwise the
	                    	 // dialog is dismissed and a failure toast is shown.
	                    	 MP4Bean = gson.fromJson(result, UpLoadFileBean.class);
	                    	 if (MP4Bean!=null && MP4Bean.getData()!=null) {
	                    		 UploadIMG(itemBean);
							} else {
								S_DialogUtil.dismissDialog();
								BaseActivity.ShowToast(VoiceBoxAty.this, "上传视频失败");
							}
	                    }

	                    @Override
	                    public void onError(Throwable ex, boolean isOnCallback) {
	                    	S_DialogUtil.dismissDialog();
	                    	BaseActivity.ShowToast(VoiceBoxAty.this, "上传视频失败");
	                    }

	                    @Override
	                    public void onCancelled(Callback.CancelledException cex) {

	                    }

	                    @Override
	                    public void onFinished() {

	                    }
	           });
		}
	}
	/**
	 * 上传IMG
	 */
	public void UploadIMG(final VoiceItemBean itemBean){
		String url=HttpLoc.UPLOAD_IMG;
		// The cover path is head source + video number + "/" + cover file name.
		String pString = itemBean.getHeadSource()+itemBean.getVideoNumber()+"/";
		File file = new File(pString+itemBean.getVideoCover());
		RequestParams params = new RequestParams(url);
		params.setConnectTimeout(10000);
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                    	Gson gson = new Gson();
                    	IMGBean = gson.fromJson(result, UpLoadFileBean.class);
                    	if (IMGBean!=null && IMGBean.getData()!=null) {
                    		HashMap<String, String> mapPost=new HashMap<String, String>();
                    		voicePraiseBean.setAppID("YOUR_APP_ID");
							String userID=Utils.sharePreGet(VoiceBoxAty.this, "UserID");
                    		voicePraiseBean.setUserId(userID);
                    		voicePraiseBean.setBookID(itemBean.getBookID());
                    		voicePraiseBean.setVideoNumber(itemBean.getVideoNumber());
							// Reads the ID from the earlier file upload, which is why this runs
							// only from that upload's success.
							voicePraiseBean.setVideoFileId(MP4Bean.getData().getID()+"");
							ArrayList<VoicePraiseBean.VoiceaAhievementBean> list = new ArrayList<VoicePraiseBean.VoiceaAhievementBean>();
							ArrayList<VoiceItemBean.TlackBean> tlackBeans = itemBean.getChildren();
							// The total score is the integer average of the dialogue scores: 80,
							// 90 and 95 sum to 265 and give 88. An empty list gives 0, and a null
							// list leaves the score and children as they were on the shared
							// voicePraiseBean.
							int totalScore = 0;
							if (tlackBeans!=null) {
								for (int i = 0; i < tlackBeans.size(); i++) {
									totalScore+=tlackBeans.get(i).getScore();
									VoicePraiseBean.VoiceaAhievementBean cAhievementBean = new VoicePraiseBean.VoiceaAhievementBean();
									cAhievementBean.setDialogueScore(tlackBeans.get(i).getScore());
									list.add(cAhievementBean);
								}
								voicePraiseBean.setTotalScore(tlackBeans.size() > 0 ? totalScore/tlackBeans.size() : 0);
								voicePraiseBean.setChildren(list);
							}
							voicePraiseBean.setVideoImageAddress(IMGBean.getData().getID());
							voicePraiseBean.setState(1);
							voicePraiseBean.setVersionType(2);
							voicePraiseBean.setVideoReleaseAddress("241ea176-fce7-4bd7-a65f-a7978aac1cd2");
							String jsonString = JSONUtil.convertObjectToJSONData(voicePraiseBean);
							System.out.println("onSuccess post => " + jsonString);
							mapPost.put("Data", jsonString);
							String url=HttpLoc.HTTP_HEAD+ HttpLoc.INSTER;
							// Shows a cancelable dialog for the queued post; tag 2 routes its
							// result to the resubmit branch of onCompleteSu.
							S_DialogUtil.showProgressDialogCancel(VoiceBoxAty.this);
							mHttpClient.startQueuePost(url, mapPost, 2);//重新提交
						} else {
							S_DialogUtil.dismissDialog();
							BaseActivity.ShowToast(VoiceBoxAty.this, "上传图片失败");
						}
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    	 BaseActivity.ShowToast(VoiceBoxAty.this, "上传图片失败");
                    	 S_DialogUtil.dismissDialog();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
           });
	}


}
