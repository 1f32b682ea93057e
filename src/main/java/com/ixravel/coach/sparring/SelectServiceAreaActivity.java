/*
 * A screen for picking service regions in the user's city. It fetches the region list, pre-marks
 * regions passed in under "listRegion", and lets the user toggle entries. Entry 0 of the list acts
 * as "select all". The count field tracks how many other entries are selected, and entry 0 is
 * marked once every other entry is selected. Leaving through the title-bar left button or the back
 * key returns the whole list, with each entry's isClick flag, under "region".
 */
package com.ixravel.coach.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetRegionsListData;
import com.ixravel.coach.pub.data.RegionsBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectServiceAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	String cityId;
	GetRegionsListData getRegionsListData;
	EmptyLayout emptyLayout;
	LinearLayout layout;
	ListView lvArealist;
	LayoutInflater mInflater;
	CommonAdapter<RegionsBean> adapter;
	String getRegionsListTaskid;
	/**
	 * Regions chosen earlier, read from the intent; they are used only to pre-mark entries when
	 * the list arrives.
	 */
	private List<RegionsBean> selectedRegions;
	private List<RegionsBean> list = new ArrayList<RegionsBean>();
	String status;
	/**
	 * Number of selected entries, not counting entry 0; when it reaches list.size() - 1, entry 0
	 * is marked as well.
	 */
	int count = 0;
	@Override
	protected int setLayout() {
		return R.layout.activity_select_servicearea;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}
	@Override
	protected void findView() {
		lvArealist = (ListView) getViewById(R.id.lv_arealist);
		getTitleBar().setRightClickListener(this);
		getTitleBar().setTitle("选取上门约练区域");
		lvArealist.setOnItemClickListener(this);
		getTitleBar().setLeftClickListener(this);
		mInflater = getLayoutInflater();
		// Wraps the list so it can switch between loading, error and content views.
		emptyLayout = new EmptyLayout(this, lvArealist);
		layout = (LinearLayout) mInflater.inflate(R.layout.item_select_service, null);
		// The header is added as not selectable and sits at position 0, so list entries start at
		// position 1, which onItemClick offsets.
		lvArealist.addHeaderView(layout, null, false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		status  =DBUtil.getLoginInfo(this).getData().getDatum_status();
		selectedRegions = (List<RegionsBean>) getIntent().getSerializableExtra("listRegion");
		if (selectedRegions ==null) {
			selectedRegions = new ArrayList<RegionsBean>();
		}
		if (DBUtil.getLoginInfo(this) != null && 
				DBUtil.getLoginInfo(this).getData() != null) {
			// Without saved login data, a fixed default city id is used.
			cityId = DBUtil.getLoginInfo(this).getData().getCity_id();
		} else {
			cityId = "76";
		}
		emptyLayout.setRefreshButtonListener(new EmptyLayout.OnRefreshButtonListener() {
			@Override
			public void onRefreshButton() {
				emptyLayout.showLoading();
				loadData();
			}
		});
		loadData();
	}
	
	void loadData() {
		emptyLayout.showLoading();
		doGetRegionsListReq();
	}
	
	void setAdapter() {
		adapter = new CommonAdapter<RegionsBean>(this, list,R.layout.adapter_citylist_item) {
			@Override
			protected void convert(ViewHolder holder, RegionsBean item) {
				if(item.getIsClick()) {
					holder.setVisibility(R.id.img_selected, true);
				} else {
					holder.setVisibility(R.id.img_selected, false);
				}
				holder.setText(R.id.tv_name, item.getRegion_name());
			}
		};
		lvArealist.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skip the header view; entry 0 of the list is "select all"
		int index = position -1;
		ImageView imgSelected = (ImageView) view.findViewById(R.id.img_selected);
		// Tapping entry 0 flips every entry together; selecting all sets count to list.size() - 1.
		// For example, 6 entries give a count of 5.
		if (index  == 0) {
			if (list.get(index).getIsClick()) {
				count = 0;
				for (int k = 0; k < list.size(); k++) {
					list.get(k).setIsClick(false);
				}
			} else {
				count  = list.size() -1;
				for (int k = 0; k < list.size(); k++) {
					list.get(k).setIsClick(true);
				}
			}
		} else {
			// Tapping a single region always clears "select all" first. The row's check image is
			// flipped directly, and the adapter refresh below then redraws every row.
			if (list.get(0).getIsClick()) {
				list.get(0).setIsClick(false);
			}
			if (list.get(index).getIsClick()) {
				imgSelected.setVisibility(View.GONE);
				list.get(index).setIsClick(false);
				count--;
			} else {
				list.get(index).setIsClick(true);
				imgSelected.setVisibility(View.VISIBLE);
				count++;
			}
		}
		// Selecting the last unselected region marks "select all" again: with 6 entries, count
		// reaching 5 sets entry 0.
		if (count ==list.size() -1) {
			list.get(0).setIsClick(true);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			// The full list is returned rather than only the chosen regions, so the caller reads
			// each entry's isClick flag.
			bundle.putSerializable("region", (Serializable) list);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	private void doGetRegionsListReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_region_list");
		params.put("city_id", cityId);
		params.setUrlType(CommonUrl.INTERFACE);
		// Error toasts are turned off; a failure shows the empty layout's error view instead.
		params.setToastErrorMsg(false);
		getRegionsListTaskid = requestDate(params, GetRegionsListData.class);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putSerializable("region", (Serializable) list);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(getRegionsListTaskid)) {
			getRegionsListData = (GetRegionsListData) response;
			emptyLayout.showView();
			if (getRegionsListData.getData()!= null) {
				// Fetched regions are appended to list.
				list.addAll(getRegionsListData.getData());
				if (selectedRegions.size()>0) {
					for (int i = 0; i < selectedRegions.size(); i++) {
						// Region id "-1" means every region was selected
						if (selectedRegions.get(i).getRegion_id().equals("-1")) {
							// A previous "-1" selection marks every entry and stops checking the
							// remaining previous selections.
							for (int j = 0; j < list.size() ; j++) {
								list.get(j).setIsClick(true);
								count = list.size() -1;
							}
							break;
						}
						// Otherwise each region whose id matches a previous selection is marked
						// and counted; two matching ids leave count at 2.
						for (int j = 0; j < list.size() ; j++) {
							if (list.get(j).getRegion_id().equals(selectedRegions.get(i).getRegion_id())) {
								list.get(j).setIsClick(true);
								count++;
							}
						}
					}
				}
				// The adapter is only created after data arrives, so the list stays empty until
				// then.
				setAdapter();
			}
		}
	}
	
	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (taskid.equals(getRegionsListTaskid)) {
			// The error view offers the retry button set up in initData.
			emptyLayout.showError();
		}
	}
	
	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getRegionsListTaskid)) {
			emptyLayout.showError();
		}
	}
}
