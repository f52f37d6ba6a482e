/*
 * Countdown that shows the remaining whole seconds in a TextView and, when time runs out, sends
 * message 0 to the given Handler and restores the get-code-again text.
 */
package com.king.sysclearning.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.bj.syslearning.R;

public class MyCountDownTimer extends CountDownTimer {
    private TextView tv_timer;
    private Handler timerHandler;

    /*
        totalTimerMills:代表总的时间
        countDownIntervalMills:代表间隔时间
     */
    public MyCountDownTimer(TextView tv_timer, long totalTimerMills, long countDownIntervalMills,
                            Handler timerHandler) {
        super(totalTimerMills, countDownIntervalMills);
        this.tv_timer = tv_timer;
        this.timerHandler = timerHandler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 59999 ms left shows "59S".
        tv_timer.setText((millisUntilFinished / 1000) + "S");
    }

    @Override
    public void onFinish() {
        timerHandler.sendEmptyMessage(0);
        tv_timer.setText(R.string.str_getCode_again);
    }
}
