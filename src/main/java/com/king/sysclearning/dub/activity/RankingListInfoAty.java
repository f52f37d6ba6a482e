/*
 * Shows one dubbed work picked from a ranking list, with its video, score badges, author details
 * and praise count. onCreate reads the intent extras and posts a detail request under tag 4. The
 * shared onComplete listener then fills the views, builds the mp4 address and attaches the player
 * listeners, while tags 2 and 3 carry praise and un-praise replies. Playback state lives in the
 * fields: myVideoPosition carries a saved position across pause, resume and the full-screen
 * screen, mShowing tracks the controller bar, and mDragging stops mHandler from moving the seek
 * bar while the user drags it.
 */
package com.king.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bj.syslearning.R;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.utils.StringHelper;
import com.king.sysclearning.dub.weight.MyVideoView;
import com.king.sysclearning.dub.weight.WhiteBordView;
import com.king.sysclearning.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class RankingListInfoAty extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "RankingListInfoAty";
	/**
	 * Message codes for mHandler: one hides the controller bar and one drives the repeating seek
	 * bar refresh; the third code is not handled in handleMessage.
	 */
	private static final int HIDE_MEDIA_CONTROLLER = 1;
	private static final int CHANGE_SEKKBAR_PROGRESS = 2;
	private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;

	private MyVideoView vv_play;
	private ImageView iv_go_back, img_list,img_notilc;
	private Button mediacontroller_full;//全屏
	private Button mediacontroller_play_pause;
	private TextView mediacontroller_time_current;
	private TextView mediacontroller_time_total;
	private TextView tv_time,tv_num,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
	private ProgressBar pb_dub_story;
	private SeekBar seekBar;
	private String playUrl;
	/**
	 * Playback position in milliseconds to restore, or -1 when none has been saved; onPause,
	 * onActivityResult and onPrepared read or write it.
	 */
	private int myVideoPosition = -1;
	private PercentRelativeLayout mediacontroller_layout;
	private PercentLinearLayout date_layout;
	private PercentRelativeLayout layout1;
	private RelativeLayout share_layout;
	private WhiteBordView userImg;
	private DisplayImageOptions options;
	private String VoiceID, userID;
	private Intent intent;
	private KingSoftHttpManager mHttpClient;
	private String vedioID;
	private String Title="",shareIMG="";
	/**
	 * List position taken from the intent and passed on unchanged to StartAty.
	 */
	private int myPosition = -1;
	private ImageLoader imageLoader;
	private TextView tv_dub_play_intro;
	private ArrayList<VoicePraiseBean> praiseBeans=new ArrayList<VoicePraiseBean>();
	private ArrayList<VoicePraiseBean.VoiceaAhievementBean> children;
	private VoiceItemBean bean;
	/**
	 * Whether the current user has already praised this work; onClick sends its opposite to
	 * postZan, so each tap toggles.
	 */
	private boolean isZan=false;
	private File cachePath;
	private Uri uri;
	/**
	 * True while the user holds the seek bar; setProgress and the progress loop skip their updates
	 * so they do not fight the drag.
	 */
	private  boolean mDragging;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio_list_info);
		initView();
		// The detail request can only go out after initView, because it reads VoiceID, userID and
		// mHttpClient, which initView sets.
		getDate(VoiceID);
	}

	private void initView() {
		// 获取传过来的值
		intent = getIntent();
		myPosition  =intent.getIntExtra("position", -1);
		bean=(VoiceItemBean) intent.getSerializableExtra("Bean");
		VoiceID = intent.getStringExtra("id");
		userID = Utils.sharePreGet(this, "UserID");
		date_layout=(PercentLinearLayout) findViewById(R.id.date_layout);
		// Kept invisible until a tag 4 reply with at least one record arrives, so empty
		// placeholders are never shown.
		date_layout.setVisibility(View.INVISIBLE);
		imageLoader=SysApplication.initImageLoader(this, 1);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kingsoft_defalt)
				.showImageForEmptyUri(R.drawable.kingsoft_defalt)
				.showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
		mediacontroller_play_pause.setOnClickListener(this);
		
		mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
		mediacontroller_full.setOnClickListener(this);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		img_notilc=(ImageView) findViewById(R.id.img_notilc);
		img_notilc.setOnClickListener(this);
		share_layout=(RelativeLayout) findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);
		pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
		mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
		mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
		//设置背景和透明度
		mediacontroller_layout.getBackground().setAlpha(80);//0~255透明度值
		img_list=(ImageView) findViewById(R.id.img_list);
		tv1=(TextView) findViewById(R.id.tv1);
		tv5=(TextView) findViewById(R.id.tv5);
		tv2=(TextView) findViewById(R.id.tv2);
		tv6=(TextView) findViewById(R.id.tv6);
		tv3=(TextView) findViewById(R.id.tv3);
		tv7=(TextView) findViewById(R.id.tv7);
		tv4=(TextView) findViewById(R.id.tv4);
		tv8=(TextView) findViewById(R.id.tv8);
		userImg = (WhiteBordView) findViewById(R.id.img_photo);

		tv_dub_play_intro = (TextView) findViewById(R.id.tv_dub_play_intro);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setOnClickListener(this);
		layout1=(PercentRelativeLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		mHttpClient = new KingSoftHttpManager(this);

		     // Every request from this screen reports back through onComplete, and the reply's tag
		     // tells the three request kinds apart.
		     mHttpClient.setOnQueueCompleteListener(onComplete);

	
	}
	/*
	 * 获取网络数据
	 */
	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

		@Override
		public void onCompleteSu(KingSoftResultBean result, int tag) {
			S_DialogUtil.dismissDialog();
			if (result != null) {
				if (result.Success) {
					switch (tag) {
					case 4:
						// Only the first record of the returned list is used; later records are
						// ignored.
						praiseBeans=KingSoftParasJson.getListByJson(result.data,
								VoicePraiseBean.class);
						if (praiseBeans!=null&&praiseBeans.size()>0) {
							VoicePraiseBean vPraiseBean=praiseBeans.get(0);
							if (vPraiseBean != null) {
								date_layout.setVisibility(View.VISIBLE);
								int id=0;
								// Picks one of four badges from the total score: 90 and up gives
								// good4, 80 to 89 good3, 60 to 79 good2 and anything lower good1.
								// A score of 85 fails the first test and passes the second, so it
								// shows good3.
								if (vPraiseBean.getTotalScore()>=90) {
									id=R.drawable.good4;
								} else if (vPraiseBean.getTotalScore()>=80) {
									id=R.drawable.good3;
								} else if (vPraiseBean.getTotalScore()>=60) {
									id=R.drawable.good2;
								}else{
									id=R.drawable.good1;
								}
								img_list.setBackgroundResource(id);
								tv_dub_play_intro.setText(vPraiseBean.getNickName()+"");
								// The head address plus the image path is kept in shareIMG as well
								// as being loaded into the avatar view.
								shareIMG=HttpLoc.IMG_HEAD+vPraiseBean.getUserImage();
								imageLoader.displayImage(shareIMG, userImg,options);
								String timeString = "";
								if (vPraiseBean.getCreateTime() != null) {
									// Cuts the create time at its last ':' to drop the seconds.
									// A time with no ':', such as a bare date, is shown whole.
									timeString = vPraiseBean.getCreateTime();
									if (timeString.lastIndexOf(":") != -1) {
										timeString = timeString.substring(0, timeString.lastIndexOf(":"));
									}
								}
								Title=vPraiseBean.getVideoTitle();
								tv_time.setText(timeString+"");
								tv_num.setText(vPraiseBean.getNumberOfOraise()+"");
								
								children=vPraiseBean.getChildren();
								// Sorts each line's score into the same four bands as the badge,
								// and tv1 to tv4 receive the counts. If children is null or empty,
								// those four views keep their previous text.
								int num1=0,num2=0,num3=0,num4=0;
								if (children!=null&&children.size()>0) {
									for (int i = 0; i < children.size(); i++) {
										if (children.get(i).getDialogueScore()>=90) {
											num1++;
										} else if (children.get(i).getDialogueScore()>=80) {
											num2++;
										}else if (children.get(i).getDialogueScore()>=60) {
											num3++;
										}else {
											num4++;
										}
									}
									tv1.setText(num1+"");
									tv2.setText(num2+"");
									tv3.setText(num3+"");
									tv4.setText(num4+"");
								}
								// Any non-zero flag counts as praised and swaps in the filled
								// icon. For zero, the icon is left as it is, because the layout's
								// default is not touched here.
								int state=vPraiseBean.getIsBool();
								if (state==0) {
									isZan=false;
								}else{
									isZan=true;
									Drawable d=getResources().getDrawable(R.drawable.zan1);
									d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
						            tv_num.setCompoundDrawables(d, null, null, null);
								}
								
								vedioID = vPraiseBean.getVideoFileId();
								String time=vPraiseBean.getCreateTime();
								if (!isNull(time)) {
									// Parses only the leading year/month/day part of the create
									// time; parse stops there and ignores trailing text such as a
									// clock time. Formatting it again gives the zero-padded folder
									// name used in the video address.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");  
									Date date;
									try {
										date = sdf.parse(time);
										String sp =sdf.format(date);
										if (!isNull(sp)&&!isNull(vedioID)) {
											// The address is the play head, the date folder, a
											// slash, the video file id and ".mp4". The player
											// listeners are only attached once a path has been
											// set.
											playUrl = HttpLoc.PLAYMP4 + sp + "/" + vedioID + ".mp4";
											vv_play.setVideoPath(playUrl);
											initListener();
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								    
								}
							}

						}
						break;
					case 2:
						//点赞成功
						isZan=true;
						// setBounds is required because setCompoundDrawables draws nothing for a
						// drawable with empty bounds.
						Drawable d=getResources().getDrawable(R.drawable.zan1);
						d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			            tv_num.setCompoundDrawables(d, null, null, null);
						// 设置个人点赞数数据
						if (result.data != null) {
							try {
								JSONObject obj = new JSONObject(result.data);
								// The reply is expected to hold the new total as "num". If it is
								// missing or not JSON, the count text keeps its old value while
								// the icon has already changed.
								int num = obj.getInt("num");
								tv_num.setText(num+ "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case 3:
						//取消点赞
						isZan=false;
						Drawable dr=getResources().getDrawable(R.drawable.zan);
						dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			            tv_num.setCompoundDrawables(dr, null, null, null);
						if (result.data != null) {
							try {
								JSONObject obj = new JSONObject(result.data);
								int num = obj.getInt("num");
								// After un-praising, a negative total from the server is shown as
								// 0.
								if (num<0) {
									num=0;
								}
								tv_num.setText(num+ "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;

					default:
						break;
					}
				} else {
					// When the server reports failure, its message is shown as given; a missing
					// message is shown as the text "null".
					ShowToast(RankingListInfoAty.this, "" + result.Message);
				}
			} else {
				ShowToast(RankingListInfoAty.this,
						getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtil.dismissDialog();
			// A toast is shown only when no response came back at all. An error carrying an HTTP
			// response just closes the dialog and stays silent.
			if (volleryError.networkResponse == null) {
				ShowToast(RankingListInfoAty.this,
						getResources().getString(R.string.network_error));
			}
		}

		@Override
		public void onQueueStart(int tag) {

			S_DialogUtil.showProgressDialog(RankingListInfoAty.this);

		}
	};
	      /**
	       * Posts VoiceID and userID, wrapped as a JSON string under the single form key "Data",
	       * under tag 4; onCompleteSu handles the reply.
	       */
	      public void getDate(String idString){
	    	  String url="";
				Map<String, String> mapPost = new HashMap<String, String>();
				Map<String, String> mapPost1 = new HashMap<String, String>();
				url=HttpLoc.HTTP_HEAD+HttpLoc.SENDED;
				mapPost.put("ID",VoiceID);
				mapPost.put("UserID",userID);
				String jsoString1 = JSONUtil.convertObjectToJSONData(mapPost);
				mapPost1.put("Data", jsoString1);
				S_DialogUtil.showProgressDialog(this);
				mHttpClient.startQueuePost(url, mapPost1, 4);
			}
	/**
	 * Attaches touch, completion, error, buffering and prepared callbacks to the video view. It is
	 * only called once a video path has been set.
	 */
	private void initListener() {
		vv_play.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch toggles the controller bar. Showing it queues a hide after 2000 ms;
				// hiding it by hand removes that pending message so it cannot fire later.
				if (mediacontroller_layout.getVisibility() == View.GONE) {
					mediacontroller_layout.setVisibility(View.VISIBLE);
					mShowing = true;
					if (vv_play!=null) {
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
					Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
					mHandler.sendMessageDelayed(msg, 2000);
				} else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
					mediacontroller_layout.setVisibility(View.GONE);
					mShowing = false;
					// While playing, the centre play button is hidden together with the bar. While
					// paused, it stays visible so playback can be resumed.
					if (vv_play.isPlaying()) {
						mediacontroller_play_pause.setVisibility(View.GONE);
					}else if(!vv_play.isPlaying()){
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
					if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
						
						mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
					}
				}

				// Returning false leaves the touch unconsumed, so the video view's own touch
				// handling still runs.
				return false;
			}
		});
		
		vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// 播放完成监听事件
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end, the video rewinds to the start without playing and shows the play
				// icon; the seek bar loop stops on its own because isPlaying is false.
				vv_play.seekTo(0);//拖动到0的位置
				seekBar.setProgress(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
				mediacontroller_play_pause.setVisibility(View.VISIBLE);
			}
		});
		
		vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv_play.seekTo(0);//拖动到0的位置
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
				Ilog(TAG,"MediaPlayer Error");
				// Returning false lets the player also call the completion listener after an
				// error.
				return false;
			}
		});
		
		vv_play.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			//MediaPlayer.MEDIA_INFO_BUFFERING_START //开始缓冲
			//MediaPlayer.MEDIA_INFO_BUFFERING_END //结束缓冲
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				//当视频播放过程中，视频出现了卡顿情况，就回调这个方法
				//卡顿问，显示缓冲进度条
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					pb_dub_story.setVisibility(View.VISIBLE);
				}else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

					// The spinner is hidden only if playback has actually resumed; otherwise it
					// stays until playback is prepared again.
					if (mp.isPlaying()) {
						// 如果视频正在播放，让缓冲进度条消失
						pb_dub_story.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});
		
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_dub_story.setVisibility(View.GONE);// 视频准备结束后，就隐藏
				mediacontroller_time_total.setText(StringHelper.stringForTime(vv_play
						.getDuration()));
				// The seek bar works in thousandths of the duration, so both directions of
				// conversion divide or multiply by 1000.
				seekBar.setMax(1000);
				mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
				mediacontroller_play_pause.setVisibility(View.GONE);
				// A saved position, for example from the full-screen screen or an earlier pause,
				// is restored paused. With no saved position (-1), playback starts straight away.
				if (myVideoPosition != -1) {
					vv_play.seekTo(myVideoPosition);
					vv_play.pause();
				}else{
					vv_play.start();// 视频准备结束后，就播放
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.tv_num://点赞
			
			// Sends the opposite of the current praise state, so the server reply decides the icon
			// and count.
			postZan(!isZan);
			break;
		case R.id.layout1:
			Intent intent = new Intent(RankingListInfoAty.this,StartAty.class);
			Bundle bundle = new Bundle();
			if (bean != null) {
				bundle.putSerializable("Bean", bean);
				intent.putExtras(bundle);
			}
			intent.putExtra("position", myPosition);
			startActivity(intent);
			// CheckActivityIn and CheckActivityOut come from BaseActivity and are called right
			// after starting or finishing a screen.
			CheckActivityIn();
			break;
		case R.id.iv_go_back:
			// The back arrow and the hardware back key both finish with PUSH set to true.
			setPush(true);
			break;
		case R.id.mediacontroller_play_pause:
			if (vv_play != null) {
				if (vv_play.isPlaying()) {
					vv_play.pause();
					// Pausing also cancels the pending progress tick, and starting sends a new
					// one, so only one loop runs at a time.
					mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
					mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				} else if(!vv_play.isPlaying()){
					vv_play.start();
					mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
					mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
					mediacontroller_play_pause.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.mediacontroller_full://全屏播放
			Intent intentPlay = new Intent(this,FullScreenActivity.class);
			// Full screen only opens once the video address has been built. The current position
			// goes along as "time" and returns through onActivityResult.
			if (!isNull(vedioID) && !isNull(playUrl)) {
				int time = vv_play.getCurrentPosition();
				
				intentPlay.putExtra("time", time);
				intentPlay.putExtra("path", playUrl);
				startActivityForResult(intentPlay, 1);
			}
			break;
		case R.id.share_layout:
		case R.id.img_notilc://分享
			String userID = Utils.sharePreGet(this, "UserID");
			// Sharing needs the loaded detail record. Before the tag 4 reply arrives, a tap does
			// nothing.
			if (praiseBeans!=null&&praiseBeans.size()>0&&praiseBeans.get(0)!=null) {
				String title ="[" + Title + "]"+praiseBeans.get(0).getUserName() + "的配音，给跪了！不信请看，不服来战";
				String vedioUrl = HttpLoc.HTTP_HEAD + "/Share.aspx?userID="
						+ userID + "&VideoFileID=" + vedioID;
				String s="http://files.example/GetFiles.ashx?FileID="+Utils.sharePreGet(this, "UserImage");
				String content = getResources().getString(R.string.share_info_str);
				showShare(vedioUrl, title, content);
			}
			
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		if (vv_play!=null) {
			// Resumes from the position stored in onPause. On the very first resume it is still
			// -1, so nothing happens here and onPrepared starts playback instead.
			if (myVideoPosition >= 0) {
				Ilog(TAG,"vv_play.start");
				vv_play.seekTo(myVideoPosition);
				vv_play.start();
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
			if (vv_play != null) {
				// Saving the position here makes both onResume and a later onPrepared continue
				// from the same point.
				myVideoPosition = vv_play.getCurrentPosition();
				vv_play.pause();
				Ilog(TAG,"onPause");
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
	
		Ilog(TAG,"onStop");
		if (vv_play != null) {
			vv_play.pause();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Ilog(TAG,"onDestroy");
		if (vv_play != null) {
			// Releases the player when the screen is destroyed; onStop only pauses.
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Turns the bar's 0 to 1000 value back into milliseconds for the time label. For a 120000
		// ms video, progress 250 gives 120000 × 250 / 1000 = 30000 ms. The long type keeps the
		// product from overflowing an int.
		long duration = vv_play.getDuration();
		long newposition = (duration * progress) / 1000L;
		mediacontroller_time_current
				.setText(StringHelper.stringForTime((int)newposition));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mDragging = true;
		// Stops the refresh loop and pauses during a drag, so the thumb does not jump back while
		// it is being moved.
		mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
		if (vv_play != null&&vv_play.isPlaying()) {
			vv_play.pause();
		}		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mDragging = false;
		int progress = seekBar.getProgress();
		long duration = vv_play.getDuration();
		if (vv_play != null) {
			// Playback is restarted before the seek, and the refresh loop is restarted afterwards,
			// once the drag has ended.
			if (!vv_play.isPlaying()) vv_play.start();
			vv_play.seekTo((int) ((duration * progress) / 1000L));
		}
		mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
	}
	
	/**
	 * True while the controller bar is shown after a touch; hide() only acts while it is set.
	 */
	private boolean mShowing = false;
	
	/**
	 * Hides the controller bar only if it was shown. The play button stays visible when paused so
	 * playback can be resumed.
	 */
	public void hide() {
		if (mShowing) {
			mediacontroller_layout.setVisibility(View.GONE);
			if (vv_play!=null) {
				if (vv_play.isPlaying()) {
					mediacontroller_play_pause.setVisibility(View.GONE);
				}else if(!vv_play.isPlaying()){
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				}
			}		
		}
		mShowing = false;
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HIDE_MEDIA_CONTROLLER:
				hide();
				break;
			// Refreshes the bar and, if still playing and not dragging, schedules the next tick at
			// the next whole second. At 2350 ms the delay is 1000 - 350 = 650, so the next tick
			// lands at 3000. Once paused or dragging, the loop ends until someone sends a new
			// tick.
			case CHANGE_SEKKBAR_PROGRESS:
				int pos = setProgress();
				if (!mDragging && vv_play.isPlaying()) {
					msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			

			}

		};
	};
	
	/**
	 * Moves the seek bar and current-time label to the player's position and returns that position
	 * in milliseconds. It returns 0 during a drag.
	 */
	private int setProgress() {
		int position = 0;
		// 1,得到当前播放的位置
		if (vv_play != null && !mDragging) {
			 position = vv_play.getCurrentPosition();
			// 2,得到视频的总长度
			int duration = vv_play.getDuration();
			if (seekBar != null) {
				// Skipped while the duration is still unknown (zero or less), which also avoids
				// dividing by zero. For 30000 ms of 120000 ms, the result is 1000 × 30000 / 120000
				// = 250.
				if (duration > 0) {
					long pos = 1000L * position / duration;
					// 3, 设置拖动条的当前位置
					seekBar.setProgress((int) pos);
				}
			}
			if (mediacontroller_time_current != null) {
				// 3, 设置当前播放的进度
				mediacontroller_time_current.setText(StringHelper
						.stringForTime(position));
			}
		}
		return position;

	}
	
	/**
	 * Returns RESULT_OK with "PUSH" set to the argument, then finishes the screen.
	 */
	public  void setPush(boolean sp){
		  Intent intent = new Intent();
	      //返回一个值
	       intent.putExtra("PUSH", sp);
	      //调用父类的setResult()
	     setResult(RESULT_OK, intent);
	     finish();
	     CheckActivityOut();
	}
	
	/**
	 * A true argument posts a praise under tag 2 and a false one posts an un-praise under tag 3,
	 * with the same "Data" body as the detail request.
	 */
	public void postZan(boolean sp){
		String url="";
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		int tag=0;
		if (sp) {
			url=HttpLoc.HTTP_HEAD+HttpLoc.ZAN;
			tag=2;
		}else{
			url=HttpLoc.HTTP_HEAD+HttpLoc.DELZAN;
			tag=3;
		}
		
		mapPost.put("ID",VoiceID);
		mapPost.put("UserID",userID);
		String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
		mapPost1.put("Data", jsoString);
		mHttpClient.startQueuePost(url, mapPost1, tag);
		S_DialogUtil.showProgressDialog(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key press is consumed here and finishes the screen through setPush; other keys
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
		
			setPush(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 System.out.println("onActivityResult  ==> data "+data);
		if (data!=null) {
			// The request code is not checked, so any returned intent counts. A missing "time"
			// keeps the old position, and a negative one becomes 0 before playback resumes from
			// it.
			myVideoPosition=data.getIntExtra("time", myVideoPosition);
			if (myVideoPosition<0) {
				myVideoPosition=0;
			}
			System.out.println("onActivityResult  ==> data "+myVideoPosition);
			if (vv_play!=null) {
				vv_play.seekTo(myVideoPosition);
				vv_play.start();
			}else{
				System.out.println("onActivityResult  ==> null ");
			}
			
		}
	}
}
