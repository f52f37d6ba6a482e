/*
 * Shared constants: relative paths to sound-effect files, Handler message codes, small request
 * codes, and resource-id arrays that describe list rows in the interface. Several arrays are
 * parallel, so entries at the same index describe one row or one module, and their lengths must
 * stay equal. The message codes carry no data themselves; for example, Check_UnZip pairs
 * DOWNLOAD_UNZIP_RESULT with arg1 and returns its info object in obj.
 */
package com.king.sysclearning.utils;

import com.bj.syslearning.R;

public class Constant {

    /**
     * These are relative paths to sound files, not resource ids.
     */
    public static final String SOUND_MAIN_BACKGROUND = "soundEffect/bg.mp3";
    public static final String SOUND_MODULAR_DOWNLOADED = "soundEffect/downloaded.mp3";
    public static final String SOUND_ADD_COURSE = "soundEffect/add.mp3";
	/**
	 * These codes share one Handler what space and must stay distinct. The numbering is not
	 * sequential (0x100009 is followed by 0x100010), so check for collisions before adding one.
	 */
	public static final int REQUEST_CONNECT_ERROR = 0x100003;
	public static final int REQUEST_POST_SUCCESS = 0x100001;
	public static final int REQUEST_POST_FAILED = 0x100002;
	public static final int REQUEST_ANALYSIS_ERROR = 0x100004;
	public static final int OPERATE_SELECT_EDITION = 0x100005;
	public static final int GET_EDITION_LIST = 0x100006;
	public static final int POST_COURSE_LIST = 0x100007;
	public static final int ACCOUNT_MANAGER_SELECTOR = 0x100008;
	public static final int ACCOUNT_MANAGER_MODIFY_NICKNAME = 0x100009;
	public static final int ACCOUNT_MANAGER_MODIFY_PASSWORD = 0x100010;
	public static final int ACCOUNT_MANAGER_MODIFY_PHONE = 0x100011;
	public static final int MAIN_MODULE_LIST = 0x100012;
	public static final int MAIN_PERSONAL_CENTER = 0x100013;
	public static final int MAIN_ADD_COURSE = 0x100014;
	public static final int DOWNLOAD_START_UNZIP = 0x100015;
	/**
	 * Check_UnZip sends this code with arg1 set to 1 for success, 0 for an MD5 mismatch or -1 for
	 * an error, and it sends UNZIP_NO_SPACE when free space is short.
	 */
	public static final int DOWNLOAD_UNZIP_RESULT = 0x100016;
	public static final int DOWNLOAD_NOT_WIFI = 0x100017;
	public static final int UNZIP_NO_SPACE = 0x100018;
	public static final int DOWNLOAD_NOT_NETWORK = 0x100019;
	public static final int REQUEST_CONNECT_RESTART = 0x100027;
	
    /**
     * The codes in use now run up to 0x100038 (BOUNDING_SUCCESS); 0x100028 and 0x100029 are free.
     */
    public final static int SHOW_CLASS=0x100035;
    public final static int SEARCH_CLASS=0x100034;
    
	/**
	 * TAKE_PHOTO, GET_DATA and IMAGE_OPEN use the small values 3, 2 and 1, outside the 0x1000xx
	 * series, and each value is used only once.
	 */
	public static final int TAKE_PHOTO = 3;

	public final static int DIALOG_BUTTON_CPNFIRM=0x100036;
	public final static int DIALOG_BUTTON_INPUT=0x100037;
	public static final int BOUNDING_SUCCESS = 0x100038;
	public static final int DOWNLOAD_NOT_WIFI_CANCEL = 0x100030;
    public static final int LOAD_POINT_READ_SUCCESS = 0x100031;
    public static final int LOAD_POINT_READ_FAILED = 0x100032;
	public static final int LOAD_POINT_REFRESH_TITLE = 0x100033;

	public static final int PAGELAYOUT_DRAW_FRAME = 0x100020;
	public static final int PAGELAYOUT_REMOVE_FRAME = 0x100021;
	
	public static final int AUTO_READING_ALL_PAGE = 0x100022;
	public static final int INTERRUPT_READING_ALL_PAGE = 0x100024;
	
	public static final int READING_TURN_PAGE = 0x100023;
	
	public static final int SYSTEM_SETTING_CLEAR_CACHE = 0x100025;
	
	public static final int SYSTEM_SETTING_LOGIN_OUT = 0x100026;

    public static final int GET_DATA = 2;
    public static final int IMAGE_OPEN = 1;

    /**
     * The five course-selection drawables; code that picks one by index needs an index from 0 to
     * 4.
     */
    public static final int[] SELECT_COURSE_DRAWABLES = {R.drawable.icon_select_course_anchor,
            R.drawable.icon_select_course_crab, R.drawable.icon_select_course_fish,
            R.drawable.icon_select_course_star, R.drawable.icon_select_course_whale};

    /**
     * The icon array and PERSONAL_CENTER_LIST_STR are index-aligned with six entries each, so a
     * row's icon and its label share one index.
     */
    public static final int[] PERSONAL_CENTER_LIST_ICON = {R.drawable.bg_img_account_manager,
            R.drawable.bg_img_change_course, R.drawable.bg_img_feedback,
            R.drawable.bg_img_system_setting, R.drawable.bg_img_bundle_class,R.drawable.bg_img_product_help};
    public static final int[] PERSONAL_CENTER_LIST_STR = {R.string.str_account_manager,
            R.string.str_change_course, R.string.str_feedback,
            R.string.str_system_setting, R.string.str_join_class,R.string.str_product_help};

    /**
     * Holds two labels; ACCOUNT_MANAGER_MODIFY_PHONE has a message code but no label here.
     */
    public static final int[] ACCOUNT_MANAGER_LIST_STR = {R.string.str_nick_name,R.string.str_modify_password};

    public static final int[] SYSTEM_SETTING_STR = {R.string.str_current_version,
            R.string.str_clear_cache};

    /**
     * MODULAR_NAME, MODULAR_DEFAULT_GIF, MODULAR_PRESSED_GIF and MODULAR_SOUND are parallel with
     * three entries each, so index i gives one module's name, idle image, pressed image and sound.
     */
    public static final String[] MODULAR_NAME = {"点读", "趣配音", "说说看"};
    public static final int[] MODULAR_DEFAULT_GIF = {R.drawable.bg_module_talking_default,
            R.drawable.bg_module_dub_default, R.drawable.bg_module_word_default};

    public static final int[] MODULAR_PRESSED_GIF = {R.drawable.bg_module_talking_pressed,
            R.drawable.bg_module_dub_pressed, R.drawable.bg_module_word_pressed};

    public static final String[] MODULAR_SOUND = {"soundEffect/point_reading.mp3",
            "soundEffect/interesting_dub.mp3","soundEffect/word_study.mp3"
    };
}
