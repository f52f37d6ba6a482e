/*
 * Home screen that keeps one of three fragments in a single container and switches between them.
 * On creation it reads the saved current course id from shared preferences. If an id is saved it
 * shows the main fragment, otherwise the add-course fragment. Later switches arrive either as
 * handler messages keyed by Constant codes or as a new intent whose "FragmentPage" extra holds a
 * fragment's simple class name. Both paths keep the currentCourseID field up to date before
 * refreshing the main fragment. Back presses go through onKeyCaccel, which chooses the action from
 * the fragment currently shown.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bj.syslearning.R;
import com.king.sysclearning.fragment.AddCourseFragment;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.fragment.PersonalCenterFragment;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.Utils;

/**
 * 主页activity
 *
 */
public class MainActivity extends BaseFragmentActivity {

    /**获取当前课程id*/
    private String currentCourseID;
    
    private MainFragment mainFragment;
    private PersonalCenterFragment personalCenterFragment;
    private AddCourseFragment addCourseFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result means no course is saved yet, and that decides which fragment appears
        // first.
        currentCourseID = Utils.sharePreGet(this, "CurrentCourseID");
        
        if(currentCourseID != null) {
          switchFragment(mainFragment);
        } else {
            switchFragment(addCourseFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() { }

    @Override
    protected int getFragmentContentId() {
        return R.id.rl_main_fragment;
    }

    /**
     * Each fragment is created once here, and the same instances are passed to switchFragment on
     * every later switch.
     */
    @Override
    protected void initFragment() {
        mainFragment = new MainFragment();
        personalCenterFragment = new PersonalCenterFragment();
        addCourseFragment = new AddCourseFragment();
    }

    @SuppressLint("HandlerLeak")
	@Override
    protected void createHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                //切换到mainFragment
                case Constant.MAIN_MODULE_LIST:
                    // The id is reloaded only while the field is still null, so a course saved
                    // after onCreate is picked up the next time the main fragment is requested.
                    if(currentCourseID == null) {
                        currentCourseID = Utils.sharePreGet(mContext, "CurrentCourseID");
                    }
                    // refresh is called only on an attached fragment; otherwise the fragment is
                    // switched to without a refresh.
                    if(mainFragment.isAdded()) {
                        mainFragment.refresh(currentCourseID);
                    }
                    switchFragment(mainFragment);
                    break;
                //切换到personalCenterFragment
                case Constant.MAIN_PERSONAL_CENTER:
                    switchFragment(personalCenterFragment);
                    break;
                //切换到addCourseFragment
                case Constant.MAIN_ADD_COURSE:
                    switchFragment(addCourseFragment);
                    break;
                }
            }
        };
    }
    
    @Override
    protected void onNewIntent(Intent intent) { 
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent below returns this new intent rather
        // than the one that started the activity.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            return;
        }
        if(bundle.getString("FragmentPage").equals(MainFragment.class.getSimpleName())) {
            if (mainFragment.isAdded()) {
                Log.e(MainActivity.class.getSimpleName(), "mainFragment.isAdded");
                // refresh receives the extra even when it is null, but the field is overwritten
                // only by a non-null id, so a missing "CurrCouseId" keeps the current course.
                mainFragment.refresh(bundle.getString("CurrCouseId"));
                if(bundle.getString("CurrCouseId") != null) {
                    currentCourseID = bundle.getString("CurrCouseId");
                }
            }
            // The personal center is refreshed whenever it is attached, even though the main
            // fragment is the one being shown.
            if (personalCenterFragment.isAdded()) {
                Log.e(MainActivity.class.getSimpleName(), "personalCenterFragment.isAdded");
                personalCenterFragment.refresh(null);
            }
            switchFragment(mainFragment);
        } else if(bundle.getString("FragmentPage").equals(PersonalCenterFragment.class.getSimpleName())) {
            if (personalCenterFragment.isAdded()) {
                Log.e(MainActivity.class.getSimpleName(), "personalCenterFragment.isAdded");
                personalCenterFragment.refresh(null);
            }
        }
    }
    
    @Override
    protected void onKeyCaccel() {
        // currentTag is compared with fragment simple class names, so the back action depends on
        // which fragment is on screen.
        if (currentTag.equals(MainFragment.class.getSimpleName())) {
            // When the drop layout exists and its Boolean tag is true, back performs a click on it
            // instead of exiting the application.
            if(mainFragment.getDropLayout() != null && (Boolean)mainFragment.getDropLayout().getTag() == true) {
                mainFragment.getDropLayout().performClick();
            } else {
                exitApplication();
            }
        } else if (currentTag.equals(PersonalCenterFragment.class.getSimpleName())) {
            // Going back from the personal center uses the handler's MAIN_MODULE_LIST case, so the
            // course id reload and the refresh run as they do for any switch to the main fragment.
            handler.sendEmptyMessage(Constant.MAIN_MODULE_LIST);
        } else if (currentTag.equals(AddCourseFragment.class.getSimpleName())) {
            exitApplication();
        }
    }
    
}
