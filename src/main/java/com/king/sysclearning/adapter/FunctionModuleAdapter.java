/*
 * Lists ModularInfor entries, with each row built and bound by a FunctionModuleHolder. It keeps a
 * list of the holders currently on screen, so that download-state callbacks update only visible
 * rows. getView adds a holder to that list, and onMovedToScrapHeap removes it when the list
 * recycles the row. onMovedToScrapHeap is only called if the adapter is set as the list's
 * RecyclerListener. onDownloadStateChanged scans the displayed holders and posts a progress
 * refresh to each row showing the changed item.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.controler.ModularDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class FunctionModuleAdapter extends BaseAdapter implements ModularDownloadManager.ModularDownloadObserver, AbsListView.RecyclerListener {

	private Activity context;
	private List<ModularInfor> datas;
	private ReadingEventMsg eventMsg;

	private List<FunctionModuleHolder> displayHolders = new ArrayList<FunctionModuleHolder>();

	public FunctionModuleAdapter(Activity context, List<ModularInfor> datas,
								 ReadingEventMsg eventMsg) {
		super();
		this.context = context;
		// The caller's list is kept as-is, not copied, so changes to it must be followed by
		// notifyDataSetChanged.
		this.datas = datas;
        this.eventMsg = eventMsg;
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionModuleHolder holder = null;
        if(null == convertView){
			holder = new FunctionModuleHolder(datas.get(position), context, eventMsg);
			convertView = holder.getRootView();
			convertView.setTag(holder);
        }else{
			holder = (FunctionModuleHolder) convertView.getTag();
			// A recycled holder is rebound to the item now at this position, so its getData
			// reflects the new item.
			holder.setData(datas.get(position), eventMsg);
        }
		// Recording the holder here is what lets download callbacks find the rows that are
		// visible.
		displayHolders.add(holder);
        return convertView;
    }

	@Override
	public void onMovedToScrapHeap(View view) {
		if (view != null) {
			FunctionModuleHolder holder = (FunctionModuleHolder) view.getTag();
			// The holder is taken from the tag that getView set, so it is the same object that was
			// added to displayHolders.
			displayHolders.remove(holder);
		}
	}

	public List<FunctionModuleHolder> getDisplayHolders() {
		return this.displayHolders;
	}

	@Override
	public void onDownloadStateChanged(ModularInfor info) {
		List<FunctionModuleHolder> displayItems = getDisplayHolders();
		for (int i = 0; i < displayItems.size(); i++) {
			final FunctionModuleHolder holder = displayItems.get(i);
			// Holders are matched by object identity, so only a holder bound to this exact
			// ModularInfor instance updates; an equal but separate instance does not.
			if (info == holder.getData()) {
				// Posting to the row's view runs setProgress on the UI thread, so the download
				// callback itself need not arrive on that thread.
				holder.getRootView().post(new Runnable() {

					@Override
					public void run() {
						holder.setProgress();
					}
				});
			}
		}
	}
}
