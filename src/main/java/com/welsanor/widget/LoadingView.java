/*
 * Mimics a non-modal loading dialog as an overlay layout: it centres the inflated
 * dialog_loading_layout inside itself and hides itself instead of dismissing. Touch and key
 * handling read two flags, mCanceledOnTouchOutside and mCanceledOnTouchBackButton, which default
 * to false and true. In the layout editor nothing is inflated, so contentView and mContentTextView
 * stay null there.
 */
package com.welsanor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.R;

/**
 * 泡泡框，省略了overlay验证，模拟了无模静态dialog的功能和表现形式。可以自己设置更多属性。
 */
public class LoadingView extends RelativeLayout {

	private boolean mCanceledOnTouchOutside = false;
	private boolean mCanceledOnTouchBackButton = true;
	private View contentView = null;
	/** 显示内容文本控件 */
	private TextView mContentTextView = null;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (!isInEditMode()) {
			// With attachToRoot false the inflated view itself is returned, and it is then added
			// with the centring params built below.
			contentView = LayoutInflater.from(context).inflate(
					R.layout.dialog_loading_layout, this, false);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (!isInEditMode()) {
			addView(contentView, params);
			mContentTextView = (TextView) contentView
					.findViewById(R.id.textview_content);
		}

		// 设置成员变量的默认值
		setCanceledOnTouchOutside(mCanceledOnTouchOutside);

		// 设置后面的背景是否透明
		enabledDimBehind(false);

	}

	/**
	 * 设置点击周边能否隐藏。默认为false，不隐藏
	 */
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		// Only stores the flag; onTouchEvent and onKeyDown read it on each event.
		mCanceledOnTouchOutside = canceledOnTouchOutside;
	}

	/**
	 * 设置点击BACK键能否隐藏。默认为true，能隐藏
	 */
	public void setCanceledOnTouchBackButton(boolean canceledOnTouchBackButton) {
		mCanceledOnTouchBackButton = canceledOnTouchBackButton;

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
	 * 设置内容文本控件，扩展的方法
	 * 
	 * @param contentResourceId
	 */
	public void setContentText(int contentResourceId) {
		setContentText(getContext().getString(contentResourceId));
	}

	/**
	 * 设置后面的背景是否变暗，默认是false，不变暗。
	 * 
	 * @param enable
	 */
	public void enabledDimBehind(boolean enable) {
		if (enable) {
			// 0xAA000000 is black with alpha 0xAA, about two thirds opaque, and 0x00000000 is
			// fully transparent.
			setBackgroundColor(0xAA000000);
		} else {
			setBackgroundColor(0x00000000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// With the default flags this branch is skipped, so BACK hides the view only after
			// setCanceledOnTouchOutside(true).
			if (mCanceledOnTouchOutside && mCanceledOnTouchBackButton) {
				setVisibility(View.GONE);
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

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// Touches inside the content, or anywhere while outside-cancel is off, are consumed here
		// so views below do not get them. Otherwise the overlay hides itself and the superclass
		// handling runs.
		if (isTouchOfView(contentView, event) || !mCanceledOnTouchOutside) {
			flag = true;
		} else {
			setVisibility(View.GONE);
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	/**
	 * 判断点击是否在view内
	 * 
	 * @param view
	 * @param ev
	 * @return
	 */
	private boolean isTouchOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		// Compares raw screen coordinates with the view's screen position, edges included. A view
		// at (100, 200) sized 300 by 150 counts (400, 350) as inside, since that point lies on its
		// right and bottom edges.
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
				|| ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
			return false;
		} else {
			return true;
		}

	}
}
