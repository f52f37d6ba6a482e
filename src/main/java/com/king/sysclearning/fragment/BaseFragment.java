/*
 * Base fragment that inflates the layout given by getLayoutId and hands the root to initView
 * before returning it. Messages posted to its handler are routed by what:
 * Constant.REQUEST_POST_SUCCESS goes to getDataSuccess, the failed, connect-error and
 * analysis-error codes go to getDatafailed, and anything else goes to doDefaultAction, which does
 * nothing unless overridden. The host is cast on attach, so this fragment only works inside a
 * BaseFragmentActivity.
 */
package com.king.sysclearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.utils.Constant;

/**
 * 基础Fragment：加载布局、初始化控件，并把网络请求的结果分给成功、失败两个方法
 *
 */
public abstract class BaseFragment extends Fragment {

	//所在的Activity
	protected BaseFragmentActivity activity;

	//接收网络请求结果：成功交给getDataSuccess，失败、连接错误、解析错误交给getDatafailed，其他消息交给doDefaultAction
	protected Handler handler = new Handler() {
		// The Handler has no explicit Looper, so it is bound to the looper of the thread that
		// builds the fragment, and these callbacks run there.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.REQUEST_POST_SUCCESS:
				getDataSuccess(msg);
				break;
			case Constant.REQUEST_POST_FAILED:
			case Constant.REQUEST_CONNECT_ERROR:
			case Constant.REQUEST_ANALYSIS_ERROR:
				getDatafailed(msg);
				break;
			default:
				doDefaultAction(msg);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a BaseFragmentActivity.
		this.activity = (BaseFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container only supplies layout params; the fragment
		// manager adds the returned view itself.
		View rootView = inflater.inflate(getLayoutId(), container, false);
		initView(rootView, savedInstanceState);
		return rootView;
	}

	//当前页面的布局
	protected abstract int getLayoutId();
	//初始化控件
	protected abstract void initView(View rootView, Bundle savedInstanceState);
	//请求成功
	protected abstract void getDataSuccess(Message msg);
	//请求失败
	protected abstract void getDatafailed(Message msg);
	//处理网络请求结果以外的消息，需要的子类重写
	protected void doDefaultAction(Message msg) {
	}
}
