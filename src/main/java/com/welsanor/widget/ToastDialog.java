/*
 * A Dialog themed with R.style.dialog_style that has no content of its own; whoever shows it must
 * set its view.
 */
package com.welsanor.widget;

import android.app.Dialog;
import android.content.Context;

import com.welsanor.R;

/**
 * The centred "toast" bubble; ToastUtils gives it its content view.
 */
public class ToastDialog extends Dialog {

    public ToastDialog(Context context) {
        super(context, R.style.dialog_style);
    }
}
