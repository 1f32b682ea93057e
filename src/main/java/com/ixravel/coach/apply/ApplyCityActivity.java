/*
 * Shows the open cities fetched from the server, marks the city stored by DBUtil as selected, and
 * saves the city the user taps. initData reads the stored city before it requests the list, so
 * requestSuccese can flag the matching row by city id. Tapping a different city stores it and
 * returns it under info with result code 6, while tapping the stored city just closes the screen.
 */
package com.ixravel.coach.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CitySelectAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CitiesBean;
import com.ixravel.coach.pub.data.CityListResultBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 */
public class ApplyCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lvCitylist;
	private CitySelectAdapter adapter;

	private List<CitiesBean> list = new ArrayList<CitiesBean>();
	View footView;
	String cityName = "";
	EmptyLayout mEmptyLayout;
	View headView;
	@Override
	protected int setLayout() {
		return R.layout.activity_apply_city;
	}
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		lvCitylist = (ListView)getViewById(R.id.lv_citylist);
		lvCitylist.setOnItemClickListener(this);
		footView = getLayoutInflater().inflate(R.layout.footview_apply_city, null);
		headView = getLayoutInflater().inflate(R.layout.headview_apply_city, null);
		// Header and footer are added before setAdapter so the ListView wraps the adapter with
		// them; they take the positions that onItemClick filters out.
		lvCitylist.addFooterView(footView);
		lvCitylist.addHeaderView(headView);
		cityName = getIntent().getStringExtra("content");
		// The content extra is passed to the adapter as the current city name.
		adapter = new CitySelectAdapter(this, list, cityName);
		lvCitylist.setAdapter(adapter);

		mEmptyLayout = new EmptyLayout(this, lvCitylist);
		mEmptyLayout.showLoading();
	
		getTitleBar().setTitle("城市");
		getTitleBar().setLeftClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Read before the request so requestSuccese can mark the stored city when the list
		// arrives.
		bean = DBUtil.getCity(this);
		doGetCitiesReq();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header, list.size() + 1 the footer
		if (position > 0 && position <= list.size()) {
			CitiesBean bean = DBUtil.getCity(this);
			if (bean != null) {
				// Here the match is by city name, while the list is marked by city id; choosing
				// the stored city finishes without setResult, so the caller gets a cancelled
				// result and no info extra.
				if (bean.getCity_name().equals(list.get(position - 1).getCity_name())) {
					finish();
					return;
				}
			}
			DBUtil.saveCity(list.get(position - 1), this);
			getIntent().putExtra("info",DBUtil.getCity(this));
			// Callers must check for result code 6, not RESULT_OK, to pick up the saved city.
			setResult(6,getIntent());
			finish();
		}
	}

	private void doGetCitiesReq() {
		RequestParams params = new RequestParams();
		params.put("action", "open_city_list");
		params.setUrlType(CommonUrl.INTERFACE);
		params.setToastErrorMsg(false);
		getGetCitiesTaskid = requestDate(params, CityListResultBean.class);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			finish();
			break;
		}
	}

	private String getGetCitiesTaskid;
	private CityListResultBean mCityListResultBean;
	CitiesBean bean = null;

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(getGetCitiesTaskid)) {
			mCityListResultBean = (CityListResultBean) response;
			mEmptyLayout.showView();
			DBUtil.saveCityListResultBean(mCityListResultBean, this);
			// Rows are appended to what the list already holds; an empty response leaves the list
			// empty and switches to the empty view below.
			list.addAll(mCityListResultBean.getData());
			
			if (bean != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCity_id().equals( bean.getCity_id())) {
						list.get(i).setSelect(true);
					}
				}
			}
			adapter.notifyDataSetChanged();
			if (list.size() == 0) {
				mEmptyLayout.showEmpty();
			}
		}
	}

	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		if (taskid.equals(getGetCitiesTaskid)) {
			mEmptyLayout.showError();
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getGetCitiesTaskid)) {
			mEmptyLayout.showError();
		}
	}
}
