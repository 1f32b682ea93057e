/*
 * Shows a welcome screen with an endlessly swipeable pager of three coloured guide images, three
 * indicator images that follow the current page, and buttons leading to login or registration. The
 * pager reports Integer.MAX_VALUE pages and maps each position onto three prebuilt views by
 * modulo. It starts at position 300 so the user can swipe in either direction. A self-rescheduling
 * runnable can advance the pager through viewHandler; it shares the num counter with the
 * page-change listener. When a registration started here returns result 10000, the screen opens
 * ApplyInfoActivity and closes.
 */
package com.ixravel.coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.login.LoginActivity;
import com.ixravel.coach.login.RegisterActivity;
import com.ixravel.coach.pub.application.MyApplication;
import com.welsanor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvLogin, tvRegister;
	private RelativeLayout rlRegister, rlLogin;
	private ViewPager pager;
	/**
	 * This array and colorsIDS are parallel: index i pairs an image with its background colour.
	 * initAllItems reads both by the same index, so both must have the same length.
	 */
	private int[] imgResIDs = { R.drawable.ic_guide1, R.drawable.ic_guide2,
			R.drawable.ic_guide3 };
	private int[] colorsIDS = { R.color.green_a8, R.color.blue_fb,
			R.color.pink_b4 };
	private ImageView ivGuide1, ivGuide2, ivGuide3;
	private List<ImageView> listim = new ArrayList<ImageView>();
	private ArrayList<View> items = new ArrayList<View>();
	private Runnable mPagerAction;
	private int mCurrentItem = 0;
	private int mItem;
	private boolean isFrist = true;
	/**
	 * Absolute pager position of the shown page. onPageSelected keeps it in step, and it starts at
	 * 300, the same position initPager opens on.
	 */
	private int num = 300;
	@Override
	protected int setLayout() {
		// Registers this screen with the application before handing back its layout.
		MyApplication.mInstance.addActivity(this);
		return R.layout.activity_main;
	}

	@Override
	protected void findView() {
		tvLogin = (TextView) getViewById(R.id.tv_guide_login);
		tvRegister = (TextView) getViewById(R.id.tv_guide_register);
		pager = (ViewPager) getViewById(R.id.vp_guide);
		ivGuide1 = (ImageView) getViewById(R.id.iv_guide_dw1);
		ivGuide2 = (ImageView) getViewById(R.id.iv_guide_dw2);
		ivGuide3 = (ImageView) getViewById(R.id.iv_guide_dw3);

		rlRegister = (RelativeLayout) getViewById(R.id.rl_guide_register);
		rlLogin = (RelativeLayout) getViewById(R.id.rl_guide_login);
		rlRegister.setOnClickListener(this);
		rlLogin.setOnClickListener(this);
		listim.add(ivGuide1);
		listim.add(ivGuide2);
		listim.add(ivGuide3);
	}

	@SuppressLint("ResourceAsColor")
	protected void onResume() {
		super.onResume();
		// Clears the pressed highlight that onClick sets, so both labels look unpressed after
		// returning from login or registration.
		tvLogin.setPressed(false);
		tvRegister.setPressed(false);
	};

	@Override
	protected void initData(Bundle savedInstanceState) {
		initAllItems();
		initPager();
	}

	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself before doing anything else, so it keeps firing every 3 seconds.
			// Each run asks for the page after num, e.g. 300 becomes 301.
			mHandler.postDelayed(mRunnable, 3000);
			num++;
			viewHandler.sendEmptyMessage(num);
		}
	};

	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is an absolute pager position, not an index from 0 to 2.
			pager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	private void initAllItems() {
		for (int i = 0; i < imgResIDs.length; i++) {
			items.add(initPagerItem(imgResIDs[i], colorsIDS[i]));
		}
		mItem = items.size();
	}

	// 初始化一个ViewPager页面
	private View initPagerItem(int resId, int colorId) {
		// Inflated with no parent; the pager attaches the view later in instantiateItem.
		View itemView = getLayoutInflater().inflate(R.layout.item_main, null);
		ImageView newsImg = (ImageView) itemView
				.findViewById(R.id.tuijian_header_img);
		newsImg.setImageResource(resId);
		newsImg.setBackgroundResource(colorId);
		return itemView;
	}

	// 初始化ViewPager
	private void initPager() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(View container, int position) {
				// Wraps the position onto the three views: 301 % 3 = 1 picks the second image. The
				// chosen view may still sit in the pager from another position, so it is detached
				// first, because addView throws for a view that already has a parent.
				final View layout = items.get(position % items.size());
				ViewParent vp = layout.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(layout);
				}
				pager.addView(layout);
				return layout;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}
		});

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				// Syncing num with a swiped position lets the timer carry on from wherever the
				// user stopped.
				num = position;
				mCurrentItem = position % items.size();
				setSelected(mCurrentItem);
			}
		});

		// 300 is divisible by 3, so the pager opens on the first image and the user still has room
		// to swipe back.
		pager.setCurrentItem(300);
	}

	/**
	 * Selects and presses only the indicator at the given index and clears the others. An index
	 * outside 0 to 2 clears all three.
	 */
	void setSelected(int mCurrentItem2) {
		for (int i = 0; i < listim.size(); i++) {
			if (i == mCurrentItem2) {
				listim.get(i).setSelected(true);
				listim.get(i).setPressed(true);
			} else {
				listim.get(i).setSelected(false);
				listim.get(i).setPressed(false);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_guide_register:
			tvRegister.setPressed(true);
			Bundle bundle = new Bundle();
			bundle.putInt(RegisterActivity.TYPE,RegisterActivity.REGISTER);
			// 10003 is the request code that onActivityResult checks when registration returns.
			startActivity(this, RegisterActivity.class, bundle, 10003);
			break;
		case R.id.rl_guide_login:
			tvLogin.setPressed(true);
			startActivity(this, LoginActivity.class, null, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10003:
			switch (resultCode) {
			// After a successful registration, this moves on to filling in personal details.
			// Finishing here keeps the back button from returning to the guide.
			case 10000:
				// 注册成功后完善个人信息
				startActivity(this, ApplyInfoActivity.class, null, 0);
				finish();
				break;
			}
		}
	}

}
