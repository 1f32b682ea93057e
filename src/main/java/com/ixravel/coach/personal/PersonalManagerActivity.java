/*
 * Profile management menu whose entries each open another screen. findView wires all seven views
 * to onClick, and onClick picks the target by view id. Several targets receive a "status" of 10 in
 * their bundle. The preview entry reads its URL and title from the stored login info at click
 * time. Some entries also log an analytics event.
 */
package com.ixravel.coach.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.apply.SportExperienceActivity;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.widget.GeneralItemView;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.base.BaseActivity;

public class PersonalManagerActivity extends BaseActivity implements View.OnClickListener {

	private GeneralItemView itemInfo;
	private GeneralItemView itemExperience;
	private GeneralItemView itemDocuments;
	private GeneralItemView itemArea;
	private GeneralItemView itemTime;
	private TextView tvPreview;
	private TextView tvFriend;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_personal_manager;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		getTitleBar().setTitle(getString(R.string.manager_main_txet));
		itemInfo = (GeneralItemView) getViewById(R.id.item_manager_info);
		itemExperience = (GeneralItemView) getViewById(R.id.item_manager_experience);
		itemDocuments = (GeneralItemView) getViewById(R.id.item_manager_documents);
		itemArea = (GeneralItemView) getViewById(R.id.item_manager_area);
		itemTime = (GeneralItemView) getViewById(R.id.item_manager_time);
		tvPreview = (TextView) getViewById(R.id.tv_manager_preview);
		tvFriend = (TextView) getViewById(R.id.tv_manager_friend);
		itemInfo.setOnClickListener(this);
		itemExperience.setOnClickListener(this);
		itemDocuments.setOnClickListener(this);
		itemArea.setOnClickListener(this);
		itemTime.setOnClickListener(this);
		tvPreview.setOnClickListener(this);
		tvFriend.setOnClickListener(this);
	}

	/**
	 * Nothing to load; the screen is fully static.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_manager_info:
			Bundle bundle1 = new Bundle();
			// The info, area and time screens all get status 10; the info screen is also started
			// with request code 10002.
			bundle1.putInt("status", 10);
			startActivity(this, ApplyInfoActivity.class, bundle1, 10002);
			break;
		case R.id.item_manager_experience:
			startActivity(this, SportExperienceActivity.class, null, 0);
			break;
		case R.id.item_manager_documents:
			// Opened without a bundle, unlike the status-driven entries.
			startActivity(this, SportLevelActivity.class, null, 0);	
			break;
		case R.id.item_manager_area:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("status", 10);
			startActivity(this, SparringServiceAreaActivity.class, bundle2, 0);
			UmengUtil.onEvent(this, "practice_setting_page_click_area");
			break;
		case R.id.item_manager_time:
			Bundle bundle3 = new Bundle();
			bundle3.putInt("status", 10);
			startActivity(this, ReserveTimeActivity.class, bundle3, 0);
			UmengUtil.onEvent(this, "practice_setting_page_click_time");
			break;
		case R.id.tv_manager_preview:
			Bundle bundle4 = new Bundle();
			// Login info is read on every click, so the preview uses whatever is currently stored.
			bundle4.putString("url", DBUtil.getLoginInfo(this).getData().getCoach_preview_url());
			bundle4.putString("title", DBUtil.getLoginInfo(this).getData().getName());
			startActivity(this, WebViewActivity.class, bundle4, 0);
			break;
		case R.id.tv_manager_friend:
			startActivity(this,InviteFriendsActivity.class,null,0);
			UmengUtil.onEvent(this, "my_info_page_click_invite_friend");
			break;
		}
	}

}
