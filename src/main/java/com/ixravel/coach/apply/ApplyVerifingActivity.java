/*
 * Status screen for an application: the intent "code" extra chooses the under-review panel (1,
 * also the default) or the rejection text (5), and any other value shows neither and leaves the
 * title unset. The title-bar back arrow is hidden. A help line is partly recoloured, and tapping
 * it opens a call dialog.
 */
package com.ixravel.coach.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.util.DialogUtil;
import com.welsanor.base.BaseActivity;

/**
 * 审核中界面
 */
public class ApplyVerifingActivity extends BaseActivity implements View.OnClickListener {

	private int status = 1;
	private LinearLayout llApplyVerfing;
	private TextView tvApplyVerfing;
	TextView tvPhone;
	@Override
	protected int setLayout() {
		return R.layout.activity_apply_verifing;
	}

	@Override
	protected void findView() {
		status = getIntent().getIntExtra("code", 1);
		llApplyVerfing = (LinearLayout) getViewById(R.id.ll_apply_verfing);
		tvApplyVerfing = (TextView) getViewById(R.id.tv_apply_verfing);
		getTitleBar().setLeftIsVisible(View.GONE);
		if (status == 1) {
			llApplyVerfing.setVisibility(View.VISIBLE);
			getTitleBar().setTitle(getString(R.string.apply_verfing));
		} else if (status == 5) {
			tvApplyVerfing.setVisibility(View.VISIBLE);
			getTitleBar().setTitle("资格不符合");
		}
		
		tvPhone = (TextView) getViewById(R.id.tv_phone);
		
		// The colour span runs from index 12 to the end of the help string, so the string must be
		// at least 12 characters long or setSpan throws.
		String text = getResources().getString(R.string.help_text2);
		SpannableString spanString = new SpannableString(text);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#f28f4c")), 12,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPhone.setText(spanString);
		tvPhone.setOnClickListener(this);
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// The number is passed twice: once formatted with a dash for display and once as plain
			// digits for dialling.
			DialogUtil.getCallPhoneDialog(this, "4000-123-456", "4000123456");
			break;
		}
	}
	boolean isValid(String code){
		if (code.trim().length() != 8)
			return false;
		if (code.matches("^[a-zA-Z0-9]+$"))
			return false;
		return true;
	}
}
