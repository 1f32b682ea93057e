/*
 * Lets a coach publish a service offering under the first category in the stored login data. The
 * user picks a duration and a role from button groups and types a project name and a price.
 * publishCategory checks these inputs and, if they pass, doSetCoachServiceReq sends them as one
 * request. Its task id is kept so the shared request callbacks act only on that request's outcome,
 * toasting the result and choosing the next screen from the stored datum status and new-coach
 * flag.
 */
package com.ixravel.coach.sparring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.Func;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

/**
 * 发布课程
 */
public class PublishCoachCategroyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvPublishTips, tvHour1, tvHour2, tvHour3, tvHour4, tvPublish, tvCoach, tvSparring;
	private EditText edtCategroyPrice, edtCategroyName;
	private String projectName = "";
	private String catId = "";
	private String price = "";
	/**
	 * Sent as the hour value and stays "2" unless a duration button is tapped; neither findView
	 * nor initData calls chooseHour, so the buttons' starting look is not set here.
	 */
	private String duration = "2";
	/**
	 * Sent as role_id: "1" after tapping the coach button, "2" after the sparring button, and "2"
	 * if neither is tapped.
	 */
	private String roleId = "2";
	private String cateName = "";
	private int white, orange;
	/**
	 * Stays null until the first publish request; the callbacks call taskid.equals on it, so
	 * before any publish no callback matches.
	 */
	private String setCoachServiceTaskId;
	private String datumStatus, isNewCoach;


	@Override
	protected int setLayout() {
		return R.layout.activity_public_coach_category;
	}

	@Override
	protected void findView() {
		getTitleBar().setRightClickListener(this);
		tvPublishTips = (TextView) getViewById(R.id.tv_publish_tips);
		edtCategroyPrice = (EditText) getViewById(R.id.edt_category_price);
		tvCoach = (TextView) getViewById(R.id.tv_coach);
		tvSparring = (TextView) getViewById(R.id.tv_sparring);
		tvPublish = (TextView) getViewById(R.id.tv_publish);
		tvHour1 = (TextView) getViewById(R.id.tv_hour1);
		tvHour2 = (TextView) getViewById(R.id.tv_hour2);
		tvHour3 = (TextView) getViewById(R.id.tv_hour3);
		tvHour4 = (TextView) getViewById(R.id.tv_hour4);
		tvHour1.setOnClickListener(this);
		tvHour2.setOnClickListener(this);
		tvHour3.setOnClickListener(this);
		tvHour4.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
		tvCoach.setOnClickListener(this);
		tvSparring.setOnClickListener(this);
		edtCategroyName = (EditText) getViewById(R.id.edt_categroy_name);

		getTitleBar().setTitle(getString(R.string.publish_category));
	}

	@Override
	protected void initData(Bundle arg0) {
		datumStatus = DBUtil.getLoginInfo(this).getData().getDatum_status();
		// Needs at least one entry in the stored category list, since index 0 is read here and
		// again for the name below.
		catId = DBUtil.getLoginInfo(this).getData().getCategory_list().get(0).getCat_id();
		isNewCoach = DBUtil.getLoginInfo(this).getData().getIs_new_coach();
		
		white = Color.WHITE;
		orange = getResources().getColor(R.color.col_f2);

		getTitleBar().setRightIsVisible(View.GONE);
		
		// The back button shows only when datumStatus is "10", and the next check hides it again
		// when is_new_coach is "1". So status "10" with flag "1" still leaves no back button.
		if ("10".equals(datumStatus)) {
			getTitleBar().setLeftIsVisible(View.VISIBLE);
		} else {
			getTitleBar().setLeftIsVisible(View.GONE);
		}
		
		if ("1".equals(DBUtil.getLoginInfo(this).getData().getIs_new_coach())) {
			getTitleBar().setLeftIsVisible(View.GONE);
		}
		
		cateName = DBUtil.getLoginInfo(this).getData().getCategory_list().get(0).getCat_name();
		// For cateName "网球" this gives "当前类目为网球, 请发布与网球相关的项目", with the name appearing twice but
		// coloured only in its first occurrence.
		String text = "当前类目为"+cateName+", 请发布与"+cateName+"相关的项目";
		SpannableString spanString = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f28f4c"));
		// The span runs from 5, the length of the fixed prefix "当前类目为", to the first comma, so
		// only cateName is coloured. For cateName "网球" that is 5 to 7. A comma inside cateName
		// would end it early.
		spanString.setSpan(span, 5,text.indexOf(","), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tvPublishTips.setText(spanString);
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}
	
	private void doSetCoachServiceReq() {
		// The price sent is the trimmed text as typed, not the parsed int; publishCategory fills
		// projectName and price just before calling here.
		RequestParams params = new RequestParams();
		params.put("action", "set_coach_service");
		params.put("coach_id", DBUtil.getUserId(this));
		params.put("project_name", projectName);
		params.put("cat_id", catId);
		params.put("role_id", roleId);
		params.put("hour", duration);
		params.put("price", price);

		params.setUrlType(CommonUrl.INTERFACE_COACH);
		setCoachServiceTaskId = requestDate(params, BaseResponse.class);
	}

	@Override
	public void onClick(View v) {
		// Duration buttons pass their hour minus one to chooseHour (tv_hour3 sets "3" and index
		// 2), while role buttons pass the same number they store in roleId.
		switch (v.getId()) {
		case R.id.tv_publish:
			publishCategory();
			break;
		case R.id.tv_hour1:
			duration = "1";
			chooseHour(0);
			break;
		case R.id.tv_hour2:
			duration = "2";
			chooseHour(1);
			break;
		case R.id.tv_hour3:
			duration = "3";
			chooseHour(2);
			break;
		case R.id.tv_hour4:
			duration = "4";
			chooseHour(3);
			break;
		case R.id.tv_coach:
			roleId = "1";
			chooseRole(1);
			break;
		case R.id.tv_sparring:
			roleId = "2";
			chooseRole(2);
			break;

		default:
			break;
		}

	}

	/**
	 * 选择陪练或者教练
	 * 
	 * @param select
	 */
	private void chooseRole(int select) {
		// Only 1 and 2 change the look; any other value leaves both buttons as they are.
		switch (select) {
		case 1:
			tvCoach.setBackgroundResource(R.drawable.radio_btn_left_select);
			tvCoach.setTextColor(white);
			tvSparring.setBackgroundResource(R.drawable.radio_btn_right);
			tvSparring.setTextColor(orange);
			break;
		case 2:
			tvCoach.setBackgroundResource(R.drawable.radio_btn_left);
			tvCoach.setTextColor(orange);
			tvSparring.setBackgroundResource(R.drawable.radio_btn_right_select);
			tvSparring.setTextColor(white);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择时长
	 * 
	 * @param select
	 */
	private void chooseHour(int select) {
		// Every case resets all four buttons, so exactly one uses a _select drawable with white
		// text. The rest return to their position's drawable (left, middle_left, middle, right)
		// with orange text.
		switch (select) {
		case 0:
			tvHour1.setBackgroundResource(R.drawable.radio_btn_left_select);
			tvHour1.setTextColor(white);
			tvHour2.setBackgroundResource(R.drawable.radio_btn_middle_left);
			tvHour2.setTextColor(orange);
			tvHour3.setBackgroundResource(R.drawable.radio_btn_middle);
			tvHour3.setTextColor(orange);
			tvHour4.setBackgroundResource(R.drawable.radio_btn_right);
			tvHour4.setTextColor(orange);
			break;
		case 1:
			tvHour1.setBackgroundResource(R.drawable.radio_btn_left);
			tvHour1.setTextColor(orange);
			tvHour2.setBackgroundResource(R.drawable.radio_btn_middle_left_select);
			tvHour2.setTextColor(white);
			tvHour3.setBackgroundResource(R.drawable.radio_btn_middle);
			tvHour3.setTextColor(orange);
			tvHour4.setBackgroundResource(R.drawable.radio_btn_right);
			tvHour4.setTextColor(orange);
			break;
		case 2:
			tvHour1.setBackgroundResource(R.drawable.radio_btn_left);
			tvHour1.setTextColor(orange);
			tvHour2.setBackgroundResource(R.drawable.radio_btn_middle_left);
			tvHour2.setTextColor(orange);
			tvHour3.setBackgroundResource(R.drawable.radio_btn_middle_select);
			tvHour3.setTextColor(white);
			tvHour4.setBackgroundResource(R.drawable.radio_btn_right);
			tvHour4.setTextColor(orange);
			break;
		case 3:
			tvHour1.setBackgroundResource(R.drawable.radio_btn_left);
			tvHour1.setTextColor(orange);
			tvHour2.setBackgroundResource(R.drawable.radio_btn_middle_left);
			tvHour2.setTextColor(orange);
			tvHour3.setBackgroundResource(R.drawable.radio_btn_middle);
			tvHour3.setTextColor(orange);
			tvHour4.setBackgroundResource(R.drawable.radio_btn_right_select);
			tvHour4.setTextColor(white);
			break;

		default:
			break;
		}

	}

	/**
	 * 发布类目
	 */
	private void publishCategory() {


		int min = DBUtil.getStaticData(this).getMin_price();
		int max = DBUtil.getStaticData(this).getMax_price();
		// area is used only in the error toast, for example "50-500"; the accepted range checked
		// below is min to the fixed 9999, so max does not limit the price.
		String area = min + "-" + max;
		
		int priceTest = 0;
		boolean priceParsed = true;
		// Empty, non-numeric or out-of-int-range text throws here and sets priceParsed false.
		// Unless an earlier emptiness check fires, that ends in the price-limit toast.
		try {
			priceTest = Integer.parseInt(edtCategroyPrice.getText().toString().trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			priceParsed = false;
		}
		

		// Checks run in order: empty name, then empty price, then the parse and range test, so
		// only the first failing check shows a toast.
		if (edtCategroyName.getText().toString().trim().equals("")) {// 课程名称是否为空
			Func.toast(this, "请填写项目名称");
		} else if (edtCategroyPrice.getText().toString().trim().equals("")) { // 课程价格是否为空
			Func.toast(this, "请填写项目价格");
		} else if (priceParsed && !edtCategroyPrice.getText().toString().startsWith("0") && priceTest >= min && priceTest <= 9999) {// 价格不能以0开头、不低于最低价且不超过9999
			projectName = edtCategroyName.getText().toString().trim();
			price = edtCategroyPrice.getText().toString().trim();
			doSetCoachServiceReq();
		}else{
			Func.toast(this, getString(R.string.price_limit, area));
		}
	}
	
	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		// Error and exception callbacks give the same failure toast and leave the form as it was,
		// so the user can publish again.
		if (taskid.equals(setCoachServiceTaskId)) {
			Func.toast(this, "发布失败");
		}
	}
	
	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(setCoachServiceTaskId)) {
			Func.toast(this, "发布失败");
		}
	};
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(setCoachServiceTaskId)) {
			Func.toast(this, "发布成功");
			// Status other than "10" always goes on to ReserveTimeActivity. With "10", the screen
			// closes, and MineInfoActivity opens first only when isNewCoach is "1".
			if (!"10".equals(datumStatus)) {//如果为新用户直接进入预约时间
				Intent intent = new Intent(this, ReserveTimeActivity.class);
				startActivity(intent);
				finish();	
			} else {//如果为已有用户则让其返回个人信息页面
				if (isNewCoach.equals("1")) {
					Intent intent = new Intent(this, MineInfoActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}
}
