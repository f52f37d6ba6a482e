/*
 * Feeds textbook edition names to an AdapterView, one text row per edition. A null list becomes an
 * empty one, and setDatas swaps the list and asks the view to redraw. Recycled rows keep their
 * TextView as the tag.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.EditionInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择教材版本适配器：每行显示一个版本名称
 *
 */
public class selectEditionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EditionInfor> editionInfors;

	public selectEditionAdapter(Activity context, List<EditionInfor> editionInfors) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes empty, so getCount is 0 rather than failing.
		this.editionInfors = editionInfors == null ? new ArrayList<EditionInfor>() : editionInfors;
	}

	public void setDatas(List<EditionInfor> editionInfors) {
		this.editionInfors = editionInfors == null ? new ArrayList<EditionInfor>() : editionInfors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return editionInfors.size();
	}

	@Override
	public Object getItem(int position) {
		return editionInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position and changes when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_select_edition, null);
			name = (TextView) convertView.findViewById(R.id.tv_ise_name);
			// The row has only one view to reuse, so the TextView itself is the tag. The cast on
			// reuse relies on no other tag being set on the row.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(editionInfors.get(position).getEditionName());
		return convertView;
	}
}
