/*
 * Contract for one pager page: SpeakActionFragment reads its text, record time and user audio
 * path, toggles playback, plays its original audio, and hands back the evaluation result,
 * recording path and score.
 */
package com.king.sysclearning.module.speak;

import android.view.View;

import com.king.sysclearning.bean.LineResult;

public interface SpeakActionView {

    public void initViewData();

    void setAllowedPalyAudio(boolean b);

    public long getCurrentPalyTime();

    public long getCurrentRecordTime();

    public String getEvaluationContent();

    View getView();

    public void createView();

    void doPalyOriginAudio();

    void setNotAllowedPlay();

    void setAllowedPlay();

    void doShowFishDrawable(Float score);

    void setEvaluationResultAndPath(LineResult result, String recordPath);

    String getUserAudioAddress();

}
