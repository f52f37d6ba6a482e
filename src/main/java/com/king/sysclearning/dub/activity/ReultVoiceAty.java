/*
 * Shows the result screen for one finished dubbing. It plays the recorded video with a custom seek
 * bar and controller, grades the total and per-sentence scores into a badge and four counts, and
 * lets the user save, publish or share the work. Playback is driven through mHandler messages: a
 * tick that fires about once per second keeps the seek bar in step, and a delayed message hides
 * the controller. Saving merges the item into a JSON drafts file, using one thread to read the
 * file and another to write it. Publishing chains a video upload, a cover upload and a record
 * post, whose replies reach onComplete by tag and end by pruning the draft.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.UpLoadFileBean;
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
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtGifImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReultVoiceAty extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ReultVoiceAty";
    /**
     * Message codes handled by mHandler. Code 4, which reads the drafts file, has no constant and
     * is sent as a bare number from save().
     */
    private static final int HIDE_MEDIA_CONTROLLER = 1;
    private static final int CHANGE_SEKKBAR_PROGRESS = 2;
    private static final int WRITE_DRAFTS = 3;
    private static final int LOAD_IMG = 13;
    private MyVideoView vv_play;
    private SeekBar seekBar;
    /**
     * True while the user holds the seek bar thumb. The tick loop and setProgress stand down while
     * it is set.
     */
    private boolean mDragging;
    private Button mediacontroller_play_pause;
    private Button mediacontroller_full;
    private TextView mediacontroller_time_total;
    private TextView mediacontroller_time_current;
    /**
     * Playback position in milliseconds taken in onPause; -1 means no position has been recorded
     * yet.
     */
    private int myVideoPosition = -1;
    private int myPosition = -1;
    //底部控制隐藏界面
    private boolean mShowing = false;
    private PercentRelativeLayout mediacontroller_layout;
    private String path;
    private ProgressBar pb_dub_story;
    private ImageView iv_go_back;
    private ImageView img_send;
    /**
     * Drafts file at Configure.file_dub_drafts, shared by save, getCache, pushCache and the
     * WRITE_DRAFTS writer; it holds a JSON array of VoiceItemBean.
     */
    private File myjson;
    private RelativeLayout save_layout;
    private RelativeLayout up_layout;
    private PercentRelativeLayout send_layout;
    private KingSoftHttpManager mHttpClient;
    /**
     * Server ID of the published record, taken from the tag 3 reply. While it is empty, send and
     * share start the full upload chain; once it is set, they reuse it and skip the uploads.
     */
    private String sendID;
    private String UserID;
    private TextView tv1;
    private TextView tv5;
    private TextView tv2;
    private TextView tv6;
    private TextView tv3;
    private TextView tv7;
    private TextView tv4;
    private TextView tv8;
    private ImageView img_list;
    /**
     * Total score of the item, used in onCreate to choose the badge and the animation.
     */
    private int code;
    /**
     * Badge drawable shown after the animation ends. It is set in onCreate before the completion
     * listener reads it.
     */
    private int imgId;
    private VoiceItemBean itemBean = null;
    /**
     * Records which button started the upload chain: 1 for send_layout, 2 for up_layout. The tag 3
     * reply opens the share sheet when it is 2, and otherwise shows a toast and leaves.
     */
    private int clickType = 0;
    /**
     * Upload replies. MP4Bean's ID goes into the posted record and into the share link, so both
     * share branches rely on an earlier successful video upload.
     */
    private UpLoadFileBean IMGBean;
    private UpLoadFileBean MP4Bean;
    private VoicePraiseBean voicePraiseBean = new VoicePraiseBean();
    private String id;
    /**
     * Launch mode from the intent, default 0. With 0, a successful publish opens MainActivity
     * before closing; with 1, the header send icon is hidden.
     */
    private int type;
    private String Title = "";
    private ExtGifImageView my_gif;
    /**
     * Per-sentence results of itemBean. They feed the band counts in onCreate and the scores
     * posted in LOAD_IMG.
     */
    private ArrayList<VoiceItemBean.TlackBean> tlackBeans;
    /**
     * Receives the replies of mHttpClient, told apart by the tag passed to startQueuePost: 2 for
     * sendMp4 and 3 for the record post in LOAD_IMG. onQueueStart opens the progress dialog, and
     * both the success and the failure callbacks close it.
     */
    KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBean result, int tag) {
            S_DialogUtil.dismissDialog();
            if (result != null) {
                if (result.Success) {
                    switch (tag) {
                        // Publish confirmed: this item is dropped from the drafts file, then the
                        // screen closes. When the screen was opened with type 0, MainActivity is
                        // started first with type 1.
                        case 2:
                            ShowToast(ReultVoiceAty.this, result.Message + "");
                            pushCache();
                            getCache();
                            if (type == 0) {
                                Intent intent = new Intent(ReultVoiceAty.this, MainActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                            finish();
                            CheckActivityOut();
                            break;
                        // Record created: the draft is removed and the returned ID is kept in
                        // sendID, so a later tap skips the uploads. For clickType 2 the share
                        // sheet opens. Otherwise the screen closes as in case 2, but MainActivity
                        // gets no type extra.
                        case 3:
                            pushCache();
                            try {
                                JSONObject obj = new JSONObject(result.data);
                                sendID = obj.getString("ID");
                                if (clickType == 2) {
                                    String userID = Utils.sharePreGet(ReultVoiceAty.this, "UserID");
                                    // The share title puts the video title in brackets, followed
                                    // by the stored nickname and a fixed phrase.
                                    String title = "[" + Title + "]" + Utils.sharePreGet(ReultVoiceAty.this, "NickName") + "的配音，给跪了！不信请看，不服来战";
                                    // The share link points at the Share.aspx page under
                                    // HttpLoc.HTTP_HEAD, with the user ID and the uploaded video's
                                    // file ID.
                                    String vedioUrl = HttpLoc.HTTP_HEAD + "/Share.aspx?userID=" + userID + "&VideoFileID=" + MP4Bean.getData().getID();
                                    String s = "http://files.example/GetFiles.ashx?FileID=" + Utils.sharePreGet(ReultVoiceAty.this, "UserImage");
                                    String content = getResources().getString(R.string.share_info_str);
                                    showShare(vedioUrl, title, content);
                                } else {
                                    ShowToast(ReultVoiceAty.this, result.Message + "");
                                    if (type == 0) {
                                        Intent intent = new Intent(ReultVoiceAty.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                    CheckActivityOut();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                } else {
                    ShowToast(ReultVoiceAty.this, result.Message + "");
                }
            } else {
                ShowToast(ReultVoiceAty.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtil.dismissDialog();
            // Only errors with no HTTP response, such as a lost connection, show a message. Errors
            // that carry a server response just close the dialog.
            if (volleryError.networkResponse == null) {
                ShowToast(ReultVoiceAty.this, getResources().getString(R.string.network_error));
            }
        }

        @Override
        public void onQueueStart(int tag) {
            S_DialogUtil.showProgressDialog(ReultVoiceAty.this);
        }
    };
    /**
     * Time of the last accepted up_layout tap. Taps less than one second later are ignored.
     */
    long currentTime = 0;
    /**
     * Created with the activity, so its messages run on the main thread and the UI updates in each
     * case happen there. The file work in WRITE_DRAFTS and in case 4 is moved to new threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;

            switch (msg.what) {
                case HIDE_MEDIA_CONTROLLER:
                    hide();
                    break;
                // Refreshes the bar and reschedules itself to land on the next whole second of
                // playback. At position 2350 ms the delay is 1000 - 350 = 650 ms. The loop stops
                // once the user drags or playback stops, and it is restarted by the play button,
                // onPrepared and onStopTrackingTouch.
                case CHANGE_SEKKBAR_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && vv_play.isPlaying()) {
                        sendMessageDelayed(obtainMessage(CHANGE_SEKKBAR_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
                // Builds the new drafts list with this item first, marked with save type 2. When
                // the message carries the old file text, every old entry with the same ID is
                // dropped and the rest follow in their old order. Without that text, as when
                // save() finds a missing or empty file, the list holds only this item.
                case WRITE_DRAFTS:
                    Gson gson = new Gson();
                    ArrayList<VoiceItemBean> itemBeans = new ArrayList<VoiceItemBean>();
                    itemBean.setSaveType(2);
                    itemBeans.add(itemBean);
                    if (msg.getData().getString("str") != null) {
                        String str = msg.getData().getString("str");
                        ArrayList<VoiceItemBean> iBeans = KingSoftParasJson.getListByJson(str, VoiceItemBean.class);
                        if (iBeans != null) {
                            if (iBeans.size() > 0) {
                                for (int i = 0; i < iBeans.size(); i++) {
                                    if (itemBean.getID().equals(iBeans.get(i).getID())) {
                                        // Removing an entry shifts the next one into index i, so i
                                        // is stepped back to check that entry too.
                                        iBeans.remove(i);
                                        i--;
                                    } else {
                                        itemBeans.add(iBeans.get(i));
                                    }
                                }
                            }
                        }
                    }
                    final String jsonString = gson.toJson(itemBeans);
                    // Writes the whole list over the file on a new thread, then closes the dialog
                    // and opens VoiceBoxAty at position 1. If the write throws, the dialog stays
                    // open and no screen is opened.
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(myjson));
                                char write_buffer[] = jsonString.toCharArray();
                                for (int i = 0; i < jsonString.length(); i++) {
                                    bufferedWriter.write(write_buffer[i]);
                                }
                                bufferedWriter.close();
                                S_DialogUtil.dismissDialog();
                                Intent intent = new Intent();
                                intent.setClass(ReultVoiceAty.this, VoiceBoxAty.class);
                                intent.putExtra("position", 1);
                                startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();

                    break;
                // Reads the existing drafts off the main thread, then hands the text back as a
                // WRITE_DRAFTS message to merge and rewrite. Lines are
                // joined with no separator, which JSON parsing tolerates. On IOException nothing
                // is sent back, and the progress dialog from save() stays open.
                case 4:
                    new Thread() {
                        @Override
                        public void run() {
                            File myjson = new File(Configure.file_dub_drafts);
                            InputStream inputStream;
                            try {
                                inputStream = new FileInputStream(myjson);
                                InputStreamReader inputReader = new InputStreamReader(inputStream);
                                BufferedReader bufferReader = new BufferedReader(inputReader);
                                StringBuffer stringBuffer = new StringBuffer();
                                // 一行一行的读出
                                String line = "";
                                // 所有读出
                                while ((line = bufferReader.readLine()) != null) {
                                    stringBuffer.append(line);
                                }
                                String str = stringBuffer.toString();
                                bufferReader.close();
                                inputReader.close();
                                // The text goes back through the handler, so the merge and the
                                // Gson work in WRITE_DRAFTS run on the handler's thread.
                                Message message = mHandler.obtainMessage(WRITE_DRAFTS);
                                Bundle bundle = new Bundle();
                                bundle.putString("str", str);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                // Second step of the upload chain, sent by upLoadMP4 once the video upload has
                // returned data. The cover file is found by joining getHeadSource, the video
                // number and the cover name, and it is posted as multipart with a 10 second
                // connect timeout.
                case LOAD_IMG:
                    String turl = HttpLoc.UPLOAD_IMG;
                    String pString = SysApplication.getInstance().getHeadSource() + itemBean.getVideoNumber() + "/";
                    String path = pString + itemBean.getVideoCover();
                    File file = new File(path);
                    RequestParams params = new RequestParams(turl);
                    params.setConnectTimeout(10000);
                    params.setMultipart(true);
                    params.addBodyParameter("file", file);
                    x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {
                                @Override
                                public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                                }

                                @Override
                                public void onError(Throwable arg0, boolean arg1) {
                                    ShowToast(ReultVoiceAty.this, "上传图片失败");
                                    S_DialogUtil.dismissDialog();
                                }

                                @Override
                                public void onFinished() {

                                }

                                @Override
                                public void onSuccess(String json) {
                                    Gson gson = new Gson();
                                    IMGBean = gson.fromJson(json, UpLoadFileBean.class);
                                    // A null bean or missing data ends the chain here with a
                                    // message, and the check below then skips the post.
                                    if (IMGBean == null || IMGBean.getData() == null) {
                                        ShowToast(ReultVoiceAty.this, "上传图片失败");
                                        S_DialogUtil.dismissDialog();
                                    }
                                    if (IMGBean != null) {
                                        if (IMGBean.getData() != null) {
                                            // Builds the record from the item, both uploaded file
                                            // IDs and the per-sentence scores. It is posted under
                                            // the key Data with tag 3, so onComplete handles the
                                            // reply.
                                            Map<String, String> mapPost = new HashMap<String, String>();
                                            voicePraiseBean.setAppID("YOUR_APP_ID");
                                            String userID = Utils.sharePreGet(ReultVoiceAty.this, "UserID");
                                            voicePraiseBean.setUserId(userID);
                                            voicePraiseBean.setBookID(itemBean.getBookID());
                                            voicePraiseBean.setVersionType(2);
                                            voicePraiseBean.setVideoNumber(itemBean.getVideoNumber());
                                            voicePraiseBean.setVideoFileId(MP4Bean.getData().getID() + "");
                                            ArrayList<VoicePraiseBean.VoiceaAhievementBean> list = new ArrayList<VoicePraiseBean.VoiceaAhievementBean>();
                                            // The total is the integer average of the sentence
                                            // scores. For example, 95, 80 and 72 give 247 / 3 =
                                            // 82. An item with no sentence scores gives 0.
                                            int totalScore = 0;
                                            for (int i = 0; tlackBeans != null && i < tlackBeans.size(); i++) {
                                                totalScore += tlackBeans.get(i).getScore();
                                                VoicePraiseBean.VoiceaAhievementBean cAhievementBean = new VoicePraiseBean.VoiceaAhievementBean();
                                                cAhievementBean.setDialogueScore(tlackBeans.get(i).getScore());
                                                list.add(cAhievementBean);
                                            }
                                            voicePraiseBean.setTotalScore(list.size() > 0 ? totalScore / list.size() : 0);
                                            voicePraiseBean.setChildren(list);
                                            voicePraiseBean.setVideoImageAddress(IMGBean.getData().getID());
                                            voicePraiseBean.setState(1);
                                            voicePraiseBean.setVideoReleaseAddress("241ea176-fce7-4bd7-a65f-a7978aac1cd2");
                                            String str = JSONUtil.convertObjectToJSONData(voicePraiseBean);
                                            System.out.println("onSuccess post => " + str);
                                            mapPost.put("Data", str);
                                            String url = HttpLoc.HTTP_HEAD + HttpLoc.INSTER;
                                            S_DialogUtil.showProgressDialogCancel(ReultVoiceAty.this);
                                            mHttpClient.startQueuePost(url, mapPost, 3);
                                        }
                                    }
                                }
                            });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_end);
        SysApplication app = (SysApplication) getApplication();
        app.addActivity(this);
        myjson = new File(Configure.file_dub_drafts);
        // initView must run before the intent is read, because the code below writes into the
        // views it looks up.
        initView();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getIntExtra("type", 0);
        itemBean = (VoiceItemBean) intent.getSerializableExtra("Bean");
        if (itemBean != null) {
            Title = itemBean.getVideoTitle();
            path = itemBean.getPlayURL();
            // Listeners and playback are set up only when the item has a play URL. Without one the
            // video view stays idle, and taps never show the controller.
            if (path != null && !path.equals("")) {
                vv_play.setVideoPath(path);
                initListener();
            }
            // Grades the total into four bands, each with its own badge and animation: 90 and
            // above, 80 to 89, 60 to 79, and below 60. A total of 85 picks good3 and
            // dub_excellent.
            code = itemBean.getTotalScore();
            imgId = R.drawable.good1;
            int gifId;
            if (code >= 90) {
                imgId = R.drawable.good4;
                gifId = R.drawable.dub_perfect;
            } else if (code >= 80) {
                imgId = R.drawable.good3;
                gifId = R.drawable.dub_excellent;
            } else if (code >= 60) {
                imgId = R.drawable.good2;
                gifId = R.drawable.dub_greet;
            } else {
                imgId = R.drawable.good1;
                gifId = R.drawable.dub_good;
            }
            // The animation plays first. When it finishes, it hides itself and the badge for the
            // same band appears in img_list.
            my_gif.setImageDrawable(null);
            my_gif.setBackgroundResource(gifId);
            my_gif.setGifAnimationCompletedListener(new ExtGifImageView.GifAnimationCompletedListener() {
                @Override
                public void onGifAnimationCompleted() {
                    my_gif.setVisibility(View.GONE);
                    img_list.setBackgroundResource(imgId);
                    img_list.setVisibility(View.VISIBLE);
                }

            });
            // Counts sentences per band with the same thresholds as the total and fills tv1 to
            // tv4, highest band first. Scores 95, 80, 72 and 40 give 1, 1, 1 and 1. With no
            // sentences, the labels keep their layout text.
            tlackBeans = itemBean.getChildren();
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            int num3 = 0;
            if (tlackBeans != null && tlackBeans.size() > 0) {
                for (int i = 0; i < tlackBeans.size(); i++) {
                    if (tlackBeans.get(i).getScore() >= 90) {
                        num++;
                    } else if (tlackBeans.get(i).getScore() >= 80) {
                        num1++;
                    } else if (tlackBeans.get(i).getScore() >= 60) {
                        num2++;
                    } else {
                        num3++;
                    }
                }
                tv1.setText(num + "");
                tv2.setText(num1 + "");
                tv3.setText(num2 + "");
                tv4.setText(num3 + "");
            }
        }
        // Only type 1 hides the send icon; type 0 and any other value keep it.
        if (type != 0) {
            if (type == 1)
                img_send.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the views and registers this activity as the click and seek listener. It also
     * connects mHttpClient to onComplete, so queued posts report back here.
     */
    public void initView() {
        mHttpClient = new KingSoftHttpManager(ReultVoiceAty.this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
        mediacontroller_play_pause.setOnClickListener(this);
        my_gif = (ExtGifImageView) findViewById(R.id.sdv_item_grid_module);
        mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
        mediacontroller_full.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        img_send = (ImageView) findViewById(R.id.img_send);
        img_send.setOnClickListener(this);
        vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
        mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
        mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
        // Makes the controller background partly see-through; drawable alpha runs from 0 to 255.
        mediacontroller_layout.getBackground().setAlpha(80);
        send_layout = (PercentRelativeLayout) findViewById(R.id.send_layout);
        send_layout.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv8 = (TextView) findViewById(R.id.tv8);
        img_list = (ImageView) findViewById(R.id.img_list);
        up_layout = (RelativeLayout) findViewById(R.id.up_layout);
        up_layout.setOnClickListener(this);
        save_layout = (RelativeLayout) findViewById(R.id.save_layout);
        save_layout.setOnClickListener(this);
    }

    /**
     * Posts the record ID and the UserID field as JSON under the key Data, with tag 1.
     */
    private void getDate() {
        Map<String, String> mapPost = new HashMap<String, String>();
        Map<String, String> mapPost1 = new HashMap<String, String>();
        mapPost.put("ID", id);
        mapPost.put("UserID", UserID);
        String jsoString1 = JSONUtil.convertObjectToJSONData(mapPost);
        mapPost1.put("Data", jsoString1);
        String url = HttpLoc.HTTP_HEAD + HttpLoc.SENDED;
        S_DialogUtil.showProgressDialog(this);
        mHttpClient.startQueuePost(url, mapPost1, 1);
    }

    private void initListener() {
        // Tapping the video toggles the controller. Showing it also schedules a hide after 2000
        // ms, and hiding it cancels that pending hide. The listener returns false, so the touch
        // still reaches the view.
        vv_play.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mediacontroller_layout.getVisibility() == View.GONE) {
                    mediacontroller_layout.setVisibility(View.VISIBLE);
                    mShowing = true;
                    if (vv_play != null) {
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    }
                    Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
                    mHandler.sendMessageDelayed(msg, 2000);
                } else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
                    mediacontroller_layout.setVisibility(View.GONE);
                    // With the controller hidden, the play button stays visible only while paused,
                    // so the user can still resume.
                    if (vv_play != null) {
                        if (vv_play.isPlaying()) {
                            mediacontroller_play_pause.setVisibility(View.GONE);
                        } else if (!vv_play.isPlaying()) {
                            mediacontroller_play_pause.setVisibility(View.VISIBLE);
                        }
                    }
                    mShowing = false;
                    if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
                        mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
                    }
                }
                return false;
            }
        });
        // At the end the video rewinds to the start, the bar resets and the button shows the play
        // icon. The tick loop stops by itself because playback is no longer running.
        vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                vv_play.seekTo(0);
                seekBar.setProgress(0);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
            }
        });
        // On a player error the video rewinds and the button shows the play icon again.
        vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                vv_play.seekTo(0);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
                Ilog(TAG, "MediaPlayer Error");
                return false;
            }
        });
        vv_play.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The spinner shows while buffering. It hides when buffering ends only if playback
                // resumed, and returning true marks each info event as handled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    pb_dub_story.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mp.isPlaying()) {
                        pb_dub_story.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                pb_dub_story.setVisibility(View.GONE);
                mediacontroller_time_total.setText(StringHelper.stringForTime(vv_play.getDuration()));
                // The bar runs from 0 to 1000, the same scale used by setProgress and the seek
                // handlers, so one step is a thousandth of the duration.
                seekBar.setMax(1000);
                // Starts the progress loop that ticks about once per second.
                mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                mediacontroller_play_pause.setVisibility(View.GONE);
                // myVideoPosition stays at -1 until onPause records a position. At -1
                // the video starts playing. Otherwise a repeated preparation seeks to the stored
                // position and stays paused.
                if (myVideoPosition != -1) {
                    vv_play.seekTo(myVideoPosition);
                    vv_play.pause();
                } else {
                    vv_play.start();
                }

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Maps the bar position back to milliseconds for the time label. A 180000 ms video at
        // progress 250 shows 45000 ms.
        long duration = vv_play.getDuration();
        long newposition = (duration * progress) / 1000L;
        mediacontroller_time_current.setText(StringHelper.stringForTime((int) newposition));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Pausing playback and removing the tick keep setProgress from moving the thumb while the
        // user drags it.
        mDragging = true;
        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
        if (vv_play != null) {
            if (vv_play.isPlaying()) {
                vv_play.pause();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing mDragging first lets the restarted tick loop update the bar again. A drag
        // always ends with the video playing, even if it was paused before.
        mDragging = false;
        int progress = seekBar.getProgress();
        long duration = vv_play.getDuration();
        if (vv_play != null) {
            if (!vv_play.isPlaying()) {
                vv_play.start();
            }
            long newposition = (duration * progress) / 1000L;
            vv_play.seekTo((int) newposition);
        }
        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
    }

    /**
     * Moves the bar to the current position on the 0 to 1000 scale and updates the time label. It
     * returns the position in milliseconds, or 0 while dragging or when there is no video view. At
     * 45000 ms of 180000 ms, the bar goes to 250.
     */
    private int setProgress() {
        if (vv_play == null || mDragging) {
            return 0;
        }
        int position = vv_play.getCurrentPosition();
        int duration = vv_play.getDuration();
        if (seekBar != null) {
            // A duration of 0 or less, as before the video is prepared, leaves the bar unchanged
            // and avoids a division by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        if (mediacontroller_time_current != null)
            mediacontroller_time_current.setText(StringHelper.stringForTime(position));
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                CheckActivityOut();
                break;
            // Pausing removes the pending tick and shows the play icon. Resuming restarts the tick
            // and hides the button, which a tap on the video can show again.
            case R.id.mediacontroller_play_pause:
                if (vv_play != null) {
                    if (vv_play.isPlaying()) {
                        vv_play.pause();
                        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    } else if (!vv_play.isPlaying()) {
                        vv_play.start();
                        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                        mediacontroller_play_pause.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mediacontroller_full:
                // Hands the current position in milliseconds and the video path to the full-screen
                // player.
                Intent intent = new Intent(ReultVoiceAty.this, FullScreenActivity.class);
                int time = vv_play.getCurrentPosition();
                intent.putExtra("time", time);
                intent.putExtra("path", path);
                startActivity(intent);
                break;
            // Publish: runs the whole upload chain when no record exists yet. Otherwise it only
            // confirms the existing record through sendMp4.
            case R.id.send_layout:
                clickType = 1;
                if (isNull(sendID)) {
                    S_DialogUtil.showProgressDialog(this);
                    upLoadMP4();
                } else {
                    sendMp4();
                }
                break;
            case R.id.save_layout:
                save();
                break;
            case R.id.img_send:
                // The header send icon saves the item as a draft, just like save_layout, but only
                // when an item was passed in.
                if (itemBean != null) {
                    S_DialogUtil.showProgressDialog(this);
                    save();
                }
                break;
            case R.id.up_layout:
                // Share: taps less than a second after the last accepted one are ignored. Without
                // a record, the chain runs and the tag 3 reply opens the share; with one, the
                // share opens directly.
                clickType = 2;
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    if (isNull(sendID)) {
                        S_DialogUtil.showProgressDialog(this);
                        upLoadMP4();
                    } else {
                        String userID = Utils.sharePreGet(ReultVoiceAty.this, "UserID");
                        String title = "[" + Title + "]" + Utils.sharePreGet(ReultVoiceAty.this, "NickName") + "的配音，给跪了！不信请看，不服来战";
                        String vedioUrl = HttpLoc.HTTP_HEAD + "/Share.aspx?userID=" + userID + "&VideoFileID=" + MP4Bean.getData().getID();
                        String content = getResources().getString(R.string.share_info_str);
                        showShare(vedioUrl, title, content);
                    }
                }

                break;
        }
    }

    /**
     * Hides the controller only if the touch handler showed it. The play button stays visible
     * while paused so playback can resume.
     */
    public void hide() {
        if (mShowing) {
            mediacontroller_layout.setVisibility(View.GONE);
            if (vv_play != null) {
                if (vv_play.isPlaying()) {
                    mediacontroller_play_pause.setVisibility(View.GONE);
                } else if (!vv_play.isPlaying()) {
                    mediacontroller_play_pause.setVisibility(View.VISIBLE);
                }
            }
        }
        mShowing = false;
    }

    @Override
    protected void onResume() {
        // Only logs; playback is not resumed here. A stored position is restored in onPrepared if
        // the player prepares again.
        if (vv_play != null) {
            if (myVideoPosition >= 0) {
                Ilog(TAG, "vv_play.start");
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (vv_play != null) {
            // Stores the position before pausing, so onPrepared can return to it in the paused
            // state.
            myVideoPosition = vv_play.getCurrentPosition();
            vv_play.pause();
            Ilog(TAG, "onPause");

        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pauses again when the screen is no longer visible. The stored position is not updated
        // here.
        if (vv_play != null) {
            Ilog(TAG, "onStop");

            if (vv_play != null) {
                vv_play.pause();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Ilog(TAG, "onDestroy");
        if (vv_play != null) {
            // Releases the player when the screen is destroyed.
            vv_play.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Opens the progress dialog, creates the resource folder if it is absent, then picks a path. A
     * missing or empty drafts file is written fresh with this item alone through WRITE_DRAFTS.
     * Otherwise message 4 reads the file first so that WRITE_DRAFTS can merge with it.
     */
    private void save() {
        S_DialogUtil.showProgressDialog(this);
        File path = new File(Configure.folder_Res);
        if (!path.exists()) {
            path.mkdirs();
        }
        File jsonFile = new File(Configure.file_dub_drafts);
        if (!jsonFile.exists() || jsonFile.length() <= 0) {
            mHandler.sendEmptyMessage(WRITE_DRAFTS);
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * First step of the upload chain. The play URL is used as a local file path. Only a response
     * with data continues to LOAD_IMG. Other replies close the progress dialog and say so.
     */
    private void upLoadMP4() {
        String url = HttpLoc.UPLOAD_FILE;
        // Without an item nothing is sent, and the progress dialog opened by the caller stays
        // open.
        if (itemBean != null) {
            File file = new File(itemBean.getPlayURL());
            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(10000);
            params.setMultipart(true);
            params.addBodyParameter("file", file);
            x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    S_DialogUtil.dismissDialog();
                    ShowToast(ReultVoiceAty.this, "上传视频失败");
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String json) {
                    Gson gson = new Gson();
                    MP4Bean = gson.fromJson(json,UpLoadFileBean.class);
                    if (MP4Bean == null || MP4Bean.getData() == null) {
                        S_DialogUtil.dismissDialog();
                        ShowToast(ReultVoiceAty.this, "上传视频失败");
                    }
                    if (MP4Bean != null) {
                        if (MP4Bean.getData() != null) {
                            mHandler.sendEmptyMessage(LOAD_IMG);
                        }
                    }
                }
            });
        }

    }

    /**
     * Confirms an existing record. It posts the ID as IDStr, the stored user ID and State 1 as
     * JSON under Data, with tag 2, so onComplete finishes the screen.
     */
    public void sendMp4() {
        Ilog(TAG, "发布视频 ：" + sendID);
        Map<String, String> mapPost = new HashMap<String, String>();
        Map<String, String> mapPost1 = new HashMap<String, String>();
        mapPost.put("IDStr", sendID);
        String userID = Utils.sharePreGet(ReultVoiceAty.this, "UserID");
        mapPost.put("UserID", userID);
        mapPost.put("State", "1");
        String jsoString1 = JSONUtil.convertObjectToJSONData(mapPost);
        mapPost1.put("Data", jsoString1);
        S_DialogUtil.showProgressDialog(this);
        String url = HttpLoc.HTTP_HEAD + HttpLoc.DELLIST;
        mHttpClient.startQueuePost(url, mapPost1, 2);
    }

    /**
     * Reads the whole drafts file, joining lines with no separator, and parses it with
     * getListByJson. It returns null when the file is missing or cannot be read.
     */
    public ArrayList<VoiceItemBean> getCache() {
        ArrayList<VoiceItemBean> cBeans = null;
        if (myjson != null && myjson.exists()) {
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(myjson);
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufferReader = new BufferedReader(inputReader);
                StringBuffer stringBuffer = new StringBuffer();
                // 一行一行的读出
                String line = "";
                // 所有读出
                while ((line = bufferReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String str = stringBuffer.toString();
                bufferReader.close();
                inputReader.close();
                if (str != null) {
                    cBeans = KingSoftParasJson.getListByJson(str, VoiceItemBean.class);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cBeans;
    }

    /**
     * Removes this item's draft: the first entry with the same ID is dropped. An emptied list
     * deletes the file; otherwise the rest is written back on a new thread, so the call can return
     * before the file is rewritten. Nothing changes when the file is missing or unreadable, or
     * when no item was passed in.
     */
    private void pushCache() {
        final ArrayList<VoiceItemBean> beans = getCache();
        if (beans != null) {
            if (itemBean != null) {
                for (int i = 0; i < beans.size(); i++) {
                    if (itemBean.getID().equals(beans.get(i).getID())) {
                        beans.remove(i);
                        break;
                    }
                }
                if (beans.size() == 0) {
                    deleteFile(myjson);
                } else {
                    Gson gson = new Gson();
                    final String jsonString = gson.toJson(beans);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(myjson));
                                char write_buffer[] = jsonString.toCharArray();
                                for (int i = 0; i < jsonString.length(); i++) {
                                    bufferedWriter.write(write_buffer[i]);
                                }
                                bufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }
}
