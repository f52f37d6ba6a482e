/*
 * Feeds a list of courses to an AdapterView, one row per course, each showing an icon and the
 * grade followed by the volume name. The list is kept as passed in, and a null list becomes an
 * empty one. setDatas swaps the list and asks the view to redraw. getView reuses recycled rows
 * through a holder stored as each row's tag.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.CourseInfor;
import com.king.sysclearning.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程适配器：每行一个课程，图标按位置轮流使用Constant.SELECT_COURSE_DRAWABLES
 *
 */
public class SelectCourseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CourseInfor> courseInfors;

	public SelectCourseAdapter(Activity context, List<CourseInfor> courseInfors) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Turning null into an empty list lets getCount return 0 instead of throwing on an absent
		// list.
		this.courseInfors = courseInfors == null ? new ArrayList<CourseInfor>() : courseInfors;
	}

	public void setDatas(List<CourseInfor> courseInfors) {
		this.courseInfors = courseInfors == null ? new ArrayList<CourseInfor>() : courseInfors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return courseInfors.size();
	}

	@Override
	public Object getItem(int position) {
		return courseInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move when setDatas replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder;
		if (null == convertView) {
			holder = new CourseHolder();
			convertView = inflater.inflate(R.layout.item_select_course, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_isc_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_isc_name);
			// The holder rides on the row's tag, so a recycled row skips the findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		CourseInfor courseInfor = courseInfors.get(position);
		// The icon index wraps by the drawable count. With four drawables, position 5 takes 5 % 4
		// = 1, so icons repeat every four rows.
		holder.icon.setImageResource(Constant.SELECT_COURSE_DRAWABLES[position % Constant.SELECT_COURSE_DRAWABLES.length]);
		// 与选中后保存的课程名称一致：年级+册别
		holder.name.setText(courseInfor.getJuniorGrade() + courseInfor.getTeachingBooks());
		return convertView;
	}

	/**
	 * Caches the two child views of one inflated row.
	 */
	private static class CourseHolder {
		ImageView icon;
		TextView name;
	}
}
