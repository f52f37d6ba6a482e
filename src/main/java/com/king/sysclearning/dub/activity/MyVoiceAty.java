/*
 * Plays one dubbing video and lists the dubbing works recorded for it, fetched page by page from
 * the server, with pull-down to reload and pull-up to append. The video item, its list position
 * and the video id arrive as intent extras. A tap on the video shows a custom controller that
 * hides itself after two seconds. While the video plays, mHandler updates the seek bar and time
 * label at each whole second. onPause saves the playback position, and onResume and onPrepared
 * seek back to it. The refresh callbacks set the list mode and page, then call initDate. Its
 * result comes back through onComplete, which replaces or extends the list.
 */
package com.king.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.adpter.VoiceListAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.utils.StringHelper;
import com.king.sysclearning.dub.weight.MyVideoView;
import com.king.sysclearning.dub.weight.ScrollViewPullToRefreshView;
import com.king.sysclearning.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 学员的配音作品显示
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MyVoiceAty extends BaseActivity implements View.OnClickListener ,SeekBar.OnSeekBarChangeListener, ScrollViewPullToRefreshView.OnHeaderRefreshListener
,ScrollViewPullToRefreshView.OnFooterRefreshListener
{
	private static final String TAG="MyVoiceAty";
	
	private VoiceListAdp adp;// 配音作品适配器
	private ListView listView;
	/**
	 * Video item from the "Bean" extra; when it is null, initDate sends no request and no video is
	 * set up.
	 */
	private VoiceItemBean bean;
	private ImageView iv_go_back;
	private TextView tv_record;//去录制配音
	
	/**
	 * Works shown by the adapter: replaced on a pull-down reload and extended on a pull-up load.
	 */
	private ArrayList<VoicePraiseBean> beans=new ArrayList<VoicePraiseBean>();
	/**
	 * Sent as PageIndex; reset to 1 before a pull-down and recomputed from item counts after each
	 * non-empty response.
	 */
	private int page=1;//  页码 
	/**
	 * Set by the refresh callbacks before a request and read in onCompleteSu: true replaces the
	 * list, false appends to it.
	 */
	private boolean isPush=true;
	/**
	 * touchX and touchY are the screen coordinates of the record button's bottom-right corner,
	 * computed in onWindowFocusChanged.
	 */
	private int touchX=0;
	private int touchY=0;
	
	private ScrollViewPullToRefreshView mPullToRefreshView;

	private MyVideoView vv_play;
	private TextView tv_title, tv_intro;
	private RatingBar rb_diffi;
	private ProgressBar pb_dub_story;
	/**
	 * -1 means no saved position; onPause stores the current millisecond position here, and
	 * onPrepared and onResume seek to it.
	 */
	private int myVideoPosition=-1;//视频播放的时候 保留的位置
	/**
	 * The "position" extra; with -1 the video is never loaded.
	 */
	private int myPosition=-1;
	/**
	 * The launching intent, which the list click reuses to open the detail screen, so extras put
	 * there stay on this object.
	 */
	private Intent intent;
	
	//视频播放控件
	private SeekBar seekBar;//视频进度条
	private TextView mediacontroller_time_current;//当前时间
	private TextView mediacontroller_time_total;//总时间
	private Button mediacontroller_play_pause;
	private Button mediacontroller_full;//全屏
	private PercentRelativeLayout mediacontroller_layout;
	//（试映）
	private TextView tv_toast;
	
	private KingSoftHttpManager mHttpClient;
	
	/**
	 * Message codes for mHandler: a progress tick and a delayed controller hide.
	 */
	private static final int CHANGE_SEKKBAR_PROGRESS = 0x02;
	private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 0x03;
	private static final int HIDE_MEDIA_CONTROLLER = 0x01;

	private String VideoID;
	private String urlString;
	/**
	 * True while the user drags the seek bar, so the progress loop neither overwrites the bar nor
	 * reschedules itself.
	 */
	private boolean mDragging;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_voice_aty);
		initView();
		initDate();
	}

	private void initView()
	{
		intent=getIntent();
		myPosition=intent.getIntExtra("position", -1);
		
		bean = (VoiceItemBean) intent.getSerializableExtra("Bean");
		VideoID = intent.getStringExtra("id");
		
		listView = (ListView) findViewById(R.id.my_list);
		adp = new VoiceListAdp(this);
		listView.setAdapter(adp);

		// Opens the detail screen for the tapped work, passing this video item, the list position,
		// the clicked work's ID and the stored UserID.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				VoicePraiseBean beamBean=(VoicePraiseBean) parent.getAdapter().getItem(position);
				intent.setClass(MyVoiceAty.this, RankingListInfoAty.class);
				intent.putExtra("position", myPosition);
			 Bundle bundle=new Bundle();
				if (bean != null) {
					bundle.putSerializable("Bean", bean);
				}
				if (beamBean != null) {
					bundle.putSerializable("id", beamBean.getID());
				}
				String userID=Utils.sharePreGet(MyVoiceAty.this, "UserID");
				intent.putExtra("UserID", userID);
				intent.putExtras(bundle);
				
				startActivity(intent);
				CheckActivityIn();
			}
		});
		mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
		mediacontroller_play_pause.setOnClickListener(this);
		
		mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
		mediacontroller_full.setOnClickListener(this);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);// 等待
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);

		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);// 视频
		tv_title = (TextView) findViewById(R.id.tv_dub_play_title);// 标题
		rb_diffi = (RatingBar) findViewById(R.id.rb_dub_play_difficulty);// 等级
		tv_intro = (TextView) findViewById(R.id.tv_dub_play_intro);// 简介
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		mediacontroller_time_total= (TextView) findViewById(R.id.mediacontroller_time_total);
		mediacontroller_time_current= (TextView) findViewById(R.id.mediacontroller_time_current);
		
		tv_record= (TextView) findViewById(R.id.tv_record);
		tv_record.setOnClickListener(this);
		
		mediacontroller_layout= (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
		// Alpha 80 out of 255 makes the controller bar background translucent over the video.
		mediacontroller_layout.getBackground().setAlpha(80);
		
		
		mPullToRefreshView = (ScrollViewPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// set refresh listener
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		
		mHttpClient =new KingSoftHttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		
		// The video loads only when both the item and a position were passed; the URL is the head
		// source, then VideoNumber, a slash and CompleteVideo.
		if (bean != null && myPosition!=-1) {
			try {
				if (bean.getVideoNumber()!=null && bean.getCompleteVideo()!=null) {
					urlString = SysApplication.getInstance().getHeadSource() + bean.getVideoNumber()
							+ "/"+bean.getCompleteVideo();
					Ilog(TAG, "url = " + urlString);
					// initListener is called only after a path is set, so the player callbacks
					// exist only when a video was loaded.
					vv_play.setVideoPath(urlString);
					initListener();// 播放的一些监听
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			tv_title.setText("" + bean.getVideoTitle());
			rb_diffi.setRating(bean.getVideoDifficulty());
			tv_intro.setText(bean.getVideoDesc() + "");
		}
	}
	
	
	 /**
	  * Views have been laid out once the window has focus, so the record button's location and
	  * size are valid here; the pull view gets its screen rectangle.
	  */
	 @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		 
		 super.onWindowFocusChanged(hasFocus);
		 if (hasFocus && tv_record!=null) {
			int[] location=new int[2];
			tv_record.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			touchX=x+tv_record.getWidth();
			touchY=y+tv_record.getHeight();
			if (mPullToRefreshView !=null) {
				mPullToRefreshView.setCollerXY(x, y,touchX,touchY);
			}
		}
	}

	 
	 
    private void initListener()
    {
         
		// A tap toggles the controller. Showing it queues a hide after 2000 ms, and hiding it
		// cancels any pending hide. Returning false lets the view handle the touch as well.
		vv_play.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if ( mediacontroller_layout.getVisibility() == View.GONE)
				{// 如果进度条隐藏就显示
					mediacontroller_layout.setVisibility(View.VISIBLE);
					mShowing = true;
					if (vv_play != null) {
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
					
					Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
					mHandler.sendMessageDelayed(msg, 2000);
				}
				else if (mediacontroller_layout.getVisibility() == View.VISIBLE)
				{
					mediacontroller_layout.setVisibility(View.GONE);// 显示就隐藏
					if (vv_play != null) {
						if (vv_play.isPlaying()) {
							mediacontroller_play_pause.setVisibility(View.GONE);
						}else if (!vv_play.isPlaying()) {
							mediacontroller_play_pause.setVisibility(View.VISIBLE);
						}
					}
					mShowing = false;
					if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER))
					{
						mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
					}
				}
				return false;
			}
		});
		// On completion the video rewinds to 0 and the play button is shown, so the next tap
		// replays it.
		vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				vv_play.seekTo(0);
				seekBar.setProgress(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
				mediacontroller_play_pause.setVisibility(View.VISIBLE);

			}
		});
		// Rewinds and switches the button icon to play; returning false leaves the error unhandled
		// by this listener.
		vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				vv_play.seekTo(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
				Ilog(TAG, "MediaPlayer Error");
				return false;
			}
		});
		// 缓冲状态回调
		vv_play.setOnInfoListener(new MediaPlayer.OnInfoListener()
		{
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra)
			{
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
				{
					// 开始缓存，显示等待
					pb_dub_story.setVisibility(View.VISIBLE);
				}
				else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
				{
					// 缓存完成，继续播放
					if (mp.isPlaying())
					{

						pb_dub_story.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});
		// The seek bar max of 1000 makes progress a per-mille of the duration. A saved position is
		// restored in a paused state; otherwise playback starts, and the progress loop starts in
		// both cases.
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				pb_dub_story.setVisibility(View.GONE);
				
				mediacontroller_time_total.setText(StringHelper.stringForTime(vv_play.getDuration()));
				
				seekBar.setMax(1000);
				mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
				mediacontroller_play_pause.setVisibility(View.GONE);
				if (myVideoPosition != -1)
				{
					vv_play.seekTo(myVideoPosition);
					vv_play.pause();
				}
				else
				{
					vv_play.start();
				}
			}
		});

	}


    String url="";
	/**
	 * Does nothing without a video item. The request fields go into one JSON string under the
	 * "Data" key and are posted with tag 1, asking for 10 works per page.
	 */
	private void initDate()
	{
		if (bean!=null) {
			url =HttpLoc.HTTP_HEAD+HttpLoc.GETLIST;
			
			Map<String, String> mapPost = new HashMap<String, String>();
			Map<String, String> mapPost1 = new HashMap<String, String>();

			mapPost.put("VideoID", VideoID);
			mapPost.put("State", "1");
			mapPost.put("VersionType","1");
			mapPost.put("AppID", "YOUR_APP_ID");
			mapPost.put("BookID", bean.getBookID());
			mapPost.put("VideoNumber", bean.getVideoNumber());
			mapPost.put("PageIndex", page+"");// 页码
			mapPost.put("PageCount", 10+"");// 每页条数

			String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
			System.out.println("json => " + jsoString);
			mapPost1.put("Data", jsoString);
			S_DialogUtil.showProgressDialog(this);
			mHttpClient.startQueuePost(url, mapPost1, 1);
		}
	}
	

	/***
	 * 请求完成
	 */
	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete()
	{
		@Override
		public void onCompleteSu(KingSoftResultBean result, int tag)
		{
			S_DialogUtil.dismissDialog();
			if (result != null)
			{
				if (result.Success)
				{
					// A null, empty or "[]" data string counts as no works.
					if (!isNull(result.data) && !result.data.equals("[]"))
					{
						// 清除试映字体
						tv_toast.setVisibility(View.GONE);
					ArrayList<VoicePraiseBean> praiseBeans = KingSoftParasJson.getListByJson(result.data,VoicePraiseBean.class);
						
						if (praiseBeans!=null && praiseBeans.size()>0) {
							// On reload the list is replaced and page becomes the item count plus
							// one, so 10 items give 11. On append, page is old plus new count plus
							// one, so 10 then 10 more give 21.
							if (isPush) {
								//下拉
								beans.clear();
								beans.addAll(praiseBeans);
								adp.setDate(beans);
								page=beans.size()+1;//刷新页数
								
							}else{
								//上拉
								page=beans.size()+praiseBeans.size()+1;
								beans.addAll(praiseBeans);
								adp.setDate(beans);
							}
						}
					}
					else
					{
						// An empty pull-down result clears the list, resets page to 1 and shows
						// the empty-state text. An empty pull-up result only toasts the server
						// message.
						if (isPush) {
							//下拉
							tv_toast.setVisibility(View.VISIBLE);
							beans.clear();
							page=1;
							adp.setDate(beans);
						}else{
							//上拉
							ShowToast(MyVoiceAty.this, result.Message+"");
						}
					}
				}
				else
				{
					ShowToast(MyVoiceAty.this, result.Message+"");
				}
			}
			else
			{
				// A null result body gets the generic data-error toast.
				ShowToast(MyVoiceAty.this, getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag)
		{
			S_DialogUtil.dismissDialog();
			// Failures with no HTTP response get the network-error toast, error responses from the
			// server the data-error toast.
			if (volleryError.networkResponse == null)
			{
				ShowToast(MyVoiceAty.this, getResources().getString(R.string.network_error));
			}
			else
			{
				ShowToast(MyVoiceAty.this, getResources().getString(R.string.getdata_error));
			}
			
		}

		// Shows the progress dialog when the queued request starts; onCompleteSu and
		// onCompleteFail both dismiss it.
		@Override
		public void onQueueStart( int tag)
		{
			S_DialogUtil.showProgressDialog(MyVoiceAty.this);
			
		}
	};
	

	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.tv_record://去录音
			{
			
				if (bean!=null) {
					bean.getChildren();
				}
					// Opens the recording screen with this video item, when present, and the list
					// position.
					Intent intent=new Intent(this, StartAty.class);
					Bundle bundle=new Bundle();
					if (bean!=null) {
						bundle.putSerializable("Bean", bean);
						intent.putExtras(bundle);
					}
					intent.putExtra("position", myPosition);
					startActivity(intent);
				
			}
			break;
			case R.id.iv_go_back:
				finish();
				CheckActivityOut();
				break;
			// Toggles playback. Pausing stops the progress loop and shows the play button;
			// starting restarts the loop and hides the button.
			case R.id.mediacontroller_play_pause://视频播放
				if (vv_play != null)
				{
					if (vv_play.isPlaying())
					{
						vv_play.pause();
						mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);// 让视频停止的时候，进度条也停止自动刷新
						mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
					else if (!vv_play.isPlaying())
					{
						vv_play.start();
						mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);// 让进度条自动刷新
						mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
						mediacontroller_play_pause.setVisibility(View.GONE);
					}
					
				}
				else
				{

					Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT).show();
				}

				break;
				
				// Passes the current position in milliseconds and the video URL so the full-screen
				// player can continue from the same point.
				case R.id.mediacontroller_full://全屏
				{
					Intent intent = new Intent(this, FullScreenActivity.class);
					int time = vv_play.getCurrentPosition();// 当前进度，以毫秒为单位
				
					intent.putExtra("time", time);
					intent.putExtra("path", urlString);
					startActivity(intent);

				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onResume()
	{
		// A "type" extra of 1 reloads the list on every resume. Once onPause has stored a
		// position, returning resumes playback from it.
		super.onResume();
		
		 Intent intent=getIntent();
         if (intent!=null) {
			int type=intent.getIntExtra("type", 0);
			if (type==1) {
				initDate();
			}
		}
		
		if (vv_play != null)
		{// 继续播放
			if (myVideoPosition >= 0)
			{
				Ilog(TAG, "vv_play.start");
				vv_play.seekTo(myVideoPosition);
				vv_play.start();
			}

		}
	}

	@Override
	protected void onPause()
	{
		// The position is read before pausing so onResume and onPrepared can seek back to it.
		if (vv_play != null)
		{
			//保存当前时间
			myVideoPosition = vv_play.getCurrentPosition();
			vv_play.pause();
			Ilog(TAG, "onPause");
		}

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Ilog(TAG, "onStop");
		if (vv_play != null)
		{
			vv_play.pause();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Ilog(TAG, "onDestroy");
		if (vv_play != null)
		{
			// stopPlayback releases the player when the screen is destroyed.
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Maps per-mille progress to milliseconds for the time label: progress 250 of a 60000 ms
		// video shows 15000 ms. This also runs when setProgress moves the bar.
		long duration = vv_play.getDuration();
		final long newposition = (duration * progress) / 1000L;
		mediacontroller_time_current.setText(StringHelper.stringForTime((int)newposition));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stops the tick loop and pauses while the user drags, so the bar does not jump under the
		// finger.
		mDragging = true;
		mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
		if (vv_play != null && vv_play.isPlaying())
		{
			vv_play.pause();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		mDragging = false;
		// Seeks to progress times duration over 1000, computed as a long. Starts playback if it
		// was paused, then restarts the tick loop.
		final int progress = seekBar.getProgress();
		long duration = vv_play.getDuration();
		if (vv_play != null)
		{
			if (!vv_play.isPlaying())
			{
				vv_play.start();
			}
			vv_play.seekTo((int) ((progress * duration) / 1000L));

		}
		mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
	}

	/**
	 * Each progress tick updates the bar, then reposts itself for the next whole second while
	 * playing and not dragging: at 12345 ms the delay is 1000 minus 345, which is 655 ms.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case CHANGE_SEKKBAR_PROGRESS:
					int pos = setProgress();
					if (!mDragging && vv_play.isPlaying())
					{
						msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);

						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}

					break;
				case HIDE_MEDIA_CONTROLLER:
					hide();
					break;
			}
		}
	};
	/**
	 * Set true when a tap shows the controller; hide only changes views while it is true.
	 */
	private boolean mShowing = false;

	/**
	 * Hides the controller bar; the play button stays visible when the video is paused.
	 */
	public void hide()
	{
		if (mShowing)
		{
			mediacontroller_layout.setVisibility(View.GONE);
			if (vv_play!=null) {
				if (vv_play.isPlaying()) {
					mediacontroller_play_pause.setVisibility(View.GONE);
				}else if (!vv_play.isPlaying()) {
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				}
			}
		}
		mShowing = false;
	}

	/**
	 * Returns the current position in ms, or 0 while dragging. The bar gets position times 1000
	 * over duration, so 30000 of 120000 ms gives 250. The long product avoids int overflow past
	 * about 2147483 ms.
	 */
	private int setProgress()
	{
		int position = 0;
		if (vv_play != null && !mDragging)
		{
			position = vv_play.getCurrentPosition();
			int duration = vv_play.getDuration();

			if (seekBar != null && duration > 0)
			{
				long pos = 1000L * position / duration;
				seekBar.setProgress((int)pos);
			}

			if (mediacontroller_time_current != null)
			{
				mediacontroller_time_current.setText(StringHelper.stringForTime(position));
			}

		}

		return position;
	}
	
	/**
	 * A returned "PUSH" flag reloads the list, using whatever isPush mode the last refresh left.
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (data!=null) {
				boolean push=data.getBooleanExtra("PUSH", false);
				if (push) {
					initDate();
				}
			}
		}

	/**
	 * Switches to append mode and requests after 20 ms; the footer is marked complete right after
	 * initDate returns.
	 */
	@Override
	public void onFooterRefresh(ScrollViewPullToRefreshView view)
	{
		 isPush=false;
		mPullToRefreshView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				initDate();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 20L);
		
	}

	 //下拉刷新
	@Override
	public void onHeaderRefresh(ScrollViewPullToRefreshView view)
	{
		 // Switches to replace mode; page is reset to 1 inside the delayed task, just before the
		 // request.
		 isPush=true;
		 mPullToRefreshView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					   page=1;
						initDate();
						mPullToRefreshView.onHeaderRefreshComplete();
				}
			}, 20L);
		
	}

	
}
