/*
 * Runs one xUtils GET request as soon as it is constructed and reports the outcome to a Handler by
 * message code. The constructor shows a loading dialog, and the cancel, error and success
 * callbacks each hide it before sending a message. A successful body must be a JSON object with a
 * boolean Success; when Success is true, its data field is passed on as a string.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.king.sysclearning.widght.ProgressDialogLoading;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpGetRequest {
    private final String TAG = "HttpGetRequest";
    private String url;
    private Handler handler;

    /**
     * The constructor starts the request itself, so each instance makes exactly one request and
     * exposes no way to start or cancel it again.
     */
    public HttpGetRequest(Context context, String url, Handler handler) {
        this.url = url;
        this.handler = handler;
        Log.e(TAG, "url: " + url);
        ProgressDialogLoading.showDialog(context, "请稍后...");
        startRequest();
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, e + "");
                Log.d(TAG, "连接取消！");
                ProgressDialogLoading.dismissDialog();
                // Cancel and error both report the same code, REQUEST_CONNECT_ERROR.
                handler.sendEmptyMessage(Constant.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                Log.e(TAG, e + "-----" + b);
                Log.d(TAG, "连接失败！");
                ProgressDialogLoading.dismissDialog();
                handler.sendEmptyMessage(Constant.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String s) {
                ProgressDialogLoading.dismissDialog();
                try {
                    // A null body sends no message at all, so the handler hears nothing for that
                    // request.
                    if (s != null) {
                        Log.d(TAG, "result: " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        Message message = new Message();
                        // If Success is true, this sends REQUEST_POST_SUCCESS with the "data" string in obj; if
                        // false, it sends REQUEST_POST_FAILED with no payload. Invalid JSON or a missing key
                        // lands in the catch and sends REQUEST_ANALYSIS_ERROR.
                        if (jsonObject.getBoolean("Success")) {
                            message.what = Constant.REQUEST_POST_SUCCESS;
                            // obj holds data as text. An object or array arrives as its JSON
                            // string; for example, {"Success":true,"data":{"id":1}} gives obj
                            // {"id":1}, which the receiver must parse again.
                            message.obj = jsonObject.getString("data");
                        } else {
                            message.what = Constant.REQUEST_POST_FAILED;
                        }
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constant.REQUEST_ANALYSIS_ERROR);
                }
            }
        });
    }

}
