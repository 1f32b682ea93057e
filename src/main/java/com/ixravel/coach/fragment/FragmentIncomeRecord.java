/*
 * Shows a coach's income history as a paged list under a header with the total income. initView
 * only inflates the header and finds the views. initData then creates the empty layout, sends the
 * first request, wires retry, pull-to-refresh and load-more to doIncomeRecordReq, and finally adds
 * the header and attaches the adapter. requestSuccese acts only on the stored task id: it replaces
 * the rows on page 1, appends them on later pages and caches non-empty first pages. Failures roll
 * back a load-more page and, until some response has carried records, fall back to the cached
 * income records.
 */
package com.ixravel.coach.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.IncomeRecordBean;
import com.ixravel.coach.pub.data.IncomeRecordList;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.welsanor.base.BaseFragment;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.EmptyLayout;
import com.welsanor.widget.pullrefresh.LvRefreshLayout;
import com.welsanor.widget.pullrefresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入记录
 */
public class FragmentIncomeRecord extends BaseFragment implements
		View.OnClickListener {
	// 收入主要控件
	LinearLayout headerView;
	private ListView lvIncome;
	TextView tvManagerMoney;
	TextView tvIncomeStyle;

	View footView;
	/**
	 * Task id of the latest request; callbacks ignore any other task id.
	 */
	private String getIncomeRecordTaskid;
	CommonAdapter<IncomeRecordBean> adapter;
	/**
	 * Rows backing the adapter, cleared and refilled in place.
	 */
	private List<IncomeRecordBean> incomeList = new ArrayList<IncomeRecordBean>();
	IncomeRecordList incomeRecordList;
	/**
	 * 1-based page; reset to 1 by refresh and retry, raised by load-more, lowered when a load-more
	 * fails.
	 */
	int page = 1;
	/**
	 * Page size sent as count; a response with at least this many records keeps load-more enabled.
	 */
	int count = 10;
	EmptyLayout mEmptyLayout;
	LvRefreshLayout incomeRf;
	/**
	 * Set true once a response carries records and never reset in this class; while false,
	 * failures fall back to the cache.
	 */
	boolean isLoadSuccess = false;
	View emptyView;

	@Override
	protected int setLayout() {
		return R.layout.fragment_income_record;
	}

	@Override
	protected void initView() {

		// Views are only looked up here. initData relies on lvIncome and incomeRf being assigned
		// before it wires listeners and the adapter.
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_payments_manager, null);
		lvIncome = (ListView) getView().findViewById(R.id.income_lv);
		incomeRf = (LvRefreshLayout) getView().findViewById(R.id.income_rf);

		tvManagerMoney = (TextView) headerView
				.findViewById(R.id.tv_manager_money);
		tvIncomeStyle = (TextView) headerView
				.findViewById(R.id.tv_income_style);
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_view, null);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mEmptyLayout = new EmptyLayout(getActivity(), incomeRf);
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_empty, null);
		doIncomeRecordReq();
		mEmptyLayout.showLoading();
		mEmptyLayout
				.setRefreshButtonListener(new EmptyLayout.OnRefreshButtonListener() {
					@Override
					public void onRefreshButton() {
						page = 1;
						mEmptyLayout.showLoading();
						doIncomeRecordReq();

					}
				});
		incomeRf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				page = 1;
				incomeRf.post(new Runnable() {
					@Override
					public void run() {
						incomeRf.setRefreshing(true);
					}
				});
				doIncomeRecordReq();
			}
		});
		incomeRf.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Page is raised before the request. A failed request lowers it again.
				page++;
				loadDataMore();
			}
		});
		// The header is added before setAdapter, since older Android releases reject headers added
		// after the adapter.
		lvIncome.addHeaderView(headerView);
		setAdapter();
	}

	void loadDataMore() {
		doIncomeRecordReq();
	}

	@Override
	protected View setEmptyView() {
		return incomeRf;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void setAdapter() {
		adapter = new CommonAdapter<IncomeRecordBean>(getActivity(),
				incomeList, R.layout.adapter_incomelist_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return super.getView(position, convertView, parent);
			}

			@Override
			protected void convert(ViewHolder holder, IncomeRecordBean item) {
				// add_time is parsed as a long timestamp and money as a float; a non-numeric value
				// throws NumberFormatException.
				String time = DateUtil.getMD(
						Long.parseLong(item.getAdd_time()), "yyyy-MM-dd");
				holder.setText(R.id.tv_income_date, time);
				float tv_money = Float.parseFloat(item.getMoney());
				String money = QYDUtil.toValidPriceString(tv_money);
				holder.setText(R.id.tv_income_price, money + "元");
				// Status "1" shows no label, "2" shows 提现中, and any other value shows 已提现.
				String status = "";
				if (item.getStatus().equals("1")) {
					status = "";
				} else if (item.getStatus().equals("2")) {
					status = "提现中";
				} else {
					status = "已提现";
				}
				// Types "1", "3" and "4" map to labels; any other type, such as "2", leaves the
				// label blank.
				String type = "";
				if (item.getType().equals("1")) {
					type = "约练收入";
				} else if (item.getType().equals("3")) {
					type = "订单奖励";
				} else if (item.getType().equals("4")) {
					type = "招募奖励";
				}

				holder.setText(R.id.tv_withdraw, status);
				holder.setText(R.id.tv_income_style, type);
			}
		};
		lvIncome.setAdapter(adapter);
	}

	/**
	 * The request is sent without checking whether a user id is stored.
	 */
	private void doIncomeRecordReq() {
		if (page == 1) {
			incomeRf.setRefreshing(true);
		}
		RequestParams params = new RequestParams();
		params.put("action", "income_record");
		params.put("coach_id", DBUtil.getUserId(getActivity()));
		params.put("type", "1");
		params.put("count", count + "");
		params.put("page", page + "");

		params.setUrlType(CommonUrl.INTERFACE_WALLET);
		params.setToastErrorMsg(false);
		getIncomeRecordTaskid = requestDate(params, IncomeRecordList.class);
	}

	@Override
	public void onClick(View arg0) {


	}

	@Override
	protected void dismissLoadingView(String taskid) {
		super.dismissLoadingView(taskid);
		// Both indicators are cleared whatever the task id.
		incomeRf.setRefreshing(false);
		incomeRf.setLoading(false);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);

		if (taskid.equals(getIncomeRecordTaskid)) {
			incomeRecordList = (IncomeRecordList) response;

			if (page == 1) {
				// On page 1 the rows are cleared and the adapter is notified at once, so an empty
				// first page also removes the old rows.
				incomeList.clear();
				adapter.notifyDataSetChanged();
				if (incomeRecordList.getData().size() > 0) {
					float tv_money = Float.parseFloat(incomeRecordList
							.getIncomeMoney());
					String money = QYDUtil.toValidPriceString(tv_money);
					tvManagerMoney.setText(money + "元");
				}
				// Only a non-empty first page replaces the cache, so an empty response keeps the
				// earlier cache for the fallback.
				if (incomeRecordList.getData().size() > 0) {
					DBUtil.saveIncomeData(getActivity(), incomeRecordList.getData());
				}
			}

			if (incomeRecordList.getData().size() > 0) {
				isLoadSuccess = true;
				incomeList.addAll(incomeRecordList.getData());
				if (incomeList.size() == 0) {
					if (page == 1) {
						mEmptyLayout.showEmpty();
					}
				} else {
					mEmptyLayout.showView();
					// 刷新界面
					adapter.notifyDataSetChanged();

					// With count 10, a response of 10 records keeps load-more on and one of 9
					// turns it off.
					if (incomeRecordList.getData().size() >= count) {
						incomeRf.haveMoreData(true);
					} else {
						incomeRf.haveMoreData(false);
					}

				}

			} else {
				// An empty page after an earlier success changes nothing on screen; before any
				// success, an empty first page shows the empty view.
				if (!isLoadSuccess && page == 1) {
					mEmptyLayout.showEmpty();
				}
			}

		}
	}

	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		if (taskid.equals(getIncomeRecordTaskid)) {
			// A failed load-more rolls page back, e.g. from 3 to 2, so the next load-more repeats
			// page 3. A failed first page shows the error view only when no rows are displayed.
			if (page > 1) {
				page--;
			} else {
				if (adapter.getCount() == 0) {
					mEmptyLayout.showError();
				}
			}
			// Until something has loaded, the cached records replace the rows unchanged; with no
			// cache, the error view is shown.
			if (!isLoadSuccess && page == 1) {
				if (DBUtil.getIncomeData(getActivity()) != null) {
					incomeList.clear();
					if (DBUtil.getIncomeData(getActivity()).size() > 0) {
						incomeList.addAll(DBUtil.getIncomeData(getActivity()));

						mEmptyLayout.showView();
						// 刷新界面
						adapter.notifyDataSetChanged();
					} else {
						if (page == 1) {
							mEmptyLayout.showEmpty();
						}
					}
				} else {
					mEmptyLayout.showError();
				}
			}

		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getIncomeRecordTaskid)) {
			// Only the indicator for the current page is stopped. A failed load-more lowers page
			// back, so the next load-more asks for the same page.
			if (page == 1) {
				incomeRf.setRefreshing(false);
			} else {
				incomeRf.setLoading(false);
				page--;
			}
			// Same fallback as requestError: an empty cache shows the empty view and a missing one
			// shows the error view.
			if (!isLoadSuccess && page == 1) {
				if (DBUtil.getIncomeData(getActivity()) != null) {
					incomeList.clear();
					if (DBUtil.getIncomeData(getActivity()).size() > 0) {
						incomeList.addAll(DBUtil.getIncomeData(getActivity()));

						mEmptyLayout.showView();
						// 刷新界面
						adapter.notifyDataSetChanged();
					} else {
						mEmptyLayout.showEmpty();
					}
				} else {
					mEmptyLayout.showError();
				}
			}
		}
	}
}
