/*
 * Drives the home page and its personal centre the way a user would, from a fresh launch through
 * taps, typing, list rows and dialog buttons. It checks each result on screen, in the saved
 * preferences and in the requests the server received. The helpers wrap each gesture in a wait for
 * the view it needs, so a step acts only once its page shows. Intents the app sends to other apps
 * (camera, picker, crop, dialler) are taken in order with next() and answered by hand through
 * receiveResult.
 */
package com.king.sysclearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bj.syslearning.R;
import com.king.sysclearning.activity.FeedBackActivity;
import com.king.sysclearning.activity.HelpActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/** Home shell and personal centre: each job from the app's start, logged in as the seeded user. */
public class PersonalCentreTest extends AppTestBase {

	/** From the app's start to the personal centre. */
	void personalCentre() throws Exception {
		// Login must come before launch so the stored user is in place when the app starts; the
		// wait also checks for the head view because MainActivity can be in front before that view
		// exists.
		login("1");
		launch();
		until(() -> a() instanceof MainActivity && a().findViewById(R.id.iv_main_head) != null);
		click(R.id.iv_main_head);
		until(() -> shown().contains("个人中心"));
	}

	/**
	 * Reads front() again on each call, so every helper follows a page change instead of keeping
	 * an old activity.
	 */
	Activity a() { return front().get(); }

	/**
	 * Whole strings are matched against this list with contains, so a label must equal the
	 * expected text exactly; dialogs have their own window and are not included.
	 */
	List<String> shown() { return texts(a().getWindow().getDecorView()); }

	/** The front activity's view, once it is shown. */
	@SuppressWarnings("unchecked")
	<T extends View> T v(int id) throws Exception {
		// isShown holds only when the view is attached and it and all its ancestors are visible,
		// so no gesture reaches a page that is still hidden; the cast is unchecked, so a wrong
		// type fails where the caller uses it.
		until(() -> a().findViewById(id) != null && a().findViewById(id).isShown());
		return (T) a().findViewById(id);
	}

	void click(int id) throws Exception { v(id).performClick(); }

	void type(int id, String text) throws Exception { this.<EditText>v(id).setText(text); }

	/**
	 * getChildAt(pos) matches the position only while the list is scrolled to its top, which is
	 * why the help row below the fold is clicked with a null view instead.
	 */
	void row(int list, int pos) throws Exception {
		ListView lv = v(list);
		until(() -> lv.getCount() > pos);
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
	}

	/** The next intent for another app. */
	Intent next() throws Exception {
		// First in, first out, and each intent is removed once answered, so camera then crop must
		// be taken in that order.
		until(() -> !outside.isEmpty());
		return outside.remove(0);
	}

	/**
	 * Does not wait: the dialog must already be open when this is called.
	 */
	void dialog(int button) { ShadowDialog.getLatestDialog().findViewById(button).performClick(); }

