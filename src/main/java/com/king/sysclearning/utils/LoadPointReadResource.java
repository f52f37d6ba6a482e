/*
 * Loads a module resource behind a modal progress dialog. Given a ModularInfor, it downloads the
 * module at once. Given book and title IDs, it first asks the server for the module list and picks
 * one. Every stage reports back to mHandler: a finished download starts Check_UnZip, the unzip
 * result sets the page range and state, and failures call loadFailed. Download state and progress
 * are written through ModularInforDao at each step, and the caller's Handler only receives
 * LOAD_POINT_READ_SUCCESS with the ModularInfor, or LOAD_POINT_READ_FAILED.
 */
package com.king.sysclearning.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.widght.Toast_Util;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("NewApi")
public class LoadPointReadResource {
	private static final String URL_GET_MODULE_CONFIGURATION = "http://api.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";

	private Context context;
	private Handler handler;
	private ModularInfor infor;
	private ProgressBar progressBar;
	private AlertDialog dialog;
	private ModularInforDao modularInforDao;
	/**
	 * Becomes true on DOWNLOAD_NOT_WIFI and never resets, so later progress ticks of this object
	 * skip the WiFi check.
	 */
	private boolean permissionNotWifi = false;

	public LoadPointReadResource(Context context, ModularInfor infor,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		this.infor = infor;
		this.modularInforDao = new ModularInforDao();
		// The dialog is built first so progressBar is assigned before any progress callback uses
		// it.
		initDailog();
		startDownload();
	}

	public LoadPointReadResource(Context context, String B_BookID,
			String firstTitleID, String secondTitleID, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.modularInforDao = new ModularInforDao();
		initDailog();
		JsonObject data_object = new JsonObject();
		data_object.addProperty("BookID", B_BookID);
		data_object.addProperty("FirstTitleID", firstTitleID);
		data_object.addProperty("SecondTitleID", secondTitleID);
		// function must be set before the request so that mHandler's REQUEST_POST_SUCCESS branch
		// recognises this reply; mHandler is already initialized because field initializers run
		// before the constructor body.
		function = URL_GET_MODULE_CONFIGURATION;
		new HttpPostRequest(context, function,
				data_object, mHandler, false);
	}

	private void initDailog() {
		dialog = new AlertDialog.Builder(context, R.style.CustomDialog)
				.create();
		// Neither an outside touch nor back closes the dialog; only dismissDialog does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_load_point_read, null, false);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.pgs_load_progress);
		dialog.setContentView(contentView);
	}

