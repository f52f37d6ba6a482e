/*
 * Base activity for the dubbing screens that gives subclasses toast and log shortcuts, a
 * blank-string test, paired slide transitions, one-tap sharing through ShareSDK and recursive file
 * deletion. showShare calls saveImg to put the fallback share image on storage before pointing the
 * share at that file. PostOrCanser is the callback contract between the dub-box activity and its
 * fragments.
 */
package com.king.sysclearning.dub.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bj.syslearning.R;
import com.king.sysclearning.dub.utils.AssetsCopyer;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;

import java.io.File;

/**
 * 趣配音页面的基类：提示、日志、页面切换动画、分享
 * 
 */
public class BaseActivity extends Activity {

	/** 没有头像的用户的头像ID，分享时改用本地的share.png */
	private static final String NO_USER_IMAGE = "00000000-0000-0000-0000-000000000000";

	public static void ShowToast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public void Ilog(String tag, String msg) {
		// Appending an empty string turns a null message into the text "null" instead of passing
		// null to Log.i.
		Log.i(tag, msg + "");
	}

	/**
	 * null、空串和 "null" 都算空
	 */
	public boolean isNull(String str) {
		// Whitespace-only strings count as empty. The "null" check is case-sensitive, so "NULL" is
		// not treated as empty.
		return str == null || str.trim().equals("") || str.equals("null");
	}

	/**
	 * startActivity 之后调用：新页面从右边进入，当前页面向左移出
	 */
	public void CheckActivityIn() {
		// overridePendingTransition only takes effect when it is called right after startActivity
		// or finish, so callers must keep that order.
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
	}

	/**
	 * finish 之后调用：上一个页面从左边回来，当前页面向右移出
	 */
	public void CheckActivityOut() {
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	/**
	 * 把分享用的图片从assets拷到资源目录
	 */
	public void saveImg() {
		// The copy runs only when the file is missing, so an existing share.png is never replaced.
		// Configure.file_dub_share_img has to name folder_Res/share.png for this check to match
		// the copy below.
		if (!new File(Configure.file_dub_share_img).exists()) {
			AssetsCopyer.copy(this, "share.png", Configure.folder_Res, "share.png");
		}
	}

	/**
	 * 一键分享：标题、链接、内容；用户头像作为分享图片，没有头像时用本地的share.png
	 */
	public void showShare(String vedioUrl, String title, String content) {
		String userImage = Utils.sharePreGet(this, "UserImage");
		// The SDK is initialised on every share, before the OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(vedioUrl);
		oks.setText(content);
		// With no stored avatar ID, or with the no-avatar ID, the local share.png is copied out
		// and attached by path. Otherwise the avatar is fetched by a URL built from its ID.
		if (userImage == null || userImage.equals(NO_USER_IMAGE)) {
			saveImg();
			oks.setImagePath(Configure.file_dub_share_img);
		} else {
			oks.setImageUrl("http://files.example/GetFiles.ashx?FileID=" + userImage);
		}
		oks.setUrl(vedioUrl);
		oks.setSite(getResources().getString(xl.kings.gif.R.string.app_name));
		oks.setSiteUrl(vedioUrl);
		oks.show(this);
	}

	/**
	 * 删除文件，目录连同其中的文件一起删除
	 */
	public void deleteFile(File file) {
		// This takes a File, so it is an overload separate from Context.deleteFile(String).
		// Children are removed first because File.delete fails on a non-empty directory. listFiles
		// gives null for a directory it cannot read, and that case is skipped.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 我的配音盒子中，Fragment 与 VoiceBoxAty 之间的通信
	 */
	public interface PostOrCanser {
		/** type 1 删除，2 退出编辑状态，3 重新提交 */
		void upLoad(Intent intent);

		/** 选中个数/总数，如 "2/7" */
		void changeDate(int index, String info);

		void Post();

		void Canser();
	}

}
