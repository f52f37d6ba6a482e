/*
 * Uploads one file as a multipart POST under the form field "file" and reports the outcome to the
 * caller's Handler with Constant codes. The constructor starts the upload. Unlike HttpPostRequest
 * there is no minimum dialog time, so each callback closes the shared loading dialog and messages
 * the caller at once.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.king.sysclearning.widght.ProgressDialogLoading;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUploadFile {
    private final String TAG = "HttpUploadFile";
    private Handler handler;
    private String url;
    private File file;

    public HttpUploadFile(Context cx, String url, File f, Handler handler, boolean showDialog) {
        this.url = url;
        this.file = f;
        this.handler = handler;
        Log.e(TAG, "url: "+url);
        if (showDialog) {
            ProgressDialogLoading.showDialog(cx, "请稍后...");
        }
        startUpload();
    }

    private void startUpload() {
        RequestParams params = new RequestParams(this.url);
        // Multipart mode makes the File go out as its own body part instead of a plain form value.
        params.setMultipart(true);
        params.addBodyParameter("file", this.file);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cancelledException) {
                Log.e(TAG, "" + cancelledException);
                Log.d(TAG, "连接失败！");
                // Cancel and error both map to REQUEST_CONNECT_ERROR with the same text.
                ProgressDialogLoading.dismissDialog();
                Message message = new Message();
                message.what = Constant.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, throwable + "-----" + b);
                Log.d(TAG, "连接失败！");
                ProgressDialogLoading.dismissDialog();
                Message message = new Message();
                message.what = Constant.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogLoading.dismissDialog();
                try {
                    // A null body closes the dialog but sends the caller nothing.
                    if (result == null) {
                        return;
                    } else {
                        Log.d(TAG, "result: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        Message message = new Message();
                        // The reply keys here are "Data" on success and "ErrorMsg" on failure; a
                        // missing key throws and is handled by the catch below.
                        if (jsonObject.getBoolean("Success")) {
                            message.what = Constant.REQUEST_POST_SUCCESS;
                            message.obj = jsonObject.getString("Data");
                        } else {
                            message.what = Constant.REQUEST_POST_FAILED;
                            message.obj = jsonObject.getString("ErrorMsg");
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
        });
    }
}
