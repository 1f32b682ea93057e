/*
 * Sparring settings menu with three rows that open the category and price, service area and
 * reservation time screens. Each of these receives the same bundle with status 10, and each logs
 * an analytics event.
 */
package com.ixravel.coach.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SparringPriceActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.base.BaseActivity;

public class SparringsetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout set_rl1;
	private RelativeLayout set_rl2;
	private RelativeLayout set_rl3;

	@Override
	protected int setLayout() {
		return R.layout.activity_sparring_set;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		getTitleBar().setTitle(getString(R.string.set_main_text));
		set_rl1 = (RelativeLayout) getViewById(R.id.set_rl1);
		set_rl2 = (RelativeLayout) getViewById(R.id.set_rl2);
		set_rl3 = (RelativeLayout) getViewById(R.id.set_rl3);
		set_rl1.setOnClickListener(this);
		set_rl2.setOnClickListener(this);
		set_rl3.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		// One bundle is built before the switch and shared by every branch, including the back
		// case where it goes unused.
		Bundle bundle = new Bundle();
		bundle.putInt("status", 10);
		switch (v.getId()) {
		// The title bar's left id closes the screen.
		case R.id.tv_main_title_left:
			finish();
			break;
		case R.id.set_rl1:
			// 品类和价格
			startActivity(this, SparringPriceActivity.class, bundle, 0);
			UmengUtil.onEvent(this, "practice_setting_page_click_category_and_price");
			break;
		case R.id.set_rl2:
			// 服务区域
			startActivity(this, SparringServiceAreaActivity.class, bundle, 0);
			UmengUtil.onEvent(this, "practice_setting_page_click_area");
			break;
		case R.id.set_rl3:
			// 预约时间设置
			startActivity(this, ReserveTimeActivity.class, bundle, 0);
			UmengUtil.onEvent(this, "practice_setting_page_click_time");
			break;
		}

	}

}
