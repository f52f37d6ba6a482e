/*
 * Binds dub records into voice_list_adp rows showing the user's avatar, a badge for the score
 * tier, nickname, creation time without seconds and praise count. setDate swaps in the backing
 * list and refreshes; getView reuses a KingSoftInfo holder kept in each row's tag, so every field
 * is rewritten on each bind.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.WhiteBordView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VoiceListAdp extends KingSoftAdp {
	private ArrayList<VoicePraiseBean> beans;
	private Context context;
	private LayoutInflater listContainer;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public VoiceListAdp(Context tcontext) {
		context = tcontext;
		listContainer = LayoutInflater.from(context);
		imageLoader =SysApplication.initImageLoader(context,1);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.kingsoft_defalt).showImageForEmptyUri(R.drawable.kingsoft_defalt)
		.showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * A null argument is ignored and the previous list stays; until a list is set getCount reports
	 * 0.
	 */
	public void setDate(ArrayList<VoicePraiseBean> tbean) {
		if (tbean != null) {
			beans = tbean;
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Not bounds-checked, so a position outside the list throws.
		return beans != null ? (VoicePraiseBean) beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KingSoftInfo info;
		// Views are inflated and looked up only the first time a row is built.
		if (convertView == null) {
			info = new KingSoftInfo();
			convertView = listContainer.inflate(R.layout.voice_list_adp, null);
			info.img_photo = (WhiteBordView) convertView.findViewById(R.id.img_photo);
			info.img_notilc= (ImageView) convertView.findViewById(R.id.img_notilc);
			info.tv_dub_play_intro= (TextView) convertView.findViewById(R.id.tv_dub_play_intro);
			info.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
			info.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(info);
		} else {
			info = (KingSoftInfo) convertView.getTag();
		}
		VoicePraiseBean bean = beans.get(position);
		if (bean != null) {
			// The avatar URL is IMG_HEAD followed by the user image, with the default drawable
			// while loading, on failure or for an empty URI.
			imageLoader.displayImage(HttpLoc.IMG_HEAD+bean.getUserImage(), info.img_photo,options);
			int id;
			// Tiers are checked from the top, e.g. 72 fails >=90 and >=80 but passes >=60, giving
			// good2.
			if(bean.getTotalScore()>=90){
				id = R.drawable.good4;
			}else if(bean.getTotalScore()>=80){
				id = R.drawable.good3;
			}else if(bean.getTotalScore()>=60){
				id = R.drawable.good2;
			}else{
				id = R.drawable.good1;
			}
			// Applied as the view's background, not its image source.
			info.img_notilc.setBackgroundResource(id);
			info.tv_dub_play_intro.setText(bean.getNickName()+"");
			String timeString="";
			// Everything from the last colon onward is dropped, so "12:30:45" shows as "12:30"; a
			// time without a colon shows whole. A null time leaves the field empty.
			if(bean.getCreateTime()!=null){
				timeString=bean.getCreateTime();
				if(timeString.lastIndexOf(":")!=-1){
					timeString=timeString.substring(0, timeString.lastIndexOf(":"));
				}
			}
			info.tv_time.setText(timeString+"");
			// Appending "" turns the count into a String, so it is shown as text.
			info.tv_num.setText(bean.getNumberOfOraise()+"");
		}
		return convertView;
	}

	public final class KingSoftInfo {
		private WhiteBordView img_photo;
		private ImageView img_notilc;
		private TextView tv_dub_play_intro;
		private TextView tv_time;
		private TextView tv_num;

	}
}