	/**
	 * Calling equals on the expected text keeps a null latest toast from throwing before anything
	 * has been shown.
	 */
	void toast(String text) throws Exception { until(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

	@Test
	public void courseIsChosenOnTheAddCoursePageAndChangedFromThePersonalCentre() throws Exception {
		// With login(null) the home page shows the add-course prompt instead of a lesson.
		login(null);
		launch();
		until(() -> a() instanceof MainActivity && shown().contains("点击添加课程"));
		click(R.id.ib_add_course);
		until(() -> shown().containsAll(List.of("示例版", "三年级上册", "三年级下册")));
		row(R.id.lv_fecl_content, 0);
		until(() -> a() instanceof MainActivity && shown().contains("Unit 1 Greetings"));
		assertEquals("1", Utils.sharePreGet(app, "CurrentCourseID"));
		click(R.id.iv_main_head);
		until(() -> shown().contains("三年级上册"));
		// Row 1 of the personal centre opens the course picker again; its row 1 is the second
		// course, saved as CurrentCourseID 2.
		row(R.id.lv_personal_center_content, 1);
		until(() -> a() instanceof SelectCourseActivity);
		row(R.id.lv_fecl_content, 1);
		until(() -> a() instanceof MainActivity && shown().contains("Unit 1 At school"));
		assertEquals("2", Utils.sharePreGet(app, "CurrentCourseID"));
		// Both course choices end on a single activity, so neither the picker nor the personal
		// centre stays stacked above the home page.
		assertEquals(1, stack.size());
	}

	@Test
	public void theAvatarOnTheMainPageOpensThePersonalCentreAndBackReturns() throws Exception {
		personalCentre();
		// The personal centre lives inside MainActivity; five entry labels are checked, while the
		// list holds six rows, the sixth being the help row opened later by position 5.
		until(() -> shown().containsAll(List.of("小明", "账号管理", "更换课程", "意见反馈", "系统设置", "加入班级")));
		assertEquals(6, this.<ListView>v(R.id.lv_personal_center_content).getCount());
		click(R.id.ib_personal_center_back);
		until(() -> !shown().contains("个人中心") && shown().contains("Unit 1 Greetings"));
	}

	@Test
	public void aPhotoFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		personalCentre();
		click(R.id.iv_personal_center_head);
		dialog(R.id.btn_head_portrait_photograph);
		// the camera app writes its picture where it is asked to, then the crop app writes over it
		Intent camera = next();
		// The camera intent names the file to write in EXTRA_OUTPUT; the test writes four bytes
		// there before reporting RESULT_OK.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(photo.getPath())) {
			f.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		}
		shadowOf(a()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a()).receiveResult(crop, Activity.RESULT_OK, new Intent());
		toast("头像设置成功");
		// The file id from the upload is saved as UserImage, and the head picture is then fetched
		// back through GetFiles.ashx.
		String id = Utils.sharePreGet(app, "UserImage");
		assertFalse(id.isEmpty());
		until(() -> server.requests.contains("/GetFiles.ashx"));
		// then from the album: the picker answers with the picture's file, which the crop app is given
		click(R.id.iv_personal_center_head);
		dialog(R.id.btn_head_portrait_select);
		// The picker is answered with the camera's file, and the crop request must point at that
		// same path.
		shadowOf(a()).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(photo));
		crop = next();
		assertEquals(photo.getPath(), crop.getData().getPath());
		shadowOf(a()).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The second upload replaces UserImage, so the wait ends only when the id differs from the
		// first one.
		until(() -> !id.equals(Utils.sharePreGet(app, "UserImage")));
	}

	@Test
	public void anAlbumPhotoIsCroppedIntoACopyAndTheCopyIsUploaded() throws Exception {
		personalCentre();
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		photo.getParentFile().mkdirs();
		// The cut is one byte longer than the photo, so the final checks can tell which bytes were
		// uploaded and whether the album file was overwritten.
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, cut = {(byte) 0xFF, (byte) 0xD8, 0, (byte) 0xFF, (byte) 0xD9};
		Files.write(photo.toPath(), jpeg);
		click(R.id.iv_personal_center_head);
		dialog(R.id.btn_head_portrait_select);
		shadowOf(a()).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = next();
		assertEquals(photo.getPath(), crop.getData().getPath());
		// the crop app writes its cut where it is asked to
		Files.write(Path.of(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), cut);
		shadowOf(a()).receiveResult(crop, Activity.RESULT_OK, new Intent());
		toast("头像设置成功");
		// The album file keeps its bytes, and the file read back by the id in UserImage holds the
		// cut.
		assertArrayEquals(jpeg, Files.readAllBytes(photo.toPath()));
		assertArrayEquals(cut, new URL("http://files.example/GetFiles.ashx?FileID=" + Utils.sharePreGet(app, "UserImage")).openStream().readAllBytes());
	}

	@Test
	public void theNicknameAndThePasswordAreChanged() throws Exception {
		personalCentre();
		// Row 0 is account management; its row 0 opens the nickname form and its row 1 the
		// password form.
		row(R.id.lv_personal_center_content, 0);
		row(R.id.lv_account_manager_selector, 0);
		type(R.id.et_modify_nickname_input, "小红");
		click(R.id.btn_modify_nickname_confirm);
		toast("昵称修改成功~");
		click(R.id.ib_account_manager_back);
		until(() -> a() instanceof MainActivity && shown().contains("小红"));
		row(R.id.lv_personal_center_content, 0);
		row(R.id.lv_account_manager_selector, 1);
		type(R.id.et_modify_password_old, "123456");
		type(R.id.et_modify_password_new, "abc123");
		type(R.id.et_modify_password_new_confirm, "abc123");
		click(R.id.btn_modify_password_confirm);
		// A password change logs the user out and removes the stored password, so logging in with
		// the new one shows the server took it.
		until(() -> a() instanceof LoginActivity);
		assertNull(Utils.sharePreGet(app, "PassWord"));
		type(R.id.et_psw, "abc123");
		click(R.id.btn_login);
		until(() -> a() instanceof MainActivity && stack.size() == 1);
	}

	@Test
	public void feedbackIsSentAndCustomerServiceIsDialled() throws Exception {
		// The package manager reports telephony before the app starts; the customer-service number
		// is expected to produce an ACTION_CALL intent under this setting.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		personalCentre();
		row(R.id.lv_personal_center_content, 2);
		click(R.id.tv_customer_service_num);
		dialog(R.id.btn_dialog_cancel); // the right-hand button, 确定
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the str_customer_service_num resource behind the tel: scheme.
		assertEquals("tel:" + app.getString(R.string.str_customer_service_num), call.getDataString());
		type(R.id.et_feedback_input, "希望多一些课文");
		click(R.id.btn_feedback_submit);
		until(() -> a() instanceof MainActivity);
		// The first feedback the server received must carry the typed text in ProblemDescription.
		assertEquals("希望多一些课文", server.feedback().get(0).get("ProblemDescription").getAsString());
	}

	@Test
	public void settingsShowTheVersionClearTheCacheAndLogOut() throws Exception {
		personalCentre();
		// A 3 MiB file (3 << 20 = 3145728 bytes) gives the settings page a cache size to show, and
		// the module record saved next lets the test check that clearing also empties that table.
		File res = new File(Configure.folder_Res, "1/page001.jpg");
		res.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(res)) {
			f.write(new byte[3 << 20]);
		}
		ModularInfor m = new ModularInfor();
		m.setBookID("1");
		m.setFirstTitleID("1");
		m.setModuleID("10111");
		new ModularInforDao().update(m);
		assertEquals(1, new ModularInforDao().getList(m).size());
		row(R.id.lv_personal_center_content, 3);
		// Row 3 is system settings; 3145728 bytes read 3.0M, so the size is divided by 1024 twice
		// (dividing by 1000 twice would give 3.1M).
		until(() -> shown().containsAll(List.of("当前版本", "1.0", "3.0M")));
		row(R.id.lv_system_setting_selector, 1);
		dialog(R.id.btn_dialog_confirm);
		toast("清除缓存成功~");
		until(() -> shown().contains("0.0M"));
		// The whole resource folder goes, not only its files; getList may then return null or an
		// empty list, and both are accepted.
		assertFalse(new File(Configure.folder_Res).exists());
		List<ModularInfor> left = new ModularInforDao().getList(m);
		assertTrue(left == null || left.isEmpty());
		click(R.id.btn_system_setting_loginout);
		dialog(R.id.btn_dialog_confirm);
		until(() -> a() instanceof LoginActivity);
		assertNull(Utils.sharePreGet(app, "PassWord"));
		assertTrue(server.requests.contains("/api/Account/AppLoginOut"));
	}

	@Test
	public void aClassIsFoundByItsCodeJoinedAndShownOnReopening() throws Exception {
		personalCentre();
		// Row 4 is join class, recognised by its search title.
		row(R.id.lv_personal_center_content, 4);
		until(() -> shown().contains("查找班级"));
		type(R.id.et_search_class_input, "SY3A0102");
		click(R.id.btn_search_class_confirm);
		// The confirm text is read from the latest dialog's own window, because shown() reads only
		// the front activity.
		until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("是否加入阳光小学三年级二班?"));
		dialog(R.id.btn_dialog_cancel); // the right-hand button, str_confirm_join
		until(() -> shown().containsAll(List.of("我的班级", "学校：阳光小学", "班级：三年级二班")));
		click(R.id.ib_join_class_back);
		// Once joined, the home row reads 已加入 and reopening it goes straight to the class page
		// instead of the search.
		until(() -> a() instanceof MainActivity && shown().contains("已加入"));
		row(R.id.lv_personal_center_content, 4);
		until(() -> a() instanceof JoinClassActivity && shown().contains("班级：三年级二班"));
	}

	@Test
	public void helpLoadsTheHelpPage() throws Exception {
		personalCentre();
		this.<ListView>v(R.id.lv_personal_center_content).performItemClick(null, 5, 5); // below the screen's fold
		until(() -> a() instanceof HelpActivity);
		// Robolectric's WebView loads nothing, so the URL is read from its shadow and the page is
		// fetched separately to check its text.
		String url = shadowOf((WebView) a().findViewById(R.id.wv_help)).getLastLoadedUrl();
		assertEquals("http://learning.example/help.html", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("使用帮助"));
	}

	@Test
	public void feedbackStopsAt300CharactersAndAnEmptyOneIsNotSent() throws Exception {
		personalCentre();
		row(R.id.lv_personal_center_content, 2);
		EditText in = v(R.id.et_feedback_input);
		// A 3000-character paste is cut to 300.
		in.getText().append(String.join("", Collections.nCopies(3000, "字"))); // a long paste
		assertEquals(300, in.length());
		// An insert into a full field is refused without moving the caret, which stays at 100.
		in.setSelection(100);
		in.getText().insert(100, "a"); // typed at the limit: refused, the caret stays
		assertEquals(300, in.length());
		assertEquals(100, in.getSelectionStart());
		in.setSelection(300);
		in.getText().append("b"); // typed at the end of a full text: refused
		assertEquals(300, in.length());
		// Three spaces count as empty; run(500) gives the app time to act before the checks that
		// nothing was sent.
		in.setText("   ");
		click(R.id.btn_feedback_submit);
		run(500);
		assertTrue(a() instanceof FeedBackActivity);
		assertEquals("请填写您的意见或建议！", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/api/ApplicationVersion/AddUserFeedback"));
	}

	@Test
	public void aBadNicknameAndAWrongOldPasswordAreRefused() throws Exception {
		personalCentre();
		row(R.id.lv_personal_center_content, 0);
		row(R.id.lv_account_manager_selector, 0);
		// One character is below the 2-to-20 range; the second try is long enough but holds a
		// space and an exclamation mark.
		type(R.id.et_modify_nickname_input, "小");
		click(R.id.btn_modify_nickname_confirm);
		assertEquals("请输入2到20个字符~", ShadowToast.getTextOfLatestToast());
		type(R.id.et_modify_nickname_input, "小 红!");
		click(R.id.btn_modify_nickname_confirm);
		assertEquals("昵称不能包含非法字符，请重新设置~", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/api/Account/UpdateUsers"));
		// It takes two backs to get from the nickname form to the home page.
		click(R.id.ib_account_manager_back);
		click(R.id.ib_account_manager_back);
		until(() -> a() instanceof MainActivity);
		row(R.id.lv_personal_center_content, 0);
		row(R.id.lv_account_manager_selector, 1);
		// 654321 differs from the 123456 accepted in the change test and is refused; the stored
		// password stays the empty string a login leaves.
		type(R.id.et_modify_password_old, "654321");
		type(R.id.et_modify_password_new, "abc123");
		type(R.id.et_modify_password_new_confirm, "abc123");
		click(R.id.btn_modify_password_confirm);
		toast("原密码错误");
		assertEquals("", Utils.sharePreGet(app, "PassWord"));
	}

	@Test
	public void aShortOrUnknownClassCodeIsRefused() throws Exception {
		personalCentre();
		row(R.id.lv_personal_center_content, 4);
		until(() -> shown().contains("查找班级"));
		// SY3A01 has six characters and fails the format check before any GetClassInfor request.
		type(R.id.et_search_class_input, "SY3A01");
		click(R.id.btn_search_class_confirm);
		assertEquals("班级编码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/api/ClassInfo/GetClassInfor"));
		// SY3A0199 passes the format check but matches no class, so the page stays and shows its
		// tips line.
		type(R.id.et_search_class_input, "SY3A0199");
		click(R.id.btn_search_class_confirm);
		until(() -> a().findViewById(R.id.tv_search_class_tips).getVisibility() == View.VISIBLE);
		assertTrue(shown().contains("加入班级"));
	}
}
