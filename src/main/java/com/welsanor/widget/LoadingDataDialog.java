/*
 * Shows a loading message in a themed Dialog built from dialog_loading_layout. init runs from
 * every constructor to set the content view, apply an optional message, remove the window's dim
 * and apply the toast_background border. Two flags steer dismissal: mCanceledOnTouchOutside
 * mirrors the platform setting, and onKeyDown dismisses on BACK only when both it and
 * mCanceledOnTouchBackButton are true.
 */
package com.welsanor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsanor.R;
import com.welsanor.util.StringUtil;

/**
 * 泡泡框：加载中的提示框，可以自己设置更多属性。
 */
public class LoadingDataDialog extends Dialog {

	private boolean mCanceledOnTouchOutside = false;
	private boolean mCanceledOnTouchBackButton = true;
	/** 显示内容文本控件 */
	private TextView mContentTextView = null;
	private String msg;
    private View mRootView = null;

	public LoadingDataDialog(Context context) {
		super(context, R.style.dialog_style);
		init();
	}

	public LoadingDataDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	public LoadingDataDialog(Context context,String msg) {
		super(context, R.style.dialog_style);
		// msg is assigned before init because init reads it to decide whether to replace the
		// layout's text.
		this.msg=msg;
		init();
	}

	private void init() {
        setContentView(R.layout.dialog_loading_layout);

        // 获取文本控件
        mContentTextView = (TextView)findViewById(R.id.textview_content);
        // The layout's own text is kept unless StringUtil.isNotEmpty accepts msg, which is the
        // case for the constructors that take no message.
        if(StringUtil.isNotEmpty(msg)){
            mContentTextView.setText(msg);
        }
        mRootView = findViewById(R.id.rootview);
        // 设置成员变量的默认值
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        // 设置后面的背景是否透明
        enabledDimBehind(false);

        // 设置黑色边框
        enabledBlackBorder(true);
    }

	public void enabledDimBehind(boolean enable) {
        // Only disabling has an effect: dimAmount 0 removes the shade behind the dialog, while
        // true leaves the window attributes unchanged.
        if( !enable ){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0f;
            getWindow().setAttributes(lp);
        }
    }

	/**
	 * 设置黑色边框。
	 */
	public void enabledBlackBorder(boolean enable) {
	    // false leaves the root view's background as the layout set it.
	    if( enable ){
	        mRootView.setBackgroundResource( R.drawable.toast_background);
	    }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#setCanceledOnTouchOutside(boolean)
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		// The value is also kept locally because onKeyDown reads it to decide whether BACK
		// dismisses the dialog.
		mCanceledOnTouchOutside = canceledOnTouchOutside;
		super.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	/**
	 * 设置点击BACK键能否隐藏。默认为true，能隐藏
	 */
	public void setCanceledOnTouchBackButton(boolean canceledOnTouchBackButton) {
		mCanceledOnTouchBackButton = canceledOnTouchBackButton;
		// Also sets the platform cancelable state, which the default key handling follows whenever
		// the BACK branch in onKeyDown is skipped.
		super.setCancelable(canceledOnTouchBackButton);
	}

	/**
	 * 设置内容文本
	 * 
	 * @param contentString
	 */
	public void setContentText(String contentString) {
		mContentTextView.setText(contentString);
	}
	/**
	 * 设置内容文本的颜色
	 * 
	 * @param color
	 */
	public void setContentTextColor(int color) {
		mContentTextView.setTextColor(color);
	}
	/**
	 * 设置内容文本的颜色
	 * 
	 * @param ColorStateList
	 */
	public void setContentTextColor(ColorStateList ColorStateList) {
		mContentTextView.setTextColor(ColorStateList);
	}

	/**
	 * 设置内容文本控件，扩展的方法
	 * 
	 * @param contentResourceId
	 */
	public void setContentText(int contentResourceId) {
		setContentText(getContext().getString(contentResourceId));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// Any exception from the platform call is caught and ignored, so the caller sees no error.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// With the default flags, where outside touch is false, this branch is skipped and
			// BACK goes to the platform handling below.
			if (mCanceledOnTouchOutside && mCanceledOnTouchBackButton) {
				dismiss();
				flag = true;
				break;
			}
			// otherwise fall through to the default handling

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

}
