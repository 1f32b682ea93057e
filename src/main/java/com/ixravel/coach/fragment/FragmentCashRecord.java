/*
 * Shows a coach's withdrawal history as a paged list under a header with the latest and the
 * cumulative withdrawal. initView wires pull-to-refresh (page back to 1), load-more (page raised)
 * and the empty layout's retry button to doCashRecordReq, which sends a wallet request and keeps
 * its task id. requestSuccese acts only on that task id: it fills the header through
 * setDealRecord, then replaces the rows on page 1 or appends them on later pages. On failure a
 * load-more rolls page back, and until some response has carried records the cached first page is
 * shown instead.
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
import com.ixravel.coach.pub.data.CashRecordBean;
import com.ixravel.coach.pub.data.CashRecordList;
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
 * 提现记录
 */
public class FragmentCashRecord extends BaseFragment implements
		View.OnClickListener {
	// 提现主要控件
	private LinearLayout headerView;
	private TextView incomeMoney;
	private ListView lvCash;
	/**
	 * Task id returned by requestDate for the latest request; each callback ignores any other task
	 * id.
	 */
	private String getCashRecordTaskid;
	CommonAdapter<CashRecordBean> adapter;
	View footView;
	/**
	 * Rows backing the adapter; changed in place, so notifyDataSetChanged is enough to redraw.
	 */
	private List<CashRecordBean> list = new ArrayList<CashRecordBean>();
	private List<CashRecordBean> list1 = new ArrayList<CashRecordBean>();
	CashRecordList cashRecordList;
	/**
	 * 1-based page sent to the server; refresh and retry reset it to 1, load-more raises it, and a
	 * failed load-more lowers it again.
	 */
	int page = 1;
	/**
	 * Page size sent as count; a response with at least this many records keeps load-more enabled.
	 */
	int count = 10;
	TextView tvWithdrawPrice;// 最新提现额
	TextView tvCashMoney;// 累计提现额
	TextView tvCashDate;
	EmptyLayout mEmptyLayout;
	LvRefreshLayout rfCash;
	LinearLayout ll_withdraw;
	/**
	 * Set true once any response carries records and never reset in this class; while false, a
	 * failed first page falls back to the cached records.
	 */
	boolean isLoadSuccess = false;

	@Override
	protected int setLayout() {
		return R.layout.fragment_cash_record;
	}

	@Override
	protected void initView() {
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.headview_withdraw, null);
		lvCash = (ListView) getView().findViewById(R.id.lv_cash);
		rfCash = (LvRefreshLayout) getView().findViewById(R.id.rf_cash);
		// The header is added before setAdapter runs at the end of initView, since older Android
		// releases reject headers added after the adapter.
		lvCash.addHeaderView(headerView);
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_view, null);
		tvWithdrawPrice = (TextView) headerView
				.findViewById(R.id.tv_withdraw_price);
		tvCashMoney = (TextView) headerView.findViewById(R.id.tv_cashMoney);
		tvCashDate = (TextView) headerView.findViewById(R.id.tv_cash_date);
		ll_withdraw = (LinearLayout) headerView.findViewById(R.id.ll_withdraw);
		mEmptyLayout = new EmptyLayout(getActivity(), rfCash);
		mEmptyLayout
				.setRefreshButtonListener(new EmptyLayout.OnRefreshButtonListener() {
					@Override
					public void onRefreshButton() {
						page = 1;
						mEmptyLayout.showLoading();
						doCashRecordReq();

					}
				});
		rfCash.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				page = 1;
				// The spinner is turned on through the view's message queue; doCashRecordReq also
				// sets it directly for page 1.
				rfCash.post(new Runnable() {
					@Override
					public void run() {
						rfCash.setRefreshing(true);
					}
				});
				doCashRecordReq();
			}
		});
		rfCash.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				loadDataMore();
			}
		});
		setAdapter();
		mEmptyLayout.showLoading();
		doCashRecordReq();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	void setAdapter() {
		adapter = new CommonAdapter<CashRecordBean>(getActivity(), list,
				R.layout.adapter_withdrawlist_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return super.getView(position, convertView, parent);
			}

			@Override
			protected void convert(ViewHolder holder, CashRecordBean item) {
				// cash_time is parsed as a long timestamp and formatted as yyyy-MM-dd; money is
				// parsed as a float and suffixed with 元. A non-numeric value in either throws
				// NumberFormatException.
				String time = DateUtil.getMD(
						Long.parseLong(item.getCash_time()), "yyyy-MM-dd");
				holder.setText(R.id.item_cash_date, time);
				float tv_money = Float.parseFloat(item.getMoney());
				String money_item = QYDUtil.toValidPriceString(tv_money);
				holder.setText(R.id.item_withdraw_price, money_item + "元");

			}
		};
		lvCash.setAdapter(adapter);
	}

	void loadDataMore() {
		doCashRecordReq();
	}

	void setDealRecord() {
		// Only a non-empty first page touches the header. If its first record has status "1", that
		// record's date and amount fill the latest-withdrawal row; otherwise the row is hidden.
		// requestSuccese drops the same record from the list, so it is not shown twice.
		if (cashRecordList.getData().size() > 0 && page == 1) {
			if (cashRecordList.getData().get(0).getStatus().equals("1")) {
				String time = DateUtil.getMD(Long.parseLong(cashRecordList
						.getData().get(0).getCash_time()), "yyyy-MM-dd");
				tvCashDate.setText(time);
				float tv_money = Float.parseFloat(cashRecordList.getData()
						.get(0).getMoney());
				String money1 = QYDUtil.toValidPriceString(tv_money);
				tvWithdrawPrice.setText(money1 + "元");
				ll_withdraw.setVisibility(View.VISIBLE);
			} else {
				ll_withdraw.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected View setEmptyView() {
		return rfCash;
	}

	private void doCashRecordReq() {
		if (page == 1) {
			rfCash.setRefreshing(true);
		}
		// No request is sent when the stored user id is null or empty.
		if (DBUtil.getUserId(getActivity()) != null
				&& !DBUtil.getUserId(getActivity()).equals("")) {
			RequestParams params = new RequestParams();
			params.put("action", "cash_record");
			params.put("coach_id", DBUtil.getUserId(getActivity()));
			params.put("type", "2");
			params.put("count", count + "");
			// page and count are sent as decimal strings, e.g. "3" and "10".
			params.put("page", page + "");

			params.setUrlType(CommonUrl.INTERFACE_WALLET);
			params.setToastErrorMsg(false);
			getCashRecordTaskid = requestDate(params, CashRecordList.class);
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void dismissLoadingView(String taskid) {
		super.dismissLoadingView(taskid);
		// Both indicators are cleared whatever the task id, which ends either a refresh or a
		// load-more.
		rfCash.setRefreshing(false);
		rfCash.setLoading(false);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);

		if (taskid.equals(getCashRecordTaskid)) {

			cashRecordList = (CashRecordList) response;
			if (cashRecordList.getData().size() > 0) {
				if (cashRecordList.getData().get(0).equals("1")) {
					list1.add(cashRecordList.getData().get(0));
				}
			}
			// setDealRecord reads cashRecordList, so the field must be assigned before this call.
			setDealRecord();
			if (page == 1) {
				if (cashRecordList.getData().size() > 0) {
					// The cumulative total comes from the response, not from summing rows, and is
					// updated only on a non-empty first page.
					float tv_cashmoney = Float.parseFloat(cashRecordList
							.getCashMoney());
					String cashmoney = QYDUtil.toValidPriceString(tv_cashmoney);
					tvCashMoney.setText(cashmoney + "元");
				}

				// Page 1 as received goes to the cache; the fallback drops its leading pending
				// record as below.
				DBUtil.saveCashData(getActivity(), cashRecordList.getData());
				list.clear();
			}

			if (cashRecordList.getData().size() == 0 && page == 1) {
				mEmptyLayout.showEmpty();
			}

			if (cashRecordList.getData().size() > 0) {
				isLoadSuccess = true;
				list.addAll(cashRecordList.getData());
				// Example: page 1 returns [A (status 1), B, C]. A is already in the header, so the
				// list becomes [B, C]. Later pages keep their first record.
				if (list.get(0).getStatus().equals("1") && page == 1) {
					list.remove(0);
				}
				if (cashRecordList.getData().size() == 0) {
					if (page == 1) {
						mEmptyLayout.showEmpty();
					}
				} else {
					mEmptyLayout.showView();
					// 刷新界面
					adapter.notifyDataSetChanged();
					// Uses the raw response size, before any removal: with count 10, a response of
					// 10 records keeps load-more on and one of 9 turns it off.
					if (cashRecordList.getData().size() >= count) {
						rfCash.haveMoreData(true);
					} else {
						rfCash.haveMoreData(false);
					}

				}
			} else {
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
		if (taskid.equals(getCashRecordTaskid)) {
			// A failed load-more rolls page back, e.g. from 3 to 2, so the next load-more asks for
			// page 3 again. A failed first page shows the error view only when no rows are
			// displayed.
			if (page > 1) {
				page--;
			} else {
				if (adapter.getCount() == 0) {
					mEmptyLayout.showError();
				}
			}
			// The fallback applies only while nothing has loaded yet. It replaces the rows with
			// the cached first page and drops its leading status "1" record, as requestSuccese
			// does.
			if (!isLoadSuccess && page == 1) {
				if (DBUtil.getCashData(getActivity()) != null) {
					list.clear();
					if (DBUtil.getCashData(getActivity()).size() > 0) {
						list.addAll(DBUtil.getCashData(getActivity()));
						if (list.get(0).getStatus().equals("1")) {
							list.remove(0);
						}
						mEmptyLayout.showView();
						// 刷新界面
						adapter.notifyDataSetChanged();
					} else {
						if (page == 1) {
							mEmptyLayout.showEmpty();
						}
					}
				} else {
					// With no cache at all, the error view replaces the list.
					mEmptyLayout.showError();
				}
			}
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getCashRecordTaskid)) {
			// Same handling as requestError, except that an empty cache always shows the empty
			// view.
			if (page > 1) {
				page--;
			} else {
				if (adapter.getCount() == 0) {
					mEmptyLayout.showError();
				}
			}
			if (!isLoadSuccess && page == 1) {
				if (DBUtil.getCashData(getActivity()) != null) {
					list.clear();
					if (DBUtil.getCashData(getActivity()).size() > 0) {
						list.addAll(DBUtil.getCashData(getActivity()));
						if (list.get(0).getStatus().equals("1")) {
							list.remove(0);
						}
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
