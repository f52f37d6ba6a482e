/*
 * Sends a form POST whose single "Data" field carries JSON and reports the outcome to the caller's
 * Handler. The JSON comes either from a JsonObject or from a Serializable that Gson converts. The
 * constructor starts the request, so creating the object is the only call needed. When a loading
 * dialog is shown and the reply arrives before delayTime has passed since startTime, the callback
 * parks the result on mhandler for the remaining time. Once delivered, the matching *Operate
 * method closes the dialog and turns the outcome into a Constant code for the caller.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.widght.ProgressDialogLoading;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPostRequest {
    private final String TAG = "HttpPostRequest";
    private Handler handler;
    private String url;
    private JsonObject data;
    private String serializableData;
    private boolean showDialog = false;


    /********************保持一定的等待时间，防止闪动******************/
    private long startTime = 0;
    /**
     * Minimum time in ms the loading dialog stays up; for example, a reply at 400 ms after
     * startTime is delivered 1100 ms later.
     */
    private long delayTime = 1500;


    /**
     * Private what codes used only between the xUtils callbacks and mhandler; the caller's handler
     * only ever receives Constant codes.
     */
    private final int CANCEL = -1;
    private final int ERROR = -2;
    private final int SUCCESS = 1;

    public HttpPostRequest(Context cx, String url, JsonObject data, Handler handler, boolean showDialog) {
        this.init(cx, url, data, null, handler, showDialog);
    }

    public HttpPostRequest(Context cx, String url, Serializable serializableData, Handler handler, boolean showDialog) {
        this.init(cx, url, null, serializableData, handler, showDialog);
    }

    /**
     * Field initializers run before a constructor body, so mhandler already exists when
     * startRequest registers callbacks that may post to it.
     */
    private void init(Context cx, String url, JsonObject data, Serializable serializableData, Handler handler, boolean showDialog) {
        this.url = url;
        this.data = data;
        this.handler = handler;
        this.showDialog = showDialog;

        // Each constructor passes null for one of the two payloads, so at most one of data and
        // serializableData is set.
        if (serializableData != null) {
            Gson gson = new Gson();
            this.serializableData = gson.toJson(serializableData);
        }


        Log.e(TAG, "data: " + data);
        Log.e(TAG, "url: " + url);
        // startTime is taken before the dialog appears and the request starts, so the minimum
        // display window covers the whole call.
        startTime = System.currentTimeMillis();
        if (showDialog) {
            ProgressDialogLoading.showDialog(cx, "请稍后...");
        }
        startRequest();
    }

    private void startRequest() {
        RequestParams params = new RequestParams(this.url);
        // When neither payload is set, the POST goes out with no Data field at all.
        if (this.data != null) {
            params.addBodyParameter("Data", this.data.toString());
        } else if (this.serializableData != null) {
            params.addBodyParameter("Data", this.serializableData);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cancelledException) {
                Log.e(TAG, "" + cancelledException);
                Log.d(TAG, "连接失败！");
                // Without a dialog there is nothing to keep on screen, so the result is delivered
                // at once whatever the elapsed time.
                if (judgePeriod() || !showDialog) {
                    onCancelOperate();
                } else {
                    // The delay is the rest of the window: delayTime minus the time already
                    // elapsed since startTime.
                    mhandler.sendEmptyMessageDelayed(CANCEL, delayTime - (System.currentTimeMillis() - startTime));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, throwable + "-----" + b);
                Log.d(TAG, "连接失败！");
                if (judgePeriod() || !showDialog) {
                    onErrorOperate();
                } else {
                    mhandler.sendEmptyMessageDelayed(ERROR, delayTime - (System.currentTimeMillis() - startTime));
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                if (judgePeriod() || !showDialog) {
                    onSuccessOperate(result);
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = result;
                    mhandler.sendMessageDelayed(msg, delayTime - (System.currentTimeMillis() - startTime));
                }

            }
        });


    }

    /********************保持一定的等待时间，防止页面闪动*******************/
    private Handler mhandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that built this object, so
        // parked outcomes are replayed there; msg.obj carries the raw reply only for SUCCESS.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR:
                    onErrorOperate();
                    break;
                case CANCEL:
                    onCancelOperate();
                    break;
                case SUCCESS:
                    String result = (String) msg.obj;
                    onSuccessOperate(result);
                    break;
                default:
                    break;
            }
        }
    };
    //判断是否达到等待时长
    private boolean judgePeriod() {
        long currentTime = System.currentTimeMillis();
        // An elapsed time exactly equal to delayTime already counts as reached.
        if (currentTime - startTime >= delayTime) {
            return true;
        }
        return false;
    }

    /**
     * Cancel and error send identical REQUEST_CONNECT_ERROR messages with the same text, so the
     * caller cannot tell them apart.
     */
    private void onCancelOperate() {
        if (showDialog) {
            ProgressDialogLoading.dismissDialog();
        }

        Message message = new Message();
        message.what = Constant.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);
    }

    private void onErrorOperate() {
        if (showDialog) {
            ProgressDialogLoading.dismissDialog();
        }

        Message message = new Message();
        message.what = Constant.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);
    }

    private void onSuccessOperate(String result) {
        if (showDialog) {
            ProgressDialogLoading.dismissDialog();
        }


        try {
            // A null body still closes the dialog but sends nothing to the caller.
            if (result == null) {
                return;
            } else {
                Log.d(TAG, "result: " + result);
                JSONObject jsonObject = new JSONObject(result);
                Message message = new Message();
                // The reply must be a JSON object with a boolean "Success"; success forwards its
                // "data" string and failure forwards its "Message" string.
                if (jsonObject.getBoolean("Success")) {
                    message.what = Constant.REQUEST_POST_SUCCESS;
                    message.obj = jsonObject.getString("data");
                } else {
                    message.what = Constant.REQUEST_POST_FAILED;
                    message.obj = jsonObject.getString("Message");
                }
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = Constant.REQUEST_ANALYSIS_ERROR;
            message.obj = "解析出错！";
            handler.sendMessage(message);
        }
    }
}
