/*
 * Shows the signed-in user's invite code and invite-reward summary, all read from the login info
 * stored through DBUtil, and lets the user open the explanation or reward-list pages in a web view
 * or share the invite. initData copies the share title, text and URLs into fields once, and the
 * share dialog's buttons read those fields later. Tapping the invite button creates ShareUtil on
 * first use, builds the dialog and logs an analytics event. A receiver for "WXShare" broadcasts is
 * registered at the first resume and unregistered in onDestroy, and none of its branches act yet.
 */
package com.ixravel.coach.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixravel.coach.EditWeiboActivity;
import com.ixravel.coach.R;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.ShareUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.welsanor.base.BaseActivity;

public class InviteFriendsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvCode;
	private Button btFriend;
	private TextView tvExplain, tvGarget;

	/**
	 * Assigned twice in initData; the later assignment, which is also shown in tvCode, is the one
	 * that counts.
	 */
	private String Invite_code;
	private LayoutInflater mInflater;

	/**
	 * Replaced each time chatDialog runs, so the button listeners dismiss whichever dialog the
	 * field holds when they are tapped, which is the newest one.
	 */
	private Dialog dialog3 = null;

	private ShareUtil mShareUtil;
	/**
	 * Created in initData so it already exists when onResume registers it.
	 */
	private GetWXShare mGetWXShare = null;
	/**
	 * Keeps registration to a single time, so the single unregisterReceiver call in onDestroy
	 * matches it.
	 */
	private boolean wxShareRegistered = false;
	/**
	 * These stay null if the login data has no share block, and string concatenation then sends
	 * literal "null" text: with both fields null, share_txt + sms_url gives "nullnull".
	 */
	private String share_title;

	private String share_txt;
	private String share_url;
	private String sms_url;

	@Override
	protected int setLayout() {
		return R.layout.activity_invite_friends;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		tvCode = getViewById(R.id.tv_friend_code);
		btFriend = getViewById(R.id.bt_friend);
		tvExplain = getViewById(R.id.tv_friend_explain);
		tvGarget = getViewById(R.id.tv_friend_target);
		mInflater = getLayoutInflater();

		getTitleBar().setTitle(getString(R.string.friend_main_text));

		tvExplain.setOnClickListener(this);
		tvGarget.setOnClickListener(this);
		btFriend.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mGetWXShare = new GetWXShare();
		Invite_code = DBUtil.getLoginInfo(this).getData().getMy_invite_code();
		// The share block is optional, so the four share fields are only filled when it is
		// present.
		if (DBUtil.getLoginInfo(this).getData().getShare_code() != null) {
			share_title = DBUtil.getLoginInfo(this).getData().getShare_code()
					.getTitle();
			share_txt = DBUtil.getLoginInfo(this).getData().getShare_code()
					.getContent();
			share_url = DBUtil.getLoginInfo(this).getData().getShare_code()
					.getGam_url();
			sms_url = DBUtil.getLoginInfo(this).getData().getShare_code()
					.getApp_download_url();
		}

		// When there is no reward object, the text is left at the layout's default. Otherwise it
		// is built from the invite count and the reward amount.
		if (DBUtil.getLoginInfo(this).getData().getReward() != null) {
			tvGarget.setText("您已邀请"
					+ DBUtil.getLoginInfo(this).getData().getReward()
							.getInvite_amount() + "人，共获得"
					+ DBUtil.getLoginInfo(this).getData().getReward()
							.getInvite_reward() + "元奖励");
		}

		if (DBUtil.getLoginInfo(this) != null
				&& DBUtil.getLoginInfo(this).getData() != null) {
			Invite_code = DBUtil.getLoginInfo(this).getData()
					.getMy_invite_code();
			tvCode.setText(Invite_code);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_friend_explain:
			String strExplain = "";
			// If no URL is stored, an empty string is passed, so the web view still opens with the
			// explanation title.
			if (DBUtil.getLoginInfo(this).getData().getInvite_explain() != null) {
				strExplain = DBUtil.getLoginInfo(this).getData()
						.getInvite_explain();
			}
			Bundle b = new Bundle();
			b.putString("url", strExplain);
			b.putString("title", getString(R.string.friend_explain_title));
			startActivity(this, WebViewActivity.class, b, 0);
			break;
		case R.id.tv_friend_target:
			String strTarget = "";
			if (DBUtil.getLoginInfo(this).getData().getReward_list_url() != null) {
				strTarget = DBUtil.getLoginInfo(this).getData()
						.getReward_list_url();
			}
			Bundle mb = new Bundle();
			mb.putString("url", strTarget);
			mb.putString("title", getString(R.string.friend_target_title));
			startActivity(this, WebViewActivity.class, mb, 0);
			break;
		case R.id.tv_main_title_left:
			finish();
			break;
		case R.id.bt_friend:
			// Created lazily and reused afterwards. It must be non-null before the dialog's
			// listeners call shareByWeb.
			if (mShareUtil == null) {
				mShareUtil = new ShareUtil(this);
			}
			chatDialog();
			UmengUtil.onEvent(this, "invite_page_click_invite");
			break;
		default:
			break;
		}
	}

	private void chatDialog() {
		dialog3 = new Dialog(this);
		View view = mInflater.inflate(R.layout.dialog_share_friend, null);
		// The dialog returned by DialogUtil is kept in the field, and the listeners below use it.
		dialog3 = DialogUtil.getDialog(this, view, dialog3, true);

		ImageButton ib_pengyouquan, ib_wx, ib_sina, ib_msg;
		ib_pengyouquan = (ImageButton) view.findViewById(R.id.ib_pengyouquan);
		ib_wx = (ImageButton) view.findViewById(R.id.ib_wx);
		ib_sina = (ImageButton) view.findViewById(R.id.ib_sina);
		ib_msg = (ImageButton) view.findViewById(R.id.ib_msg);

		ib_pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				// Differs from the ib_wx handler only in its first argument, 0 here and 1 there.
				mShareUtil.shareByWeb(0, share_url, share_title, share_txt,
						null);
			}
		});
		ib_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				mShareUtil
						.shareByWeb(1, share_url, share_title, share_txt, null);
			}
		});
		ib_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				Bundle b = new Bundle();
				// The Weibo editor gets an empty file path and URL, and the share link travels
				// inside the content text instead.
				b.putString("file_path", "");
				b.putString("url", "");
				b.putString("content", share_txt + share_url);
				startActivity(InviteFriendsActivity.this,
						EditWeiboActivity.class, b, 0);
			}
		});
		ib_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				// A "smsto:" URI with no number opens the SMS composer without a recipient. The
				// body is the share text plus the app download URL, not the share_url used for the
				// other targets.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", share_txt + sms_url);
				startActivity(it);
			}
		});

	}

	class GetWXShare extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A missing "data" extra gives null, which matches neither "1" nor "0" and so falls to
			// the last branch.
			if ("1".equals(intent.getStringExtra("data"))) {
				// 成功

			} else if ("0".equals(intent.getStringExtra("data"))) {
				// 取消

			} else {
				// 失败

			}
		}

	}

	@Override
	public void onResume() {
		// The action string must match the one used by whatever broadcasts the share result.
		// Registered at the first resume only; onDestroy unregisters it.
		if (!wxShareRegistered) {
			wxShareRegistered = true;
			IntentFilter GetWXShareFilter = new IntentFilter("WXShare");
			registerReceiver(mGetWXShare, GetWXShareFilter);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mGetWXShare);
	}

}
