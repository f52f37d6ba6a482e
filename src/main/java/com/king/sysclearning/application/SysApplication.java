/*
 * Process-wide Application that starts Fresco and xUtils at launch and publishes itself through a
 * static getInstance. It lazily builds the xUtils database configuration and sets up
 * UniversalImageLoader once. It keeps an ordered list of open activities that can be closed by
 * class or all together. It also carries dubbing state shared between screens: resource folder,
 * selected video position and video list. getInstance returns null until onCreate has run.
 */
package com.king.sysclearning.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.utils.Configure;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 全局Application：初始化图片框架、xUtils，记录打开的Activity
 *
 */
public class SysApplication extends Application {

	/**
	 * Set in onCreate; null before the Application is created.
	 */
	private static SysApplication instance;

	/** 打开的Activity，按打开顺序 */
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Built on the first getDaoConfig call and reused after that.
	 */
	private DbManager.DaoConfig daoConfig;

	/** 趣配音：服务器地址 */
	private String server_head;
	/** 趣配音：资源文件夹 */
	private String headSource;
	/** 趣配音：当前选中的视频 */
	private int position;
	/** 趣配音：视频列表 */
	private ArrayList<VoiceItemBean> liBeans;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the libraries below start, so getInstance already works while they
		// initialize.
		instance = this;
		// 不用本地库，图片走Java内存和Java转码
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build(), null, false);
		// Registers this Application with xUtils, whose DbManager uses the DaoConfig from
		// getDaoConfig.
		x.Ext.init(this);
	}

	public static SysApplication getInstance() {
		return instance;
	}

	/**
	 * 数据库配置，数据库文件放在Configure.folder_db
	 */
	public DbManager.DaoConfig getDaoConfig() {
		// Created once and cached. A later change to Configure.folder_db does not reach an already
		// built config.
		if (daoConfig == null) {
			daoConfig = new DbManager.DaoConfig()
					.setDbName("syslearning.db")
					.setDbDir(new File(Configure.folder_db))
					.setDbVersion(1);
		}
		return daoConfig;
	}

	/**
	 * 初始化UniversalImageLoader（只初始化一次）
	 * @param threadPoolSize 加载图片的线程数
	 */
	public static ImageLoader initImageLoader(Context context, int threadPoolSize) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first call configures the loader. A later call with another threadPoolSize just
		// returns the existing instance.
		if (!imageLoader.isInited()) {
			// The Application context is used, so the loader keeps no reference to the Context
			// passed in.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPoolSize(threadPoolSize)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		// Removal goes by equals; an activity not in the list leaves it unchanged.
		activities.remove(activity);
	}

	/**
	 * 关闭记录中该类的所有Activity
	 */
	public void popOneActivity(Class<?> cls) {
		// Removing through the iterator avoids a ConcurrentModificationException while the list is
		// being walked. Only the exact class matches, not subclasses.
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(cls)) {
				iterator.remove();
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有记录的Activity，退出程序
	 */
	public void exit() {
		// Works on a copy and empties the shared list first, so removals made while finishing
		// cannot disturb the loop.
		List<Activity> opened = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : opened) {
			// Null entries and activities already finishing are skipped.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void setServer_head(String server_head) {
		this.server_head = server_head;
	}

	public String getHeadSource() {
		return headSource;
	}

	public void setHeadSource(String headSource) {
		this.headSource = headSource;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<VoiceItemBean> getLiBeans() {
		return liBeans;
	}

	public void setLiBeans(ArrayList<VoiceItemBean> liBeans) {
		this.liBeans = liBeans;
	}
}
