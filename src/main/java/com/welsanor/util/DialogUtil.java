/*
 * Builds and shows Android dialogs from layout views. The getDialog* builders each create a Dialog
 * with a given style, window position, content view and a full-width, content-height layout, then
 * show it and return it. The higher-level helpers inflate a layout and pass it to one of these
 * builders with a null dialog, so a fresh dialog is always built. They then fill in the texts and
 * wire up the button listeners. showTipsActionDialog and getPublicTips also publish their dialog
 * through the static myDialog field, so callers can reach it from their own listeners. Show
 * failures are swallowed, so each builder returns its dialog whether or not show() succeeded.
 */
package com.welsanor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.R;

/**
 * 作用 对话框封装
 */
public class DialogUtil {

    /**
     * Shared by showTipsActionDialog and getPublicTips. Each call overwrites it; their default
     * listeners close the dialog of their own call.
     */
    public static Dialog myDialog = null;

    /**
     * @Description
     * 创建自定义View提示dialog
     * @param context
     * @param view
     * @param myDialog
     */
    public static Dialog getDialogOnMiddle(Context context, View view, Dialog myDialog) {
        // The passed dialog is reused only while it is showing: then nothing is rebuilt and the
        // same object comes back untouched, so the new view is ignored. A null or hidden dialog is
        // replaced by a new one. The parameter shadows the static myDialog field, so the field is
        // not changed here.
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new Dialog(context, R.style.myDialog);
            Window window = myDialog.getWindow();
            // Fresh LayoutParams get x from the first element of DisplayUtil.getDeviceWH and y of
            // 0. The other middle builders, getProgressDialog and getLoadingDialog use the same
            // placement; getDialog swaps the two, and showProgressDialog2 sets none.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int[] mWindowWH = DisplayUtil.getDeviceWH(context);
            params.x = mWindowWH[0];
            params.y = 0;
            window.setAttributes(params);
            myDialog.setContentView(view);
            myDialog.setCanceledOnTouchOutside(true);
            myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            try {
                // If show() throws, the exception is dropped and the dialog is returned unshown.
                // The result alone does not tell the caller which happened; isShowing() on it
                // does.
                myDialog.show();
            } catch (Exception e) {
            }
        }
        return myDialog;
    }

    /**
     * Same build as getDialogOnMiddleIsScale, except that boo decides whether a touch outside the
     * dialog cancels it.
     */
    public static Dialog getDialogOnMiddleIsScaleIsCancel(Context context, View view, Dialog myDialog, boolean boo) {
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new Dialog(context, R.style.myDialogIsScale);
            Window window = myDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int[] mWindowWH = DisplayUtil.getDeviceWH(context);
            params.x = mWindowWH[0];
            params.y = 0;
            window.setAttributes(params);
            myDialog.setContentView(view);
            myDialog.setCanceledOnTouchOutside(boo);
            myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            try {
                myDialog.show();
            } catch (Exception e) {
            }
        }
        return myDialog;
    }

    /**
     * 自定义View提示dialog 使用 缩放的效果显示
     * 
     * @Description
     * @param context
     * @param view
     * @param myDialog
     * @return
     */
    public static Dialog getDialogOnMiddleIsScale(Context context, View view, Dialog myDialog) {
        // The base builder for the scale style: myDialogIsScale style, and outside touches always
        // cancel. showTipsActionDialog, showTipsDialog, getCallPhoneDialog and getPublicTips all
        // build through it with a null dialog.
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new Dialog(context, R.style.myDialogIsScale);
            Window window = myDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int[] mWindowWH = DisplayUtil.getDeviceWH(context);
            params.x = mWindowWH[0];
            params.y = 0;
            window.setAttributes(params);
            myDialog.setContentView(view);
            myDialog.setCanceledOnTouchOutside(true);
            myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            try {
                myDialog.show();
            } catch (Exception e) {
            }
        }
        return myDialog;
    }

    /**
     * Same build as getDialogOnMiddleIsScale, but with the DialogScaleAnimation2 style in place of
     * myDialogIsScale; outside touches always cancel.
     */
    public static Dialog getDialogOnMiddleIsScale2(Context context, View view, Dialog myDialog) {
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new Dialog(context, R.style.DialogScaleAnimation2);
            Window window = myDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int[] mWindowWH = DisplayUtil.getDeviceWH(context);
            params.x = mWindowWH[0];
            params.y = 0;
            window.setAttributes(params);
            myDialog.setContentView(view);
            myDialog.setCanceledOnTouchOutside(true);
            myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            try {
                myDialog.show();
            } catch (Exception e) {
            }
        }
        return myDialog;
    }

    /**
     * @Description
     * 创建自定义View提示dialog，位于屏幕底部
     * @param context
     * @param view
     * @param myDialog
     * @param boo 点击外部是否可取消
     */
    public static Dialog getDialog(Context context, View view, Dialog myDialog, boolean boo) {
        // Bottom variant: unlike the middle builders, x is 0 and y is the second element of
        // DisplayUtil.getDeviceWH. It uses the myDialog style, and boo controls cancelling on an
        // outside touch.
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new Dialog(context, R.style.myDialog);
            Window window = myDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int[] mWindowWH = DisplayUtil.getDeviceWH(context);
            params.x = 0;
            params.y = mWindowWH[1];
            window.setAttributes(params);
            myDialog.setContentView(view);
            myDialog.setCanceledOnTouchOutside(boo);
            myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            try {
                myDialog.show();
            } catch (Exception e) {
            }
        }
        return myDialog;
    }

    /**
     * @param text
     * @Description
     * 提示退出操作
     */
    public static void showTipsActionDialog(final Activity activity, String text, String text2, String left_text, String right_text,
            View.OnClickListener listener1, View.OnClickListener listener2) {
        // left_text and right_text must not be null, since equals is called on them below. An
        // empty string keeps the layout's own button label.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_exit, null);
        // Passing null forces a new dialog on every call. The result is also stored in the static
        // myDialog field, replacing any earlier dialog there.
        myDialog = DialogUtil.getDialogOnMiddleIsScale(activity, view, null);
        final Dialog dialog = myDialog;
        // Views are looked up through the dialog; this works because the builder has already set
        // the inflated view as its content.
        Button cancle_btn = (Button) myDialog.findViewById(R.id.cancle_bth);
        Button sure_bth = (Button) myDialog.findViewById(R.id.sure_bth);
        TextView text_ext = (TextView) myDialog.findViewById(R.id.text);
        TextView text_ext2 = (TextView) myDialog.findViewById(R.id.text2);
        text_ext.setText(text);
        // The second line is shown only for non-empty text2; otherwise its visibility stays as the
        // layout declares it.
        if (text2 != null && !text2.equals("")) {
            text_ext2.setText(text2);
            text_ext2.setVisibility(View.VISIBLE);
        }
        if (!left_text.equals("")) {
            cancle_btn.setText(left_text);
        }
        if (!right_text.equals("")) {
            sure_bth.setText(right_text);
        }

        // 默认的退出监听
        OnClickListener defaultLeftListener = new OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        };

        OnClickListener defaudtRightListener = new OnClickListener() {
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        };
        // A caller's listener fully replaces the default one. The dialog then stays open after the
        // click unless that listener dismisses it, for example through DialogUtil.myDialog.
        if (listener1 != null) {
            cancle_btn.setOnClickListener(listener1);
        } else {
            cancle_btn.setOnClickListener(defaultLeftListener);
        }

        if (listener2 != null) {
            sure_bth.setOnClickListener(listener2);
        } else {
            sure_bth.setOnClickListener(defaudtRightListener);
        }
    }

    /**
     * @Description
     * 提示传入内容，和确认按钮，无取消
     * @param activity
     * @param text
     * @param listener2
     */
    public static void showTipsDialog(final Activity activity, String text, View.OnClickListener listener2) {
        // Same flow as getPublicTips, but the dialog is kept only in a local variable and never
        // stored in myDialog, so a caller's listener gets no handle to it from this class.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_tips, null);
        final Dialog dialog = DialogUtil.getDialogOnMiddleIsScale(activity, view, null);
        Button sure_bth = (Button) dialog.findViewById(R.id.sure_bth);
        TextView text_ext = (TextView) dialog.findViewById(R.id.text);
        text_ext.setText(text);
        // 默认的退出监听
        View.OnClickListener defaudtRightListener = new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        };
        if (listener2 != null) {
            sure_bth.setOnClickListener(listener2);
        } else {
            sure_bth.setOnClickListener(defaudtRightListener);
        }
    }

    /**
     * @param activity
     * @Description 拨打电话提示
     */
    public static void getCallPhoneDialog(final Activity activity, String text, String strDial) {
        final String phone = strDial;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_callphone, null);
        final Dialog dialog = DialogUtil.getDialogOnMiddleIsScale(activity, view, null);
        // The buttons are final so the shared listener below can compare clicks against them.
        final Button commit = (Button) dialog.findViewById(R.id.dialog_commit);
        final Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        TextView textView = (TextView) dialog.findViewById(R.id.text1);
        textView.setText(text);
        // One listener serves both buttons and tells them apart by view identity. Clicks from any
        // other view do nothing.
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                if (v == commit) {
                    try {// 注意这里是ACTION_CALL
                        // ACTION_CALL places the call directly rather than opening the dialer, and
                        // it needs the call-phone permission. Any failure to start it becomes a
                        // toast, and the dialog is closed afterwards either way.
                        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        activity.startActivity(mIntent);
                    } catch (Exception e) {
                        Func.toast(activity, "拨打失败!");
                        e.printStackTrace();
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                } else if (v == cancel) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        };
        commit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * @Description 显示loading圈
     * @param context
     * @return
     */
    public static Dialog showProgressDialog(Activity context) {
        // Inflates the progress layout and hands it to getProgressDialog with no existing dialog,
        // so each call shows a new progress dialog. The caller owns dismissing it.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_progress, null);
        Dialog dialog = DialogUtil.getProgressDialog(context, view, null);
        return dialog;
    }

    /**
     * @Description
     * 创建自定义View的进度dialog
     * @param context
     * @param view
     * @param myDialog
     * @return
     */
    public static Dialog getProgressDialog(Context context, View view, Dialog myDialog) {
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new Dialog(context, R.style.myProgressDialog);
            Window window = myDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int[] mWindowWH = DisplayUtil.getDeviceWH(context);
            params.x = mWindowWH[0];
            params.y = 0;
            window.setAttributes(params);
            myDialog.setContentView(view);
            // Unlike the other builders, this one does not set touch-outside cancelling, so it
            // stays at whatever the Dialog and its myProgressDialog style give.
            myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            try {
                myDialog.show();
            } catch (Exception e) {
            }
        }
        return myDialog;
    }

    /**
     * 显示带提示语的Dialog
     * @param context
     * @param str
     * @return
     */
    public static Dialog getLoadingDialog(Context context, String str) {
        // No reuse check: every call builds and shows a new dialog, takes its content from the
        // dialog_loading resource and puts str into its tv_content text.
        Dialog myDialog = new Dialog(context, R.style.myDialogIsScale);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int[] mWindowWH = DisplayUtil.getDeviceWH(context);
        params.x = mWindowWH[0];
        params.y = 0;
        window.setAttributes(params);
        myDialog.setContentView(R.layout.dialog_loading);
        TextView tv = (TextView) myDialog.findViewById(R.id.tv_content);
        tv.setText(str);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try {
            myDialog.show();
        } catch (Exception e) {
        }
        return myDialog;
    }

    public static Dialog showProgressDialog2(Context context) {
        // Uses the new_circle_progress style and sets no window position or size. Outside touches
        // cannot cancel it, so the caller must dismiss the returned dialog.
        Dialog dialog = new Dialog(context, R.style.new_circle_progress);
        dialog.setContentView(R.layout.dialog_progress2);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    /**
     * Same flow as showTipsDialog, except that the dialog is also published through the static
     * myDialog field.
     */
    public static void getPublicTips(Activity activity, String textString, View.OnClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_tips, null);
        myDialog = DialogUtil.getDialogOnMiddleIsScale(activity, view, null);
        final Dialog dialog = myDialog;
        Button sure_bth = (Button) myDialog.findViewById(R.id.sure_bth);
        TextView text = (TextView) myDialog.findViewById(R.id.text);
        text.setText(textString);
        OnClickListener defaudtRightListener = new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        };
        if (listener != null) {
            sure_bth.setOnClickListener(listener);
        } else {
            sure_bth.setOnClickListener(defaudtRightListener);
        }
    }

}
