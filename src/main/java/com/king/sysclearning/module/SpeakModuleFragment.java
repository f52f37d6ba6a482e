/*
 * Base for speak-module fragments. It keeps the activity it is attached to, has HelperUtil inject
 * views against R.id, and gives empty data callbacks so subclasses override only what they need.
 */
package com.king.sysclearning.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bj.syslearning.R;
import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.module.util.HelperUtil;

public abstract class SpeakModuleFragment extends BaseFragment {

    public Activity rootActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stays null until the fragment is attached.
        rootActivity = activity;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        HelperUtil.injectView(this, rootView, R.id.class);
    }

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }

}