	/**
	 * 开启资源文件下载
	 */
	private void startDownload() {
		// WAITING is saved before the request so the stored record shows a pending download even
		// before any callback arrives.
		infor.setDownloadingState(ModularDownloadManager.STATE_WAITING);
		modularInforDao.update(infor);
		Utils.createFileDirectory(Configure.folder_Temp);
		final String targetName = Configure.folder_Temp + infor.getMD5()
				+ ".zip";
		infor.setZipPath(targetName);
		Log.d("download", "targetName: " + targetName);
		Log.d("download", "URL: " + infor.getModuleAddress());
		RequestParams requestParams = new RequestParams(
                infor.getModuleAddress());
		// The file name is fixed by the module MD5 and auto-rename is off, so with autoResume a
		// restarted download continues the same partial zip.
		requestParams.setAutoResume(true);
		requestParams.setAutoRename(false);
		requestParams.setSaveFilePath(targetName);
		requestParams.setCancelFast(true);
		// The Cancelable is stored on infor below so that cancelDownload can stop this transfer.
		Callback.Cancelable cancelable = x.http().get(requestParams,
				new Callback.ProgressCallback<File>() {

					@Override
					public void onWaiting() {
						Log.d("onWaiting", "onWaiting");
						infor.setDownloadingState(ModularDownloadManager.STATE_WAITING);
						modularInforDao.update(infor);
					}

					@Override
					public void onStarted() {
						Log.d("onStarted", "onStarted");
					}

					@Override
					public void onLoading(long totalSize, long currentSize,
							boolean isDownloading) {
						// The network is rechecked on every progress tick. Off WiFi without
						// permission, the download is cancelled and the switch-network dialog is
						// opened with mHandler. mHandler handles DOWNLOAD_NOT_WIFI by retrying
						// with permission and DOWNLOAD_NOT_WIFI_CANCEL by failing.
						if(getNetworType()==ConnectivityManager.TYPE_WIFI || permissionNotWifi){
							// A fraction from 0 to 1; for example, 512000 of 2048000 bytes gives
							// 0.25 and a bar value of 25.
							final float progress = (float) currentSize
									/ (float) totalSize;
							Log.d("inProgress",
									"inProgress" + (int) (100 * progress));
							infor.setDownloadingState(ModularDownloadManager.STATE_DOWNLOADING);
							infor.setProgress(progress);
							modularInforDao.update(infor);
							progressBar.post(new Runnable() {

								@Override
								public void run() {
									progressBar.setProgress((int) (100 * progress));
								}
							});
						}else{
							cancelDownload();
							onMobile();
                        }
					}

					@Override
					public void onSuccess(File result) {
						Log.d("onSuccess", "onSuccess---->"
								+ result.getAbsolutePath());
						Log.d("download", "下载完成开始解压");
						// Unpacking is not done here; it is handed to mHandler, which starts
						// Check_UnZip.
						infor.setDownloadingState(ModularDownloadManager.STATE_START_UNZIP);
						modularInforDao.update(infor);
						Message message = new Message();
						message.what = Constant.DOWNLOAD_START_UNZIP;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFinished() {
						Log.d("onFinished", "onFinished");
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.d("onError", "onError---->" + ex);
						Message message = new Message();
						infor.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
						modularInforDao.update(infor);
						message.what = Constant.DOWNLOAD_NOT_NETWORK;
						message.obj = "网络异常,请检查您的网络";
						mHandler.sendMessage(message);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						Log.d("onCancelled", "onCancelled---->");
						infor.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
						modularInforDao.update(infor);
					}
				});
		infor.setCancelable(cancelable);
	}
	/**
	 * 取消文件下载
	 */
	public synchronized void cancelDownload(){
		if(infor != null && infor.getCancelable() != null && !infor.getCancelable().isCancelled()){
			infor.getCancelable().cancel();
			infor.setCancelable(null);
		}
	}
	/**
	 * 非Wifi
	 */
	private void onMobile() {
		DialogUtil.createSwitchNetworkDialog(context,infor,context.getResources()
                .getString(R.string.str_switch_network_tips), mHandler);
	}
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
                // Nulling the field makes later calls no-ops.
                dialog = null;
            }
        }
    }
	/**
	 * 获取网络类型<br/>
	 * 
	 * 当前没有网络连接 -2<br/>
	 * 使用2G/3G
	 * ConnectivityManager.TYPE_MOBILE = 0<br/>
	 * 使用Wi-Fi
	 * ConnectivityManager.TYPE_WIFI = 1<br/>
	 * 使用WiMAX
	 * ConnectivityManager.TYPE_WIMAX = 6<br/>
	 * 使用以太网
	 * ConnectivityManager.TYPE_ETHERNET = 9<br/>
	 * 使用蓝牙
	 * ConnectivityManager.TYPE_BLUETOOTH = 7<br/>
	 */
	private int getNetworType(){
		// -2 stands for no active network and matches none of the ConnectivityManager types.
		int type = -2;
		ConnectivityManager connMana = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMana.getActiveNetworkInfo();
		if(info != null){
			type = info.getType();
		}
		return type;
	}

	/**
	 * Created during field initialization, so it is bound to the looper of the thread constructing
	 * this object.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.DOWNLOAD_START_UNZIP: // 下载完成，开始校验解压
				try {
					// Verification and unpacking run in Check_UnZip, which is given mHandler to
					// reply to.
					Check_UnZip unzip = new Check_UnZip(infor,
							mHandler, null);
					unzip.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constant.REQUEST_POST_SUCCESS: // 请求成功
				if (function
						.equals(URL_GET_MODULE_CONFIGURATION)) {
					List<ModularInfor> infors = new Gson()
							.fromJson(
									(String) msg.obj,
									new TypeToken<List<ModularInfor>>() {
									}.getType());
					if (infors != null && infors.size() > 0) {
						// The first module whose name equals Constant.MODULAR_NAME[0] is taken; a
						// null or empty list leaves infor as it was.
						for (ModularInfor temp : infors) {
							if (temp.getModuleName().equals(
									Constant.MODULAR_NAME[0])) {
								infor = temp;
								break;
							}
						}
					}
					// A lesson without a 点读 module fails to load like a failed download.
					if (infor == null) {
						loadFailed();
						break;
					}
					startDownload();
				}
				break;
			case Constant.REQUEST_POST_FAILED:
			case Constant.REQUEST_CONNECT_ERROR:
			case Constant.REQUEST_ANALYSIS_ERROR:
				// All three request failures show the text that HttpPostRequest put in msg.obj.
				Toast_Util.ToastString(context, (String) msg.obj);
				loadFailed();
				break;
			case Constant.DOWNLOAD_UNZIP_RESULT: // 解压结束
				infor = (ModularInfor) msg.obj;
				// An arg1 of 1 marks a successful unpack; any other value discards the download.
				if (msg.arg1 == 1) {
					// The reading page range is derived from the unpacked file name as [start,
					// end].
					int[] range = Utils.getReadingPageRange(infor
							.getUnzipFileName());
					infor.setStartPage(range[0]);
					infor.setEndPage(range[1]);
					infor.setDownloadingState(ModularDownloadManager.STATE_UNZIPED);
					modularInforDao.update(infor);
					dismissDialog();
					Message message = new Message();
					message.obj = infor;
					message.what = Constant.LOAD_POINT_READ_SUCCESS;
					handler.sendMessage(message);
				} else {
					// Deletes the download, clears its fields and resets the state to STATE_NONE,
					// so the next attempt starts from scratch.
					modularInforDao.deleteDownload(infor, false);
					infor.clearDownInfo();
					infor.setDownloadingState(ModularDownloadManager.STATE_NONE);
					modularInforDao.update(infor);
					loadFailed();

					Toast.makeText(context, "安装失败，请重新下载",
							Toast.LENGTH_SHORT).show();
				}

				break;
            case Constant.DOWNLOAD_NOT_WIFI: // 允许非Wifi下载
                permissionNotWifi = true;
                startDownload();
                break;
			case Constant.UNZIP_NO_SPACE: // 剩余空间不足
				infor = (ModularInfor) msg.obj;
				// The zip is kept with state DOWNLOADED instead of being cleared.
				infor.setDownloadingState(ModularDownloadManager.STATE_DOWNLOADED);
				modularInforDao.update(infor);
				loadFailed();
				Toast.makeText(context, "剩余空间不足，安装失败",
						Toast.LENGTH_SHORT).show();
				break;
			case Constant.DOWNLOAD_NOT_NETWORK:
				loadFailed();
				Toast_Util.ToastString(context, (String) msg.obj);
				break;
			case Constant.DOWNLOAD_NOT_WIFI_CANCEL:
				loadFailed();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * URL of the pending HttpPostRequest; only the ID constructor sets it, and mHandler compares
	 * it before parsing a reply.
	 */
	private String function;

	/**
	 * 加载失败
	 */
	private void loadFailed() {
		// The caller gets no reason in the message; any toast is shown by the mHandler case that
		// failed.
		dismissDialog();
		Message message = new Message();
		message.what = Constant.LOAD_POINT_READ_FAILED;
		handler.sendMessage(message);
	}
}
