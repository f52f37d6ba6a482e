/*
 * Shows the stored nickname and avatar above a list whose rows open the account, course, feedback,
 * settings, join-class and help screens. Class information is fetched into mHandler, which only
 * toggles the adapter's add state. Changing the avatar is a chain: a gallery or camera result goes
 * to the system crop, and the cropped temp file is uploaded. getDataSuccess then posts the
 * returned file ID to the account update and shows the new image. The function field tells the two
 * network steps apart.
 */
package com.king.sysclearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.king.sysclearning.activity.AccountManagerActivity;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.activity.FeedBackActivity;
import com.king.sysclearning.activity.HelpActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.activity.SystemSettingActivity;
import com.king.sysclearning.adapter.PercentCenterAdapter;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.HttpUploadFile;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ProgressDialogLoading;
import com.king.sysclearning.widght.Toast_Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,BaseFragmentActivity.RefreshFragmentData{
	private ImageButton back;
	private SimpleDraweeView head;
	private TextView nickName;
	private ListView content;
	private PercentCenterAdapter adapter;
	private String classInfo;
	/**
	 * This field holds the address of the last request sent through the inherited handler.
	 * getDataSuccess compares against it to pick the next step, so it must be set before each
	 * request.
	 */
	private String function;
	private File headImage;//头像

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constant.GET_DATA) {// 系统裁剪之后将图片传入云服务器
				setPicAfterCutting(data);
			} else if (requestCode == Constant.TAKE_PHOTO) {// 相机获取照片
				// The photo is expected at the temp portrait path; the crop reads that file and
				// writes its result to the same path.
				startCuttingImg(Configure.folder_Temp + "portrait.jpg");
			} else if (requestCode == Constant.IMAGE_OPEN) {
				Uri uri = data.getData();
				String path = uri.getAuthority();
				// A URI with an authority, such as a content URI, is resolved to a file path
				// through the media store DATA column. A URI without one has its path used
				// directly.
				if (!TextUtils.isEmpty(path)) {
					Cursor cursor = activity.getContentResolver().query(uri,
							new String[] { MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					// Without a cursor the pick is dropped and no crop starts.
					if(cursor==null){
						return;
					}else{
						cursor.moveToFirst();
						path = cursor.getString(
								cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						cursor.close();
						startCuttingImg(path);
					}
				}else{
					path = uri.getPath();
					startCuttingImg(path);
				}
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.REQUEST_POST_SUCCESS:// 获取班级信息成功
				classInfo = (String) msg.obj;
				if(adapter!=null){
					adapter.setAdd(true);
				}
				break;
			// Every failure kind, whether a failed reply, a connection error or a parse error,
			// sets the adapter's add flag to false.
			case Constant.REQUEST_POST_FAILED:// 获取班级信息失败
				if(adapter!=null){
					adapter.setAdd(false);
				}
				break;
			case Constant.REQUEST_CONNECT_ERROR:
				if(adapter!=null){
					adapter.setAdd(false);
				}
				break;
			case Constant.REQUEST_ANALYSIS_ERROR:
				if(adapter!=null){
					adapter.setAdd(false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the adapter's row order, 0 to 5. Position 4 also passes this fragment's
		// simple class name as the Flag extra.
		switch (position) {
		case 0:
			activity.startActivity(new Intent(activity, AccountManagerActivity.class));
			break;
		case 1:
			activity.startActivity(new Intent(activity, SelectCourseActivity.class));
			break;
		case 2:
			activity.startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		case 3:
			activity.startActivity(new Intent(activity, SystemSettingActivity.class));
			break;
		case 4:
			Intent intent = new Intent(activity,JoinClassActivity.class);
			intent.putExtra("Flag", PersonalCenterFragment.class.getSimpleName());
			activity.startActivity(intent);
			break;
		case 5:
			activity.startActivity(new Intent(activity, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 开启系统裁剪
	 */
	private void startCuttingImg(String sourcePath) {
		File source = new File(sourcePath);
		// 裁剪结果写入临时头像文件，相册原图不被覆盖
		Utils.createFileDirectory(Configure.folder_Temp);
		headImage = new File(Configure.folder_Temp + "portrait.jpg");
		try {
			if (source.exists()) {
				Uri imageUri = Uri.fromFile(source);
				Intent intent = new Intent("com.android.camera.action.CROP");// 启动系统裁剪
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("scale", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headImage));
				startActivityForResult(intent, Constant.GET_DATA);
			}

		} catch (Exception e) {
			// This catches, among others, the ActivityNotFoundException thrown when no app handles
			// the crop action.
			e.printStackTrace();
		}
	}

	/**
	 * 设置头像、并将头像上传至云服务器
	 */
	private void setPicAfterCutting(Intent data) {
		// headImage is null until a crop has been started, and the file is absent if the crop
		// wrote nothing.
		if (headImage != null && headImage.exists()) {
			function = "http://files.example/UploadHandler.ashx";
			ProgressDialogLoading.showDialog(activity, "");
			new HttpUploadFile(activity, "http://files.example/UploadHandler.ashx", headImage, handler, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_personal_center_back:// 返回
			activity.getHandler().sendEmptyMessage(Constant.MAIN_MODULE_LIST);
			break;
		case R.id.iv_personal_center_head:// 修改头像
			DialogUtil.createHeadPortraitDialog(this, null);
			break;
		}
	}

	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		back = (ImageButton) v.findViewById(R.id.ib_personal_center_back);
		head = (SimpleDraweeView) v.findViewById(R.id.iv_personal_center_head);
		nickName = (TextView) v.findViewById(R.id.tv_personal_center_name);
		content = (ListView) v.findViewById(R.id.lv_personal_center_content);
		adapter=new PercentCenterAdapter(activity);
		content.setAdapter(adapter);
		content.setOnItemClickListener(this);
		// These replies are handled in mHandler, which does not call getDataSuccess, so they stay
		// apart from the avatar chain.
		initDate();// 获取班级信息
		back.setOnClickListener(this);
		head.setOnClickListener(this);

		//设置昵称、头像
		nickName.setText(Utils.sharePreGet(activity,"NickName"));
		Utils.setUserImage(activity, head);
	}

	/**
	 * 获取班级信息
	 */
	private void initDate() {
		JsonObject data=new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(getActivity(),"UserID"));
		new HttpPostRequest(getActivity(), "http://api.example/api/ClassInfo/GetUserSchoolAndClass", data, mHandler, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal_center;
	}
	
	@Override
	protected void getDataSuccess(Message msg) {
		if(function.equals("http://files.example/UploadHandler.ashx")){
			Log.i(getTag(), "头像文件上传至文件服务器成功");
			try {
				JSONObject recieve = new JSONObject((String) msg.obj);
				JsonObject data =new JsonObject();
				data.addProperty("UserID", Utils.sharePreGet(activity, "UserID"));
				// Step one is done: the upload reply's ID becomes the new UserImage. function is
				// switched before posting so the next reply takes the second branch.
				data.addProperty("UserImage", recieve.get("ID").toString());
				data.addProperty("TelePhone", Utils.sharePreGet(activity, "TelePhone"));
				function = "http://api.example/api/Account/UpdateUsers";
				new HttpPostRequest(activity, "http://api.example/api/Account/UpdateUsers", data, handler, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(function.equals("http://api.example/api/Account/UpdateUsers")){
			Log.i(getTag(), "头像设置成功");
			try {
				JSONObject recieve = new JSONObject((String) msg.obj);
				// Step two stores the image ID echoed back and builds from it the download address
				// the head view loads.
				Utils.sharePreSave(activity,"UserImage",recieve.get("UserImage").toString());
				Toast_Util.ToastString(activity, "头像设置成功");
				Uri imageUri = Uri.parse("http://files.example/GetFiles.ashx?FileID=" + recieve.get("UserImage"));
				head.setImageURI(imageUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The loading dialog opened before the upload closes here, after the second step, or
			// in getDatafailed.
			ProgressDialogLoading.dismissDialog();
		}
	}
	
	@Override
	protected void getDatafailed(Message msg) {
		// Both avatar steps share this method, so a failure in either one closes the dialog with
		// the same message.
		ProgressDialogLoading.dismissDialog();
		Toast_Util.ToastString(activity, "头像设置失败，请重试~");
	}

	@Override
	public void refresh(String id) {
		// Re-reads the stored name and image and fetches class info again.
		nickName.setText(Utils.sharePreGet(activity,"NickName"));
		Utils.setUserImage(activity, head);
		initDate();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
