/*
 * Lets a coach pick one sport category from the server's list, then either hands the selection
 * back to the caller or submits it. findView reads the ids to preselect and wires the list, header
 * and title bar, and initData starts the category request. requestSuccese then rebuilds the list
 * and marks rows whose id is in catArray. Taps, categories added through ApplyInfoWriteActivty and
 * the submit button all work through categoryId and the rows' select flags, which back() turns
 * into joined strings for the caller. Network callbacks are told apart by comparing the task id
 * from requestDate with the stored ones.
 */
package com.ixravel.coach.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CategoryData;
import com.ixravel.coach.pub.data.GetCategoryListData;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.ViewHolder;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplyCategoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Used both as the request code for ApplyInfoWriteActivty and as its infoCode extra;
	 * onActivityResult only accepts results carrying this request code.
	 */
	public static final int CATEGORY_ADD = 8194;

	private ListView lvCategory;
	private CommonAdapter<CategoryData> adapter;

	private List<CategoryData> list = new ArrayList<CategoryData>();
	public List<Integer> isSelected = new ArrayList<Integer>();
	int code = 0;

	LinearLayout headView;
	/**
	 * Ids to preselect when the list arrives; stays null when neither the extra nor a stored login
	 * category exists.
	 */
	String[] catArray = null;
	/**
	 * Id of the category to submit; stays empty until a row is tapped or a category is added, and
	 * then doSetSportCategoryReq falls back to the flagged row.
	 */
	private String categoryId = "";
	private GetCategoryListData getCategoryListData;
	EmptyLayout mEmptyLayout;

	@Override
	protected int setLayout() {
		return R.layout.activity_apply_coachproject;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		code = getIntent().getIntExtra("code", 0);
		catArray = getIntent().getStringArrayExtra("cat_id_list");
		// Without the cat_id_list extra, only the first category of the stored login info is
		// preselected; an empty category list leaves catArray null, so nothing is preselected.
		if (catArray == null) {
			int size = DBUtil.getLoginInfo(this).getData().getCategory_list()
					.size();
			if (size > 0) {
				catArray = new String[1];
				catArray[0] = DBUtil.getLoginInfo(this).getData()
						.getCategory_list().get(0).getCat_id();
			}
		}
		lvCategory = (ListView) findViewById(R.id.lv_coachproject);
		lvCategory.setOnItemClickListener(this);
		headView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.headview_add_category, null);
		// The header is added as not selectable and takes ListView position 0, so every category
		// row sits one position after its index in list.
		lvCategory.addHeaderView(headView, null, false);
		headView.findViewById(R.id.tv_add_category).setOnClickListener(this);
		setAdapter();
		userBeanCache = DBUtil.getApplyInfo(this);

		mEmptyLayout = new EmptyLayout(this, lvCategory);
		// The refresh button retries the category request after requestError or requestException
		// has shown the error view.
		mEmptyLayout.setRefreshButtonListener(new EmptyLayout.OnRefreshButtonListener() {

			@Override
			public void onRefreshButton() {
				mEmptyLayout.showLoading();
				loadCategoryList();
			}
		});
		getTitleBar().setTitle("运动类目");
		getTitleBar().setLeftClickListener(this);
		// For new coaches the title bar becomes a forward step: the right button submits the
		// choice and the left button is hidden.
		if (DBUtil.getLoginInfo(this).getData().getIs_new_coach()
				.equals("1")) {
			getTitleBar().setRightClickListener(this);
			getTitleBar().setRightText("下一步");
			getTitleBar().setLeftIsVisible(View.GONE);
		}
		userBean = DBUtil.getLoginInfo(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mEmptyLayout.showLoading();
		loadCategoryList();

	}

	void setAdapter() {
		adapter = new CommonAdapter<CategoryData>(this, list,
				R.layout.adapter_citylist_item) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only recycled rows get a background here: the last category gets the plain white
				// background and the others get the bottom-line selector, so a row reused at
				// another position does not keep the wrong one.
				if (convertView != null) {
					if (position == list.size() - 1)
						convertView
								.setBackgroundResource(R.drawable.click_white_bg);
					else
						convertView
								.setBackgroundResource(R.drawable.selector_bg_w_bottom_e1_panding_left);
				}
				return super.getView(position, convertView, parent);
			}

			@Override
			protected void convert(ViewHolder holder, CategoryData item) {
				// The check mark follows the item's select flag, so every selection change reaches
				// the screen by changing flags and calling notifyDataSetChanged.
				if (item.isSelect()) {
					holder.setVisibility(R.id.img_selected, true);
				} else {
					holder.setVisibility(R.id.img_selected, false);
				}
				holder.setText(R.id.tv_name, item.getCat_name());
			}

		};
		lvCategory.setAdapter(adapter);
	}

	private void loadCategoryList() {

		doGetCategoryReq();

	}

	private String getCategoryTaskid;

	private void doGetCategoryReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_category");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("ver", "1.1");
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		params.setToastErrorMsg(false);
		// The returned task id lets requestSuccese and the error callbacks tell this response
		// apart from the submit response.
		getCategoryTaskid = requestDate(params, GetCategoryListData.class);
	}

	CustomProgressDialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the header, so tapping the first category gives position 1 and index
		// 0.
		categoryId = list.get(position - 1).getCat_id();
		// Selection is single choice: all flags are cleared before the tapped row is set, and
		// tapping a row that is already selected leaves the flags unchanged.
		if (!list.get(position - 1).isSelect()) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(false);
			}
			list.get(position - 1).setSelect(true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A category added in the editor (add_category) joins the list as the selected one.
		if (requestCode == CATEGORY_ADD && data != null && data.getSerializableExtra("data") != null) {
			CategoryData added = (CategoryData) data.getSerializableExtra("data");
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(false);
			}
			added.setSelect(true);
			categoryId = added.getCat_id();
			// Appended at the end, so the new category becomes the last row and gets the last-row
			// background.
			list.add(added);
			adapter.notifyDataSetChanged();
		}
	}

	UserBean userBeanCache;
	private UserBean userBean;

	private String setSportCategoryTaskid;

	private void doSetSportCategoryReq() {
		// The loading dialog is shown before validation, so the empty case below must dismiss it
		// before returning.
		showLoadingDialog("数据正在提交中");
		// If no row was tapped, the row shown as selected is submitted; with none, nothing is sent.
		if (categoryId.trim().length() == 0) {
			for (int i = 0; i < list.size(); i++) {
				// If several rows are flagged, for example by a multi-id catArray, the last
				// flagged row in list order is the one submitted.
				if (list.get(i).isSelect())
					categoryId = list.get(i).getCat_id();
			}
		}
		if (categoryId.trim().length() == 0) {
			dismissLoaddingDialog();
			Func.toast(this, "请选择运动类目");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "set_sport_category");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("categories", categoryId);
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		setSportCategoryTaskid = requestDate(params, BaseResponse.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			back();
			break;
		case R.id.tv_main_title_right:
			doSetSportCategoryReq();
			break;
		case R.id.tv_add_category:
			Bundle bundle = new Bundle();
			bundle.putInt("infoCode", CATEGORY_ADD);
			// Started with CATEGORY_ADD as the request code, so the new category comes back
			// through onActivityResult.
			startActivity(this, ApplyInfoWriteActivty.class, bundle, CATEGORY_ADD);
			break;
		default:
			break;
		}
	}

	StringBuffer sbCatId;
	StringBuffer sbCatName;

	void back() {
		// Selected names are joined with | and ids with commas, then the trailing separator is cut
		// off; flags on ids 3 and 7 give "3,7", and no selection gives empty strings.
		sbCatId = new StringBuffer();
		sbCatName = new StringBuffer();
		for (int m = 0; m < list.size(); m++) {
			if (list.get(m).isSelect()) {
				sbCatName.append(list.get(m).getCat_name() + "|");
				sbCatId.append(list.get(m).getCat_id() + ",");
			}
		}
		String catName = "";
		String catId = "";
		if (sbCatName.length() > 0) {
			catName = sbCatName.substring(0, sbCatName.length() - 1);
		}
		if (sbCatId.length() > 0) {
			catId = sbCatId.substring(0, sbCatId.length() - 1);
		}
		// The result goes on this activity's own launching intent and is returned with RESULT_OK
		// under sb_catName and sb_catId.
		getIntent().putExtra("sb_catName", catName);
		getIntent().putExtra("sb_catId", catId);
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns the selection through back(), so leaving by key and leaving by
		// the title button give the same result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (taskid.equals(getCategoryTaskid)) {
			getCategoryListData = (GetCategoryListData) response;
			lvCategory.setVisibility(View.VISIBLE);
			DBUtil.saveCategoryListResultBean(getCategoryListData, this);
			mEmptyLayout.showView();
			// Clearing first means a reload replaces the rows instead of appending to them.
			list.clear();
			for (int i = 0; i < getCategoryListData.getData().size(); i++) {
				// Only entries whose is_custom is "0" are shown; each one is unflagged and then
				// flagged if its id appears in catArray.
				if (getCategoryListData.getData()
						.get(i).getIs_custom().equals("0")) {
					getCategoryListData.getData().get(i).setSelect(false);
					if (catArray != null) {
						for (int m = 0; m < catArray.length; m++) {
							if (catArray[m]
									.equals(getCategoryListData.getData().get(i)
											.getCat_id())) {
								getCategoryListData.getData().get(i).setSelect(true);
							}
						}
					}
					list.add(getCategoryListData.getData().get(i));
				}
			}
			adapter.notifyDataSetChanged();
		} else if (taskid.equals(setSportCategoryTaskid)) {
			Func.toast(this, "提交成功");
			// After a successful submit only new coaches go on to the service area screen; other
			// coaches stay here after the toast.
			if (DBUtil.getLoginInfo(this).getData().getIs_new_coach().equals("1")) {
				Intent intent = new Intent(this, SparringServiceAreaActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// A failed category load shows the error view, whose refresh button reloads; a failed
		// submit only shows a toast.
		if (taskid.equals(getCategoryTaskid)) {
			mEmptyLayout.showError();
		} else if (taskid.equals(geDelCategoryTaskid)) {
			Func.toast(this, "删除失败");
		} else if (taskid.equals(setSportCategoryTaskid)) {
			Func.toast(this, "提交失败");
		}
	}

	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (taskid.equals(getCategoryTaskid)) {
			mEmptyLayout.showError();
		} else if (taskid.equals(geDelCategoryTaskid)) {
			Func.toast(this, "删除失败");
		} else if (taskid.equals(setSportCategoryTaskid)) {
			Func.toast(this, "提交失败");
		}
	}

	View delview;
	View viewLine;
	List<ImageView> img_list = new ArrayList<ImageView>();
	BaseResponse baseResponse;
	private String geDelCategoryTaskid;

}
