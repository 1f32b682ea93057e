/*
 * Lets a coach set service regions and regular venues, then sends both with set_service_area.
 * serviceText and serviceArea hold the regions as "name | name" display text and as an "id,id"
 * string; listOftenArea holds venue objects, mirrored by the name list and by rows in
 * ll2AddResidentSite. initData seeds regions from login info, and seeds venues only when
 * is_new_coach is "2". The region picker and the venue search return through onActivityResult, and
 * each venue row can be removed after a confirmation dialog. The title-bar right button joins the
 * venue ids and submits once regions or venues are present. On success the response is saved, and
 * onboarding coaches go on to PublishCoachCategroyActivity.
 */
package com.ixravel.coach.sparring;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.BusinessListData;
import com.ixravel.coach.pub.data.GetCoachData;
import com.ixravel.coach.pub.data.RegionsBean;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SparringServiceAreaActivity extends BaseActivity implements
		View.OnClickListener {
	RelativeLayout itemService;
	RelativeLayout rllAddResidentSite;
	LinearLayout ll2AddResidentSite;
	/**
	 * Hex request codes tell the region picker result apart from the venue search result.
	 */
	public static final int SERVICE_AREA = 0x4001;
	public static final int RESIDENT_SITE = 0x4002;
	public static final int OFEN_BUSINESS = 0x4003;
	CustomProgressDialog dialog;
	String getServiceAreaTaskid;
	UserBean mUserBean;
	/**
	 * Venue names kept in step with listOftenArea; entries are added and removed together with it.
	 */
	List<String> list = new ArrayList<String>();
	TextView  itemTv,serviceTv;
	private List<RegionsBean> listRegion2;
	String user_id;
	String status,datum_status;
	private GetCoachData getCoachData;
	String diaMsg;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_service_area;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	private List<RegionsBean> listRegion = new ArrayList<RegionsBean>();
	String oftenAreaId="";
	@Override
	protected void findView() {
		itemService = getViewById(R.id.item_service);
		serviceTv = getViewById(R.id.service_tv);
		itemTv  = getViewById(R.id.item_tv);
		rllAddResidentSite = getViewById(R.id.rll_addResidentSite);
		ll2AddResidentSite = getViewById(R.id.ll2_addResidentSite);
		itemService.setOnClickListener(this);
		rllAddResidentSite.setOnClickListener(this);
		getTitleBar().setRightClickListener(this);
		getTitleBar().setLeftClickListener(this);
		getTitleBar().setTitle("约练区域");
		// Cached here because initData reads getCoachData, so that method depends on findView
		// having already filled it.
		getCoachData = DBUtil.getLoginInfo(this).getData();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		user_id = DBUtil.getUserId(this);
		status = getCoachData.getStatus();
		datum_status = getCoachData.getDatum_status();
		// The service text view is shown only when status is "4" and datum_status is "1".
		if (status.equals("4") && "1".equals(datum_status)) {
			serviceTv.setVisibility(View.VISIBLE);
		}
		else {
			serviceTv.setVisibility(View.GONE);
		}
		// Onboarding (datum_status "1", or is_new_coach "1") hides the back control and labels the
		// button as the next step; other coaches get a confirm button.
		if("1".equals(datum_status))
		{
			getTitleBar().setLeftIsVisible(View.GONE);
			getTitleBar().setRightText("下一步");
			diaMsg="正在进行下一步...";
		}
		else{
			if("1".equals(getCoachData.getIs_new_coach()))
			{
				getTitleBar().setLeftIsVisible(View.GONE);
				getTitleBar().setRightText("下一步");
				diaMsg="正在进行下一步...";
			}
			else{
				getTitleBar().setRightText("确定");
				diaMsg="正在修改中...";
			}
		}
		
	        mUserBean = DBUtil.getLoginInfo(SparringServiceAreaActivity.this);
			listRegion = mUserBean.getData().getService_area_list();
			// Example: regions A (11) and B (12) build "A | B | " and "11,12,". One char is cut
			// from the ids, giving "11,12", and two from the text, giving "A | B ".
			for (int i = 0; i < listRegion.size(); i++) {
				serviceText = serviceText + listRegion.get(i).getRegion_name() + " | ";
				serviceArea = serviceArea + listRegion.get(i).getRegion_id() + ",";
			}
			if(!serviceArea.equals(""))
			{
			 serviceArea = serviceArea.substring(0, serviceArea.length() - 1);
			}
			if(!serviceText.equals(""))
			{
			 serviceText = serviceText.substring(0, serviceText.length() - 2);
			}
			itemTv.setText(serviceText);
		listOftenArea = mUserBean.getData().getOften_area_list();
		// Saved venues are turned into rows only for is_new_coach "2"; in other cases the venue
		// list starts empty here.
		if("2".equals(getCoachData.getIs_new_coach()))
		{
			for(int i = 0; i < listOftenArea.size();i ++)
			{
				list.add(listOftenArea.get(i).getName());
				addView(listOftenArea.get(i));
			}
		}
	}
    /**
     * These start as empty strings so the concatenation in initData begins from nothing.
     */
    String serviceText = "";
	String serviceArea = "";
	private List<BusinessListData.BusinessData> listOftenArea = new ArrayList<BusinessListData.BusinessData>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:

			finish();
			break;
		case R.id.rll_addResidentSite:
			Intent intent = new Intent(SparringServiceAreaActivity.this,
					SearchBuinessActivity.class);
			startActivityForResult(intent, RESIDENT_SITE);
			break;
		case R.id.item_service:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("listRegion", (Serializable) listRegion);
			startActivity(this, SelectServiceAreaActivity.class, bundle2,
					SERVICE_AREA);
			break;
		case R.id.tv_main_title_right:
			// Reset on each press so ids do not pile up across repeated submits; example: venues 7
			// and 9 give "7,9".
			oftenAreaId = "";
			for (int i = 0; i < listOftenArea.size(); i++) {
				oftenAreaId = oftenAreaId + listOftenArea.get(i).getBusiness_id() + ",";
			}
			if (oftenAreaId.length() > 0) {
				oftenAreaId = oftenAreaId.substring(0, oftenAreaId.length() - 1);
			}
			// The request is blocked only when both regions and venues are empty; either one alone
			// is enough.
			if (serviceArea.equals("") && listOftenArea.size() <= 0) {
				View view = getLayoutInflater().inflate(R.layout.dialog_tips,
						null);
				DialogUtil.getPublicTips(this, view, "请设置您的常驻场地/服务区域",
						new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.myDialog.dismiss();
					}
				});
			} else {
				doGetServiceAreaReq();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SERVICE_AREA
				&& data != null) {
			// The previous selection is discarded, and listRegion is rebuilt from the entries
			// flagged with getIsClick.
			serviceText = "";
			serviceArea = "";
			listRegion.clear();
			
			listRegion2 = (List<RegionsBean>) data
					.getSerializableExtra("region");
			for (int i = 0; i < listRegion2.size(); i++) {
				if (listRegion2.get(i).getIsClick()) {
					serviceText = serviceText
							+ listRegion2.get(i).getRegion_name() + " | ";
					serviceArea = serviceArea
							+ listRegion2.get(i).getRegion_id()
							+ ",";
					listRegion.add(listRegion2.get(i));
					// When the first entry is selected, the loop stops after adding it, so no
					// later regions are taken.
					if (i == 0) {
						break;
					}
				}
			}
			// Trims the separators the same way as initData, once at least one region was picked.
			if(!serviceArea.equals("") && !serviceText.equals(""))
			{
			 serviceArea = serviceArea.substring(0, serviceArea.length() - 1);
			 serviceText = serviceText.substring(0, serviceText.length() - 2);
			}
			itemTv.setText(serviceText);
		} else if (resultCode == RESULT_OK && requestCode == RESIDENT_SITE
				&& data != null) {
			BusinessListData.BusinessData businessData = (BusinessListData.BusinessData) data
					.getSerializableExtra("businessData");
			// A result with an empty business id is ignored, and a venue whose id is already
			// present returns before anything is added.
			if(businessData != null && !businessData.getBusiness_id().equals(""))
			{
				for(int i = 0; i < list.size(); i ++)
				{
					if(listOftenArea.get(i).getBusiness_id().equals(businessData.getBusiness_id()))
					{
						return;
					}
				}
				// The venue is added to the object list, the rows and the name list together so
				// the three stay in step.
				listOftenArea.add(businessData);
				addView(businessData);
				list.add(businessData.getName());
			}
		  }
		}
	
	/**
	 * 设置接单服务提交方法
	 */
	private void doGetServiceAreaReq() {
		try {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等,"+ diaMsg);
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.put("action", "set_service_area");
		params.put("user_id", user_id);
		params.put("often_area", oftenAreaId);
		params.put("service_area", serviceArea);
		// A fixed version value is sent with each request.
		params.put("ver", "1.1");
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		// The task id is kept so requestSuccese can match this response.
		getServiceAreaTaskid = this.requestDate(params, UserBean.class);
	}
	
	
	void addView(final BusinessListData.BusinessData businessData)
	{
		// Each row keeps its venue and its own view in final locals, so the delete dialog removes
		// exactly this row.
		final View addView = LayoutInflater.from(SparringServiceAreaActivity.this).inflate(R.layout.item_service_info, null);
		RelativeLayout rl = (RelativeLayout) addView.findViewById(R.id.item_info_rl);
		ImageView item_info_iv = (ImageView) addView.findViewById(R.id.item_info_iv);
		TextView tv = (TextView) addView.findViewById(R.id.item_info_tv);
		tv.setText(businessData.getName());
		// Both the icon and the whole row open the same delete confirmation.
		item_info_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(businessData,addView);
			}
		});
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(businessData,addView);
			}
		});
		
		ll2AddResidentSite.addView(addView);
	}
	
	
	void showDialog(final BusinessListData.BusinessData businessData,final View addView)
	{
		View dialog_contentView  = LayoutInflater.from(SparringServiceAreaActivity.this).inflate(R.layout.dialog_del_category2, null);
		// The dialog is built by DialogUtil, and both buttons close it through DialogUtil.dialog.
		DialogUtil.getDialogOnMiddleIsScale(SparringServiceAreaActivity.this, dialog_contentView, new Dialog(SparringServiceAreaActivity.this));
		TextView text  = (TextView) dialog_contentView.findViewById(R.id.text);
		text.setText("是否删除该常驻场地");
		Button btn_sure = (Button) dialog_contentView.findViewById(R.id.dialog_commit);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialogUtil.dialog.dismiss();
				
				// Removal runs on the view, the name list and listOftenArea in turn, so a later
				// submit no longer sends this venue.
				ll2AddResidentSite.removeView(addView);
				list.remove(businessData.getName());
				listOftenArea.remove(businessData);
			}
		});
		Button btn_cancel = (Button) dialog_contentView.findViewById(R.id.dialog_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialogUtil.dialog.dismiss();
				
			}
		});
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(getServiceAreaTaskid)) {// 设置约练区域
			mUserBean = (UserBean) response;
			// During onboarding the local region text and venue list are written into the response
			// before it is saved, so the next screen sees them.
			if("1".equals(datum_status))
			{
			mUserBean.getData().setService_area(serviceText);
			mUserBean.getData().setOften_area_list(listOftenArea);
			DBUtil.saveLoginInfo(mUserBean, this);
				startActivity(SparringServiceAreaActivity.this,
						PublishCoachCategroyActivity.class, null, 0);
					finish();
			}
			else{
				// A new coach goes on to publish categories; a coach who is editing only saves and
				// gets a toast, and both then finish.
				if("1".equals(getCoachData.getIs_new_coach()))
				{
					mUserBean.getData().setService_area(serviceText);
					mUserBean.getData().setOften_area_list(listOftenArea);
					DBUtil.saveLoginInfo(mUserBean, this);
						startActivity(SparringServiceAreaActivity.this,
								PublishCoachCategroyActivity.class, null, 0);
				}
				else{
					DBUtil.saveLoginInfo(mUserBean, this);
					Func.toast(this, "设置成功");
				}
				finish();
			}
	  }
   }


	/**
	 * Errors and exceptions only close the progress dialog; the selections stay for another try.
	 */
	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(getServiceAreaTaskid)) {

		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(getServiceAreaTaskid)) {

		}
	}
}
