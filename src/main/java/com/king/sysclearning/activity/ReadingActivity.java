/*
 * Point-reading screen that shows book pages in a ViewPager and plays their audio page by page.
 * Its data arrives as a sticky ReadingEventMsg once onCreate registers with EventBus. Chapter
 * (stair) and section (secondary) indexes locate the current page in the catalogue. A swipe past
 * either end of the pager moves these indexes to the neighbouring section and loads that section's
 * page. The handler then appends the page on success or steps the indexes back on failure. The
 * play button's Boolean tag holds the auto-play state, which clicks, swipes and the handler all
 * read and reset.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.adapter.ReadingPagerAdapter;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.ModularAssociated;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PointReadPage;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.bean.SecondCatalogueInfor;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.LoadPointReadResource;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.ResolutionUtil;
import com.king.sysclearning.utils.StatisticsTimeAgent;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.PageLayout;
import com.king.sysclearning.widght.ReadingViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点读界面
 * 
 * 
 */
public class ReadingActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	private final String TAG = "ReadingActivity";
	/** 上一页面传来的所有数据 */
	private ReadingEventMsg eventMsg;
	/** 返回按钮 */
	private ImageButton back;
	/** 标题文本 */
	private TextView title;
	/** 阅读翻页 */
	private ReadingViewPager readingPage;
	/** 阅读适配器 */
	private ReadingPagerAdapter adapter;
	/** 逐项读按钮 */
	private ImageButton playAll;
	/** 切换模式按钮 */
	private TextView switchMode;
	/** 部分点读与朗读控制 */
	private PageLayout currentPage;
	
	/** 数据库控制对象 */
	private ModularInforDao modularInforDao;
	/** 当前页的构成信息 */
	private ModularInfor modularInfor;
	/**
	 * Module info paired with its chapter and section indexes; getData builds it and hands it to
	 * the adapter as the first page.
	 */
	private ModularAssociated associated;
	
	/** 标题 1 临时变量 */
	private String stairTitle;
	/** 标题 2 临时变量 */
	private String secondaryTitle;
	/** 翻页方向 */
	private boolean direction;
	
	/** 所有目录信息 */
	private List<CatalogueInfor> catalogueInfors;
	/** 循序与自选模式下标题 */
	private List<String> modeStrs;
	/** 主线程Handler */
	private Handler handler;
	/** 目录是第几个 */
	private int stairIndex = 0;
	/** 二级目录是第几个 */
	private int secondaryIndex = 0;
	
	/**当前阅读模式，0是循序，1是自选*/
	private int mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		modularInforDao = new ModularInforDao();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_reading);
		// Registration comes after setContentView, so a sticky ReadingEventMsg posted before
		// launch is delivered with the views already inflated.
		EventBus.getDefault().register(this);
	}
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ReadingEventMsg event) {
		// The order matters: getData sets modularInfor and associated, which initialize reads, and
		// createHandler must assign the handler before initialize passes it to the adapter.
		getData(event);
		createHandler();
		initialize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticsTimeAgent.setStatisticsTime(this, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticsTimeAgent.setStatisticsTime(this, 2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//存储当前阅读模式
	    Utils.sharePreSaveInteger(this, "readingMode", mode);
	    // The mode saved just above is read back by initialize the next time this screen opens.
	    EventBus.getDefault().unregister(this);
	    // resetAutoPlay stops audio and, if auto-play was on, removes queued page and turn
	    // messages so none are handled after the screen closes.
	    resetAutoPlay();
	}
	
	/**
	 * 初始化组件
	 * */
	private void initialize() {
		//先要拿到待显示模式内容。
		modeStrs = Arrays.asList(getResources().getStringArray(R.array.reading_module));
		//读取当前阅读模式，0是循序，1是自选
	    mode = Utils.sharePreGetInteger(this, "readingMode");
		//返回按钮
		back = (ImageButton) findViewById(R.id.ib_reading_back);//返回按钮
		//标题
		title = (TextView) findViewById(R.id.tv_reading_title);
		// 滑动页面
		readingPage = (ReadingViewPager) findViewById(R.id.rvp_reading_page);
		// The adapter starts with the single associated page and also receives the pager and the
		// handler; setCurrentItem(0) then shows that page.
		adapter = new ReadingPagerAdapter(this, readingPage, associated,
				handler);
		readingPage.setAdapter(adapter);
		readingPage.setCurrentItem(0, false);
		readingPage.setOffscreenPageLimit(3);
		//逐项朗读按钮
		playAll = (ImageButton) findViewById(R.id.ib_reading_play);
		//切换模式按钮
		switchMode = (TextView) this.findViewById(R.id.tv_reading_mode);
		//适配规则Utils
        ResolutionUtil resolutionUtil = new ResolutionUtil(this);
		// If a page fitted to the screen width would be too tall, the pager takes the width from
		// the height scale instead, centred horizontally with top and bottom margins from
		// ResolutionUtil.
		if(!resolutionUtil.ifWidthScaleMIn()) {
			Log.e(TAG,"书页宽度满屏时屏幕高度不够显示书页，此时以高度伸缩比为基准");
			android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resolutionUtil.getPageWidthByHeightScale(), RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = resolutionUtil.getPageTopMargin();
			layoutParams.bottomMargin = resolutionUtil.getPageBottomMargin();
			readingPage.setLayoutParams(layoutParams);
		}

		back.setOnClickListener(this);
		// 初始为未播放状态
		playAll.setTag(false);
		// The tag must be a Boolean before any click, because onClick, the handler and
		// resetAutoPlay all cast it to Boolean.
		playAll.setOnClickListener(this);
		
		readingPage.setOnPageChangeListener(this);
		
		// The first title comes from the module passed in; later titles come from the catalogue
		// through refreshTitleDisplay.
		title.setText(Utils.organizeTitle(modularInfor.getFirstTitle(), modularInfor.getSecondTitle()));

        readingPage.setOnTouchListener(this);
		
		//设置切换模式按钮
        switchMode.setOnClickListener(this);
		setModeDisplay(switchMode, mode);
	}

	private void createHandler() {
	  	handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// When a page finishes in sequential mode (0), auto-play turns to the next item,
				// whose onPageSelected schedules its reading. On the last item, or in self-select
				// mode, auto-play stops.
				case Constant.READING_TURN_PAGE:
					// 当前页播放完毕
					if(mode ==0) {
						//如果当前为循序模式，翻到下一页
						if (readingPage.getCurrentItem() < adapter.getCount() - 1) {
							readingPage.setCurrentItem(readingPage.getCurrentItem() + 1, true);
						} else {
							resetAutoPlay();
						}
					} else {
						//自选模式下停止自动播放
						resetAutoPlay();
					}
					break;
				// Clears the auto-play state and queued messages but, unlike resetAutoPlay, does
				// not stop audio or remove the page frame.
				case Constant.INTERRUPT_READING_ALL_PAGE:
					if ((Boolean) playAll.getTag()) {
						playAll.setTag(false);
						playAll.setBackgroundResource(R.drawable.bg_button_play);
						handler.removeMessages(Constant.AUTO_READING_ALL_PAGE);
						handler.removeMessages(Constant.READING_TURN_PAGE);
					}
					break;
				// A page loaded across a catalogue boundary becomes the current module and is
				// added to the adapter at the end given by direction, using the indexes
				// acrossCatalogue already moved.
				case Constant.LOAD_POINT_READ_SUCCESS:
					modularInfor = (ModularInfor) msg.obj;
					adapter.addData(new ModularAssociated(stairIndex,
				 			secondaryIndex, modularInfor), direction);
					break;
				case Constant.LOAD_POINT_READ_FAILED:
					// On a failed load, restoreIndex steps in the opposite direction to undo
					// acrossCatalogue's move. For example, a forward move from section 2 to
					// section 3 is stepped back to section 2.
					restoreIndex(direction ? false : true);
					break;
				case Constant.LOAD_POINT_REFRESH_TITLE:
					refreshTitleDisplay();
					break;
				// Looks up the view whose id equals the current position, takes the PageLayout
				// stored in its tag and starts it reading.
				case Constant.AUTO_READING_ALL_PAGE:
					// 播放课程点读
					View currentView = readingPage.findViewById(readingPage.getCurrentItem());
					currentPage = (PageLayout) currentView.getTag();
					currentPage.autoReading();
					break;
				}
			};
		};
	}

	/**
	 * 从上一页面获取所有数据
	 * 
	 */
	private void getData(ReadingEventMsg event) {
		eventMsg = event;
		modularInfor = event.getModularInfor();
		catalogueInfors = event.getCatalogueInfors();
		// The chapter is found by indexOf with a CatalogueInfor built from the first title id
		// only. When it is not found (-1), the section lookup is skipped and secondaryIndex keeps
		// its current value, 0 on first use.
		stairIndex = catalogueInfors.indexOf(new CatalogueInfor(modularInfor.getFirstTitleID()));
		if(stairIndex >= 0) {
			CatalogueInfor stairInfor = catalogueInfors.get(stairIndex);
			if(stairInfor != null && stairInfor.getConfiglist() != null) {
				// indexOf gives -1 when no section matches the module's second title id.
				secondaryIndex = stairInfor.getConfiglist().indexOf(new SecondCatalogueInfor(modularInfor.getSecondTitleID()));
			}
		}
		associated = new ModularAssociated(stairIndex, secondaryIndex, modularInfor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_reading_back:
			finish();
			break;
		// Toggles between sequential (0) and self-select (1). Only the label colours change here;
		// the handler reads mode when a page finishes.
		case R.id.tv_reading_mode:
			if(mode == 0) {
				mode = 1;
			} else {
				mode = 0;
			}
			setModeDisplay(switchMode, mode);
			break;
		case R.id.ib_reading_play:
			// A false tag means auto-play is off, so it starts on the current page from the
			// beginning: reset first, then autoReading.
			if (!(Boolean) v.getTag()) {
				v.setBackgroundResource(R.drawable.bg_button_pause);
				View currentView = readingPage.findViewById(readingPage.getCurrentItem());
				currentPage = (PageLayout) currentView.getTag();
				v.setTag(true);
				currentPage.reset();
				currentPage.autoReading();
			} else {
				// Turning off also removes queued AUTO_READING_ALL_PAGE and READING_TURN_PAGE
				// messages, so a delayed reading cannot restart playback after audio is stopped.
				v.setTag(false);
				v.setBackgroundResource(R.drawable.bg_button_play);
				handler.removeMessages(Constant.AUTO_READING_ALL_PAGE);
				handler.removeMessages(Constant.READING_TURN_PAGE);
				MediaPlayerUtil.stop();
				currentPage.removeFrame();
				currentPage.reset();
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The play button is disabled only while dragging.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			playAll.setEnabled(false);
		} else {
			playAll.setEnabled(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for both user swipes and auto-play turns: the title follows the new page and the
		// page is reset. With auto-play on, the reading starts after 1000 ms, a delay that onClick
		// and resetAutoPlay cancel by removing the message.
		refreshTitleDisplay();
		View currentView = readingPage.findViewById(readingPage.getCurrentItem());
		currentPage = (PageLayout) currentView.getTag();
		currentPage.reset();
		if ((Boolean) playAll.getTag()) {
			handler.sendEmptyMessageDelayed(Constant.AUTO_READING_ALL_PAGE, 1000);
		}

	}

	private void refreshTitleDisplay() {
		// The indexes are read from the adapter's current PointReadPage, so after pages from
		// several sections are added, the fields follow the page on screen rather than the last
		// load.
		stairIndex = ((PointReadPage) adapter.getCurrentItem())
				.getStairIndex();
		secondaryIndex = ((PointReadPage) adapter.getCurrentItem())
				.getSecondaryIndex();
		if (catalogueInfors.get(stairIndex) != null) {
			stairTitle = catalogueInfors.get(stairIndex)
					.getFirstTitle();
		} else {
			stairTitle = null;
		}
		// For a chapter without sections only the chapter title is shown, with secondaryTitle
		// null.
		if (catalogueInfors.get(stairIndex).getConfiglist() != null && catalogueInfors.get(stairIndex).getConfiglist().size() > 0) {
			secondaryTitle = catalogueInfors.get(stairIndex).getConfiglist()
					.get(secondaryIndex).getSecondTitle();
		} else {
			secondaryTitle = null;
		}
		title.setText(Utils.organizeTitle(stairTitle, secondaryTitle));
	}
	
	/**
	 * 重置自动播放所有命令，点击，滑屏时被调用
	* resetAutoPlay().
	*
	 */
	private void resetAutoPlay() {
		// Audio stops every time. The button state, queued messages and frame are cleared only
		// when auto-play was on.
		MediaPlayerUtil.stop();
		if ((Boolean) playAll.getTag()) {
			playAll.setTag(false);
			playAll.setBackgroundResource(R.drawable.bg_button_play);
			handler.removeMessages(Constant.AUTO_READING_ALL_PAGE);
			handler.removeMessages(Constant.READING_TURN_PAGE);
			currentPage.removeFrame();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is routed through the back button's click, which finishes the activity; back counts
    	// as consumed even before initialize has found the button.
    	boolean isConsumed = false;
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		if(back != null) {
    			back.performClick();
    		}
    		isConsumed = true;
    	}
    	return isConsumed;
    }

    /**
     * Position of the last ACTION_DOWN, compared on ACTION_UP to measure the horizontal swipe.
     */
    float downX = 0, downY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 记录按下时的X值
                downX = event.getX();
                downY = event.getY();
                Log.d(TAG, "downX:" + downX);
                break;
            }
            // A horizontal move of more than 10 px counts as a swipe; for example, down at x=200
            // and up at x=150 gives -50, a forward swipe. Each swipe stops auto-play. Only a swipe
            // at the pager's first or last item moves across the catalogue.
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "event.getX():" + event.getX());
                Log.d(TAG, "event.getX()-downX=" + (event.getX() - downX));
                // 向右滑动大于10，查看左一页
                if (event.getX() - downX > 10) {
                	resetAutoPlay();
                    direction = false;
                	if(readingPage.getCurrentItem() == 0) {
                		Log.e(TAG,"翻到前面没有内容了");
                		acrossCatalogue(direction);
                	}
                // 向左滑动大于10，查看右一页
                } else if (event.getX() - downX < -10) {
                	resetAutoPlay();
                    direction = true;
                    Log.e(TAG,"readingPage.getCurrentItem(): " + readingPage.getCurrentItem() );
                    Log.e(TAG,"adapter.getCount() - 1: " + (adapter.getCount() - 1) );
					if (readingPage.getCurrentItem() == adapter.getCount() - 1) {
						Log.e(TAG,"翻到后面没有内容了");
                        acrossCatalogue(direction);
                    }
                }

                break;
            }
            default:
                break;
        }
        // Returning false leaves the event to the ViewPager, so normal page swipes still work.
        return false;
    }
    
	/**
	 * 穿越章节翻页
	* acrossCatalogue().
	*
	 */
	private synchronized void acrossCatalogue(boolean direction) {
		// Moves the indexes one section forward (true) or back (false) and loads that section.
		// Forward takes the next section, else section 0 of the next chapter. Backward takes the
		// previous section, else the previous chapter's last section, or 0 if it has none. At
		// either end of the catalogue nothing changes. Example with chapters of 3 and 0 sections:
		// from (0,2) forward gives (1,0), and back from (1,0) gives (0,2).
		if(direction == true) {
			//右边翻页
			//先判断当前stairInfor下是否有二级目录
	        if(catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
	            //如果没有二级目录，找下一章的。
	            if(stairIndex < catalogueInfors.size() - 1) {
	                //判断当前位置的下一个stairInfor存不存在.
	                stairIndex = stairIndex + 1;
	                secondaryIndex = 0;
	                getPageResource(direction);
	            } else {
	                //如果都不存在，则结束
	            }
	        }else{
	            //如果有二级目录，找下一个是否存在
	            if(secondaryIndex < catalogueInfors.get(stairIndex).getConfiglist().size() - 1) {
	                secondaryIndex = secondaryIndex + 1;
	                getPageResource(direction);
	            } else {
	                //如果下一个secondaryInfor不存在找下一个stairInfor
	                if(stairIndex < catalogueInfors.size() - 1) {
	                    //判断当前位置的下一个stairInfor存不存在.
	                    stairIndex = stairIndex + 1;
	                    secondaryIndex = 0;
	                    getPageResource(direction);
	                } else {
	                    //如果都不存在，则结束
	                }
	            }
	        }
		} else {
			//左边翻页
			//先判断当前stairInfor下是否有二级目录
	        if(catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
	            //如果没有二级目录，找上一章的。
	            if(stairIndex > 0) {
	                //判断当前位置的上一个stairInfor存不存在.
	                stairIndex = stairIndex - 1;
	                if(catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
	                    secondaryIndex = 0;
	                } else {
	                    // Entering the previous chapter backward starts at its last section, the
	                    // one just before the boundary.
	                    secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
	                }
	                getPageResource(direction);
	            } else {
	                //如果都不存在，则结束
	            }
	        }else{
	            //如果有二级目录，找上一个是否存在
	            if(secondaryIndex > 0) {
	                secondaryIndex = secondaryIndex - 1;
	                getPageResource(direction);
	            } else {
	                //如果上一个secondaryInfor不存在找上一个stairInfor
	                if(stairIndex > 0) {
	                    //判断当前位置的上一个stairInfor存不存在.
	                    stairIndex = stairIndex - 1;
	                    if(catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
	                        secondaryIndex = 0;
	                    } else {
	                        secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
	                    }
	                    getPageResource(direction);
	                } else {
	                    //如果都不存在，则结束
	                }
	            }
	        }
		}
	}

	/**
	 * 进行穿越章节数据读取
	* getPageResource().
	*
	 */	
	private synchronized void getPageResource(boolean direction) {
		String acrossStairID = null;
		String acrossSecondaryID = null;
    	// For a chapter with sections both ids are used; a chapter without sections is looked up
    	// by its first title id with a null section id.
    	if (catalogueInfors.get(stairIndex).getConfiglist() != null && catalogueInfors.get(stairIndex).getConfiglist().size() > 0){
			acrossStairID = catalogueInfors.get(stairIndex).getFirstTitileID();
			acrossSecondaryID = catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex).getSecondTitleID();
    	} else {
			acrossStairID = catalogueInfors.get(stairIndex).getFirstTitileID();
    	}
		// 首先从数据库获取，如果没有，则通过LoadPointReadResource加载
		List<ModularInfor> gets = modularInforDao.getList(new ModularInfor(modularInfor.getBookID(), acrossStairID, acrossSecondaryID));
		ModularInfor reading = null;
		// Among the rows found for this book, chapter and section, the first whose module name
		// equals MODULAR_NAME[0] is taken as the page.
		if (gets != null && gets.size() > 0) {
			for (ModularInfor temp : gets) {
				if (temp.getModuleName().equals(Constant.MODULAR_NAME[0])) {
					reading = temp;
					break;
				}
			}
		}
		// Rows of the lesson's other modules alone are no 点读 row: it is loaded as for no row.
		if (reading != null) {
			modularInfor = reading;
			// A row with an unzip file name is added to the adapter at once. Otherwise
			// LoadPointReadResource receives the row and the handler, whose load cases finish the
			// step.
			if (modularInfor.getUnzipFileName() != null) {
				adapter.addData(new ModularAssociated(stairIndex, secondaryIndex, modularInfor), direction);
			} else {
				new LoadPointReadResource(this, modularInfor, handler);
			}
		} else {
			// modularInfor still holds the previous page here and supplies only the book id; the
			// chapter and section ids come from the new indexes.
			new LoadPointReadResource(this, modularInfor.getBookID(), acrossStairID, acrossSecondaryID, handler);
		}		
	}

	private synchronized void restoreIndex(boolean direction) {
		// Applies the same index stepping as acrossCatalogue without loading anything. After a
		// failed load it is called with the opposite direction to return to the section that was
		// shown.
		if (direction == true) {
			// 右边翻页
			// 先判断当前章下是否有section
			if (catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
				// 如果当前section不存在，找下一章的。
				if (stairIndex < catalogueInfors.size() - 1) {
					// 判断当前位置的下一个章存不存在.
					stairIndex = stairIndex + 1;
					secondaryIndex = 0;
				} else {
					// 如果都不存在，则结束
				}
			} else {
				// 如果当前section存在，找下一个是否存在
				if (secondaryIndex < catalogueInfors.get(stairIndex).getConfiglist().size() - 1) {
					secondaryIndex = secondaryIndex + 1;
				} else {
					// 如果下一个不存在找下一章
					if (stairIndex < catalogueInfors.size() - 1) {
						// 判断当前位置的下一个章存不存在.
						stairIndex = stairIndex + 1;
						secondaryIndex = 0;
					} else {
						// 如果都不存在，则结束
					}
				}
			}
		} else {
			// 左边翻页
			// 先判断当前section是否存在
			if (catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
				// 如果当前section不存在，找上一章的。
				if (stairIndex > 0) {
					// 判断当前位置的上一个章存不存在.
					stairIndex = stairIndex - 1;
					if (catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
						secondaryIndex = 0;
					} else {
						secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
					}
				} else {
					// 如果都不存在，则结束
				}
			} else {
				// 如果当前section存在，找上一个是否存在
				if (secondaryIndex > 0) {
					secondaryIndex = secondaryIndex - 1;
				} else {
					// 如果上一个section不存在找上一个章
					if (stairIndex > 0) {
						// 判断当前位置的上一个章存不存在.
						stairIndex = stairIndex - 1;
						if (catalogueInfors.get(stairIndex).getConfiglist() == null || catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
							secondaryIndex = 0;
						} else {
							secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
						}
					} else {
						// 如果都不存在，则结束
					}
				}
			}
		}
	}
	
	/**
	 * 根据mode设置模式切换按钮各部分的文字颜色。
	* setModeDisplay().
	 * @param tv 
	 * @param mode 
	*
	 */
	private void setModeDisplay(TextView tv, int mode) {
		// With mode 1, the first label and the 3-character " / " separator are blue and the second
		// label black. Otherwise the first label is black and the separator plus second label are
		// blue. For example, labels of 2 characters give length 7, and mode 1 colours 0–5 blue and
		// 5–7 black.
		String text = modeStrs.get(0) + " / " + modeStrs.get(1);
		SpannableString sp = new SpannableString(text);
		if(mode == 1) {
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_color_blue)), 0, modeStrs.get(0).length()+3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), modeStrs.get(0).length()+3, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), 0, modeStrs.get(0).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_color_blue)), modeStrs.get(0).length(), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tv.setText(sp);
	}
}
