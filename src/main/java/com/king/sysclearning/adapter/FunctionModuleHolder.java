/*
 * Builds and drives one grid cell for a learning module: it inflates the cell and shows the
 * module's gif, name, progress bar and download button according to the module's download state. A
 * tap moves the module through its states: fetching the latest version address, queueing or
 * pausing a download through ModularDownloadManager, unzipping a finished download and, once
 * installed, checking for an update before opening the module's screen. Network replies and unzip
 * results all arrive as messages on one Handler, which tells the two request kinds apart by the
 * endpoint stored in function and applies the reply to the module stored in asked. The image is
 * disabled on each tap and re-enabled by setProgress or by the error paths.
 */
package com.king.sysclearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.king.sysclearning.activity.ReadingActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.dub.activity.MainActivity;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.utils.Check_UnZip;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.SoundEffectUtil;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtGifImageView;
import com.king.sysclearning.widght.Toast_Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源下载管理，文件解压缩，各模块逻辑时间控制弹出框
 *
 */
@SuppressLint("NewApi")
public class FunctionModuleHolder
{

	/**
	 * The cell's views; they stay null when the constructor gets a null module or activity,
	 * because initView is then skipped.
	 */
	private ExtGifImageView img;
	private TextView name;
	private ProgressBar progress;
	private ImageButton download;
	private View rootView;

	/**
	 * Module currently shown; replaced by setData when the cell is rebound.
	 */
	private ModularInfor infor;
	private ModularInfor asked;// 请求所属的模块，回复到达时本行可能已显示别的模块
	private ReadingEventMsg eventMsg;
	private Activity context;
	private Handler handler;

	private final String TAG = "FunctionModuleHolder";
	/**
	 * Endpoint of the last request sent, compared in the handler to decide how a reply, failure or
	 * retry is applied; empty until the first request.
	 */
	private String function = "";
	/**
	 * Set only by a tap on an installed module and cleared at the start of every tap, so the
	 * animation-completed listener acts only after such a tap.
	 */
	private boolean gifCompleteFlag = false;

	public FunctionModuleHolder(ModularInfor infor, Activity context,
			ReadingEventMsg eventMsg)
	{
		super();
		this.infor = infor;
		this.context = context;
		this.eventMsg = eventMsg;
		// The handler must exist before initView wires the listeners that send messages to it and
		// hand it to dialogs.
		createHandler();
		if (infor != null && context != null)
			initView();
		// setDisplayContent reads infor and the views, so a usable cell needs both constructor
		// arguments non-null.
		setDisplayContent();
	}

	/**
	 * 初始化绑定相关控件id
	 */
	public void initView()
	{

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent view; getRootView hands it out.
		rootView = inflater.inflate(R.layout.item_grid_modules, null);
		img = (ExtGifImageView) rootView
				.findViewById(R.id.sdv_item_grid_module);
		name = (TextView) rootView.findViewById(R.id.tv_item_grid_module);
		progress = (ProgressBar) rootView
				.findViewById(R.id.pgs_item_grid_module);
		download = (ImageButton) rootView.findViewById(R.id.ib_item_grid_module);
		setOnClick();
	}

