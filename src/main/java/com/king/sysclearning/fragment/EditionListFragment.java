/*
 * Fetches the textbook editions and shows them in a list. A tap stores the chosen edition id,
 * hands the edition to the host activity and posts OPERATE_SELECT_EDITION to the host's handler.
 * getDataSuccess parses the JSON reply into EditionInfor items. getDatafailed empties the list and
 * shows a failure toast. refresh() fetches the list again, and refresh(EditionInfor) does nothing.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.adapter.selectEditionAdapter;
import com.king.sysclearning.bean.EditionInfor;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.HttpGetRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;

import java.util.ArrayList;
import java.util.List;

public class EditionListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SelectCourseActivity.refreshList {
	private ListView content;
	private selectEditionAdapter adapter;
	private List<EditionInfor> editionInfors = new ArrayList<>();

	private void getEditionList() {
		new HttpGetRequest(activity, "http://api.learning.example/Api/DataHand/GetEditionList",
				handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Utils.sharePreSave(activity, "CurrentEditionID",
				editionInfors.get(position).getEditionID());
		((SelectCourseActivity)activity).setSelectEdition(editionInfors.get(position));
		// Posted only after the id is saved and the edition is handed over, so the host can read
		// the new selection when it handles this message.
		activity.getHandler().sendEmptyMessage(Constant.OPERATE_SELECT_EDITION);
	}

	/**
	 * 切换了教材
	 */
	@Override
	public void refresh() {
		getEditionList();
	}

	/**
	 * 切换了版本
	 */
	@Override
	public void refresh(EditionInfor editionInfor) {

	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		content = (ListView) view.findViewById(R.id.lv_fecl_content);
		getEditionList();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_edition_or_course_list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getDataSuccess(Message msg) {
		// A null or empty reply gives null from Gson, and the check below then leaves the shown
		// list as it was.
		editionInfors = new Gson().fromJson((String) msg.obj,
				new TypeToken<List<EditionInfor>>() {
				}.getType());
		if (editionInfors != null) {

			setEditionList();
		}

	}

	@Override
	protected void getDatafailed(Message msg) {
		editionInfors = new ArrayList<>();
		setEditionList();
		Toast_Util.ToastString(activity, "请求数据失败");

	}

	private void setEditionList() {
		// The adapter and click listener are created on the first result; later results only
		// replace the adapter's data.
		if (adapter == null) {
			adapter = new selectEditionAdapter(activity, editionInfors);
			content.setAdapter(adapter);
			content.setOnItemClickListener(this);
		} else {
			adapter.setDatas(editionInfors);
		}
	}

}
