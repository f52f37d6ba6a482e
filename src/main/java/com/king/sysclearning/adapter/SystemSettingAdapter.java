/*
 * Fills the settings list with one row per entry of Constant.SYSTEM_SETTING_STR, using that
 * entry's text as the title. Row 0 also shows the app version and row 1 shows the cache size. The
 * size is measured in MB from Configure.folder_Res when the adapter is built and again on
 * refreshData.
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
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.FileSizeUtil;
import com.king.sysclearning.utils.Utils;

/**
 * 设置页面填充数据Adapter
 */
public class SystemSettingAdapter extends BaseAdapter {

	private Activity context;
	
	/**
	 * Kept in a field so getView does not measure the folder each time a row is drawn.
	 */
	private double cacheSize = 0;
	
	private LayoutInflater inflater;
	
	public SystemSettingAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cacheSize = FileSizeUtil.getFileOrFilesSize(Configure.folder_Res, FileSizeUtil.SIZETYPE_MB);
	}
	
	@Override
	public int getCount() {
		return Constant.SYSTEM_SETTING_STR.length;
	}

	@Override
	public Object getItem(int position) {
		return Constant.SYSTEM_SETTING_STR[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Measures the folder again and redraws the list; until this runs, row 1 keeps the size from
	 * the last measurement.
	 */
	public void refreshData(){
		cacheSize = FileSizeUtil.getFileOrFilesSize(Configure.folder_Res, FileSizeUtil.SIZETYPE_MB);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalCenterHolder holder;
		// New rows store their holder in the tag, and recycled rows read it back, which avoids
		// repeated findViewById calls.
		if (convertView == null) {
			holder = new PersonalCenterHolder();
			convertView = inflater.inflate(R.layout.item_personal_center, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ipc_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ipc_title);
			holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
			holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ipc_arrows);
			convertView.setTag(holder);
		} else {
			holder = (PersonalCenterHolder) convertView.getTag();
		}
		
		// The icon is hidden on every row.
		holder.icon.setVisibility(View.GONE);
		
		holder.title.setText(Constant.SYSTEM_SETTING_STR[position]);
		// Only row 0 (app version) and row 1 (cache size) show the data text.
		if (position == 0) {
			holder.data.setText(Utils.getVersion(context));
			holder.data.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			// The double is printed as-is with "M" added, for example 12.5 becomes "12.5M"; no
			// rounding is done here.
			holder.data.setText(cacheSize + "M");
			holder.data.setVisibility(View.VISIBLE);
		} else {
			// Each branch sets the visibility, so a recycled row that last showed data does not
			// keep it visible.
			holder.data.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
