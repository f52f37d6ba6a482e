/*
 * Feeds a list with one row per entry of the fixed account-manager string array. It reuses the
 * personal-center row layout and hides its icon and data views, so each row shows only its title.
 * Rows are recycled through a holder kept in the view's tag, so child lookups happen once per
 * inflated view.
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

/**
 * 账户管理适配器
 *
 */
public class AccountManagerAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;

	public AccountManagerAdapter(Activity context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes straight from the constant array, so rows and items stay in step
		// with it without any copy held here.
		return Constant.ACCOUNT_MANAGER_LIST_STR.length;
	}

	@Override
	public Object getItem(int position) {
		return Constant.ACCOUNT_MANAGER_LIST_STR[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the items are plain strings with no key of their
		// own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalCenterHolder holder = null;
		// A new row is inflated only when the list has no recycled view to offer; its child views
		// are looked up once and cached in the tag.
		if (null == convertView) {
			holder = new PersonalCenterHolder();
			convertView = inflater.inflate(R.layout.item_personal_center, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_ipc_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_ipc_title);
			holder.data = (TextView) convertView
					.findViewById(R.id.tv_ipc_data);
            holder.arrows = (ImageView) convertView
                    .findViewById(R.id.iv_ipc_arrows);
			convertView.setTag(holder);
		} else {
			holder = (PersonalCenterHolder) convertView.getTag();
		}
        // Visibility is set on every call, not only at inflation, so a recycled row ends up in the
        // same title-only state as a fresh one; the arrows view is left as the layout defines it.
        holder.icon.setVisibility(View.GONE);
		holder.title.setText(Constant.ACCOUNT_MANAGER_LIST_STR[position]);
		holder.data.setVisibility(View.GONE);
		return convertView;
	}

}
