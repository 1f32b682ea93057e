/*
 * Dialog for typing a six-character password on a custom KeyBoard view, with one masked box per
 * entered character. Constructing it inflates the layout, sizes the views, registers click
 * handlers and shows the dialog at once. About 300 ms later the keyboard slides up from below the
 * screen while the input panel moves higher. Each key press updates the password string and the
 * six boxes, then reports to OnKeyInputListener, calling onKeyInputFinish once six characters are
 * in. A loading overlay takes priority for back presses and taps, and closing through the X image
 * or back reports to OnDialogDismissListener.
 */
package com.welsanor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.R;
import com.welsanor.util.DisplayUtil;

public class VerifyPasswordDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout rlt_op;
	private LinearLayout llt_input;
	private KeyBoard keyBoard;
	private TextView info;// 提示
	private ImageView img_x;
	private RelativeLayout rlt_loading;// 加载中
	private TextView tv_loading_text;// 加载提示
	private TextView[] inputText;
	/**
	 * Characters entered so far, from empty up to six. Key presses, cleanPassword and
	 * cleanPasswordDelay change it.
	 */
	private String password;
	/**
	 * Tracks whether the keyboard is slid up, not whether the dialog itself is on screen.
	 */
	private boolean isShowing;
	private boolean isLoading;
	private boolean isLoadingCancelable;// false：加载框不能取消，true：加载框可以取消
	private OnKeyInputListener mListener;
	private OnDialogDismissListener mDismissListener;

	public VerifyPasswordDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public VerifyPasswordDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public VerifyPasswordDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		init(context);
	}

	/**
	 * Calls show() itself, so callers get a visible dialog straight from the constructor.
	 */
	private void init(Context context) {
		mContext = context;
		setContentView(R.layout.dialog_verify_password);

		findView();
		initData();
		this.show();
	}

	private void findView() {

		rlt_op = (RelativeLayout) findViewById(R.id.rlt_op);
		llt_input = (LinearLayout) findViewById(R.id.llt_input);
		keyBoard = (KeyBoard) findViewById(R.id.keyboard);
		info = (TextView) findViewById(R.id.tv_info);
		img_x = (ImageView) findViewById(R.id.img_x);
		rlt_loading = (RelativeLayout) findViewById(R.id.rlt_loading);
		tv_loading_text = (TextView) findViewById(R.id.tv_loading_text);
		inputText = new TextView[6];
		inputText[0] = (TextView) findViewById(R.id.tv_pw1);
		inputText[1] = (TextView) findViewById(R.id.tv_pw2);
		inputText[2] = (TextView) findViewById(R.id.tv_pw3);
		inputText[3] = (TextView) findViewById(R.id.tv_pw4);
		inputText[4] = (TextView) findViewById(R.id.tv_pw5);
		inputText[5] = (TextView) findViewById(R.id.tv_pw6);

		// The input row is three quarters of the screen width wide and one eighth of it tall; for
		// example, 810 by 135 px on a 1080 px wide screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DisplayUtil.getDisplayWidth(mContext) * 3 / 4, DisplayUtil.getDisplayWidth(mContext) * 1 / 8);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = DisplayUtil.dip2px(mContext, 20);
		params.addRule(RelativeLayout.BELOW, R.id.tv_info);// 根据ID设置控件位于那个控件的下面
		llt_input.setLayoutParams(params);

		// The keyboard takes the full width and a third of the height. It starts at Y equal to the
		// screen height, just below the visible area, until keyBoardOpen animates it in.
		RelativeLayout.LayoutParams keyboard_param = new RelativeLayout.LayoutParams(
				DisplayUtil.getDisplayWidth(mContext), DisplayUtil.getDeviceHeight(mContext)/3);
		keyBoard.setLayoutParams(keyboard_param);
		keyBoard.setY(DisplayUtil.getDeviceHeight(mContext));
		rlt_op.setY(DisplayUtil.getDeviceHeight(mContext)/4);
	}

	private void initData() {

		isShowing = false;
		isLoadingCancelable = true;

		keyBoard.setOnKeyBoardListener(new KeyBoard.OnKeyBoardClickListener() {

			@Override
			public void onKeyBoardClick(View v, String key) {

				// "C" clears everything and "X" deletes the last character. Any other key string
				// is appended as is, unless six are already in.
				if (key.equals("C")) {
					password = "";
				} else if (key.equals("X")) {
					if (password.length() > 0)
						password = password.substring(0, password.length() - 1);
				} else {
					if (password.length() >= 6)
						return;
					password += key;
				}

				// Redraws all six boxes from the current length. For example, after "123" and then
				// X, the password is "12" and the boxes show two asterisks and four blanks.
				for (int i = 0; i < 6; i++) {
					if (i < password.length())
						inputText[i].setText("*");
					else
						inputText[i].setText(" ");
				}

				if (mListener != null)
					mListener.onKeyInputChanged(password);
				// Fires on the key that brings the length to six. Further ordinary keys return
				// early above, so it does not repeat until the password is shortened again.
				if (password.length() == 6) {
					if (mListener != null)
						mListener.onKeyInputFinish(password);
				}
			}
		});

		// new Handler() binds to the current thread's Looper, so the dialog has to be built on a
		// thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				keyBoardOpen();
			}
		}, 300);

		// Set here, before any key can arrive, because the key handler reads password.length().
		password = "";

		llt_input.setOnClickListener(this);
		img_x.setOnClickListener(this);
		rlt_loading.setOnClickListener(this);
	}

	/**
	 * Back is handled in priority order. An open loading overlay is closed only if cancelable, and
	 * otherwise the press is ignored. Next, a raised keyboard is slid down. Only then is the
	 * dialog dismissed and the listener told.
	 */
	@Override
	public void onBackPressed() {
		if (isLoading) {
			if (isLoadingCancelable)
				setLoadingModeClose();
		} else {
			if (isShowing == true) {
				keyBoardClose();
			} else {
				dismiss();
				if (mDismissListener != null)
					mDismissListener.onDialogDismiss();
			}
		}
	}

	/**
	 * The X image closes the dialog and notifies the listener. Tapping the input row raises the
	 * keyboard if it is down. Tapping the overlay closes it when cancelable.
	 */
	@Override
	public void onClick(View v) {

		if (v == img_x) {
			dismiss();
			if (mDismissListener != null)
				mDismissListener.onDialogDismiss();
		} else if (v == llt_input) {
			if (!isShowing)
				keyBoardOpen();
		} else if (v == rlt_loading) {
			if (isLoadingCancelable) {
				setLoadingModeClose();
			}
		}
	}

	public void setText(String text) {
		info.setText(text);
	}

	public void setTextColor(int color) {
		info.setTextColor(color);
	}

	public void setTextSize(int size) {
		info.setTextSize(size);
	}

	/**
	 * Moves the keyboard to two thirds of the screen height minus the status bar, and the panel
	 * from a quarter to an eighth of the height, both over 150 ms. For example, with a height of
	 * 1920 and a status bar of 72, the keyboard ends at 1208 and the panel at 240.
	 */
	private void keyBoardOpen() {
		isShowing = true;
		keyBoard
				.animate()
				.translationYBy(DisplayUtil.getDeviceHeight(mContext))
				.translationY(
						DisplayUtil.getDeviceHeight(mContext) * 2 / 3-getStatusBarHeight()).setDuration(150).start();

		rlt_op.animate()
				.translationYBy(DisplayUtil.getDeviceHeight(mContext) / 4)
				.translationY(DisplayUtil.getDeviceHeight(mContext) / 8).setDuration(150).start();
	}

	/**
	 * Reverses keyBoardOpen: the keyboard returns to the screen height, off screen, and the panel
	 * back to a quarter of the height.
	 */
	private void keyBoardClose() {
		isShowing = false;
		keyBoard
				.animate()
				.translationYBy(DisplayUtil.getDeviceHeight(mContext) * 2 / 3-getStatusBarHeight())
				.translationY(DisplayUtil.getDeviceHeight(mContext)).setDuration(150).start();

		rlt_op.animate()
				.translationYBy(DisplayUtil.getDeviceHeight(mContext) / 8)
				.translationY(DisplayUtil.getDeviceHeight(mContext) / 4).setDuration(150).start();
	}

	public void setOnKeyInputListener(OnKeyInputListener listener) {
		mListener = listener;
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		mDismissListener = listener;
	}

	public void setLoadingText(String s) {
		tv_loading_text.setText(s);
	}

	/**
	 * While the overlay is on, back presses and overlay taps obey isLoadingCancelable, which
	 * initData sets to true.
	 */
	public void setLoadingModeOpen() {
		isLoading = true;
		rlt_loading.setVisibility(View.VISIBLE);
	}

	public void setLoadingModeClose() {
		isLoading = false;
		rlt_loading.setVisibility(View.GONE);
	}

	public void setLoadingCancelable(boolean isCancelable) {
		this.isLoadingCancelable = isCancelable;
	}

	public interface OnKeyInputListener {

		void onKeyInputChanged(String currentPassword);

		void onKeyInputFinish(String password);
	}

	public interface OnDialogDismissListener {
		void onDialogDismiss();
	}

	/**
	 * Does nothing when the password is already empty. Otherwise it empties it and blanks all six
	 * boxes without notifying the listener.
	 */
	public void cleanPassword() {
		if (!this.password.equals("")) {
			this.password = "";

			for (int i = 0; i < 6; i++)
				inputText[i].setText(" ");
		}
	}

	/**
	 * Same reset as cleanPassword, run after delayMillis on a Handler of the calling thread, and
	 * it checks the password as it stands at that moment.
	 */
	public void cleanPasswordDelay(long delayMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!password.equals("")) {
					password = "";

					for (int i = 0; i < 6; i++)
						inputText[i].setText(" ");
				}
			}
		}, delayMillis);
	}

	public boolean isLoading() {
		return isLoading;
	}
	/**
	 * Looks up the platform status_bar_height dimension by name and returns its pixel size, or 0
	 * when no such resource id is found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = mContext.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
