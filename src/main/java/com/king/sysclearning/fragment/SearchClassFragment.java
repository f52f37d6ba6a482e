/*
 * Looks up a class by the code the user types, asks in a dialog whether to join it, then binds the
 * user to that class and passes the server reply to the host activity. onClick checks the code and
 * posts the lookup with the inherited handler. getDataSuccess turns the reply into a ClassInfo and
 * opens a dialog whose buttons report to mHandler. On confirm, mHandler posts the binding request
 * and forwards its success as BOUNDING_SUCCESS. The input field is read again at confirm time, so
 * editing it between lookup and confirm changes which code is bound.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.bean.ClassInfo;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Serves both as the input filter's cap and as the minimum checked in onClick, so only codes
     * of exactly 8 characters are sent.
     */
    private final int Max_Char_Length = 8;
    private TextView tips;
    private EditText input;
    private Button confirm;
    private InputFilter lengthFilter;

    public SearchClassFragment() {
        // The filter is built once here and attached to the EditText in initView.
        lengthFilter = new InputFilter.LengthFilter(Max_Char_Length);
    }

    @Override
    protected void getDataSuccess(Message msg) {
        // The not-found tip is hidden on every successful reply, even one with an empty body.
        tips.setVisibility(View.GONE);
        // A null or empty body shows nothing and opens no dialog.
        if (msg.obj != null && !msg.obj.toString().equals("")) {
            try {
                // Text that is not a JSON object throws JSONException, which is only printed, so
                // no dialog appears.
                JSONObject info = new JSONObject(msg.obj.toString());
                Gson gson = new Gson();
                ClassInfo classInfo = gson.fromJson(info.toString(),
                        new TypeToken<ClassInfo>() {
                        }.getType());
                // For example, school "A" and class "B" give "是否加入AB?".
                String message = "是否加入" + classInfo.getSchoolName()
                        + classInfo.getClassName() + "?";
                // The dialog buttons post to mHandler, whose DIALOG_BUTTON_CPNFIRM case sends the
                // binding request.
                DialogUtil.createCommonDialog(activity,message, activity.getResources().getString(R.string.str_not_join), activity.getResources().getString(R.string.str_confirm_join), mHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void getDatafailed(Message msg) {

        // The tip stays visible until the next successful lookup hides it.
        tips.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tips = (TextView) rootView.findViewById(R.id.tv_search_class_tips);
        input = (EditText) rootView.findViewById(R.id.et_search_class_input);
        confirm = (Button) rootView
                .findViewById(R.id.btn_search_class_confirm);

        tips.setVisibility(View.GONE);
        confirm.setOnClickListener(this);
        input.setFilters(new InputFilter[]{lengthFilter}); // 将限制加载EditText上

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_class_confirm: {
                if (input.getText() == null)
                    Toast_Util.ToastString(activity, "班级编码不能为空");
                else if (input.getText().length() < Max_Char_Length)
                    Toast_Util.ToastString(activity, "班级编码格式不正确");
                else {
                    JsonObject data = new JsonObject();
                    data.addProperty("ClassID", input.getText().toString());
                    // The lookup reply goes to the inherited handler, not to mHandler.
                    new HttpPostRequest(
                            activity,
                            "http://service.example/api/ClassInfo/GetClassInfor",
                            data, handler, true);
                }
            }

            default:
                break;
        }
    }

    /**
     * Handles the dialog's confirm button and the outcome of the binding request.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 绑定成功，通知宿主跳转
                case Constant.REQUEST_POST_SUCCESS:
                    // A new Message is built rather than resending msg, which is still being
                    // dispatched.
                    Message myMsg = new Message();
                    String spString = (String) msg.obj;
                    System.out.println("测试 " + spString);
                    myMsg.obj = spString;
                    myMsg.what = Constant.BOUNDING_SUCCESS;
                    activity.getHandler().sendMessage(myMsg);

                    break;
                // 对话框确认加入
                case Constant.DIALOG_BUTTON_CPNFIRM: {
                    JsonObject data = new JsonObject();
                    // The code is read from the field now, not saved from the lookup.
                    data.addProperty("ClassID", input.getText().toString());
                    // The user ID comes from shared preferences.
                    data.addProperty("UserID", Utils.sharePreGet(activity, "UserID"));
                    new HttpPostRequest(
                            activity,
                            "http://service.example/api/ClassInfo/BundleUserAndClass",
                            data, mHandler, true);
                    break;
                }
                // All three failure kinds show the same toast.
                case Constant.REQUEST_POST_FAILED:
                case Constant.REQUEST_CONNECT_ERROR:
                case Constant.REQUEST_ANALYSIS_ERROR: {
                    Toast_Util.ToastString(activity, "绑定班级失败");
                    break;
                }
                default:
                    break;
            }

        }
    };
}
