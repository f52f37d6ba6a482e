/*
 * Static helpers shared across the app. They cover string and int values in one private
 * preferences file, flag-selected regex checks of user input, and package version lookup. They
 * also handle folder creation with a media-scan marker, avatar display, a connectivity test, the
 * page range of an unpacked reading package, title trimming and joining, and file MD5s.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类：本地存储、格式校验、文件、网络等
 *
 */
public class Utils {

	/** 所有本地存储都放在这一个SharedPreferences文件里 */
	private static final String SHARE_PRE_NAME = "SyscLearning";

	/** 用户没有设置头像时的头像ID */
	private static final String NO_USER_IMAGE = "00000000-0000-0000-0000-000000000000";

	/** 格式校验，下标对应checkFormatting的flag */
	// 0：手机号
	private static final Pattern PATTERN_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	// 2：新密码，6-18位数字、字母
	private static final Pattern PATTERN_NEW_PSW = Pattern.compile("^[A-Za-z0-9]{6,18}$");
	// 3：短信验证码，4-6位数字
	private static final Pattern PATTERN_VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
	// 4：登录密码、旧密码，6-18位非空白字符
	private static final Pattern PATTERN_LOGIN_PSW = Pattern.compile("^\\S{6,18}$");
	// 5：用户编号，5-10位数字
	private static final Pattern PATTERN_USER_NUM = Pattern.compile("^\\d{5,10}$");
	// 6：邮箱
	private static final Pattern PATTERN_EMAIL = Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
	/** 昵称只允许汉字、字母、数字和下划线 */
	private static final Pattern PATTERN_NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
	/** 点读包中每页一个文件夹：page001、page002…… */
	private static final Pattern PATTERN_PAGE_FOLDER = Pattern.compile("^page(\\d{3})$");

	/** 下拉标题最多显示的字数，超出部分用省略号代替 */
	private static final int MAX_TITLE_LENGTH = 12;

