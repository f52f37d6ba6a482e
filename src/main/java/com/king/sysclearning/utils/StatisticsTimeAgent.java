/*
 * Reports a usage-time state to a statistics endpoint: setStatisticsTime reads the stored user id,
 * builds a JSON payload and constructs an agent. The agent's constructor immediately posts the
 * payload asynchronously through xUtils. The response is only logged, and nothing is returned to
 * the caller.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 统计用户使用时间的代理类
 */
public class StatisticsTimeAgent {
    private String url = "";
    private JsonObject data;
    private final String TAG = "StatisticsTimeAgent";

    /**
     * Constructing the object is what sends the request, so each instance posts exactly once.
     */
    public StatisticsTimeAgent(Context context, String url, JsonObject data) {
        this.url = url;
        this.data = data;
        Log.e(TAG, "data: " + data);
        Log.e(TAG, "url: " + url);
        startRequest();
    }

    /**
     * @param context
     * @param state 上报的状态值
     */
    public static void setStatisticsTime(Context context, int state) {
        JsonObject jsonObject = new JsonObject();
        String userId = Utils.sharePreGet(context, "UserID");
        // Without a stored user id nothing is sent.
        if (userId == null || userId.equals("")) {
            return;
        }
        jsonObject.addProperty("UserId", Utils.sharePreGet(context, "UserID"));
        jsonObject.addProperty("AppId", "YOUR_APP_ID");
        jsonObject.addProperty("State", state);
        new StatisticsTimeAgent(context, "http://api.example/api/VedioInfo/GetUserUseTime", jsonObject);
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);
        // The whole JSON object travels as one string in the "Data" body parameter.
        params.addBodyParameter("Data", data.toString());

        // Failures and cancellations are only logged, so the report is lost without retry.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, cex + "");
                Log.d(TAG, "连接失败！");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, ex + "-----" + isOnCallback);
                Log.d(TAG, "连接失败！");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {

                    JSONObject json = null;
                    try {
                        Log.d(TAG, "result: " + result);
                        json = new JSONObject(result);
                        Message message = new Message();
                        // A "Success" of true logs the "data" field and false logs the "Message"
                        // field; a body that is not JSON or lacks these keys throws into the catch
                        // and is only printed.
                        if (json.getBoolean("Success")) {
                            Log.d(TAG, json.getString("data"));
                        } else {
                            Log.d(TAG, json.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
