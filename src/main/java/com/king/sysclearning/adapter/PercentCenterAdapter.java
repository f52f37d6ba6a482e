/*
 * Fills the personal-center list from the constant title and icon arrays, one row per entry,
 * reusing row views through a PersonalCenterHolder stored as the view's tag. Two rows show extra
 * text: row 1 the saved current course name, and row 4 a joined label while setAdd(true) is in
 * effect.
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
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.Utils;

/**
 * 个人中心适配类
 *
 */
public class PercentCenterAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Only changed through setAdd, which also refreshes the list so row 4 redraws.
	 */
	private boolean isAdd;

	public PercentCenterAdapter(Activity context)
	{
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAdd(boolean isAdd)
	{
		this.isAdd = isAdd;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Count follows the title array, so the icon array must be at least as long.
		return Constant.PERSONAL_CENTER_LIST_STR.length;
	}

	@Override
	public Object getItem(int position)
	{
		return Constant.PERSONAL_CENTER_LIST_STR[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		PersonalCenterHolder holder;
		if (convertView == null)
		{
			holder = new PersonalCenterHolder();
			convertView = inflater.inflate(R.layout.item_personal_center, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_ipc_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_ipc_title);
			holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
			holder.arrows = (ImageView) convertView
					.findViewById(R.id.iv_ipc_arrows);
			convertView.setTag(holder);
		} else
			holder = (PersonalCenterHolder) convertView.getTag();

		holder.icon.setImageResource(Constant.PERSONAL_CENTER_LIST_ICON[position]);
		holder.title.setText(Constant.PERSONAL_CENTER_LIST_STR[position]);
		// Hidden on every bind because a recycled row may still show the label set for row 1 or 4.
		holder.data.setVisibility(View.GONE);
		
		if(position == 1)
		{
			// Reads the saved "CurrentCourseName" preference at each bind, so a change shows on
			// the next redraw.
			holder.data.setText(Utils.sharePreGet(context, "CurrentCourseName"));
			holder.data.setVisibility(View.VISIBLE);
		}

		if (isAdd && position == 4)
		{
			holder.data.setText("已加入");
			holder.data.setVisibility(View.VISIBLE);
		}

		
		return convertView;
	}

}
