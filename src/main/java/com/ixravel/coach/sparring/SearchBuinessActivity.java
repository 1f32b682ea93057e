/*
 * A search screen that looks up resident venues and hands the one picked back to the screen that
 * opened it. A query is sent from the search button or any editor action, and pull-to-refresh or
 * the retry button resends it as page 1. Load-more advances the shared page counter before
 * sending. doSearchBusinessReq builds each paged request, and the response returns through
 * requestSuccese, requestError or requestException. Those callbacks either replace or extend
 * listBusiness, roll page back after a failed load-more, and set whether more pages exist. Tapping
 * a row puts that venue into the launching intent and finishes with RESULT_OK.
 */
package com.ixravel.coach.sparring;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.BusinessListData;
import com.ixravel.coach.pub.data.LocationData;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.util.Func;
import com.welsanor.widget.BaseEmptyLayout;
import com.welsanor.widget.pullrefresh.LvRefreshLayout;
import com.welsanor.widget.pullrefresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe:搜索常驻球馆界面
 */
public class SearchBuinessActivity extends BaseActivity implements View.OnClickListener, 
AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private TextView  tvMainTitleLeft, tvSearch;
	private EditText etSearch;
	private LvRefreshLayout rfSearchRecord;
	private ListView lvSearchRecord;
	/**
	 * Task id returned by requestDate; requestSuccese only handles a response whose id matches it.
	 */
	private String searchBusinessTaskId;
	private BusinessListData businessListData;
	private String ofenBusiness;
	private CommonAdapter<BusinessListData.BusinessData> adapter;
	private List<BusinessListData.BusinessData> listBusiness = new ArrayList<BusinessListData.BusinessData>();
	private InputMethodManager inputMethodManager = null;
	
	private String categoryId = "";
	private String cityId = "";
	private String searchText = "";
	/**
	 * Page size sent to the server; a response with fewer items than this marks the last page.
	 */
	private int count = 20;
	/**
	 * One-based page for the next request; load-more raises it before sending and a failure or
	 * empty query lowers it back.
	 */
	private int page = 1;
	/**
	 * Set by the search button so the next successful response replaces the list instead of
	 * appending; every response outcome clears it.
	 */
	private boolean isClickSeach = false;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_search_venues;
	}

	@Override
	protected void findView() {
		inputMethodManager = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		rfSearchRecord = (LvRefreshLayout) getViewById(R.id.rf_business_record);
		lvSearchRecord = (ListView) getViewById(R.id.lv_business);
		etSearch = (EditText)getViewById(R.id.et_search);
		tvSearch = (TextView) getViewById(R.id.tv_search);
		tvMainTitleLeft = (TextView)getViewById(R.id.tv_main_title_left);
		tvMainTitleLeft.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
		tvSearch.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Requires saved login data whose category list has at least one entry, since get(0) is
		// read without a check.
		categoryId = DBUtil.getLoginInfo(this).getData().getCategory_list().
				get(0).getCat_id();
		cityId = DBUtil.getLoginInfo(this).getData().getCity_id();
		// A missing or empty city id falls back to a fixed default id.
		if(cityId ==null || cityId.equals("")) {
			cityId = "76";
		}
		// Show the soft keyboard once the layout has settled
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				inputMethodManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
			}
		};
		thread.start();
		setEmptyRefreshListener(new BaseEmptyLayout.OnRefreshButtonListener() {
			@Override
			public void onRefreshButton() {
				// The retry button brings back the list area and reloads from page 1.
				showContentView();
				page =1;
				doSearchBusinessReq();
			}
		});
		rfSearchRecord.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				doSearchBusinessReq();
			}
		});
		rfSearchRecord.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				page ++;
				doSearchBusinessReq();
			}
		});
		lvSearchRecord.setOnItemClickListener(this);
		setAdapter();
	}
	
	@Override
	protected View setEmptyView() {
		return rfSearchRecord;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			// The keyboard is hidden first so it does not stay open after the screen closes.
			if(inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			}
			finish();
			break;
			
		case R.id.tv_search:			
			isClickSeach = true;
			if(inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			}
			page = 1;
			doSearchBusinessReq();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to every editor action regardless of actionId; returning true consumes the event.
		if(inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		}
		page = 1;
		doSearchBusinessReq();
		return true;
	}

	private void setAdapter() {
		adapter = new CommonAdapter<BusinessListData.BusinessData>(
				SearchBuinessActivity.this,
				listBusiness, R.layout.adapter_business_item) {
			
			@Override
			protected void convert(ViewHolder holder, BusinessListData.BusinessData item) {
				holder.setText(R.id.tv_name, item.getName());
				holder.setText(R.id.tv_address, item.getAddress());
				// Venue coordinates arrive as strings; a value that is not numeric makes
				// Double.valueOf throw NumberFormatException.
				double lng = Double.valueOf(item.getLongitude());
				double lat = Double.valueOf(item.getLatitude());
				LocationData ben = DBUtil.getLocationData(SearchBuinessActivity.this);
				if(ben != null) {
					double lng2 = ben.getLongitude();
					double lat2 = ben.getLatitude();
					// A stored location of exactly (0, 0) is treated as unknown, so the distance
					// is hidden.
					if(lng2 == 0 && lat2 == 0) {
						holder.setVisibility(R.id.tv_businesslist_distance, false);
					} else {
						holder.setVisibility(R.id.tv_businesslist_distance, true);
						String len = QYDUtil.getDistance(lng, lat, lng2, lat2);
						holder.setText(R.id.tv_businesslist_distance, len);
					}
				} else {
					holder.setVisibility(R.id.tv_businesslist_distance, false);
				}
				if(item.getSub_region() !=null &&
						!item.getSub_region().equals("")){
					holder.setText(R.id.tv_businesslist_area, "[ " + item.getSub_region() + " ]");
					holder.setVisibility(R.id.tv_businesslist_area, true);
				} else {
					holder.setVisibility(R.id.tv_businesslist_area, false);
				}
				// A focusable child inside a ListView row takes the touch; turning focus off lets
				// row taps reach onItemClick.
				holder.getView(R.id.hs_promote).setFocusableInTouchMode(false);
				holder.getView(R.id.hs_promote).setFocusable(false);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only recycled rows are restyled here: the last row gets the plain white
				// background and the others get the bottom-divider selector. For example, with 3
				// venues, position 2 is white.
				if (convertView != null) {
					if (position == listBusiness.size() - 1) {
						convertView.setBackgroundResource(R.drawable.click_white_bg);
					} else {
						convertView.setBackgroundResource(R.drawable.selector_bg_w_bottom_e1_panding_left);
					}
				}
				return super.getView(position, convertView, parent);
			}
		};
		lvSearchRecord.setAdapter(adapter);
	}

	private void doSearchBusinessReq() {
		searchText = etSearch.getText().toString().trim();
		// An empty query sends no request; both indicators stop so they do not hang, and a page a
		// load-more moved forward steps back.
		if(searchText.equals("")) {
			Func.toast(this, "请输入您的常驻球馆");
			rfSearchRecord.setRefreshing(false);
			rfSearchRecord.setLoading(false);
			if (page > 1) {
				page--;
			}
		} else {
			// Only a first-page request turns on the pull spinner.
			if (page == 1) {
				rfSearchRecord.setRefreshing(true);
			}
			RequestParams params = new RequestParams();
			params.put("action", "coach_search_businesses");
			params.put("city_id",DBUtil.getLoginInfo(this).getData().getCity_id() );
			params.put("search_text", searchText);
			params.put("page", page +"");
			params.put("count", count+"");
			params.setUrlType(CommonUrl.INTERFACE_INDEX);
			// The id is kept so the response can be matched in requestSuccese.
			searchBusinessTaskId = requestDate(params, BusinessListData.class);
		}
	}
	
	@Override
	protected void dismissLoadingView(String taskid) {
		super.dismissLoadingView(taskid);
		// Both indicators are stopped whenever the base class dismisses loading, so neither stays
		// spinning after success or failure.
		rfSearchRecord.setRefreshing(false);
		rfSearchRecord.setLoading(false);
	}
	
	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		// A failed load-more steps page back, so the next attempt asks for the same page: if page
		// 3 fails, page returns to 2 and the next load-more sends 3 again. A failed first page
		// shows the error layout only when nothing is listed, so earlier results stay visible.
		if (page > 1) {
			page--;
		} else {
			if (adapter.getCount() == 0) {
				showErrorLayout();
			}
		}
		isClickSeach = false;
	}
	
	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if (page > 1) {
			page--;
		} else {
			if (adapter.getCount() == 0) {
				showErrorLayout();
			}
		}
		isClickSeach = false;
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (searchBusinessTaskId.equals(taskid)) {
			businessListData = (BusinessListData)response;
			// Page 1 or a search-button query replaces the list; later pages append.
			if(page == 1 || isClickSeach) {
				listBusiness.clear();
			}
			isClickSeach = false;
			listBusiness.addAll(businessListData.getData());
			if (listBusiness.size() == 0) {
				showEmptyLayout();
				adapter.notifyDataSetChanged();
			} else {
				showContentView();
				adapter.notifyDataSetChanged();
			}
			// A short page ends paging: 20 items keep load-more enabled, while 7 turn it off.
			if (businessListData.getData().size() < count) {
				rfSearchRecord.haveMoreData(false);
			} else {
				rfSearchRecord.haveMoreData(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen venue goes into the intent that started this screen, which is then returned
		// as the result.
		getIntent().putExtra("businessData", listBusiness.get(position));
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
