/*
 * Runs the record-and-score cycle for one speaking page at a time, with pages supplied as
 * SpeakActionView objects by a ViewPager adapter. A tap on the record button locks further
 * recording and sets the recording controls. After 50 ms, DubRecordManager is started with the
 * page's text and a per-page mp3 path, and it is stopped after the page's record time. The manager
 * reports back through the handler into doDefaultAction, which matches the result to its page,
 * shows the score, plays the user's take and unlocks recording. Page changes stop playback and
 * reset the controls, then replay the page's original audio after 800 ms.
 */
package com.king.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.EvaluateResult;
import com.king.sysclearning.bean.LineResult;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dub.utils.DubRecordManager;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.entity.GetListenSpeakListEntity;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.GifLoader;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.utils.VoiceEvaluate;
import com.king.sysclearning.widght.ExtGifDrawable;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class SpeakActionFragment extends SpeakModuleFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Host activity cast in onCreateView; it supplies the list data, the achievement sub-module
     * and the module info that init and doProgress read.
     */
    SpeakMainActivity acticity;

    @InV(id = R.id.recordAudio, on = true)
    ImageView recordAudio;
    @InV(id = R.id.recordAudioMc)
    ImageView recordAudioMc;
    @InV(id = R.id.audio_progress_gif)
    GifImageView audio_progress_gif;
    @InV(id = R.id.audio_progress)
    ImageView audio_progress;

    @InV(id = R.id.recordPaly, on = true)
    ImageView recordPaly;
    @InV(id = R.id.leftPage, on = true)
    ImageView leftPage;
    @InV(id = R.id.rightPage, on = true)
    ImageView rightPage;

    @InV(id = R.id.viewPager)
    ViewPager viewPager;
    @InV(id = R.id.viewPager_container)
    PercentRelativeLayout viewPager_container;

    SpeakActionViewPageAdapter viewPageAdapter;

    private DubRecordManager recordManager;
    /**
     * Set when a recording starts or a page change begins, and cleared once a result, an error or
     * origin playback is handled; while set, taps on the record button are ignored.
     */
    private volatile boolean isForbidRecord;

    /**
     * Makes the target dialog in onResume appear only on the first resume of this fragment
     * instance.
     */
    boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Cast before calling super so acticity is already set during any setup that call
        // performs; the cast throws ClassCastException if the host is not a SpeakMainActivity.
        acticity = (SpeakMainActivity) super.getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_speak_action_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // The manager is given the shared handler; its DUB_RECORD_RESULT and DUB_RECORD_ERROR
        // messages are handled in doDefaultAction.
        recordManager = new DubRecordManager(rootActivity, handler);

        // Keeps up to four pages on each side of the current one alive, so nearby page views are
        // not destroyed during swipes.
        viewPager.setOffscreenPageLimit(4);

        viewPageAdapter = new SpeakActionViewPageAdapter(activity,
                acticity.getmGetListenSpeakListEntityData(),
                acticity.getmGetListenSpeakAchievementEntityDataSubModules(), acticity
                        .getmModularInfor()

        );
        viewPager.setAdapter(viewPageAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isFirst) {
            // Shows the target dialog 800 ms after the first resume, with the required and
            // finished counts; a DialogUtil.finishDialog message is handled in doDefaultAction by
            // playing the page's original audio.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules = acticity
                            .getmGetListenSpeakAchievementEntityDataSubModules();
                    DialogUtil.createTargetSpeakDialog(SpeakActionFragment.this, handler,
                            subModules.RequiredTimes, subModules.FinishedTimes);
                }
            }, 800);
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {

        // Stops the shared player so audio does not keep playing after the fragment is destroyed.
        MediaPlayerUtil.stop();
        super.onDestroy();
    }

    @Override
    protected void doDefaultAction(Message msg) {
        // arg1 carries the page position the recording was made for; it is used to drop results
        // that no longer match recordManager.position.
        int postion = msg.arg1;

        switch (msg.what) {
            case DubRecordManager.DUB_RECORD_ERROR:
                SDKError sdkError = (SDKError) msg.obj;
                audio_progress.setVisibility(View.INVISIBLE);
                doDubRecordError(sdkError, postion);
                // Both the result path and the error path restore the controls and then clear the
                // record lock, so the next tap on the record button is accepted again.
                doActionEvaluationResult();
                changeForbidFalse();
                break;

            case DubRecordManager.DUB_RECORD_RESULT:
                String resultJson = (String) msg.obj;
                audio_progress.setVisibility(View.INVISIBLE);
                doDubRecord(resultJson, postion);
                doActionEvaluationResult();
                changeForbidFalse();
                break;

            case DialogUtil.finishDialog:
                doPalyOriginAudio();
                break;
        }
    }

    private void changeForbidFalse() {
        isForbidRecord = false;
    }

    private void changeForbidTrue() {
        isForbidRecord = true;
    }

    private void doDubRecord(String resultJson, int postion) {

        // A result for a page other than the one in recordManager.position is discarded without
        // updating any view.
        if (recordManager.position != postion) {
            Log.e("SpeakActionFragment", "位置不匹配");
            return;
        }

        File cacheFile = new File(recordManager.recordPath);
        // Without a recording file on disk there is nothing to attach to the page, so the result
        // is ignored.
        if (!cacheFile.exists() || !cacheFile.isFile()) {
            Log.e("SpeakActionFragment", "录音文件不存在");
            return;
        }
        EvaluateResult evaluateResult = VoiceEvaluate.parseJsonResult(resultJson);
        // Only the first line result is used; a null or empty line list is handled like an
        // evaluation error.
        if (evaluateResult.getLines() != null && evaluateResult.getLines().size() > 0) {
            LineResult result = evaluateResult.getLines().get(0);
            SpeakActionView currentSpeakActionView = viewPageAdapter.getPostionActionView(postion);
            if (currentSpeakActionView != null) {
                // Attaches the line result and recording path to the page and shows its score as a
                // float, then simulates a tap on the replay button so the user hears the take.
                currentSpeakActionView.setEvaluationResultAndPath(result,
                        cacheFile.getAbsolutePath());
                currentSpeakActionView.doShowFishDrawable(Double.valueOf(result.getScore())
                        .floatValue());
                onClick(recordPaly);
            } else {
                Log.e("SpeakActionFragment", "页面文件不存在");
            }
        } else {
            doDubRecordError(null, postion);
        }
    }

    private void doDubRecordError(SDKError sdkError, int postion) {
        // The failure toast is shown before the position and file checks, so it appears even when
        // the rest is skipped.
        Toast.makeText(rootActivity, "评测失败！", Toast.LENGTH_SHORT).show();

        if (recordManager.position != postion) {
            Log.e("SpeakActionFragment", "位置不匹配");
            return;
        }

        File cacheFile = new File(recordManager.recordPath);
        if (!cacheFile.exists() || !cacheFile.isFile()) {
            Log.e("SpeakActionFragment", "录音文件不存在");
            return;
        }

        SpeakActionView currentSpeakActionView = viewPageAdapter.getPostionActionView(postion);
        if (currentSpeakActionView != null) {
            // The page gets the recording path with a null result and a score of -1, and the take
            // is still played back.
            currentSpeakActionView.setEvaluationResultAndPath(null, cacheFile.getAbsolutePath());
            currentSpeakActionView.doShowFishDrawable(-1f);
            onClick(recordPaly);
        } else {
            Log.e("SpeakActionFragment", "页面文件不存在");
        }
    }

    @Override
    public void onClick(View v) {

        // The lock is taken before recording starts, so repeated taps cannot start a second
        // recording; each if compares v with a different view, so only one branch runs per tap.
        if (v == recordAudio && !isForbidRecord) {
            changeForbidTrue();
            doRecordAudio();
        }

        if (v == leftPage) {
            doLeftPage();
        }

        if (v == rightPage) {
            doRightPage();
        }
        if (v == recordPaly) {
            doRecordPaly();
        }
    }

    private void doPalyOriginAudio() {
        // Runs after the target dialog and after each page change: it allows playback on the
        // current page again, plays its original audio and then clears the record lock.
        SpeakActionView currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager
                .getCurrentItem());
        if (currentSpeakActionView != null) {
            currentSpeakActionView.setAllowedPlay();
            currentSpeakActionView.doPalyOriginAudio();
        } else {
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
        changeForbidFalse();
    }

    /**
     * 播放录音音频
     */
    private void doRecordPaly() {
        SpeakActionView currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager
                .getCurrentItem());

        if (currentSpeakActionView != null) {
            String userAudioAddress = currentSpeakActionView.getUserAudioAddress();
            // Playback happens only when the page has a recording path and that file exists;
            // otherwise the tap does nothing.
            if (userAudioAddress != null && new File(userAudioAddress).exists()) {

                // The replay button switches to an animation list that loops while the take plays;
                // on completion it is set to one-shot, so it stops after its current cycle.
                recordPaly.setImageResource(R.anim.fuction_speak_action_play_list);
                final AnimationDrawable animationDrawable = (AnimationDrawable) recordPaly
                        .getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();

                MediaPlayerUtil.playFromSdCard(activity, userAudioAddress);
                MediaPlayerUtil.getInstance().setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animationDrawable.setOneShot(true);
                            }
                        });
            }
        } else {
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
    }

    private void doRightPage() {
        int currentItemPosition = viewPager.getCurrentItem();
        ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> lists = viewPageAdapter.getShowList();
        // At the last page the tap is ignored; otherwise the pager moves one page right and the
        // controls are reset for the new page.
        if (currentItemPosition == lists.size() - 1) {
            return;
        }
        viewPager.setCurrentItem(currentItemPosition + 1);
        changeInitRecordPlayControlState();
    }

    private void doLeftPage() {
        int currentItemPosition = viewPager.getCurrentItem();
        if (currentItemPosition == 0) {
            return;
        }
        viewPager.setCurrentItem(currentItemPosition - 1);
        changeInitRecordPlayControlState();
    }

    /**
     * 录音设置
     */
    private void doRecordAudio() {
        // Any audio still playing is stopped first, so nothing keeps playing during the recording.
        MediaPlayerUtil.stop();
        final SpeakActionView currentSpeakActionView = viewPageAdapter
                .getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            changeRecordingPlayControlState();

            // Stops any recording still running before a new one is started 50 ms later in
            // doProgress.
            recordManager.stop();

            viewPager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doProgress(currentSpeakActionView);
                }
            }, 50);

        } else {
            // Without a page view, the lock taken in onClick is released here, since no recording
            // is started that would release it later.
            changeForbidFalse();
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
    }

    private void doProgress(SpeakActionView currentSpeakActionView) {

        String userID = Utils.sharePreGet(rootActivity, "UserID");

        // Without a stored UserID nothing is recorded, and the controls and recording are unlocked again.
        if (userID == null) {
            changeInitRecordPlayControlState();
            changeForbidFalse();
            return;
        }

        // The page's record time sets both the animation length and the moment the recorder is
        // stopped.
        long time = getCurrentRecordTime(currentSpeakActionView);

        audio_progress_gif.setImageDrawable(null);
        MultiCallback multiCallback = GifLoader.getInstance(rootActivity).getCallback(
                R.drawable.fuction_speak_action_audio_progress_gif);
        ExtGifDrawable gifDrawable = GifLoader.getInstance(rootActivity).getGif(
                R.drawable.fuction_speak_action_audio_progress_gif);
        // The progress gif's speed is its duration divided by the record time, so one loop spans
        // the recording; for example, a 2000 ms gif with a 4000 ms record time gets speed 0.5.
        float speed = Integer.valueOf(gifDrawable.getDuration()).floatValue()
                / Long.valueOf(time).floatValue();
        gifDrawable.setSpeed(speed);
        audio_progress_gif.setImageDrawable(gifDrawable);

        // When the gif's loop completes, it is cleared and the static progress image is shown in
        // its place.
        gifDrawable.addAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationCompleted(int loopNumber) {
                audio_progress_gif.setImageDrawable(null);
                audio_progress.setVisibility(View.VISIBLE);
            }
        });

        // The shared MultiCallback gets this view so the cached drawable can redraw into it.
        multiCallback.addView(audio_progress_gif);
        gifDrawable.setCallback(multiCallback);

        ModularInfor mModularInfor = acticity.getmModularInfor();
        GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules = acticity
                .getmGetListenSpeakAchievementEntityDataSubModules();

        int position = viewPager.getCurrentItem();

        Utils.createFileDirectory(Configure.folder_Temp);

        // Recordings go under
        // Configure.folder_Temp/userID/bookID/moduleID/SecondModuleID/audio<position>.mp3, so a
        // new take on the same page uses the same path.
        String tempAudioPath = userID + File.separator + mModularInfor.getBookID()
                + File.separator + mModularInfor.getModuleID() + File.separator
                + subModules.SecondModuleID + File.separator;
        String targetFileDirString = Configure.folder_Temp + tempAudioPath;
        File targetFileDir = new File(targetFileDirString);
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        }
        File cacheFile = new File(targetFileDir, "audio" + position + ".mp3");

        String txtString = currentSpeakActionView.getEvaluationContent();
        recordManager.recording(txtString, position, cacheFile.getAbsolutePath());

        // Playback on the page is blocked while recording; doActionEvaluationResult or
        // doPalyOriginAudio allow it again.
        currentSpeakActionView.setNotAllowedPlay();

        // After the record time, the progress image is shown and the recorder is stopped; results
        // then come back as handler messages handled in doDefaultAction.
        audio_progress.postDelayed(new Runnable() {

            @Override
            public void run() {
                audio_progress.setVisibility(View.VISIBLE);
                recordManager.stop();
            }
        }, time);
    }

    /**
     * Restores the controls after a result or an error; it acts on the page shown now, which may
     * differ from the recorded page.
     */
    protected void doActionEvaluationResult() {
        SpeakActionView currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager
                .getCurrentItem());
        if (currentSpeakActionView != null) {
            doDismissProgress();
            currentSpeakActionView.setAllowedPlay();
            changeRecordedPlayControlState();
        }
    }

    /**
     * The right arrow and replay button are shown only when the current item has
     * lastRecordAudioAddress, so a page needs a stored recording before the arrow moves forward;
     * the left arrow is hidden on the first page.
     */
    public void changeInitRecordPlayControlState() {
        changeReordAudioShow(true);

        int currentItemPosition = viewPager.getCurrentItem();

        if (currentItemPosition == 0) {
            leftPage.setVisibility(View.INVISIBLE);
        } else {
            leftPage.setVisibility(View.VISIBLE);
        }

        GetListenSpeakListEntity.GetListenSpeakListEntityDataList[] datas = getCurrentEntity();
        GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData = datas[1];

        rightPage.setVisibility(View.INVISIBLE);
        recordPaly.setVisibility(View.INVISIBLE);
        if (entityData != null && entityData.lastRecordAudioAddress != null) {
            recordPaly.setVisibility(View.VISIBLE);
            rightPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the previous, current and next items as a 3-element array, with null for missing
     * neighbours; for example, at position 0 of a three-item list it returns {null, item0, item1},
     * and an empty list makes lists.get throw IndexOutOfBoundsException.
     */
    private GetListenSpeakListEntity.GetListenSpeakListEntityDataList[] getCurrentEntity() {
        int currentItemPosition = viewPager.getCurrentItem();
        GetListenSpeakListEntity.GetListenSpeakListEntityDataList[] datas = new GetListenSpeakListEntity.GetListenSpeakListEntityDataList[3];

        GetListenSpeakListEntity.GetListenSpeakListEntityDataList leftEntityData = null;
        GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData = null;
        GetListenSpeakListEntity.GetListenSpeakListEntityDataList rightEntityData = null;
        ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> lists = viewPageAdapter.getShowList();

        if (currentItemPosition != 0) {
            leftEntityData = lists.get(currentItemPosition - 1);
        }

        entityData = lists.get(currentItemPosition);

        if (currentItemPosition != lists.size() - 1) {
            rightEntityData = lists.get(currentItemPosition + 1);
        }

        datas[0] = leftEntityData;
        datas[1] = entityData;
        datas[2] = rightEntityData;
        return datas;
    }

    /**
     * While recording, every navigation and replay control is hidden and the record button is
     * disabled.
     */
    public void changeRecordingPlayControlState() {
        changeReordAudioShow(false);

        recordPaly.setVisibility(View.INVISIBLE);

        leftPage.setVisibility(View.INVISIBLE);
        rightPage.setVisibility(View.INVISIBLE);
    }

    /**
     * After a result, both the right arrow and the replay button are shown, whatever the item's
     * stored recording address.
     */
    public void changeRecordedPlayControlState() {
        changeReordAudioShow(true);

        int currentItemPosition = viewPager.getCurrentItem();

        if (currentItemPosition == 0) {
            leftPage.setVisibility(View.INVISIBLE);
        } else {
            leftPage.setVisibility(View.VISIBLE);
        }

        rightPage.setVisibility(View.VISIBLE);

        recordPaly.setVisibility(View.VISIBLE);
    }

    private void doDismissProgress() {
        audio_progress_gif.setVisibility(View.VISIBLE);

    }

    private long getCurrentRecordTime(SpeakActionView currentSpeakActionView) {
        return currentSpeakActionView.getCurrentRecordTime();
    }

    /**
     * true enables the record button and shows the microphone image while hiding the progress gif;
     * false does the reverse.
     */
    private void changeReordAudioShow(boolean enableDo) {

        if (enableDo) {
            recordAudio.setEnabled(true);
            recordAudioMc.setVisibility(View.VISIBLE);
            audio_progress_gif.setVisibility(View.INVISIBLE);
        } else {
            recordAudio.setEnabled(false);
            recordAudioMc.setVisibility(View.INVISIBLE);
            audio_progress_gif.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // A page change locks recording and stops audio and the replay animation; after 800 ms it
        // plays the new page's original audio and unlocks recording.
        changeForbidTrue();
        stopAudioRelative();
        recordAudio.postDelayed(new Runnable() {

            @Override
            public void run() {
                doPalyOriginAudio();
                changeForbidFalse();
            }
        }, 800);
    }

    private void stopAudioRelative() {
        MediaPlayerUtil.stop();
        Drawable drawable = recordPaly.getDrawable();
        // One-shot ends the looping replay animation after its current cycle.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).setOneShot(true);
        }
    }
}
