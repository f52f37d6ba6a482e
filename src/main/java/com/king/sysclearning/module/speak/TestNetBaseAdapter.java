/*
 * Backs a list that shows each TestNetEntity's fuctionName and netAddress in an item_test_net row.
 * Row views are reused through convertView and refilled for every position. getList returns the
 * backing list itself, so changes made through it show up once the adapter is told to refresh.
 */
package com.king.sysclearning.module.speak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.module.entity.TestNetEntity;
import com.king.sysclearning.module.util.HelperUtil;

import java.util.List;

public class TestNetBaseAdapter extends BaseAdapter {	

	List<TestNetEntity> list;
	Context context;
	public TestNetBaseAdapter(Context context,
			List<TestNetEntity> list) {
		this.context =context;
		this.list = list;
	}
	
	public List<TestNetEntity> getList() {
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TestNetEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow list order and move when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers no recycled view; recycled rows are
		// overwritten by the text calls below.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_test_net, null);
		}
		TextView nameTV = ViewHolder.findViewById(convertView, R.id.name);
		TextView addTV = ViewHolder.findViewById(convertView, R.id.address);
		HelperUtil.initSetText(nameTV,getItem(position).fuctionName);
		HelperUtil.initSetText(addTV,getItem(position).netAddress);
		return convertView;
	}
}
