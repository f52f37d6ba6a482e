/*
 * Shows a list of ReadBean recordings taken from the launching Intent, with the "come" extra
 * choosing how the screen behaves. In mode 2 the play layout is hidden, and tapping a row flags
 * only that bean as playing, hands the list back to the adapter, and plays the row's URL through
 * onPlayRecorder. Completion or a failed load clears the flag again. The single audioMediaPlayer
 * field is shared by playback, the completion callback and onDestroy, which releases it.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.dub.Bean.ReadBean;
import com.king.sysclearning.dub.adpter.ReadAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.MediaTools;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 朗读的Activity
 *
 */
public class ReadAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private String TAG = "ReadAty";

    private ListView listView;
    private ReadAdp adpter;
    private TextView title;
    private ImageButton back;
    private TextView tv_share;
    private TextView tv_again;
    private ImageView imgStart;
    private ImageView img2;


    /**
     * Holds at most one player at a time: each new playback releases the previous one first, and
     * onDestroy releases whatever remains.
     */
    private MediaPlayer audioMediaPlayer;
    private ListView my_list2;
    private PercentRelativeLayout layout;
    private ArrayList<ReadBean> liBeans = new ArrayList<>();
    /**
     * Read from the "come" extra, defaulting to 1 when absent; only the value 2 enables
     * tap-to-play and the list layout switch.
     */
    private int comeType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_read);

        Intent intent = getIntent();
        comeType = intent.getIntExtra("come", 1);
        liBeans = (ArrayList<ReadBean>) intent.getSerializableExtra("Bean");
        // When the extra is missing or empty, initView is skipped, so the views and the adapter
        // are never created.
        if (liBeans != null && liBeans.size() != 0) {//数据来了，初始化界面
            initView();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.iv_back_register);
        back.setOnClickListener(this);
        title = (TextView) findViewById(xl.kings.gif.R.id.title);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_again = (TextView) findViewById(R.id.tv_again);
        tv_again.setOnClickListener(this);
        imgStart = (ImageView) findViewById(R.id.img_start);
        img2 = (ImageView) findViewById(R.id.img2);
        // The same adapter instance backs both my_list and my_list2, so each setDate call feeds
        // both lists.
        adpter = new ReadAdp(this, comeType);
        layout = (PercentRelativeLayout) findViewById(R.id.play_layout);
        listView = (ListView) findViewById(R.id.my_list);
        listView.setAdapter(adpter);
        listView.setOnItemClickListener(this);
        my_list2 = (ListView) findViewById(R.id.my_list2);
        my_list2.setAdapter(adpter);
        // Mode 2 hides the play layout and shows my_list instead; other modes keep the layout
        // file's default visibility.
        if (comeType == 2) {
            layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adpter.setDate(liBeans);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player may never have been created, or may already have been released by the
        // completion callback.
        if (audioMediaPlayer != null) {
            audioMediaPlayer.release();
            audioMediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_register://返回
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //comeType 为 2 时，点击某一个条目播放
        if (comeType == 2 && liBeans != null) {
            // Exactly one bean ends up flagged. For example, with three beans and position 1, the
            // flags become false, true, false.
            for (int i = 0; i < liBeans.size(); i++) {
                if (i == position) {
                    liBeans.get(i).setPlay(true);
                } else {
                    liBeans.get(i).setPlay(false);
                }
            }
            adpter.setDate(liBeans);
            onPlayRecorder(position, liBeans.get(position).getPlayUrl());
        }
    }


    /**
     * 播放选中的录音文件
     */
    public void onPlayRecorder(final int position, String url) {
        Ilog(TAG, "onPlayRecorder come position = " + url);
        try {
            // Releasing before creating keeps two recordings from playing over each other when
            // rows are tapped quickly.
            if (audioMediaPlayer != null) {
                audioMediaPlayer.release();
                audioMediaPlayer = null;
            }

            audioMediaPlayer = MediaTools
                    .createAudioPlayer(url);
            audioMediaPlayer.start();
            audioMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion, only mode 2 frees the player and clears the row's
                            // flag; in other modes the finished player stays in the field until
                            // the next playback or onDestroy.
                            if (comeType == 2) {
                                if (audioMediaPlayer != null) {
                                    audioMediaPlayer.stop();
                                    audioMediaPlayer.release();
                                    audioMediaPlayer = null;
                                }
                                // position is the final parameter captured when playback started,
                                // so the flag cleared is the one for the row that was tapped.
                                ReadBean readBean = liBeans.get(position);
                                readBean.setPlay(false);
                                liBeans.set(position, readBean);
                                adpter.setDate(liBeans);
                            }
                        }
                    });

        } catch (IOException e) {
            e.printStackTrace();
            // The recording can't be played: the item is no longer flagged as playing.
            liBeans.get(position).setPlay(false);
            adpter.setDate(liBeans);
            ShowToast(ReadAty.this, "播放失败");
        }
    }
}
