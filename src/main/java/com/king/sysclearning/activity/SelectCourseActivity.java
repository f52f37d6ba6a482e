/*
 * Hosts CourseListFragment in the content container and keeps the edition chosen elsewhere through
 * setSelectEdition. An OPERATE_SELECT_EDITION message on the activity's handler refreshes the list
 * with that edition and shows it again. refreshTitle lets the fragments set the header text.
 */
package com.king.sysclearning.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.EditionInfor;
import com.king.sysclearning.fragment.CourseListFragment;
import com.king.sysclearning.utils.Constant;

/**
 * 选择课程界面
 * 
 */
public class SelectCourseActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Handler handler;
	private EditionInfor selectEdition;

	private CourseListFragment courseListFragment;

	private ImageButton back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// courseListFragment is assigned in initFragment and stays null until that has run.
		switchFragment(courseListFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_select_course_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public EditionInfor getSelectEdition() {
		return selectEdition;
	}

	public void setSelectEdition(EditionInfor selectEdition) {
		this.selectEdition = selectEdition;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_select_course;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_select_course_content;
	}

	@Override
	protected void initFragment() {
		courseListFragment = new CourseListFragment();
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.OPERATE_SELECT_EDITION:
					// The refresh uses whatever selectEdition holds, so setSelectEdition must be
					// called before this message is posted.
					if (courseListFragment != null) {
						courseListFragment.refresh(selectEdition);
					}
					switchFragment(courseListFragment);
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_select_course_back);

		title = (TextView) findViewById(R.id.tv_select_course_title);

		back.setOnClickListener(this);
	}

	/**
	 * A null or empty title falls back to the default select-course string resource.
	 */
	public void refreshTitle(String title) {
		this.title.setText(title);
		if (title == null || title.equals("")) {
			this.title.setText(getResources().getString(R.string.str_select_course));
		}
	}

	/**
	 * Callback contract with a plain refresh and an overload that takes the chosen edition.
	 */
	public interface refreshList {
		void refresh();

		void refresh(EditionInfor edition);
	}
	@Override
	protected void onKeyCaccel() {
		// Routes the cancel key through the back button's click handler, which finishes the
		// screen.
		back.performClick();
	}
}