	@SuppressLint("HandlerLeak")
	private void createHandler()
	{
		// The no-argument Handler is bound to the looper of the thread that builds the holder, so
		// replies and unzip results update the views on that thread.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				// A success reply is parsed as JSON and its address, version and MD5 are copied
				// onto asked before a download starts.
				case Constant.REQUEST_POST_SUCCESS:
					try
					{
						JSONObject resData = new JSONObject(msg.obj + "");
						// Latest-version reply: the module has no local copy yet, so the download
						// is started right away.
						if (function.equals("http://modules.example/Api/DataHand/GetModularLatestVersion"))
						{
							asked.setModuleAddress(resData
									.getString("ModuleAddress"));
							asked.setModuleVersion(resData
									.getString("ModuleVersion"));
							asked.setMD5(resData.getString("MD5"));
							ModularDownloadManager.getInstance(context).download(
									asked);
						} else if (function
								.equals("http://modules.example/Api/DataHand/GetModularUpdate"))
						{
							// Update reply: a notice is shown, and state and progress are reset to
							// none and zero before the new version is downloaded.
							Toast_Util.ToastStringLong(context, "模块资源有更新，正在下载，请稍后...");
							asked.setModuleAddress(resData
									.getString("ModuleAddress"));
							asked.setModuleVersion(resData
									.getString("ModuleVersion"));
							asked.setMD5(resData.getString("MD5"));
							asked.setDownloadingState(ModularDownloadManager.STATE_NONE);
							asked.setProgress(0);
							// 下载
							ModularDownloadManager.getInstance(context).download(
									asked);
						}
					} catch (JSONException e1)
					{
						// A malformed reply starts nothing, so the image is re-enabled for another
						// tap.
						e1.printStackTrace();
						img.setEnabled(true);
					}
					break;
				// For the latest-version request a failure shows the expect dialog; for an update
				// check it opens the already installed module instead, so a failed check does not
				// block use.
				case Constant.REQUEST_POST_FAILED:
				case Constant.REQUEST_ANALYSIS_ERROR:
					img.setEnabled(true);
					if (function.equals("http://modules.example/Api/DataHand/GetModularLatestVersion"))
						DialogUtil.createExpectDialog(context);
					else if (function.equals("http://modules.example/Api/DataHand/GetModularUpdate"))
						changeMoudlar(asked);
					break;
				// Connection errors on the first request show the loading-failed dialog, which is
				// handed this handler; a failed update check again opens the installed module.
				case Constant.REQUEST_CONNECT_ERROR:
					img.setEnabled(true);
					if (function.equals("http://modules.example/Api/DataHand/GetModularLatestVersion"))
						DialogUtil
								.createLoadingFailedDialog(context, handler);
					else if (function.equals("http://modules.example/Api/DataHand/GetModularUpdate"))
						changeMoudlar(asked);
					break;
				// Unzipping runs in Check_UnZip, started with this same handler, which also takes
				// the unzip result codes below.
				case Constant.DOWNLOAD_START_UNZIP:
					try
					{
						Check_UnZip unZip = new Check_UnZip(
								(ModularInfor) msg.obj, handler, null);
						unZip.start();
					} catch (Exception e2)
					{
						e2.printStackTrace();
					}
					break;
					case Constant.DOWNLOAD_UNZIP_RESULT:
						ModularInfor temp = (ModularInfor) msg.obj;
						// arg1 equal to 1 means success: the reading page range is read from the
						// unzipped files, the state becomes unzipped and the manager is notified.
						if (msg.arg1 == 1)
						{
							int[] pageRange = Utils.getReadingPageRange(temp
									.getUnzipFileName());
							temp.setStartPage(pageRange[0]);
							temp.setEndPage(pageRange[1]);
							// 播放音效
							MediaPlayerUtil.play(context,
									"soundEffect/downloaded.mp3");
							temp.setDownloadingState(ModularDownloadManager.STATE_UNZIPED);
							ModularDownloadManager.getInstance(context)
									.notifyDownloadStateChanged(temp);
							Toast.makeText(context, "安装成功",
									Toast.LENGTH_SHORT).show();
						} else
						{
							// On failure the stored download record is deleted and the module's
							// download info cleared, so the next tap starts again from STATE_NONE
							// with a latest-version request.
							new ModularInforDao().deleteDownload(temp, false);
							temp.clearDownInfo();
							temp.setDownloadingState(ModularDownloadManager.STATE_NONE);
							ModularDownloadManager.getInstance(context)
									.notifyDownloadStateChanged(temp);
							Toast.makeText(context, "安装失败，请重新下载",
									Toast.LENGTH_SHORT).show();
						}
					break;
				case Constant.UNZIP_NO_SPACE:
					ModularInfor tempInfo = (ModularInfor) msg.obj;
					// Going back to downloaded means a later tap goes straight to the unzip step
					// again.
					tempInfo.setDownloadingState(ModularDownloadManager.STATE_DOWNLOADED);
					ModularDownloadManager.getInstance(context)
							.notifyDownloadStateChanged(tempInfo);
					Toast.makeText(context, "剩余空间不足，安装失败",
							Toast.LENGTH_SHORT).show();
					break;

				// Resends whichever request function names, reusing the module in asked.
				case Constant.REQUEST_CONNECT_RESTART:
					if(function.equals("http://modules.example/Api/DataHand/GetModularLatestVersion"))
						getModularInfo();
					else if(function.equals("http://modules.example/Api/DataHand/GetModularUpdate"))
						getModularUpdate();
					
					break;
				}
			}
		};
	}

	private void setOnClick()
	{

		// Tap handler: disables the image, plays the module's sound, then acts on the current
		// download state.
		img.setGifClickListener(new ExtGifImageView.GifClickListener()
		{

			@Override
			public void onGifClick(View v)
			{
				v.setEnabled(false);
				SoundEffectUtil
						.setModularSound(context, infor.getModuleName());
				gifCompleteFlag = false;

				switch (infor.getDownloadingState())
				{
				case ModularDownloadManager.STATE_NONE:
					Log.d(TAG, "onClick--->0");
					// Only the first three module names have a download flow; any other name shows
					// the expect dialog and re-enables the image.
					if (infor.getModuleName().equals(Constant.MODULAR_NAME[0])
							|| infor.getModuleName().equals(
									Constant.MODULAR_NAME[1]) || infor.getModuleName().equals(Constant.MODULAR_NAME[2]))
					{
						function = "http://modules.example/Api/DataHand/GetModularLatestVersion";
						asked = infor;
						if (Utils.isNetworkAvailable(context))
						{
							// On this path the image stays disabled until the handler's reply or
							// error re-enables it.
							getModularInfo();
						} else
						{
							v.setEnabled(true);
							DialogUtil.createLoadingFailedDialog(context,
									handler);
						}
					} else
					{
						DialogUtil.createExpectDialog(context);
						v.setEnabled(true);
					}
					break;
				case ModularDownloadManager.STATE_WAITING:
					Log.d(TAG, "onClick--->1");
					ModularDownloadManager.getInstance(context).cancelDownload(
							infor);
					// Cancelling a queued item that already has progress shows it as paused so the
					// bar keeps its value; with zero progress it goes back to none.
					if (infor.getProgress() > 0)
						infor.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
					else
						infor.setDownloadingState(ModularDownloadManager.STATE_NONE);
					// setProgress redraws and also re-enables the image.
					setProgress();
					break;
				case ModularDownloadManager.STATE_DOWNLOADING:
					Log.d(TAG, "onClick--->2");
					ModularDownloadManager.getInstance(context).cancelDownload(
							infor);
					infor.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
					setProgress();
					break;
				case ModularDownloadManager.STATE_PAUSED:
				case ModularDownloadManager.STATE_ERROR:
					Log.d(TAG, "onClick--->5");
					// Paused and failed downloads resume through the manager when online; offline
					// the image is re-enabled and a network toast shown.
					if (Utils.isNetworkAvailable(context))
						ModularDownloadManager.getInstance(context).download(
								infor);
					else
					{
						v.setEnabled(true);
						Toast.makeText(context, R.string.str_network_inavailable,Toast.LENGTH_SHORT).show();
					}
					break;
				case ModularDownloadManager.STATE_DOWNLOADED:
					Log.d(TAG, "onClick--->4");
					// 继续执行解压
				case ModularDownloadManager.STATE_START_UNZIP:
					// A downloaded or half-unzipped module is unzipped again: the message goes to
					// this holder's handler, which starts Check_UnZip after this method returns,
					// and the state is marked START_UNZIP meanwhile.
					Message message = new Message();
					message.what = Constant.DOWNLOAD_START_UNZIP;
					message.obj = infor;
					handler.sendMessage(message);
					infor.setDownloadingState(ModularDownloadManager.STATE_START_UNZIP);
					setProgress();
					break;
				case ModularDownloadManager.STATE_UNZIPED:
					// Installed modules act only after the press animation ends; the image stays
					// disabled until then.
					gifCompleteFlag = true;
					break;
				}

			}
		});

		img.setGifAnimationCompletedListener(new ExtGifImageView.GifAnimationCompletedListener()
		{

			@Override
			public void onGifAnimationCompleted()
			{
				// Only reacts after a tap on an installed module: online it first checks for an
				// update, whose reply downloads the new version or whose failure opens the module;
				// offline it opens the module at once.
				if (gifCompleteFlag)
				{
					switch (infor.getDownloadingState())
					{
					case ModularDownloadManager.STATE_UNZIPED:
						if (Utils.isNetworkAvailable(context))
						{
							function = "http://modules.example/Api/DataHand/GetModularUpdate";
							asked = infor;
							getModularUpdate();
						} else
							changeMoudlar(infor);
						img.setEnabled(true);
						break;
					}
				}
			}
		});
		
		download.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The download button acts as a tap on the image via performClick.
				img.performClick();
			}
		});
	}

	/**
	 * Asks for the latest module address, version and MD5 using the module's ID, book ID and both
	 * title IDs; the reply arrives at the handler as a message.
	 */
	private void getModularInfo()
	{
		try
		{
			JsonObject data = new JsonObject();
			data.addProperty("ModuleID", asked.getModuleID());
			data.addProperty("BookID", asked.getBookID());
			data.addProperty("SecondTitleID", asked.getSecondTitleID());
			data.addProperty("FirstTitleID", asked.getFirstTitleID());
			new HttpPostRequest(context, "http://modules.example/Api/DataHand/GetModularLatestVersion",
					data, handler, true);
		} catch (Exception e)
		{
			// Any exception while building or sending the request is reported as network
			// unavailable.
			Toast.makeText(context, R.string.str_network_inavailable,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Same request as getModularInfo plus the installed ModuleVersion, sent to the update
	 * endpoint.
	 */
	private void getModularUpdate()
	{
		try
		{
			JsonObject data = new JsonObject();
			data.addProperty("ModuleID", asked.getModuleID());
			data.addProperty("BookID", asked.getBookID());
			data.addProperty("SecondTitleID", asked.getSecondTitleID());
			data.addProperty("FirstTitleID", asked.getFirstTitleID());
			data.addProperty("ModuleVersion", asked.getModuleVersion());
			new HttpPostRequest(context, "http://modules.example/Api/DataHand/GetModularUpdate", data,
					handler, false);
		} catch (Exception e)
		{
			Toast.makeText(context, R.string.str_network_inavailable,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Opens the screen of an installed module chosen by its trimmed name: the first name opens the
	 * reader, the second opens the dub MainActivity with the module's IDs and unzip path in a
	 * Bundle, the third starts ActionDo's speak request, and other names do nothing.
	 */
	private void changeMoudlar(ModularInfor infor)
	{
		if (infor.getModuleName().trim().equals(Constant.MODULAR_NAME[0]))
		{
			int[] pageRange = Utils.getReadingPageRange(infor
					.getUnzipFileName());
			// The page range comes from the unzipped files; for example a range of {3, 10} sets
			// start page 3 and end page 10 on the event.
			eventMsg.setsPage(pageRange[0]);
			eventMsg.setePage(pageRange[1]);
			eventMsg.setModularInfor(infor);
			// Posted sticky so ReadingActivity can still receive the event after it starts and
			// subscribes.
			EventBus.getDefault().postSticky(eventMsg);
			Intent intent = new Intent(context, ReadingActivity.class);
			context.startActivity(intent);
		} else if (infor.getModuleName().trim().equals(Constant.MODULAR_NAME[1]))
		{
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("BookID", infor.getBookID());
			bundle.putString("FirstTitleID", infor.getFirstTitleID());
			bundle.putString("SecondTitleID", infor.getSecondTitleID());
			bundle.putString("ModularID", infor.getModuleID());
			bundle.putString("SourcePath", infor.getUnzipFileName());
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (infor.getModuleName().trim().equals(Constant.MODULAR_NAME[2]))
			new ActionDo(context, infor).doNetGetSpeakInfo();
	}

	/**
	 * 设置显示内容 包括模块图片，进度，标题，下载按钮
	 */
	public void setDisplayContent()
	{

		// Zero stays when the name matches no entry.
		int defaultGif = 0;
		int pressedGif = 0;

		// Matches the trimmed name against MODULAR_NAME by index, so the gif arrays and
		// MODULAR_NAME must share order; a name matching MODULAR_NAME[1] uses the second default
		// and pressed gifs.
		for (int i = 0; i < Constant.MODULAR_DEFAULT_GIF.length; i++)
		{
			if (infor.getModuleName() != null && infor.getModuleName().trim().equals(Constant.MODULAR_NAME[i]))
			{
				defaultGif = Constant.MODULAR_DEFAULT_GIF[i];
				pressedGif = Constant.MODULAR_PRESSED_GIF[i];
				break;
			}
		}

		img.setBackground(null);
		img.setGifs(defaultGif, pressedGif);

		name.setText(infor.getModuleName().trim());

		setProgress();

	}

	/**
	 * 根据模块下载状态，显示图片类容
	 */
	public void setProgress()
	{
		// Maps each download state to the visibility of name, progress bar and download button;
		// states without a case, such as downloaded or start-unzip, leave the views as they were.
		switch (infor.getDownloadingState())
		{
		case ModularDownloadManager.STATE_NONE:
			progress.setVisibility(View.INVISIBLE);
			download.setVisibility(View.VISIBLE);
			// With no module address known yet, both name and button are hidden.
			if (infor.getModuleAddress() == null
					|| infor.getModuleAddress().equals(""))
			{
				name.setVisibility(View.INVISIBLE);
				download.setVisibility(View.INVISIBLE);
			} else
			{
				name.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
			}
			download
					.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		case ModularDownloadManager.STATE_WAITING:
			name.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			download.setBackgroundResource(R.drawable.icon_module_downloading);
			break;
		case ModularDownloadManager.STATE_DOWNLOADING:
			name.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			// Progress is scaled by 100 and truncated, so 0.426 becomes 42.
			progress.setProgress((int) (infor.getProgress() * 100));
			download.setBackgroundResource(R.drawable.icon_module_downloading);
			break;
		case ModularDownloadManager.STATE_PAUSED:
			download.setVisibility(View.VISIBLE);
			if (infor.getProgress() > 0)
			{
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				progress.setProgress((int) (infor.getProgress() * 100));
			} else
			{
				name.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		case ModularDownloadManager.STATE_UNZIPED:
			name.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			download.setVisibility(View.INVISIBLE);
			break;
		case ModularDownloadManager.STATE_ERROR:
			download.setVisibility(View.VISIBLE);
			download
					.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		}
		// Every redraw re-enables the image, ending the lock set by a tap.
		img.setEnabled(true);
	}

	/**
	 * 更新数据
	 */
	public void setData(ModularInfor infor, ReadingEventMsg eventMsg)
	{
		// A null module keeps the current module and event message, but the cell is still redrawn.
		if (infor != null)
		{
			this.infor = infor;
			this.eventMsg = eventMsg;
		}

		setDisplayContent();
	}

	public ModularInfor getData()
	{
		return infor;
	}

	public View getRootView()
	{
		// Null when the constructor skipped initView.
		return rootView;
	}
	


}
