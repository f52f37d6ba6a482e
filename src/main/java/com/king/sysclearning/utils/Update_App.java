/*
 * Asks the server whether a newer build exists as soon as it is constructed, and reports the
 * outcome to the caller's handler. checkVersion tests connectivity, then posts the app id and
 * local versionCode. checkHandler parses the reply and shows the update dialog when warranted; the
 * user's choice comes back on updateHandler. checkHandler stores isForce and downloadUrl, and
 * updateHandler reads them, so they are only meaningful after a reply has been parsed.
 */
package com.king.sysclearning.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.widght.Toast_Util;

import org.json.JSONObject;

/**
 * 检查新版本。创建即开始检查，结果发给调用者的handler：
 * what 0、arg1 -1：没有新版本（或服务器没给出版本信息），继续；
 * what -100：没有网络，或用户选择“以后再说”；
 * what 100：用户选择“立即更新”，已打开新版本的下载地址（强制更新时不发，直接退出程序）。
 */
public class Update_App {
	private Activity activity;
	private Handler handler;
	/** 手动检查时为true：没有新版本、网络不可用时提示用户 */
	private boolean isShowTips;
	/** 为true时检查期间显示加载框 */
	private boolean isShowLoading;

	/**
	 * Set from the server reply; read when the user answers the dialog.
	 */
	private boolean isForce;
	private String downloadUrl;

	public Update_App(Activity activity, boolean isShowTips, boolean isShowLoading, Handler handler) {
		this.activity = activity;
		this.isShowTips = isShowTips;
		this.isShowLoading = isShowLoading;
		this.handler = handler;
		// Runs last, after every field is assigned, because the no-network path posts to handler
		// at once.
		checkVersion();
	}

	private void checkVersion() {
		if (!Utils.isNetworkAvailable(activity)) {
			if (isShowTips) {
				Toast_Util.ToastString(activity, "网络不可用，请检查网络设置");
			}
			handler.sendEmptyMessage(-100);
			return;
		}
		JsonObject data = new JsonObject();
		data.addProperty("AppID", "YOUR_APP_ID");
		// The local versionCode is sent, or 0 if the package lookup fails.
		data.addProperty("VersionCode", getVersionCode());
		new HttpPostRequest(activity, "http://api.example/api/ApplicationVersion/GetNewVersions", data,
				checkHandler, isShowLoading);
	}

	private int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 没有新版本，通知调用者继续
	 */
	private void noNewVersion() {
		if (isShowTips) {
			Toast_Util.ToastString(activity, "当前已是最新版本");
		}
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = -1;
		handler.sendMessage(msg);
	}

	/**
	 * 版本信息：data为{VersionCode, IsForce, DownloadUrl}，VersionCode大于本机版本时提示更新
	 */
	Handler checkHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.REQUEST_POST_SUCCESS:
				try {
					String result = (String) msg.obj;
					// A missing body, or one that is empty or the text "null", is treated as no
					// new version.
					if (result == null || result.equals("") || result.equals("null")) {
						noNewVersion();
						break;
					}
					JSONObject version = new JSONObject(result);
					downloadUrl = version.optString("DownloadUrl", "");
					isForce = version.optBoolean("IsForce", false);
					// For example, server 12 with local 11 and a URL shows the dialog. Equal
					// codes, a missing URL, or a finishing activity fall to noNewVersion.
					if (version.optInt("VersionCode", 0) > getVersionCode() && !downloadUrl.equals("")
							&& !activity.isFinishing()) {
						DialogUtil.showUpdateDialog(activity, updateHandler, isForce, 0);
					} else {
						noNewVersion();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error also lets the caller continue instead of leaving it waiting.
					noNewVersion();
				}
				break;
			// msg.obj carries the error text, shown only for manual checks.
			case Constant.REQUEST_CONNECT_ERROR:
				if (isShowTips) {
					Toast_Util.ToastString(activity, "" + msg.obj);
				}
				handler.sendEmptyMessage(-100);
				break;
			default:
				// 服务器没有版本信息，或返回内容解析不了
				noNewVersion();
				break;
			}
			return false;
		}
	});

	/**
	 * 更新对话框的选择：100 立即更新（含强制更新），-100 以后再说
	 */
	Handler updateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
				} catch (Exception e) {
					e.printStackTrace();
					Toast_Util.ToastString(activity, "无法打开下载地址");
				}
				// In forced mode the caller receives no message, because the app exits.
				if (isForce) {
					// 强制更新：不更新不能继续使用
					SysApplication.getInstance().exit();
				} else {
					handler.sendEmptyMessage(100);
				}
				break;
			case -100:
				handler.sendEmptyMessage(-100);
				break;
			default:
				break;
			}
			return false;
		}
	});
}
