/*
 * Binds a list of dub records (VoicePraiseBean) into voice_box_item rows, styled by the type given
 * at construction (1, 2 or 3) and by each record's edit flags. setDate swaps in the backing list
 * and refreshes. getView reuses a KingSoftInfo holder stored as the row's tag, then sets edit
 * mode, score tier, cover image and first/last-row decorations. Send and share taps go through
 * Myclick, which reads the record at its bound position. Send hands a prepared Intent to the
 * PostOrCanser callback; share builds a link and title and passes them to showShare, which opens
 * the ShareSDK one-key share panel.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bj.syslearning.R;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.AssetsCopyer;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class VoiceBoxAdp extends KingSoftAdp {
	/**
	 * Shared with Myclick; stays null until setDate receives a non-null list, and getCount reports
	 * 0 meanwhile.
	 */
	private ArrayList<VoicePraiseBean> beans;
	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Type 1 scores from the record itself and loads its cover over the network; types 2 and 3
	 * read the item bean and load the cover through getLoacalBitmap; type 3 shows a progress bar
	 * instead of the score.
	 */
	private int type=1;
	/**
	 * May be null, in which case a send tap builds its Intent but passes it nowhere.
	 */
	private BaseActivity.PostOrCanser pCanser;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public VoiceBoxAdp(Context tcontext,int mType,BaseActivity.PostOrCanser canser) {
		context = tcontext;
		listContainer = LayoutInflater.from(context);
		this.type=mType;
		pCanser=canser;
		imageLoader =SysApplication.initImageLoader(context,1);
		// The default drawable stands in while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.kingsoft_defalt).showImageForEmptyUri(R.drawable.kingsoft_defalt)
		.showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * A null argument is ignored and the previous list stays in place; the list is kept by
	 * reference, not copied.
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
		// Not bounds-checked, so a position outside the list throws from ArrayList.get.
		return beans != null ? (VoicePraiseBean) beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KingSoftInfo info;
		// Views are inflated and looked up only once per row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			info = new KingSoftInfo();
			convertView = listContainer.inflate(R.layout.voice_box_item, null);
			info.img_pho = (RoundImageView) convertView.findViewById(R.id.img_pho);
			info.tv_send= (TextView) convertView.findViewById(R.id.tv_send);
			info.img_choose= (ImageView) convertView.findViewById(R.id.img_choose);
			info.tv_share= (TextView) convertView.findViewById(R.id.tv_share);
			info.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
			info.img_list= (ImageView) convertView.findViewById(R.id.img_list);
			info.tv_voice= (TextView) convertView.findViewById(R.id.tv_voice);
			info.tvMoune= (TextView) convertView.findViewById(R.id.tv_month);
			info.tv_Day= (TextView) convertView.findViewById(R.id.tv_day);
			info.pb = (ProgressBar) convertView.findViewById(R.id.pb_draft);
			info.title_layout= (PercentRelativeLayout) convertView.findViewById(R.id.title_layout);
			info.img_layout= (PercentRelativeLayout) convertView.findViewById(R.id.img_layout);
			info.do_layout= (PercentLinearLayout) convertView.findViewById(R.id.do_layout);
			info.share_layou= (PercentLinearLayout) convertView.findViewById(R.id.share_layou);
			info.send_layou= (PercentLinearLayout) convertView.findViewById(R.id.send_layou);
			info.myView=  convertView.findViewById(R.id.myView);
			info.img_xuxian=  (ImageView) convertView.findViewById(R.id.img_xuxian);
			info.view_line= (ImageView) convertView.findViewById(R.id.view_line);
			info.tv_end= (TextView) convertView.findViewById(R.id.tv_end);
			convertView.setTag(info);
		} else {
			info = (KingSoftInfo) convertView.getTag();
		}
		// 复用的视图也要绑定当前位置
		info.tv_send.setOnClickListener(new Myclick(info, position));
		info.tv_share.setOnClickListener(new Myclick(info, position));
		VoicePraiseBean bean = beans.get(position);
		if (bean != null) {
			// In edit mode the choose mark shows while send, share and progress are hidden.
			if(bean.isVisable()){//编辑可见
				info.img_choose.setVisibility(View.VISIBLE);
				info.pb.setVisibility(View.GONE);
				info.title_layout.setBackground(context.getResources().getDrawable(R.drawable.end_box));
				info.tv_send.setVisibility(View.GONE);
				info.tv_share.setVisibility(View.GONE);
			}else{//编辑不可见
				info.img_choose.setVisibility(View.GONE);
				info.tv_send.setVisibility(View.VISIBLE);
				info.tv_share.setVisibility(View.VISIBLE);
				info.title_layout.setBackground(context.getResources().getDrawable(R.drawable.end_box1));
				// Outside edit mode the progress bar is shown only for type 3.
				if(type ==3){
					info.pb.setVisibility(View.VISIBLE);
				}
			}
			if(bean.isChoose()){
				info.img_choose.setImageResource(R.drawable.is_chooosed);
			}else{
				info.img_choose.setImageResource(R.drawable.choose);
			}
			// Runs after the edit branch, so state 1 hides send even when that branch made it
			// visible; INVISIBLE keeps its space in the layout.
			if(bean.getState() ==1){
				info.tv_send.setVisibility(View.INVISIBLE);
			}
			// For type 3 no score is read, so it stays 0 and takes the lowest tier; the score
			// views are hidden for that type below.
			int Score = 0;
			if (type == 1) 
				Score = bean.getTotalScore();
			else if(type == 2)
				Score = bean.getItemBean().getTotalScore();
			int id;
			String infoString;
			// Tiers are checked from the top, e.g. 85 fails >=90 and passes >=80, giving xing3 and
			// "Excellent"; 59 falls to xing1 and "Good".
			if(Score>=90){
				infoString = "Perfect";
				id = R.drawable.xing4;
			}else if(Score>=80){
				infoString = "Excellent";
				id = R.drawable.xing3;
			}else if(Score>=60){
				infoString = "Greet";
				id = R.drawable.xing2;
			}else{
				infoString = "Good";
				id = R.drawable.xing1;
			}
			info.img_list.setImageResource(id);
			info.tv_content.setText(""+infoString);
			// Type 1 always hides send here, whatever the edit and state checks set above.
			if (type == 1) {
				imageLoader.displayImage(HttpLoc.IMG_HEAD+bean.getVideoImageAddress(), info.img_pho,options);
				info.tv_send.setVisibility(View.GONE);
			}else{
				if(type ==3){
					if(!bean.isVisable()){
						info.pb.setVisibility(View.VISIBLE);
					}
					info.img_list.setVisibility(View.INVISIBLE);
					info.do_layout.setVisibility(View.GONE);
					info.tv_content.setVisibility(View.GONE);
					// Progress counts checked children, e.g. 5 children with 2 checked gives max 5
					// and progress 2; with no item bean or children the bar keeps whatever a
					// recycled row last set.
					if(bean.getItemBean()!=null&&bean.getItemBean().getChildren()!=null){
						ArrayList<VoiceItemBean.TlackBean> beans=bean.getItemBean().getChildren();
						info.pb.setMax(beans.size());
						int num=0;
						for (int i = 0; i < beans.size(); i++) {
							if(beans.get(i).isCheck()){
								num++;
							}
						}
						info.pb.setProgress(num);
					}
				}else{
					info.share_layou.setVisibility(View.GONE);
				}
				// Built as headSource + videoNumber + "/" + videoCover.
				String imgUrl=bean.getItemBean().getHeadSource()+bean.getItemBean().getVideoNumber() +"/" + bean.getItemBean().getVideoCover();
				Bitmap bitmap = getLoacalBitmap(imgUrl+"");
				info.img_pho.setImageBitmap(bitmap);
			}
			// Only the first row shows myView, so recycled rows must hide it again.
			if(position==0){
				info.myView.setVisibility(View.VISIBLE);
			}else{
				info.myView.setVisibility(View.GONE);
			}
			// The last row gets the end dashed line, end line and "The end"; other rows restore
			// the start images and clear the text, since a recycled row may have been the last
			// one.
			if(position==beans.size()-1){
				info.img_xuxian.setImageResource(R.drawable.xuxian_end);
				info.view_line.setImageResource(R.drawable.line_end);
				info.tv_end.setText("The end");
			}else{
				info.img_layout.setVisibility(View.VISIBLE);
				info.img_xuxian.setImageResource(R.drawable.xuxian_start);
				info.view_line.setImageResource(R.drawable.line_start);
				info.tv_end.setText("");
			}
			info.tv_voice.setText("" +bean.getVideoTitle());
			info.tvMoune.setText(bean.getMonth() + "月");
			info.tv_Day.setText("" +bean.getDay());
		}
		return convertView;
	}

	public final class KingSoftInfo {
		private RoundImageView img_pho;
		private TextView tv_send;
		private ImageView img_choose;
		private TextView tv_share;
		private ImageView img_list;
		private TextView tv_content;
		private TextView tv_voice;
		private TextView tvMoune;
		private TextView tv_Day;
		private ProgressBar pb;
		private PercentRelativeLayout title_layout;
		private PercentRelativeLayout img_layout;
		private PercentLinearLayout do_layout;
		private PercentLinearLayout share_layou;
		private PercentLinearLayout send_layou;
		private View myView;
		private ImageView img_xuxian;
		private ImageView view_line;
		private TextView tv_end;

	}
	class Myclick implements View.OnClickListener {
		KingSoftInfo listItemView;
		int slect;
		/**
		 * The position is fixed when the row is bound; the record itself is looked up only at
		 * click time.
		 */
		public Myclick(KingSoftInfo listItem, int po) {
			listItemView = listItem;
			slect = po;
		}

		@Override
		public void onClick(View v) {
			// Reads the current list, so after setDate swaps lists the stored position indexes the
			// new one.
			VoicePraiseBean bean = beans.get(slect);
			if (bean == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.img_choose://删除
				System.out.println("删除选中第 " + slect);
				break;
			case R.id.tv_send://发布
				System.out.println("发布选中第 " + slect);
				// Carries the record as a Serializable under "Bean" plus its id, type 3 and State
				// 1 for the upload callback.
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				if (bean != null) {
					bundle.putSerializable("Bean", bean);	            
					intent.putExtras(bundle);
				}
				String id=bean.getID();
				intent.putExtra("id", id);
				intent.putExtra("type", 3);
				intent.putExtra("State", 1);
				if(pCanser!=null){
					System.out.println("开始发布： "+id);
					pCanser.upLoad(intent);

				}
				break;
			case R.id.tv_share://分享

				System.out.println("分享选中第 " + bean.getVideoReleaseAddress());
				String userID=Utils.sharePreGet(context, "UserID");
				String Title="["+bean.getVideoTitle()+"]"+Utils.sharePreGet(context, "NickName")+"的配音，给跪了！不信请看，不服来战";
				// The share link is the Share page under HTTP_HEAD, given the stored UserID and
				// the record's release address.
				String vedioUrl=HttpLoc.HTTP_HEAD+"/Share.aspx?userID="+userID+"&VideoFileID="+bean.getVideoReleaseAddress();
				String content=context.getResources().getString(R.string.share_info_str);
				showShare(vedioUrl, Title, content);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Initialises ShareSDK on each call and uses the video link as the title link, the URL and the
	 * site URL.
	 */
	public void showShare(String vedioUrl,String title,String content) {
		String imgUrl="http://files.example/GetFiles.ashx?FileID="+Utils.sharePreGet(context, "UserImage");
		System.out.println("vedioUrl ==>"+vedioUrl);
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(title);
		oks.setTitleUrl(vedioUrl);
		// text是分享文本
		oks.setText(content);
		// When the stored UserImage equals the fixed id compared here, a bundled share.png is
		// used: the resource folder is created if missing and the asset is copied only when the
		// file is not already there; otherwise the user's image is fetched by its file id.
		if(Utils.sharePreGet(context, "UserImage").equals("00000000-0000-0000-0000-000000000000")){
				File fp = new File(Configure.folder_Res);
				if (!fp.exists())
					fp.mkdirs();
			if (!new File(Configure.file_dub_share_img).exists()) {
				AssetsCopyer.copy(context, "share.png",Configure.folder_Res, "share.png");
			}
			oks.setImagePath(Configure.file_dub_share_img);
		}else{
			oks.setImageUrl(imgUrl);
		}
		oks.setUrl(vedioUrl);
		// The site name comes from a different app's R class, not the com.bj.syslearning one used
		// elsewhere.
		oks.setSite(context.getResources().getString(xl.kings.gif.R.string.app_name));
		oks.setSiteUrl(vedioUrl);
		oks.show(context);
	}

}