	private static SharedPreferences getSharePre(Context context) {
		// Going through the application context yields the same preferences file whatever context
		// a caller passes.
		return context.getApplicationContext().getSharedPreferences(SHARE_PRE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return 保存的值，没有保存过时为null
	 */
	public static String sharePreGet(Context context, String key) {
		return getSharePre(context).getString(key, null);
	}

	public static void sharePreSave(Context context, String key, String value) {
		// commit writes to disk synchronously, blocking the calling thread until the write
		// finishes.
		getSharePre(context).edit().putString(key, value).commit();
	}

	public static void sharePreRemo(Context context, String key) {
		getSharePre(context).edit().remove(key).commit();
	}

	public static void sharePreSaveInteger(Context context, String key, int value) {
		getSharePre(context).edit().putInt(key, value).commit();
	}

	/**
	 * @return 保存的值，没有保存过时为0
	 */
	public static int sharePreGetInteger(Context context, String key) {
		return getSharePre(context).getInt(key, 0);
	}

	/**
	 * 检查输入格式
	 * @param flag 0：手机号；2：新密码；3：验证码；4：登录密码；5：用户编号；6：邮箱
	 */
	public static boolean checkFormatting(String text, int flag) {
		// null fails every flag instead of throwing.
		if (text == null) {
			return false;
		}
		// Flag 1 has no pattern and, like any other unknown flag, returns false.
		switch (flag) {
		case 0:
			// For example, "13812345678" passes: a 1, a digit from 3 to 9, then nine more digits,
			// 11 in all.
			return PATTERN_PHONE.matcher(text).matches();
		case 2:
			// Flag 2 allows only ASCII letters and digits, while flag 4 accepts any
			// non-whitespace, so "abc!23" passes flag 4 but not flag 2.
			return PATTERN_NEW_PSW.matcher(text).matches();
		case 3:
			return PATTERN_VERIFY_CODE.matcher(text).matches();
		case 4:
			return PATTERN_LOGIN_PSW.matcher(text).matches();
		case 5:
			return PATTERN_USER_NUM.matcher(text).matches();
		case 6:
			return PATTERN_EMAIL.matcher(text).matches();
		default:
			return false;
		}
	}

	/**
	 * @return 昵称只包含允许的字符时为true
	 */
	public static boolean isReg(String text) {
		// Allows CJK ideographs in U+4E00–U+9FA5, ASCII letters, digits and underscore; the +
		// makes empty text fail.
		return text != null && PATTERN_NICK_NAME.matcher(text).matches();
	}

	/**
	 * @return 应用的版本名，取不到时为空字符串
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 创建文件夹，并在其中放一个.nomedia，让媒体库不扫描其中的图片、音频
	 */
	public static void createNomedia(String dir) {
		// The directory is created first because createNewFile needs its parent to exist.
		createFileDirectory(dir);
		File nomedia = new File(dir, ".nomedia");
		try {
			// An existing marker is left untouched.
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件夹（包括不存在的上级文件夹）
	 */
	public static void createFileDirectory(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 显示用户头像：本地保存的头像ID从文件服务器取图，没有头像时显示默认头像
	 */
	public static void setUserImage(Context context, SimpleDraweeView view) {
		String userImage = sharePreGet(context, "UserImage");
		Uri uri;
		if (userImage == null || userImage.equals("") || userImage.equals(NO_USER_IMAGE)) {
			uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.icon_default_head);
		} else {
			// The saved id is appended to Configure.GetHeadPortrait directly, with no separator
			// added.
			uri = Uri.parse(Configure.GetHeadPortrait + userImage);
		}
		view.setImageURI(uri);
	}

	/**
	 * @return 当前有可用的网络连接时为true
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager is treated as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which also counts as
		// offline.
		return info != null && info.isConnected();
	}

	/**
	 * 点读包解压后的页码范围：每页一个文件夹pageNNN
	 * @param unzipFolder 解压后的文件夹
	 * @return {第一页, 最后一页}；没有页文件夹时为{0, -1}（即没有页）
	 */
	public static int[] getReadingPageRange(String unzipFolder) {
		// The bounds start at opposite extremes so the first matching folder sets both.
		int startPage = Integer.MAX_VALUE;
		int endPage = -1;
		File[] files = unzipFolder == null ? null : new File(unzipFolder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isDirectory()) {
					continue;
				}
				// Only names with exactly three digits match: page007 gives 7, while page7,
				// page0100 and plain files are ignored.
				Matcher matcher = PATTERN_PAGE_FOLDER.matcher(file.getName());
				if (matcher.matches()) {
					int page = Integer.parseInt(matcher.group(1));
					startPage = Math.min(startPage, page);
					endPage = Math.max(endPage, page);
				}
			}
		}
		// endPage stays -1 only when nothing matched, so a loop from 0 to -1 runs no pages.
		if (endPage < 0) {
			return new int[] { 0, -1 };
		}
		return new int[] { startPage, endPage };
	}

	/**
	 * 截取标题用于下拉框显示
	 * @return [0]：显示用（过长时截短并加省略号）；[1]：完整标题。标题为null时都为空字符串
	 */
	public static String[] clipTitleString(String title) {
		if (title == null) {
			return new String[] { "", "" };
		}
		String trimmed = title.trim();
		// The length check uses the trimmed text, so surrounding spaces never count.
		if (trimmed.length() > MAX_TITLE_LENGTH) {
			// Keeps 11 characters plus the ellipsis, so the shown text stays 12 long. For example,
			// a 15-character title shows its first 11 characters followed by "…".
			return new String[] { trimmed.substring(0, MAX_TITLE_LENGTH - 1) + "…", trimmed };
		}
		return new String[] { trimmed, trimmed };
	}

	/**
	 * 组合一级、二级标题，如“Unit 1 Lesson 2”；缺少的一级不显示
	 */
	public static String organizeTitle(String stairTitle, String secondaryTitle) {
		StringBuilder builder = new StringBuilder();
		// Blank parts are skipped, and a space goes only between two present parts, so (null, "
		// Lesson 2 ") gives "Lesson 2".
		if (stairTitle != null && !stairTitle.trim().equals("")) {
			builder.append(stairTitle.trim());
		}
		if (secondaryTitle != null && !secondaryTitle.trim().equals("")) {
			if (builder.length() > 0) {
				builder.append(" ");
			}
			builder.append(secondaryTitle.trim());
		}
		return builder.toString();
	}

	/**
	 * 比较两个MD5（不区分大小写）
	 */
	public static boolean checkMd5(String expected, String actual) {
		// Null on either side is a mismatch; surrounding spaces and letter case are ignored.
		return expected != null && actual != null && expected.trim().equalsIgnoreCase(actual.trim());
	}

	/**
	 * @return 文件内容的MD5，小写十六进制
	 */
	public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			// Reading in 8 KB chunks means the file is never held in memory whole.
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
		} finally {
			// Closed in finally so the stream is released even when read throws.
			in.close();
		}
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// b & 0xff maps the signed byte to 0–255 so %02x always gives two digits; byte -1
			// gives "ff", and 16 bytes make 32 characters.
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
