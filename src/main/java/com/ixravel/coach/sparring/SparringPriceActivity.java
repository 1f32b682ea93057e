/*
 * Lets a coach choose training categories and an hourly price, then sends both to the coach
 * interface. findView seeds both from the saved login info, shows 50 when the saved price is
 * empty, and builds a "|"-joined name string and a ","-joined id string. Tapping either row opens
 * a picker, and onActivityResult replaces those strings with its result. The title-bar right
 * button checks that both are set and then sends set_exercise_category. On success the returned
 * UserBean is saved as login info; datum_status "3" moves on to ReceiveAccountSetActivity, and
 * other statuses show a toast and close.
 */
package com.ixravel.coach.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.apply.ApplyCategoryActivity;
import com.ixravel.coach.apply.ApplyInfoWriteActivty;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CategoryData;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.pub.widget.GeneralItemView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import java.util.List;

public class SparringPriceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the category picker, also passed to it as infoCode; onActivityResult
	 * matches on it.
	 */
	public static final int APPLY_PROJECT = 7;
	/**
	 * Request code and infoCode for the price editor.
	 */
	public static final int SPARRING_PRICE = 17;
	GeneralItemView itemCoachProject, itemCoachPrice;
	CustomProgressDialog dialog;
	String SetExerciseCategoryTaskid;
	UserBean userBean;
	String datum_status;
	/**
	 * An empty string means nothing is chosen yet, which is what the title-bar check tests for.
	 */
	String categories_id = "", categories_name = "", price = "";
	TextView tv_price_area;
	List<CategoryData> list;
	String diaMsg;

	@Override
	protected int setLayout() {
		return R.layout.activity_sparringprice;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		tv_price_area = getViewById(R.id.tv_price_area);
		itemCoachProject = getViewById(R.id.item_coachProject);
		itemCoachPrice = getViewById(R.id.item_coachPrice);
		itemCoachProject.setOnClickListener(this);
		itemCoachPrice.setOnClickListener(this);
		itemCoachPrice.setRightTextColor(getResources().getColor(R.color.orange));// 设置字体颜色
		getTitleBar().setRightClickListener(this);

		// Login info is re-read for each access instead of being held in a local.
		if (DBUtil.getLoginInfo(this) != null
				&& DBUtil.getLoginInfo(this).getData() != null) {
			list = DBUtil.getLoginInfo(this).getData().getCategory_list();
			price = DBUtil.getLoginInfo(this).getData().getCategory_price();
			if (price.equals("")) {
				price = 50 + "";
			}
			itemCoachPrice.setRightText(price + "元/时");
		}
		if (list != null && list.size() > 0) {
			// Example: categories A (id 3) and B (id 5) build "A|B|" and "3,5,"; the trailing
			// separator is cut, leaving "A|B" and "3,5".
			StringBuffer sb = new StringBuffer();
			StringBuffer sb_catId = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i).getCat_name() + "|");
				sb_catId.append(list.get(i).getCat_id() + ",");
			}
			if (sb.length() > 0)
				categories_name = sb.substring(0, sb.length() - 1);
			if (sb_catId.length() > 0)
				categories_id = sb_catId.substring(0, sb_catId.length() - 1);

			itemCoachProject.setRightText(categories_name);
		}

		getTitleBar().setTitle("约练价格");
		datum_status = DBUtil.getLoginInfo(SparringPriceActivity.this)
				.getData().getDatum_status();
		// Status "3" is the registration flow: the left title is hidden, the right button shows
		// next, and the progress text changes to match.
		if ("3".equals(datum_status)) {
			diaMsg = "正在进行下一步..."; 
			getTitleBar().tv_main_title_left.setVisibility(View.GONE);
			getTitleBar().setRightText(getString(R.string.next));
		} else {
			diaMsg = "正在修改中..";
			getTitleBar().setRightText(getString(R.string.sure));
		}
		// The allowed price range comes from static data and is shown here; the price row later
		// forwards this text to the editor.
		if (DBUtil.getStaticData(this) != null) {
			String area = DBUtil.getStaticData(this).getMin_price() + "-"
					+ DBUtil.getStaticData(this).getMax_price();
			tv_price_area.setText(getString(R.string.sparring_price_limit, area));
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_coachProject:
			// The ids already chosen are passed so the picker can preselect them; if none are
			// chosen and the status is not "10", arr stays null.
			String[] arr = null;
			if (categories_id != null && !categories_id.equals("")) {
				arr = categories_id.split(",");
			} else if ("10".equals(datum_status)) {
				int size = DBUtil.getLoginInfo(SparringPriceActivity.this)
						.getData().getCategory_list().size();
				if (size > 0) {
					arr = new String[size];
				}
				for (int i = 0; i < size; i++) {
					arr[i] = DBUtil.getLoginInfo(SparringPriceActivity.this)
							.getData().getCategory_list().get(i).getCat_id();
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("infoCode", APPLY_PROJECT);
			bundle.putStringArray("cat_id_list", arr);
			this.startActivity(this, ApplyCategoryActivity.class, bundle,
					APPLY_PROJECT);
			break;
		case R.id.item_coachPrice:
			Intent inteeIntent = new Intent(SparringPriceActivity.this,
					ApplyInfoWriteActivty.class);
			inteeIntent.putExtra("infoCode", SPARRING_PRICE);
			// Passes the displayed range text as coach_price and the current price as the starting
			// content.
			inteeIntent.putExtra("coach_price", tv_price_area.getText()
					.toString());
			inteeIntent.putExtra("content", price);
			this.startActivityForResult(inteeIntent, SPARRING_PRICE);
			break;
		case R.id.tv_main_title_right:
			View view = getLayoutInflater().inflate(R.layout.dialog_tips, null);
			// Categories are checked before price, so only the first missing field is reported.
			if (this.categories_id.equals("")) {
				DialogUtil.getPublicTips(this, view, "请填写项目！",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.myDialog.dismiss();

							}
						});
			} else if (this.price.equals("")) {
				DialogUtil.getPublicTips(this, view, "请填写价格！",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.myDialog.dismiss();

							}
						});

			} else {
				doSetExerciseCategoryReq();
			}

			break;
		default:
			break;
		}
	}

	private void doSetExerciseCategoryReq() {
		// Dialog setup is wrapped so a failure there does not stop the request below.
		try {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等"+diaMsg);
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.put("action", "set_exercise_category");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("categories", categories_id);
		params.put("price", price);
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		// The task id is kept so the callbacks can tell this response apart from others.
		SetExerciseCategoryTaskid = requestDate(params, UserBean.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SPARRING_PRICE
				&& data != null) {
			// A blank result clears the row text instead of showing a bare unit suffix.
			price = data.getStringExtra("info");
			if (price.trim().length() > 0)
				itemCoachPrice.setRightText(price + "元/时");
			else
				itemCoachPrice.setRightText("");
		}
		// The category picker returns joined names and ids under sb_catName and sb_catId.
		if (requestCode == APPLY_PROJECT && resultCode == RESULT_OK) {
			categories_name = data.getStringExtra("sb_catName");
			categories_id = data.getStringExtra("sb_catId");

			if (categories_name != null) {
				itemCoachProject.setRightText(categories_name);
			}
		}
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		// The progress dialog is closed for any task before the task id is checked.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(SetExerciseCategoryTaskid)) {// 修改教练信息
			userBean = (UserBean) response;
			// Saving the response as login info lets later screens read the updated categories and
			// price.
			DBUtil.saveLoginInfo(userBean, this);
			if ("3".equals(datum_status)) {// 注册
				Intent intent = new Intent(SparringPriceActivity.this,
						ReceiveAccountSetActivity.class);
				this.startActivity(intent);
				finish();// 当前页面finish
			} else {// 教练修改信息
				Func.toast(this, "设置成功");
				finish();
			}
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(SetExerciseCategoryTaskid)) {

		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(SetExerciseCategoryTaskid)) {

		}
	}
}
