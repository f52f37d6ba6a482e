/*
 * Feeds a ViewPager with one view per textbook page, built from one or more modules. The
 * constructor expands the module's startPage..endPage range (inclusive) into a list of
 * PointReadPage entries. addData adds another module's range at the end or the front, then scrolls
 * the pager to where the new block meets the old one. instantiateItem builds page i from entry i:
 * it finds a folder named from the entry's path and zero-padded page number, loads that folder's
 * .jpg into the image view and hands its .xml button configs to the PageLayout.
 */
package com.king.sysclearning.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.bean.DialogButtonConfig;
import com.king.sysclearning.bean.ModularAssociated;
import com.king.sysclearning.bean.PointReadPage;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.FileOperate;
import com.king.sysclearning.utils.XmlOperate;
import com.king.sysclearning.widght.PageLayout;
import com.king.sysclearning.widght.ReadingViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadingPagerAdapter extends PagerAdapter{

	private final String TAG = "ReadingPagerAdapter";
	private Context context;
	private ReadingViewPager pager;
	private LayoutInflater inflater;
	
	private Handler handler;
	
	/**
	 * pageFolder, imgPath and configPath are scratch fields that instantiateItem overwrites for
	 * each page it builds, so they only hold the values for the page built last.
	 */
	private String pageFolder;
	private String imgPath;
	private String configPath;
	
	/**
	 * A shared buffer that instantiateItem fills from one page's XML, passes to the PageLayout,
	 * then clears.
	 */
	private List<DialogButtonConfig> configs = new ArrayList<DialogButtonConfig>();
	
	/**
	 * The index addData scrolls to once the new pages are in.
	 */
	private int currentPosition = 0;
	
	private ModularAssociated associated;
	private List<PointReadPage> pointReadPages = new ArrayList<PointReadPage>();
	
	public ReadingPagerAdapter(Context context,ReadingViewPager pager,ModularAssociated associated,Handler handler) {
		this.context = context;
		this.pager = pager;
		this.handler = handler;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.associated = associated;
		
		transformData();
	}
	
	/**
	 * When direction is true the pages are appended and the target is the old count, which is the
	 * first new page. When false they are prepended: for pages 5..9 the target is 9-5 = 4, the
	 * last new page, just before the old first page. If endPage is below startPage, no pages are
	 * added.
	 */
	public void addData(ModularAssociated associated2,boolean direction){
		List<PointReadPage> readPages = new ArrayList<PointReadPage>();
		for (int i = associated2.getModularInfor().getStartPage(); i <= associated2.getModularInfor().getEndPage(); i++) {
			readPages.add(new PointReadPage(i,associated2.getModularInfor().getUnzipFileName(),associated2.getStairIndex(),associated2.getSecondaryIndex()));
		}
		if (direction) {
			currentPosition = getCount();
			pointReadPages.addAll(readPages);
		}else {
			currentPosition = (associated2.getModularInfor().getEndPage()-associated2.getModularInfor().getStartPage());
			pointReadPages.addAll(0,readPages);
		}
		notifyDataSetChanged();
		// Posting runs the scroll from the pager's message queue, after notifyDataSetChanged has
		// returned; the handler gets the title-refresh message only when the target index is 0.
		pager.post(new Runnable() {
			
			@Override
			public void run() {
				pager.setCurrentItem(currentPosition, true);
				if (currentPosition == 0) {
					handler.sendEmptyMessage(Constant.LOAD_POINT_REFRESH_TITLE);
				}
			}
		});
	}
	
	/**
	 * Pager indexes and list indexes match, because instantiateItem builds the view at position i
	 * from pointReadPages.get(i).
	 */
	public Object getCurrentItem(){
		return pointReadPages.get(pager.getCurrentItem());
	}
	
	/**
	 * Clears the list and rebuilds it from the constructor's module, one entry per page from
	 * startPage to endPage inclusive.
	 */
	private void transformData(){
		if (pointReadPages != null && pointReadPages.size() > 0) {
			pointReadPages.clear();
		}
		for (int i = associated.getModularInfor().getStartPage(); i <= associated.getModularInfor().getEndPage(); i++) {
			pointReadPages.add(new PointReadPage(i,associated.getModularInfor().getUnzipFileName(),associated.getStairIndex(),associated.getSecondaryIndex()));
		}
	}
	
	
	/**
	 * Returning POSITION_NONE makes the pager drop and rebuild every page after
	 * notifyDataSetChanged; this is needed because prepending shifts every old page to a new
	 * index.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return pointReadPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup group = (ViewGroup) inflater.inflate(R.layout.item_reading_page, null);
		SimpleDraweeView simpleDraweeView = (SimpleDraweeView) group.findViewById(R.id.sdv_item_reading_page);
		
		PageLayout pageLayout = (PageLayout) group.findViewById(R.id.pl_item_reading_page);
		
		// For example, path "x/" with page 7 gives "x/page007"; %03d pads to at least three
		// digits, so page 1234 gives "x/page1234".
		pageFolder = pointReadPages.get(position).getPath() + "page"+ String.format("%03d", pointReadPages.get(position).getPage());
		imgPath = FileOperate.getFilePathBySuffix(pageFolder,".jpg");
		configPath = FileOperate.getFilePathBySuffix(pageFolder,".xml");
		
		Log.e(TAG, "imgPath: " + imgPath);
		Log.e(TAG, "configPath: " + configPath);
		
		Uri uri = Uri.parse("file://" + imgPath);
		
		simpleDraweeView.setImageURI(uri);
		
		try {
			// On IOException the trace is printed, and the page keeps its image but gets no button
			// configs.
			configs.addAll(XmlOperate.getDialogButtonConfigs(context, configPath));
			pageLayout.setConfigs(configs,pointReadPages.get(position).getPath(),handler);
			configs.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The id records the position, and the tag lets other code reach the PageLayout from the
		// page view; setObjectForPosition also registers the view with the pager by position.
		group.setId(position);
		group.setTag(pageLayout);
		container.addView(group);
		pager.setObjectForPosition(group, position);
		return group;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
