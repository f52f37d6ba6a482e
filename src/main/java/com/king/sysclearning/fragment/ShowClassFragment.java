/*
 * Shows the school and class of the joined class, taken from a JSON string handed in through
 * setInfo. The string is parsed only once, in initView. It must therefore be set before the view
 * is built; a later call does not refresh the labels.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.bean.ClassInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowClassFragment extends BaseFragment {

    private TextView joinedClass;
    private TextView joinedSchool;
    private String info;

    /**
     * Only stored here; initView reads it.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        joinedSchool = (TextView) rootView.findViewById(R.id.tv_show_school);
        joinedClass = (TextView) rootView.findViewById(R.id.tv_show_class);

        // When info is null or empty, both labels keep the text from the layout.
        if (info != null && !info.equals("")) {
            try {
                // Malformed JSON throws JSONException, which is only printed and leaves the labels
                // unchanged.
                JSONObject jsonInfo = new JSONObject(info);

                Gson gson = new Gson();
                ClassInfo bean = gson.fromJson(jsonInfo.toString(),
                        new TypeToken<ClassInfo>() {
                        }.getType());

                joinedSchool.setText("学校：" + bean.getSchoolName());
                joinedClass.setText("班级：" + bean.getClassName());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_class;
    }
}
