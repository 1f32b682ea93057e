/*
 * Lets the user edit a Weibo post before sharing it. The text, link and optional image path arrive
 * as intent extras; the image is shown as a square thumbnail, and a live counter shows how many of
 * 140 characters remain. The title bar's right button hands the edited text and link to ShareUtil
 * together with a listener. On success the listener toasts and closes the screen; on failure it
 * toasts a reason. Results returning through onActivityResult are passed on to the share helper's
 * handler.
 */
package com.ixravel.coach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.ShareUtil;
import com.welsanor.base.BaseActivity;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

@SuppressWarnings({"rawtypes", "deprecation", "unchecked" })
public class EditWeiboActivity extends BaseActivity implements View.OnClickListener {
	EditText edtContent;
	ImageView ivImg;
	TextView tvCount;
	LinearLayout lltImg;
	ShareUtil mShareUtil;
	RequestListener mRequestListener;
	String url = "";
	private int max_length = 140;

	Bitmap mBitmap = null;

	@Override
	protected int setLayout() {
		return R.layout.activity_edit_weibo;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	String content = "";
	String filePath = "";

	@Override
	protected void findView() {
		getTitleBar().setRightText("分享");
		edtContent = (EditText) getViewById(R.id.edt_content);
		tvCount = (TextView) getViewById(R.id.tv_count);
		ivImg = (ImageView) getViewById(R.id.iv_img);
		lltImg = (LinearLayout) getViewById(R.id.llt_img);
		getTitleBar().setRightClickListener(this);
		mShareUtil = new ShareUtil(this);
		filePath = getIntent().getStringExtra("file_path");
		url = getIntent().getStringExtra("url");
		content = getIntent().getStringExtra("content");
		// Guards the length arithmetic below, which would throw if the extra were missing. url
		// gets no such default, so it can reach sinaShare as null.
		if (content == null) {
			content = "";
		}
		// The remaining count can go negative: 150 characters shows -10. Nothing here stops longer
		// text from being sent.
		tvCount.setText(max_length - content.length() + "");
		edtContent.setText(content);
		if (filePath == null || filePath.equals("")) {
			lltImg.setVisibility(View.GONE);

		} else {
			// decodeFile yields null when the file can't be decoded, which is why onDestroy checks
			// for null before recycling.
			mBitmap = BitmapFactory.decodeFile(filePath);
			// The thumbnail side is 5/22 of the screen width, using integer division. For example,
			// a width of 1080 px gives 5400 / 22 = 245 px.
			int mItemSize = DBUtil.getDisplayWidth(EditWeiboActivity.this) * 5
					/ 22;
			ViewGroup.MarginLayoutParams source = new ViewGroup.MarginLayoutParams(mItemSize,
					mItemSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(source);
			ivImg.setLayoutParams(params);
			lltImg.setVisibility(View.VISIBLE);
			ivImg.setImageBitmap(mBitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the decoded pixels once the screen is gone. The ImageView must not draw this
		// bitmap after this point.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Relies on edtContent and tvCount already being bound by findView. The counter is
		// recomputed from the whole text on every change.
		edtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvCount.setText(max_length - s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mRequestListener = new RequestListener() {
			@Override
			public void onWeiboException(WeiboException exception) {
				String str = "";
				// Only exception text containing "error_code" gets a reason. Listed codes map to a
				// fixed suffix, and 20016 and 10024 share the same one. Unlisted codes append the
				// full exception text, and any other exception shows just the bare failure
				// message.
				if (exception.toString().contains("error_code")) {
					if (exception.toString().contains("20016")) {
						str = ",发布内容过于频繁";
					} else if (exception.toString().contains("20017")) {
						str = ",提交相似的信息";
					} else if (exception.toString().contains("20018")) {
						str = ",包含非法网址";
					} else if (exception.toString().contains("20019")) {
						str = ",提交相同的信息";
					} else if (exception.toString().contains("20020")) {
						str = ",包含广告信息";
					} else if (exception.toString().contains("20021")) {
						str = ",包含非法内容";
					} else if (exception.toString().contains("20022")) {
						str = ",此IP地址上的行为异常";
					} else if (exception.toString().contains("21602")) {
						str = ",含有敏感词";
					} else if (exception.toString().contains("10024")) {
						str = ",发布内容过于频繁";
					} else {
						str = exception.toString();
					}
				}
				Toast.makeText(EditWeiboActivity.this, "分享失败" + str,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String response) {
				Toast.makeText(EditWeiboActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			finish();
			break;
		case R.id.tv_main_title_right:
			mShareUtil.sinaShare(edtContent.getText().toString(), url,mRequestListener);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skipped while the share helper has no handler, so such a result is dropped.
		if (mShareUtil.getHandler() != null) {
			mShareUtil.getHandler().authorizeCallBack(requestCode, resultCode,
					data);
		}
	}
}
