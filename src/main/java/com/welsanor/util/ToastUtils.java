/*
 * Shows plain system toasts and a centered, dialog-based toast whose lifetime is timed by a
 * CountDownTimer. The singleton keeps at most one centered toast and one timer. Each
 * showCenterToast call closes and cancels the previous pair and starts a new timer for the
 * duration. It then builds and shows a new ToastDialog with the given text, which the timer closes
 * when it finishes.
 */
package com.welsanor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsanor.R;
import com.welsanor.widget.ToastDialog;

/**
 * 作用 需要使用Toast的工具类
 */
@SuppressLint("InflateParams")
public class ToastUtils {
    /**
     * Show the view for the specified duration.
     */
    public static final int LENGTH_LONG = 3000;
    /**
     * Show the view for the specified duration.
     */
    public static final int LENGTH_SHORT = 2500;

    private static ToastUtils mInstance = null;
    private ToastDialog mToastDialog = null;
    private CountDownTimer mCountDownTimer = null;

    private ToastUtils() {

    }

    /**
     * Created lazily and not synchronized.
     */
    public static ToastUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ToastUtils();
        }
        return mInstance;
    }

    /**
     * @param context
     * @param text
     * @param duration
     * @Description 定制吐司上的文字
     */
    public void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * @param context
     * @param text
     * @Description 定制吐司上的文字
     */
    public void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void showCenterToast(Context context, CharSequence title) {
        showCenterToast(context, title, ToastUtils.LENGTH_SHORT);
    }

    public void showCenterToast(Context context, CharSequence title, int duration) {
        // Toast's own constants are mapped to millisecond lengths, and any other value is taken as
        // milliseconds already. Toast.LENGTH_SHORT (0) becomes 2500, Toast.LENGTH_LONG (1) becomes
        // 3000, and 5000 stays 5000.
        if (duration == Toast.LENGTH_LONG) {
            duration = ToastUtils.LENGTH_LONG;
        } else if (duration == Toast.LENGTH_SHORT) {
            duration = ToastUtils.LENGTH_SHORT;
        }
        // 先取消上一个仍在显示的提示及其计时
        if (mToastDialog != null && mToastDialog.isShowing()) {
            mToastDialog.cancel();
        }
        // Also when the toast was closed early, or the old timer would close the new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The single interval equals the whole duration, so only onFinish matters. It reads
        // mToastDialog when it fires, and by then the field holds the dialog created below.
        mCountDownTimer = new CountDownTimer(duration, duration) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (mToastDialog != null) {
                    mToastDialog.cancel();
                }
            }
        }.start();
        mToastDialog = new ToastDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_content_view, null);

        mToastDialog.setContentView(layout);
        mToastDialog.setCanceledOnTouchOutside(true);
        TextView textView = (TextView) layout.findViewById(R.id.textview_content);
        textView.setText(title);
        mToastDialog.show();
    }

    /**
     * Null until the first showCenterToast call; after that, the latest dialog, whether or not it
     * is still showing.
     */
    public ToastDialog getToastDialog() {
        return mToastDialog;
    }
}
