/*
 * Shows a single animated add-course button. A tap clears its animation, plays the add sound
 * effect and opens the course selection screen. Nothing is fetched, so the success and failure
 * callbacks are empty.
 */
package com.king.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.utils.AnimationUtil;
import com.king.sysclearning.utils.MediaPlayerUtil;

public class AddCourseFragment extends BaseFragment implements View.OnClickListener {
	private SimpleDraweeView addCorese;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_add_course:
			// Stops any animation running on the button, such as the one set up in initView,
			// before the next screen opens.
			v.clearAnimation();
			// 播放音效，以及跳转到选择课程界面
			MediaPlayerUtil.play(activity, "soundEffect/add.mp3");
			activity.startActivity(new Intent(activity, SelectCourseActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		addCorese = (SimpleDraweeView) view.findViewById(R.id.ib_add_course);
		AnimationUtil.setScale(addCorese);
		addCorese.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_add_course;
	}

	@Override
	protected void getDataSuccess(Message msg) {
		
	}

	@Override
	protected void getDatafailed(Message msg) {
		
	}

}
