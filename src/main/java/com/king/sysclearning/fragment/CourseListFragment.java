/*
 * Fetches the course list and shows it; a tap picks a course and opens the main screen.
 * getCourseList posts a request whose reply is handled in getDataSuccess or getDatafailed. Success
 * parses the JSON into CourseInfor items, sets the host title from the first item's textbook
 * version and fills the list. Failure empties the list and shows a failure dialog built with
 * mHandler, which fetches again when it receives REQUEST_CONNECT_RESTART. refresh(EditionInfor)
 * fetches again when the edition changes, and refresh() does nothing.
 */
package com.king.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.adapter.SelectCourseAdapter;
import com.king.sysclearning.bean.CourseInfor;
import com.king.sysclearning.bean.EditionInfor;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SelectCourseActivity.refreshList {
	private ListView content;
	private SelectCourseAdapter adapter;
	private List<CourseInfor> courseInfors = new ArrayList<>();
	/**
	 * Separate from the inherited handler: it only serves the failure dialog, and it acts on
	 * REQUEST_CONNECT_RESTART by repeating the request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.REQUEST_CONNECT_RESTART:
				getCourseList();
				break;
			default:
				break;
			}
		};
	};

	private void getCourseList() {
		JsonObject data = new JsonObject();
		data.addProperty("AppID","YOUR_APP_ID");
		new HttpPostRequest(activity,
				"http://api.learning.example/Api/DataHand/GetCourseList", data, handler, true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the chosen book id and a display name joined from grade and textbook title, so
		// grade "三年级" with book "上册" gives "三年级上册". The same id also goes to MainActivity in the
		// extras.
		Utils.sharePreSave(activity, "CurrentCourseID",
				courseInfors.get(position).getBookID());
		Utils.sharePreSave(activity, "CurrentCourseName",
				courseInfors.get(position).getJuniorGrade()
						+ courseInfors.get(position).getTeachingBooks());
		Intent intent = new Intent(activity, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("FragmentPage",
				MainFragment.class.getSimpleName());
		bundle.putString("CurrCouseId",
				courseInfors.get(position).getBookID());
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	/**
	 * 切换了教材
	 */
	@Override
	public void refresh() {
	}

	/**
	 * 切换了版本
	 */
	@Override
	public void refresh(EditionInfor editionInfor) {
		getCourseList();
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		content = (ListView) view.findViewById(R.id.lv_fecl_content);
		getCourseList();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_edition_or_course_list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getDataSuccess(Message msg) {
		// Gson returns null for a null or empty JSON string; the check below then skips both the
		// title and the list update, so the list shown before stays on screen.
		courseInfors = new Gson().fromJson((String) msg.obj,
				new TypeToken<List<CourseInfor>>() {
				}.getType());
		if (courseInfors != null) {
			// The title comes from the first course only; an empty result skips the title but
			// still clears the shown list.
			if (courseInfors.size() > 0 && courseInfors.get(0) != null) {
				((SelectCourseActivity) activity).refreshTitle(courseInfors
						.get(0).getTextbookVersion());
			}
			setCourseList();
		}

	}

	@Override
	protected void getDatafailed(Message msg) {
		// A fresh empty list clears the shown courses, so items from an earlier edition can no
		// longer be tapped.
		courseInfors = new ArrayList<>();
		setCourseList();
		DialogUtil.createLoadingFailedDialog(activity, mHandler);
	}

	private void setCourseList() {
		// The adapter and click listener are set up on the first result; later results only swap
		// the adapter's data.
		if (adapter == null) {
			adapter = new SelectCourseAdapter(activity, courseInfors);
			content.setAdapter(adapter);
			content.setOnItemClickListener(this);
		} else {
			adapter.setDatas(courseInfors);
		}
	}

}
