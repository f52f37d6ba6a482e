/*
 * Runs module zip downloads over HTTP through xUtils and tells every registered observer about
 * each state change, then saves the changed record through ModularInforDao after each
 * notification. download starts a request whose callbacks move the record between waiting,
 * downloading, paused and start-unzip states. Start-unzip and every request error are also posted
 * to the Handler given to setHandler, so setHandler must be called before any download. Progress
 * on a non-Wi-Fi connection cancels the request and shows a switch-network dialog unless
 * setPermissionNotWifi(true) was called first. The single instance keeps the Context from its
 * first getInstance call.
 */
package com.king.sysclearning.controler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bj.syslearning.R;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModularDownloadManager {
	public static final int STATE_NONE = 0;
	/**
	 * State codes are not numbered in flow order: the unzip states 6 to 8 come after downloaded
	 * (4) and error (5). This class itself only sets waiting, downloading, paused and start-unzip.
	 */
	public static final int STATE_WAITING = 0x0001;  //等待下载
	public static final int STATE_UNZIPING = 0x0007;  //正在解压
	public static final int STATE_DOWNLOADING = 0x0002;	//下载中
	public static final int STATE_PAUSED = 0x0003;	//下载已经暂停了
	public static final int STATE_DOWNLOADED = 0x0004;	//下载完成
	public static final int STATE_ERROR = 0x0005;  //下载失败
	public static final int STATE_UNZIPED = 0x0008;  //解压完成
	public static final int STATE_START_UNZIP = 0x0006;  //开始解压

	 private Context context;
	/**
	 * Guarded by its own monitor in register, unregister and notify.
	 */
	private List<ModularDownloadObserver> observers = new ArrayList<ModularDownloadObserver>();
	private ModularInforDao modularInforDao;
	private static ModularDownloadManager instance;
	private Handler handler;
	public interface ModularDownloadObserver {
		void onDownloadStateChanged(ModularInfor info);
	}
	private ModularDownloadManager(Context context){
		this.context=context;
		modularInforDao=new ModularInforDao();
	}
	/**
	 * The Context passed on the first call is kept for the life of the instance, and later
	 * arguments are ignored.
	 */
	public static synchronized ModularDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ModularDownloadManager(context);
		}
		return instance;
	}
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void registerObserver(ModularDownloadObserver observer) {
		synchronized (observers) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}
	public void unRegisterObserver(ModularDownloadObserver observer){
		synchronized (observers) {
			if (observers.contains(observer)) {
				observers.remove(observer);
			}
		}
	}
	/**
	 * 通知下载状态改变
	 */
	public void notifyDownloadStateChanged(ModularInfor info) {
		// Observers run on the calling thread while the list is being iterated, so an observer
		// must not register or unregister from inside its callback.
		synchronized (observers) {
			for (ModularDownloadObserver observer : observers) {
				observer.onDownloadStateChanged(info);
			}
		}
		// Saved after every notification, so each progress tick also rewrites the stored row.
		modularInforDao.update(info);
	}
	/**
	 * While false, any progress callback on a non-Wi-Fi network cancels the download.
	 */
	private boolean permissionNotWifi=false;
	private ModularInfor info;
	public synchronized void download(final ModularInfor info) {
		this.info=info;
		info.setDownloadingState(STATE_WAITING);
		notifyDownloadStateChanged(info);
		Utils.createFileDirectory(Configure.folder_Temp);
		// The file name depends only on the MD5, so downloading the same module again writes to
		// the same partial file, which auto-resume can continue.
		final String targetName = Configure.folder_Temp + info.getMD5()+".zip";
		info.setZipPath(targetName);
		Log.d("download", "targetName: " + targetName);
		Log.d("download", "URL: "+info.getModuleAddress());
		RequestParams params = new RequestParams(info.getModuleAddress());
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setSaveFilePath(targetName);
		 params.setCancelFast(true);
		Callback.Cancelable download= x.http().get(params, new Callback.ProgressCallback<File>() {
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Log.d("onCancelled", "onCancelled---->");
				info.setDownloadingState(STATE_PAUSED);
				notifyDownloadStateChanged(info);
			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				Log.d("onError", "onError---->"+error.getMessage());
				Message message=new Message();
				info.setDownloadingState(STATE_PAUSED);
				notifyDownloadStateChanged(info);
				// Every error, whatever its cause, leaves the record paused and reaches the
				// handler as a network failure.
				message.what=Constant.DOWNLOAD_NOT_NETWORK;
				message.obj="网络异常,请检查您的网络";
				handler.sendMessage(message);
			}

			@Override
			public void onFinished() {
				Log.d("onFinished", "onFinished");
			}

			@Override
			public void onSuccess(File result) {
				Log.d("onSuccess", "onSuccess---->"+result.getAbsolutePath());
				Log.d("download", "下载完成开始解压");
				// Unzipping is not done here; it is left to the handler that receives
				// DOWNLOAD_START_UNZIP together with the record.
				info.setDownloadingState(STATE_START_UNZIP);
				notifyDownloadStateChanged(info);
				Message message=new Message();
				message.what=Constant.DOWNLOAD_START_UNZIP;
				message.obj=info;
				handler.sendMessage(message);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Checked on each progress callback; with no active network the type is -2, which
				// also counts as non-Wi-Fi and cancels.
				if(getNetworType()!=ConnectivityManager.TYPE_WIFI&&!permissionNotWifi){
				cancelDownload(info);
				onMobile(info);
				}else{
				// Fraction from 0 to 1: 512 of 2048 bytes gives 0.25, logged as 25.
				float progress=(float)current/(float)total;
				Log.d("inProgress", "inProgress"+(int)(progress*100));
				info.setDownloadingState(STATE_DOWNLOADING);
				info.setProgress(progress);
				notifyDownloadStateChanged(info);
				}
			}
			@Override
			public void onStarted() {
				Log.d("onStarted", "onStarted");
			}

			@Override
			public void onWaiting() {
				Log.d("onWaiting", "onWaiting");
				info.setDownloadingState(STATE_WAITING);
				notifyDownloadStateChanged(info);
			}
		});
		// Stored so that cancelDownload can stop this request later.
		info.setCancelable(download);
		
	}
	public void setPermissionNotWifi(boolean permissionNotWifi) {
		this.permissionNotWifi = permissionNotWifi;
	}
	private void onMobile(ModularInfor info) {
		DialogUtil.createSwitchNetworkDialog(context, info, context.getResources().getString(R.string.str_switch_network_tips), handler);
	}
	public synchronized void cancelDownload(ModularInfor info) {
		// Does nothing for a null record, a record without a request, or a request already
		// cancelled; clearing the reference makes a repeated call a no-op.
		if (info != null&&info.getCancelable()!=null&&!info.getCancelable().isCancelled()) {
			info.getCancelable().cancel();
			info.setCancelable(null);
		}
	}
	private int getNetworType()
    {
        // Returns -2 when there is no active network, otherwise the ConnectivityManager type
        // constant.
        int netType = -2;
        ConnectivityManager connMana = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMana.getActiveNetworkInfo();
        if (netInfo == null)
        {
            return netType;
        }
        netType = netInfo.getType();
        return netType;
    }
	
}
