/*
 * Builds and shows the app's modal dialogs, mostly from custom layouts in the CustomDialog style,
 * and turns taps into Handler messages or into activity requests started from a fragment. All
 * builders share the static field dialog, so only one dialog is tracked at a time: most builders
 * call dismissDialog first, then create, show and finally set the content view. Every click
 * handler, and the timer of the follow-read dialog, ends by calling dismissDialog, which clears
 * the field. Callers tell results apart by msg.what in their own Handler, for example
 * DOWNLOAD_NOT_WIFI with a ModularInfor in obj, or 100 and -100 from the update dialog.
 */
package com.king.sysclearning.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.widght.ProgressDialogLoading;

import java.io.File;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogUtil {
    /**
     * Message code the follow-read dialog's timer sends after it has closed itself; receivers
     * compare msg.what with this value.
     */
    public static final int finishDialog = 9083;
    /**
     * The one tracked dialog, overwritten by every builder except createSimpleDialog, which checks
     * it first. dismissDialog resets it to null, but only when the dialog was still showing.
     */
    public static AlertDialog dialog = null;

    /**
     * 弹出修改头像
     */
    public static void createHeadPortraitDialog(final Fragment fragment, final Handler handler) {
        // Closes whatever dialog is still tracked, so the new one replaces it instead of stacking
        // on top.
        dismissDialog();
        // Uses the fragment's activity as context, so the fragment must be attached when this is
        // called.
        dialog = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        // The back key closes this dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        // setContentView is called only at the end, after show(), because AlertDialog installs its
        // own content when first shown and would otherwise replace the custom layout.
        dialog.show();
        View layout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_head_portrait, null, false);
        Button photograph = (Button) layout.findViewById(R.id.btn_head_portrait_photograph);
        Button select = (Button) layout.findViewById(R.id.btn_head_portrait_select);
        Button cancel = (Button) layout.findViewById(R.id.btn_head_portrait_cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the camera activity is started.
                DialogUtil.dismissDialog();

                // Every capture reuses the fixed name portrait.jpg in Configure.folder_Temp. An
                // old file is deleted and an empty one created so the camera has a path to write
                // to; a failure here is only logged and the camera still starts.
                File outputImage = new File(Configure.folder_Temp, "portrait.jpg");
                try {
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.getParentFile().mkdirs();
                    outputImage.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A file URI passed as EXTRA_OUTPUT, so the camera app writes the full image to
                // that path instead of returning it in the result.
                Uri imageUri = Uri.fromFile(outputImage);
                //启动相机程序
                Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
                intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Started from the fragment rather than the activity, so the result reaches this
                // fragment's onActivityResult with request code TAKE_PHOTO.
                fragment.startActivityForResult(intentPhoto, Constant.TAKE_PHOTO);
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                //打开相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back as a content URI in the result Intent's data, with
                // request code IMAGE_OPEN.
                fragment.startActivityForResult(intent, Constant.IMAGE_OPEN);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 弹出切换网络
     */
    public static void createSwitchNetworkDialog(Context context, final ModularInfor info, String tips, final Handler handler) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog can't be closed by the back key or an outside touch, so only the two buttons
        // can close it.
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_operate_tips, null, false);
        TextView text = (TextView) layout.findViewById(R.id.tv_dialog_tips);
        Button confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);

        text.setText(tips);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the ModularInfor through obj. It uses the same DOWNLOAD_NOT_WIFI
                // code as createSimpleDialog's confirm, so one handler branch can serve both
                // dialogs.
                Message msg = new Message();
                msg.what = Constant.DOWNLOAD_NOT_WIFI;
                msg.obj = info;
                handler.sendMessage(msg);
                DialogUtil.dismissDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports DOWNLOAD_NOT_WIFI_CANCEL here. In the other two-button tip dialogs, cancel only
                // closes the dialog.
                handler.sendEmptyMessage(Constant.DOWNLOAD_NOT_WIFI_CANCEL);
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 清除缓存
     */
    public static void createClearCacheDialog(final Context context, String tips, final Handler handler) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_operate_tips, null, false);
        TextView text = (TextView) layout.findViewById(R.id.tv_dialog_tips);
        Button confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);

        text.setText(tips);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is posted instead of shown directly, so it appears on a
                // later main-thread pass, after this dialog has been dismissed below.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogLoading.showDialog(context, "");
                    }
                });
                // The receiver of SYSTEM_SETTING_CLEAR_CACHE does the clearing; nothing in this
                // class hides the loading indicator again.
                handler.sendEmptyMessage(Constant.SYSTEM_SETTING_CLEAR_CACHE);
                DialogUtil.dismissDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 登出系统
     */
    public static void createLoginOutDialog(final Context context, String tips, final Handler handler) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_operate_tips, null, false);
        TextView text = (TextView) layout.findViewById(R.id.tv_dialog_tips);
        Button confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);

        text.setText(tips);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirm sends SYSTEM_SETTING_LOGIN_OUT; cancel closes the dialog without
                // sending anything.
                handler.sendEmptyMessage(Constant.SYSTEM_SETTING_LOGIN_OUT);
                DialogUtil.dismissDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 加载失败
     */
    public static void createLoadingFailedDialog(Context context, final Handler handler) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog has a single button and can't be cancelled, so the only way out is to reload,
        // which sends REQUEST_CONNECT_RESTART.
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_load_failed, null, false);
        TextView text = (TextView) layout.findViewById(R.id.tv_dialog_tips);
        Button confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        // The button label is set here in code and replaces whatever text the layout gives it.
        confirm.setText("重新加载");

        text.setText(context.getResources().getString(R.string.str_loading_failed_tips));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(Constant.REQUEST_CONNECT_RESTART);
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 敬请期待提示
     */
    public static void createExpectDialog(Context context) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        // The only dialog that an outside touch or the back key closes. Tapping the image closes
        // it too; it sends no message.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_expect_tips, null, false);
        ImageView img = (ImageView) layout.findViewById(R.id.iv_expect_img);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 弹出系统样式的确认框，确定时把modularInfor发给handler
     */
    public static void createSimpleDialog(Context context, final ModularInfor modularInfor, String msg, final Handler handler) {
        // Does not dismiss first. If a tracked dialog is still showing, the call does nothing, so
        // repeated requests don't stack prompts. A dialog that was closed some other way still
        // sits in the field but fails isShowing, so it counts as absent.
        if (dialog == null || !dialog.isShowing()) {
            // Default platform theme with platform buttons; the message and both buttons are set
            // before show().
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage(msg);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same message as createSwitchNetworkDialog's confirm: DOWNLOAD_NOT_WIFI with
                    // the ModularInfor in obj. Cancel sends nothing.
                    Message msg = new Message();
                    msg.what = Constant.DOWNLOAD_NOT_WIFI;
                    msg.obj = modularInfor;
                    handler.sendMessage(msg);
                    DialogUtil.dismissDialog();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtil.dismissDialog();
                }
            });
            dialog.show();
        }
    }

    /**
     * 弹出提示对话框
     */
    public static void createCommonDialog(Context context, String tipsText, String leftBtnText, String rightBtnText, final Handler handler) {
        dismissDialog();
        // Same layout as the other tip dialogs, but the button labels come from the caller.
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_operate_tips, null, false);
        TextView text = (TextView) layout.findViewById(R.id.tv_dialog_tips);
        Button confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);

        text.setText(tipsText);
        // leftBtnText labels the confirm view and rightBtnText the cancel view. Only the cancel
        // view reports to the handler (DIALOG_BUTTON_CPNFIRM); the confirm view just closes.
        confirm.setText(leftBtnText);
        cancel.setText(rightBtnText);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(Constant.DIALOG_BUTTON_CPNFIRM);
                DialogUtil.dismissDialog();
            }
        });

        dialog.setContentView(layout);
    }

    /**
     * 弹出更新提示
     */
    public static void showUpdateDialog(Activity activity, Handler updateHandler, boolean isForce, int state) {
        dismissDialog();
        dialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Not cancelable, so the dialog stays up until one of its buttons is tapped.
        dialog.show();

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null, false);
        TextView tv_detail = (TextView) layout.findViewById(R.id.tv_update_detail);
        PercentRelativeLayout parent_btn = (PercentRelativeLayout) layout.findViewById(R.id.parent_btn);
        Button btn_update_now = (Button) layout.findViewById(R.id.btn_update_now);
        Button btn_update_later = (Button) layout.findViewById(R.id.btn_update_later);
        Button btn_update_forced = (Button) layout.findViewById(R.id.btn_update_force);

        // One listener serves all three buttons and tells them apart by view id.
        UpdateListener listener = new UpdateListener(updateHandler);
        btn_update_now.setOnClickListener(listener);
        btn_update_later.setOnClickListener(listener);
        btn_update_forced.setOnClickListener(listener);

        // state 0 gets a fixed text. Any other state keeps the layout's own text unless the forced
        // branch below replaces it.
        if (state == 0) {
            // 发现新版本，建议立即更新
            tv_detail.setText("发现新版本，建议立即更新");
        }

        // A forced update hides the now/later button group and shows only the forced button, which
        // sends the same code as "now". Example: isForce true with state 1 shows
        // str_tips_update_res_detail_force; with state 0 it shows the major-update text.
        if (isForce) {
            if (state == 0) {
                tv_detail.setText("发现重大更新，建议立即更新");
            } else {
                tv_detail.setText(activity.getResources().getString(R.string.str_tips_update_res_detail_force));
            }
            parent_btn.setVisibility(View.GONE);
            btn_update_forced.setVisibility(View.VISIBLE);

        }

        dialog.setContentView(layout);
    }

    /**
     * 跟读几遍
     */
    public static void createTargetSpeakDialog(Fragment fragment, final Handler handler, int targetNum, int currentNum) {
        dismissDialog();
        dialog = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_target_speak, null, false);

        // Html.fromHtml renders the number in white inside the plain text. For example, targetNum
        // 3 becomes 跟读3遍 with the 3 in white.
        String target_num_source = "跟读<font color='#ffffff'>" + targetNum + "</font>遍";
        TextView target_num = (TextView) layout.findViewById(R.id.target_num);
        target_num.setText(Html.fromHtml(target_num_source));

        String target_time_source = "当前第<font color='#ffffff'>" + currentNum + "</font>遍";
        TextView target_time = (TextView) layout.findViewById(R.id.target_time);
        target_time.setText(Html.fromHtml(target_time_source));

        // The dialog closes itself after 1200 ms and then sends finishDialog to the same handler,
        // unless a dialog opened later has taken its place by then.
        final AlertDialog targetDialog = dialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This compares against the instance captured above. If dismissDialog already ran,
                // the field is null and the check fails too, so finishDialog is sent only when
                // this dialog is still the tracked one after 1200 ms.
                if (dialog == targetDialog) {
                    DialogUtil.dismissDialog();
                    // Sent to the same handler that ran this timer, so the caller learns that the
                    // prompt has ended.
                    Message.obtain(handler, finishDialog).sendToTarget();
                }
            }
        }, 1200);

        dialog.setContentView(layout);
    }

    /**
     * 取消对话框显示
     */
    public static void dismissDialog() {
        try {
            // Only a dialog that is still showing is closed and cleared. One already closed
            // another way, such as by the back key, stays in the field until a builder overwrites
            // it.
            if (null != dialog && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            // An exception while closing is only logged; dialog then keeps its old value because
            // the null assignment was skipped.
            e.printStackTrace();
        }
    }

    /**
     * Click listener for the update dialog. The now and forced buttons send 100 and later sends
     * -100 to the handler passed to showUpdateDialog, and each closes the dialog. Any other view
     * id is ignored.
     */
    private static class UpdateListener implements View.OnClickListener {

        private Handler myHandler;

        public UpdateListener(Handler myHandler) {
            this.myHandler = myHandler;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_update_force:
                case R.id.btn_update_now:
                    myHandler.sendEmptyMessage(100);
                    DialogUtil.dismissDialog();
                    break;
                case R.id.btn_update_later:
                    myHandler.sendEmptyMessage(-100);
                    DialogUtil.dismissDialog();
                    break;
            }
        }

    }


}
