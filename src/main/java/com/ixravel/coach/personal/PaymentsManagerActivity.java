/*
 * Wallet details screen with two swipeable tabs, income records and withdrawal records. initData
 * builds the fragment list, hands it to the pager adapter, then binds the tab strip. This order
 * matters because the adapter needs the filled list and the strip needs a pager with an adapter.
 * The activity is the pager's page listener and forwards every page event to the tab strip. Page
 * selections are also logged to analytics.
 */
package com.ixravel.coach.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.MyViewPagerAdapter;
import com.ixravel.coach.fragment.FragmentCashRecord;
import com.ixravel.coach.fragment.FragmentIncomeRecord;
import com.ixravel.coach.pub.api.StaticData;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.widget.PagerSlidingTabStrip;
import com.welsanor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PaymentsManagerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	PagerSlidingTabStrip payments_tabs;
	ViewPager payments_pager;

	MyViewPagerAdapter adapter;

	/**
	 * Order here sets tab order: index 0 is income, index 1 is withdrawal, matching the cases in
	 * onPageSelected.
	 */
	List<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected int setLayout() {
		return R.layout.activity_payments_manager;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		getTitleBar().setTitle(getString(R.string.payments_main_text));
		payments_pager = (ViewPager) getViewById(R.id.payments_pager);
		payments_tabs = (PagerSlidingTabStrip) getViewById(R.id.payments_tabs);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setFragment();
		setupPager();
		setupTabs();
	}

	private void setFragment() {
		FragmentIncomeRecord income = new FragmentIncomeRecord();
		FragmentCashRecord cash = new FragmentCashRecord();
		list.add(income);
		list.add(cash);
	}

	private void setupPager() {
		adapter = new MyViewPagerAdapter(getSupportFragmentManager(), list);
		payments_pager.setAdapter(adapter);
		// Page events come here first, so each callback below must pass them on to keep the tab
		// strip's indicator in sync.
		payments_pager.setOnPageChangeListener(this);
	}

	private void setupTabs() {
		payments_tabs.setShouldExpand(true);
		payments_tabs.setIndicatorColorResource(R.color.orange);
		payments_tabs.setUnderlineColorResource(R.color.orange);
		payments_tabs.setCheckedTextColorResource(R.color.orange);
		payments_tabs.setTextColor(getResources().getColor(R.color.col_93));
		// Called after the adapter is set so the strip can read the pager's pages.
		payments_tabs.setViewPager(payments_pager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		payments_tabs.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		payments_tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		payments_tabs.onPageSelected(position);
		// Positions follow the list built in setFragment; other positions log nothing.
		switch(position) {
		case 0:
			UmengUtil.onEvent(this, "wallet_detail_page_click_income_tab");
			break;
		case 1:
			UmengUtil.onEvent(this, "wallet_detail_page_click_withdraw_tab");
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left id closes the screen.
		case R.id.tv_main_title_left:
			finish();
			break;
		}

	}

	private void register() {
		Intent intent = new Intent(StaticData.InitFragment);
		intent.putExtra(StaticData.ClickFragment, StaticData.ClickIncome);
		sendBroadcast(intent);
	}

}
