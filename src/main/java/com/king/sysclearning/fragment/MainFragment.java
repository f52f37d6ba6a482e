/*
 * Runs the main learning screen: it loads a book's catalogue, lets the user pick a first-level or
 * second-level section from a slide-down panel, and fills a grid with that section's modules.
 * Module lists come from the local database first and then from the server, and are cached in
 * courseModulars keyed by course, first-level and second-level IDs. The chosen IDs and titles are
 * kept in shared preferences, so the selection survives restarts. mHandler takes download and
 * unzip events from ModularDownloadManager and Check_UnZip, plus the class-info reply that picks
 * which gif is shown. initView must run first: it restores the IDs, attaches mHandler to the
 * manager, then starts the catalogue request, whose success triggers the module request.
 */
package com.king.sysclearning.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.adapter.CatalogueAdapter;
import com.king.sysclearning.adapter.FunctionModuleAdapter;
import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.CourseModulars;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.AnimationUtil;
import com.king.sysclearning.utils.Check_UnZip;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.ResolutionUtil;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtGifImageView;
import com.king.sysclearning.widght.ProgressDialogLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends BaseFragment implements View.OnClickListener,
		BaseFragmentActivity.RefreshFragmentData, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	private SimpleDraweeView head;
	private ExtGifImageView gifView;
	private GridView modules;
	private ImageView dropDown;
	private TextView dropTitle;
	private ImageView img_help;

	private PercentRelativeLayout dropLayout;

	private PercentLinearLayout wavesView;
	private ExpandableListView catalogue;

	private CatalogueAdapter catalogueAdapter;
	private FunctionModuleAdapter moduleAdapter;

	private TextView title;

	private ModularInforDao modularInforDao;
	/**
	 * Holds the URL of the last request sent through handler; getDataSuccess and getDatafailed
	 * compare against it to tell which reply arrived, so each request method assigns it just
	 * before posting.
	 */
	private String function;

	/**
	 * Together with the stair and secondary fields, this is the current selection. Null stair and
	 * secondary IDs mean nothing is chosen yet, which makes getModularList fall back to the first
	 * catalogue entry.
	 */
	private String curentCourseId;
	private String currStairId;
	private String currStairTitle;
	private String currSecondaryId;
	private String currSecondaryTitle;

	/**
	 * Stays null until a catalogue reply parses; the group and child click handlers index into it
	 * by list position.
	 */
	private List<CatalogueInfor> catalogueInfors;
	/**
	 * Lookups, removals and contains checks build fresh CourseModulars objects as keys, so
	 * matching depends on CourseModulars equality comparing the three IDs rather than object
	 * identity.
	 */
	private List<CourseModulars> courseModulars = new ArrayList<CourseModulars>();
	private ResolutionUtil resolutionUtil;
	private MediaPlayer player;
	/**
	 * What the help timer posts every five seconds to pulse img_help.
	 */
	public static final int SHOWIMG = 0x100199;
	/**
	 * Created only by showGif(false) and cancelled by onPause, onDestroy, a new showGif call or a
	 * gif tap; nothing restarts it except another showGif(false).
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Receives the class-info reply from initDate, events from ModularDownloadManager (wired in
	 * initView), unzip outcomes from Check_UnZip and the timer's SHOWIMG ticks. The timer thread
	 * posts here so the view work runs on this handler's thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A successful class-info reply shows the "free" gif pair; every failure kind shows
			// the other pair, whose tap-and-finish opens JoinClassActivity.
			case Constant.REQUEST_POST_SUCCESS:
				showGif(true);
				break;
			case Constant.REQUEST_POST_FAILED:
				showGif(false);
				break;
			case Constant.REQUEST_CONNECT_ERROR:
			case Constant.REQUEST_ANALYSIS_ERROR:
				showGif(false);
				break;
			case Constant.DOWNLOAD_START_UNZIP:
				try {
					// Hands mHandler to Check_UnZip so the unzip outcome comes back into this
					// switch.
					new Check_UnZip((ModularInfor) msg.obj, mHandler, null)
							.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constant.DOWNLOAD_NOT_WIFI:
				// Sets the not-on-WiFi permission before retrying the same module, so the retried
				// download is not stopped again for the same reason.
				ModularDownloadManager.getInstance(activity)
						.setPermissionNotWifi(true);
				ModularDownloadManager.getInstance(activity).download(
						(ModularInfor) msg.obj);
				break;
			case Constant.DOWNLOAD_UNZIP_RESULT:
				ModularInfor temp = (ModularInfor) msg.obj;
				// arg1 of 1 means the unzip worked: the page range is taken from the unzipped file
				// name, the module moves to STATE_UNZIPED, and observers such as the grid adapter
				// are notified.
				if (msg.arg1 == 1) {
					int[] pageRange = Utils.getReadingPageRange(temp
							.getUnzipFileName());
					temp.setStartPage(pageRange[0]);
					temp.setEndPage(pageRange[1]);
					MediaPlayerUtil.play(activity,
							"soundEffect/downloaded.mp3");
					temp.setDownloadingState(ModularDownloadManager.STATE_UNZIPED);
					ModularDownloadManager.getInstance(activity)
							.notifyDownloadStateChanged(temp);
					Toast.makeText(activity, "安装成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// On failure the download record and stored download info are cleared and the
					// state goes back to STATE_NONE, so the module can be downloaded again from
					// scratch.
					modularInforDao.deleteDownload(temp, false);
					temp.clearDownInfo();
					temp.setDownloadingState(ModularDownloadManager.STATE_NONE);
					ModularDownloadManager.getInstance(activity)
							.notifyDownloadStateChanged(temp);
					Toast.makeText(activity, "安装失败，请重新下载",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.UNZIP_NO_SPACE:
				ModularInfor tempInfo = (ModularInfor) msg.obj;
				// Only the install failed, so the state goes back to STATE_DOWNLOADED and the
				// downloaded archive is kept instead of being cleared.
				tempInfo.setDownloadingState(ModularDownloadManager.STATE_DOWNLOADED);
				ModularDownloadManager.getInstance(activity)
						.notifyDownloadStateChanged(tempInfo);
				Toast.makeText(activity, "剩余空间不足，安装失败",
						Toast.LENGTH_SHORT).show();
				break;
			case Constant.DOWNLOAD_NOT_NETWORK:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case Constant.REQUEST_CONNECT_RESTART:
				// Restarts the whole chain of catalogue request, then module request.
				getCatalogueList();
				break;
			case SHOWIMG:
				// Clears any running animation so ticks do not overlap. The zoom-in makes the
				// image visible when it starts and chains into the zoom-out, which hides it again
				// at the end.
				img_help.clearAnimation();
				final Animation slide = AnimationUtils.loadAnimation(activity,
						R.anim.zoomin);
				final Animation slide2 = AnimationUtils.loadAnimation(activity,
						R.anim.zoom_out);
				img_help.startAnimation(slide);
				slide.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						img_help.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						img_help.startAnimation(slide2);
					}
				});
				slide2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						img_help.setVisibility(View.GONE);
					}
				});
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Background music follows visibility: paused while hidden, restarted when shown if not
		// already playing.
		if (hidden) {
			player.pause();
		} else {
			if (!player.isPlaying()) {
				player.start();
			}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		player.pause();
		// Also stops the help pulse; onResume does not restart it.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checking isHidden keeps a resumed but hidden fragment silent.
		if (!player.isPlaying() && !isHidden()) {
			player.start();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		// Detaches the current adapter so the manager keeps no reference to it. After release the
		// player cannot be used again.
		ModularDownloadManager.getInstance(activity).unRegisterObserver(
				moduleAdapter);
		player.release();
	};

	private void getCatalogueList() {
		// This dialog is closed either by the module reply or by the failure paths in
		// getDataSuccess and getDatafailed.
		ProgressDialogLoading.showDialog(activity, "");
		JsonObject data = new JsonObject();
		data.addProperty("BookID", curentCourseId);
		function = "http://learning.example/Api/DataHand/GetCatalogueLists";
		// The reply goes to the inherited handler, not mHandler, which is why function is set
		// first.
		new HttpPostRequest(activity, function, data, handler, false);
	}

	private void getModularList() {
		JsonObject data = new JsonObject();
		// With no stored selection, picks the first group and, if it has children, its first
		// child. If the catalogue is empty the IDs stay null and null values are saved.
		if (currStairId == null && currSecondaryId == null) {
			if (catalogueInfors != null && catalogueInfors.size() > 0) {
				currStairId = catalogueInfors.get(0).getFirstTitileID();
				currStairTitle = catalogueInfors.get(0).getFirstTitle();
				if (catalogueInfors.get(0).getConfiglist() != null
						&& catalogueInfors.get(0).getConfiglist().size() > 0) {
					currSecondaryId = catalogueInfors.get(0).getConfiglist()
							.get(0).getSecondTitleID();
					currSecondaryTitle = catalogueInfors.get(0).getConfiglist()
							.get(0).getSecondTitle();
				}
			}
			Utils.sharePreSave(activity, "CurrStairID", currStairId);
			Utils.sharePreSave(activity, "CurrStairTitle",
					currStairTitle);
			Utils.sharePreSave(activity, "CurrSecondaryID",
					currSecondaryId);
			Utils.sharePreSave(activity, "CurrSecondaryTitle",
					currSecondaryTitle);
		}

		title.setText(currStairTitle);
		dropTitle.setText(Utils.clipTitleString(currSecondaryTitle)[0]);

		data.addProperty("BookID", curentCourseId);
		data.addProperty("FirstTitleID", currStairId);
		data.addProperty("SecondTitleID", currSecondaryId);
		// Loads the database copy before the network call, so a failed request can still show
		// locally stored modules.
		getDataFromDB();
		function = "http://learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";
		new HttpPostRequest(activity, function, data, handler, false);
	}

	@SuppressLint("NewApi")
	public void verticalRun(final View view, float startY, float endY) {
		ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
		animator.setTarget(view);
		animator.setDuration(600).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float x = (Float) animation.getAnimatedValue();
				view.setTranslationY(x);
				view.invalidate();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prl_drop_down:
			// The tag holds the panel's open state; initView starts it as false. The hidden offset
			// is -(0.7 × height + 0.21 × width): on a 1080×1920 screen that is -(1344 + 226.8) =
			// -1570.8 px, and opening slides from there to 0 while the arrow turns 180°.
			if (!(Boolean) v.getTag()) {
				AnimationUtil.setTranslationY(
						wavesView,
						-(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil
								.getDm().widthPixels * 0.21f),
						0);
				AnimationUtil.setRotate(dropDown, 0, 180);
				v.setTag(true);
			} else {
				// Closing passes through keyframes 0, -785.4, -1620.8 and -1570.8 on that screen,
				// going 50 px past the hidden position before settling on it.
				AnimationUtil
						.setTranslationY(
								wavesView,
								0,
								-(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil
										.getDm().widthPixels * 0.21f) / 2,
								-(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil
										.getDm().widthPixels * 0.21f) - 50,
								-(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil
										.getDm().widthPixels * 0.21f));
				v.setTag(false);
				AnimationUtil.setRotate(dropDown, 180, 0);
			}
			break;
		case R.id.iv_main_head:
			// Leaves navigation to the personal center to the host activity's handler.
			activity.getHandler().sendEmptyMessage(Constant.MAIN_PERSONAL_CENTER);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		resolutionUtil = new ResolutionUtil(getActivity());
		head = (SimpleDraweeView) view.findViewById(R.id.iv_main_head);
		gifView = (ExtGifImageView) view.findViewById(R.id.my_gifview);

		dropDown = (ImageView) view.findViewById(R.id.iv_drop_down);
		img_help = (ImageView) view.findViewById(R.id.img_help);
		title = (TextView) view.findViewById(R.id.iv_main_title);
		dropTitle = (TextView) view.findViewById(R.id.tv_title_drop_down);
		dropLayout = (PercentRelativeLayout) view
				.findViewById(R.id.prl_drop_down);
		modules = (GridView) view.findViewById(R.id.gv_main_modules);
		wavesView = (PercentLinearLayout) view
				.findViewById(R.id.include_catalogue_waves);
		catalogue = (ExpandableListView) view
				.findViewById(R.id.elv_main_catalogue);
		// The player is created here and used by every lifecycle method, so they all rely on
		// initView having run.
		player = new MediaPlayer();
		MediaPlayerUtil.play(activity, player, "soundEffect/bg.mp3");
		dropLayout.setTag(false);

		Utils.setUserImage(activity, head);
		dropLayout.setOnClickListener(this);
		head.setOnClickListener(this);
		// Starts with the catalogue panel moved up by the same offset onClick uses, so it begins
		// hidden.
		AnimationUtil.setTranslationY(
				wavesView,
				0,
				-(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil
						.getDm().widthPixels * 0.21f));
		AnimationUtil.setTranslationX(dropLayout);
		curentCourseId = Utils.sharePreGet(getActivity(),
				"CurrentCourseID");

		currStairId = Utils.sharePreGet(activity, "CurrStairID");
		currSecondaryId = Utils.sharePreGet(activity,
				"CurrSecondaryID");
		currStairTitle = Utils.sharePreGet(activity, "CurrStairTitle");
		currSecondaryTitle = Utils.sharePreGet(activity,
				"CurrSecondaryTitle");

		modularInforDao = new ModularInforDao();
		// Must come before any download activity so download events reach this fragment's
		// mHandler.
		ModularDownloadManager.getInstance(activity).setHandler(mHandler);
		getCatalogueList();
		initDate();
	}

	private void getDataFromDB() {
		// Swaps the cached entry for the current selection with the database list: remove and then
		// add keeps a single entry. With no rows the entry is dropped, so outdated modules are not
		// shown as a fallback.
		List<ModularInfor> gets = modularInforDao
				.getList(new ModularInfor(curentCourseId, currStairId,
						currSecondaryId));
		if (gets != null && gets.size() > 0) {
			courseModulars.remove(new CourseModulars(curentCourseId,
					currStairId, currSecondaryId, gets));
			courseModulars.add(new CourseModulars(curentCourseId, currStairId,
					currSecondaryId, gets));
		} else {
			courseModulars.remove(new CourseModulars(curentCourseId,
					currStairId, currSecondaryId, gets));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main;
	}

	@Override
	protected void getDataSuccess(Message msg) {
		// On a catalogue reply, all groups are expanded and the module request follows. The early
		// return leaves the loading dialog up for that request; an empty catalogue only dismisses
		// it.
		if (function.equals("http://learning.example/Api/DataHand/GetCatalogueLists")) {
			catalogueInfors = new Gson().fromJson((String) msg.obj,
					new TypeToken<List<CatalogueInfor>>() {
					}.getType());
			if (catalogueInfors != null && catalogueInfors.size() > 0) {
				catalogueAdapter = new CatalogueAdapter(activity,
						catalogueInfors);
				catalogue.setAdapter(catalogueAdapter);
				for (int i = 0; i < catalogueAdapter.getGroupCount(); i++)
					catalogue.expandGroup(i);
				catalogue.setOnGroupClickListener(this);
				catalogue.setOnChildClickListener(this);
				getModularList();
				return;
			}
			ProgressDialogLoading.dismissDialog();
		} else if (function.equals("http://learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
			List<ModularInfor> requestInfos = new Gson().fromJson(
					(String) msg.obj, new TypeToken<List<ModularInfor>>() {
					}.getType());
			if (requestInfos != null && requestInfos.size() > 0) {
				// addModularList has just made sure an entry exists for the current IDs, so the
				// indexOf below finds it.
				addModularList(requestInfos);
				List<ModularInfor> modularInfors = courseModulars.get(
						courseModulars.indexOf(new CourseModulars(
								curentCourseId, currStairId, currSecondaryId)))
						.getModularInfors();
				ReadingEventMsg eventMsg = new ReadingEventMsg();
				eventMsg.setCatalogueInfors(catalogueInfors);
				eventMsg.setCourseModulars(courseModulars);
				// Unregisters the old adapter before replacing it, so the manager only ever
				// notifies the grid's current adapter.
				ModularDownloadManager.getInstance(activity).unRegisterObserver(moduleAdapter);
				moduleAdapter = new FunctionModuleAdapter(getActivity(),
						modularInfors, eventMsg);
				modules.setAdapter(moduleAdapter);
				ModularDownloadManager.getInstance(activity)
						.registerObserver(moduleAdapter);
			}
			ProgressDialogLoading.dismissDialog();
		}
	}

	@Override
	protected void getDatafailed(Message msg) {
		if (function.equals("http://learning.example/Api/DataHand/GetCatalogueLists")) {
			DialogUtil.createLoadingFailedDialog(activity, mHandler);
			ProgressDialogLoading.dismissDialog();
		} else if (function.equals("http://learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
			// If the module request fails, the grid shows the cached list for the current
			// selection, if one exists, for example the database copy loaded by getDataFromDB.
			if (courseModulars != null && courseModulars.size() > 0) {
				int index = courseModulars.indexOf(new CourseModulars(
						curentCourseId, currStairId, currSecondaryId));
				if (index != -1) {
					List<ModularInfor> modularInfors = courseModulars
							.get(index).getModularInfors();
					ReadingEventMsg eventMsg = new ReadingEventMsg();
					eventMsg.setCatalogueInfors(catalogueInfors);
					eventMsg.setCourseModulars(courseModulars);
					ModularDownloadManager.getInstance(activity).unRegisterObserver(moduleAdapter);
					moduleAdapter = new FunctionModuleAdapter(getActivity(),
							modularInfors, eventMsg);
					modules.setAdapter(moduleAdapter);
					ModularDownloadManager.getInstance(activity)
							.registerObserver(moduleAdapter);
				}
			}
			// Only a REQUEST_POST_FAILED reply clears the IDs, so the next getModularList falls
			// back to the first catalogue entry. The titles are left as they were.
			if (msg.what == Constant.REQUEST_POST_FAILED) {
				currStairId = null;
				currSecondaryId = null;
			}
			DialogUtil.createLoadingFailedDialog(activity, mHandler);
			ProgressDialogLoading.dismissDialog();
		}
	}

	@Override
	public void refresh(String id) {
		// A different course resets the section choice; a null or unchanged ID keeps it. Class
		// info, catalogue and avatar are reloaded either way.
		if (id != null && !id.equals(curentCourseId)) {
			curentCourseId = id;
			currStairId = null;
			currSecondaryId = null;
		}
		initDate();
		getCatalogueList();
		Utils.setUserImage(activity, head);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Only groups without children can be selected themselves: the second-level selection is
		// cleared, modules reload, and performClick closes the panel because its tag is true while
		// open. Returning false keeps the list's default group handling. Groups with children
		// return true, which consumes the click, so they stay expanded.
		if (catalogueInfors.get(groupPosition).getConfiglist() == null
				|| catalogueInfors.get(groupPosition).getConfiglist().size() == 0) {
			currStairId = catalogueInfors.get(groupPosition).getFirstTitileID();
			currStairTitle = catalogueInfors.get(groupPosition).getFirstTitle();
			currSecondaryId = null;
			currSecondaryTitle = null;
			Utils.sharePreSave(activity, "CurrStairID", currStairId);
			Utils.sharePreSave(activity, "CurrStairTitle",
					currStairTitle);
			Utils.sharePreSave(activity, "CurrSecondaryID",
					currSecondaryId);
			Utils.sharePreSave(activity, "CurrSecondaryTitle",
					currSecondaryTitle);
			getModularList();
			dropLayout.performClick();
			return false;
		}
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// A child fixes both levels at once, is persisted, and then triggers the module reload and
		// closes the panel.
		currStairId = catalogueInfors.get(groupPosition).getFirstTitileID();
		currStairTitle = catalogueInfors.get(groupPosition).getFirstTitle();
		currSecondaryId = catalogueInfors.get(groupPosition).getConfiglist()
				.get(childPosition).getSecondTitleID();
		currSecondaryTitle = catalogueInfors.get(groupPosition).getConfiglist()
				.get(childPosition).getSecondTitle();
		Utils.sharePreSave(activity, "CurrStairID", currStairId);
		Utils.sharePreSave(activity, "CurrStairTitle", currStairTitle);
		Utils.sharePreSave(activity, "CurrSecondaryID",
				currSecondaryId);
		Utils.sharePreSave(activity, "CurrSecondaryTitle",
				currSecondaryTitle);
		ProgressDialogLoading.showDialog(activity, "");
		getModularList();
		dropLayout.performClick();
		return false;
	}

	private void addModularList(List<ModularInfor> modularInfors) {
		CourseModulars temp = new CourseModulars(curentCourseId, currStairId,
				currSecondaryId, modularInfors);
		// An existing entry is updated in place, not replaced, so a ReadingEventMsg that already
		// holds courseModulars sees the new list.
		if (courseModulars.contains(temp)) {
			CourseModulars oldModulars = courseModulars.get(courseModulars
					.indexOf(temp));
			oldModulars.setModularInfors(modularInfors);
		} else
			courseModulars.add(temp);
	}

	public PercentRelativeLayout getDropLayout() {
		return dropLayout;
	}

	private void showGif(final boolean free) {
		// Cancelling first stops repeated class-info replies from stacking timers.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (gifView != null) {
			int defaultId;
			int pressId;
			if (free) {
				defaultId = R.drawable.bg_free_default;
				pressId = R.drawable.bg_free_press;
				img_help.clearAnimation();
				img_help.setVisibility(View.GONE);
			} else {
				defaultId = R.drawable.bg_kun_default;
				pressId = R.drawable.bg_kun_press;
				timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(SHOWIMG);
					}
				};
				// A delay of 0 and a period of 5000 ms mean the first pulse fires at once and the
				// next ones follow every five seconds.
				timer.schedule(task, 0, 5000 * 1);
			}
			gifView.setBackground(null);
			gifView.setGifs(defaultId, pressId);
			gifView.setGifClickListener(new ExtGifImageView.GifClickListener() {

				@Override
				public void onGifClick(View v) {
					if (free) {
						MediaPlayerUtil.play(getActivity(),
								"soundEffect/bundled.mp3");
					} else {
						MediaPlayerUtil.play(getActivity(),
								"soundEffect/not_bundle.mp3");
					}
					// Disabled until the gif animation completes, so a second tap cannot replay
					// the sound or start it again.
					gifView.setEnabled(false);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task.cancel();
						task = null;
					}
					img_help.clearAnimation();
					img_help.setVisibility(View.GONE);
				}
			});
			gifView.setGifAnimationCompletedListener(new ExtGifImageView.GifAnimationCompletedListener() {

				@Override
				public void onGifAnimationCompleted() {
					// Re-enables tapping; for the non-free pair it then opens JoinClassActivity,
					// with "MainFragment" as the Flag extra.
					gifView.setEnabled(true);
					img_help.setVisibility(View.GONE);
					if (!free) {
						Intent intent = new Intent(activity,
								JoinClassActivity.class);
						intent.putExtra("Flag",
								MainFragment.class.getSimpleName());
						activity.startActivity(intent);
					}
				}
			});
		}
	}

	private void initDate() {
		JsonObject data = new JsonObject();
		data.addProperty("UserID",
				Utils.sharePreGet(getActivity(), "UserID"));
		// Unlike the catalogue and module requests, this one replies to mHandler, so its result
		// goes to the REQUEST_POST_* and error cases that call showGif.
		new HttpPostRequest(getActivity(),
				"http://learning.example/api/ClassInfo/GetUserSchoolAndClass",
				data, mHandler, true);
	}
}
