/*
 * Shows the logged-in coach's order list one page at a time, with pull-to-refresh and load-more,
 * and tapping a row opens that order's details. Requests go through requestDate, and each response
 * is routed by comparing its task id with the ids stored when the request was sent. Every
 * successful list response also fetches reward info. When that info has content and no reward
 * dialog is showing, a dialog displays it, and its button sends a read request for that reward id.
 * Four flags shared across pages mark the first row of each show_status, so the adapter draws a
 * separator line only above that row.
 */
package com.ixravel.coach.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetCoachOrderData;
import com.ixravel.coach.pub.data.GetCoachOrderList;
import com.ixravel.coach.pub.data.GetOrderRewardInfo;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.DialogUtil;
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
 * 我的约课
 */

@SuppressLint("ResourceAsColor")
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bound to the adapter in setAdapter; row taps go to onItemClick.
     */
    private ListView             lv;
    /**
     * Drives both pull-to-refresh (onRefresh) and load-more (onLoad); hidden when the first page
     * comes back empty.
     */
    private LvRefreshLayout rf;
    /**
     * Shown in place of the list only when page 1 returns no rows.
     */
    private TextView       tvTips;

    /**
     * Renders the shared list; notifyDataSetChanged is called after each successful append.
     */
    private CommonAdapter<GetCoachOrderData> adapter;

    /**
     * Read from DBUtil in initData before the first request; sent as user_id for the list and as
     * coach_id for reward info.
     */
    private String user_id;

    /**
     * Page size sent to the server and also the load-more threshold: a page with at least 20 rows
     * keeps load-more enabled.
     */
    private int count = 20;
    /**
     * One-based page number: onLoad increments it before requesting, onRefresh resets it to 1, and
     * the error handlers step it back when it is above 1.
     */
    private int page  = 1;

    /**
     * Set from the reward info when its dialog is built, then sent by the read request when the
     * dialog button is pressed.
     */
    private String reward_id = "";

    private GetCoachOrderList getCoachOrderList;

    /**
     * Backing list shared with the adapter and used by onItemClick; cleared on a successful page
     * 1, appended to on later pages.
     */
    private List<GetCoachOrderData> list = new ArrayList<GetCoachOrderData>();

    /**
     * Task id of the latest list request, compared in dismissLoadingView and the response
     * callbacks.
     */
    private String getGetCoachOrderTaskid;

    /**
     * Task id of the latest reward-info request, used to route its response.
     */
    private String getOrderRewardTaskid;

    private GetOrderRewardInfo getOrderRewardInfo;

    /**
     * Each flag records whether a row with its show_status has already been marked first ("1"
     * isTobe, "2" isFinish, "3" isIn, "4" canceled); they persist across pages so later pages
     * don't repeat the separator, and only onRefresh clears them.
     */
    private Boolean isFinish = false; // 已完成
    private Boolean isTobe = false; // 待执行
    private Boolean isIn = false; // 进行中
    private Boolean canceled = false; // 已取消

    /**
     * Task id of the read request; no callback branch compares against it.
     */
    private String getReadOrderRewardTaskid;

    @Override
    protected int setLayout() {
        return R.layout.activity_myorder;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        // Views are looked up here, so initData can use rf and the title bar afterwards.
        lv = (ListView) getViewById(R.id.lv_myorder);
        rf = (LvRefreshLayout) getViewById(R.id.rf_myorder);
        tvTips = (TextView) getViewById(R.id.tv_myorder_tips);

        getTitleBar().setTitle("我的约练");
        // Right title clicks arrive in onClick under tv_main_title_right.
        getTitleBar().setRightClickListener(this);

        lv.setOnItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // While getRewardFrist is true the right title shows the tips icon, otherwise the plain
        // arrow; onClick swaps it after the first tap.
        if(DBUtil.getRewardFrist(this)){
            getTitleBar().tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_myorder_tips, 0);
        }else {
            getTitleBar().tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_myorder_right, 0);
        }

        user_id = DBUtil.getUserId(this);

        setAdapter();

        // The empty layout's retry button reruns the list request with the current page and flags
        // unchanged.
        setEmptyRefreshListener(new BaseEmptyLayout.OnRefreshButtonListener() {

            @Override
            public void onRefreshButton() {
                doGetCoachOrderReq();
            }
        });

        rf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting page and all four flags together lets the first-of-status marks be
                // recomputed from the top of the list.
                page = 1;
                isFinish = false;
                isTobe = false;
                isIn = false;
                canceled = false;
                doGetCoachOrderReq();
            }
        });

        rf.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Page is advanced before the request; requestError and requestException step it
                // back on failure.
                page++;
                doGetCoachOrderReq();
            }
        });

        doGetCoachOrderReq();
    }

    void setAdapter() {
        adapter = new CommonAdapter<GetCoachOrderData>(MyOrderActivity.this, list,
                R.layout.adapter_myorder) {

            @Override
            protected void convert(ViewHolder helper, GetCoachOrderData item) {
                // The separator is shown only on rows whose first flag was set in requestSuccese;
                // setting both branches clears it on recycled rows.
                if (item.isFirst()) {
                    helper.setVisibility(R.id.myorder_line, true);
                }
                else {
                    helper.setVisibility(R.id.myorder_line, false);
                }
                helper.setImageFromUrl(R.id.myorder_item_iv, item.getAvatar_original());
                helper.setText(R.id.myorder_item_date,
                        DateUtil.getMD(item.getStart_time(), "yyyy年MM月dd日"));

                // Statuses "1" to "4" each choose a status string and colour; any other value
                // changes neither.
                if (item.getShow_status().equals("1")) {
                    helper.setText(R.id.myorder_item_state, getString(R.string.details_status1));
                    helper.setTextColor(R.id.myorder_item_state, R.color.orange);
                }
                else if (item.getShow_status().equals("2")) {
                    helper.setText(R.id.myorder_item_state, getString(R.string.details_status2));
                    helper.setTextColor(R.id.myorder_item_state, R.color.orange);
                }
                else if (item.getShow_status().equals("3")) {
                    helper.setText(R.id.myorder_item_state, getString(R.string.details_status3));
                    helper.setTextColor(R.id.myorder_item_state, R.color.col_33);
                }
                else if (item.getShow_status().equals("4")) {
                    helper.setText(R.id.myorder_item_state, getString(R.string.details_status4));
                    helper.setTextColor(R.id.myorder_item_state, R.color.col_cd);
                }

                // Made visible first because a recycled row may have hidden it in the else branch
                // below.
                helper.setVisibility(R.id.iv_gender, true);

                if (item.getGender().equals("m")) {
                    helper.setImageFromResource(R.id.iv_gender, R.drawable.icon_preview_man);
                }
                else if (item.getGender().equals("f")) {
                    helper.setImageFromResource(R.id.iv_gender, R.drawable.icon_preview_lady);
                }
                else {
                    helper.setVisibility(R.id.iv_gender, false);
                }
                helper.setText(R.id.myorder_item_name, item.getNick_name());

                // "1" shows 上午, "2" shows 下午, and any other value shows 晚上.
                if (item.getTime_range().equals("1")) {
                    helper.setText(R.id.myorder_item_range, "上午");
                }
                else if (item.getTime_range().equals("2")) {
                    helper.setText(R.id.myorder_item_range, "下午");
                }
                else {
                    helper.setText(R.id.myorder_item_range, "晚上");
                }
            }
        };

        lv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();
        // The position indexes list directly, so list must match what the adapter shows.
        bundle.putString("order_id", list.get(position).getOrder_id());
        startActivity(this, OrderDetailActivity.class, bundle, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_title_left:
                finish();
                break;

            // Opens the reward page in WebViewActivity with request code 10005; the URL comes from
            // the stored login info and stays an empty string when that is null.
            case R.id.tv_main_title_right:
                String url = "";
                if(DBUtil.getLoginInfo(this).getData().getReward_active_url()!=null){
                    url = DBUtil.getLoginInfo(this).getData().getReward_active_url();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", getString(R.string.order_url_title));
                startActivity(this, WebViewActivity.class, bundle,10005);
                // On the first tap the icon switches to the plain arrow and saveRewardFrist is
                // called.
                if(DBUtil.getRewardFrist(this)){
                    getTitleBar().tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_myorder_right, 0);
                    DBUtil.saveRewardFrist(this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取约练列表
     */
    private void doGetCoachOrderReq() {
        // Only page 1 shows the refresh spinner; dismissLoadingView stops the spinner and the
        // loading state after either request kind.
        if (page == 1) {
            rf.setRefreshing(true);
        }
        RequestParams params = new RequestParams();
        params.put("action", "coach_order_list");
        params.put("user_id", user_id);
        // Count and page are sent as strings.
        params.put("count", count + "");
        params.put("page", page + "");
        params.setUrlType(CommonUrl.INTERFACE_ORDER);
        // The request layer is told not to toast errors; requestError toasts the message itself
        // when rows are already shown.
        params.setToastErrorMsg(false);

        getGetCoachOrderTaskid = requestDate(params, GetCoachOrderList.class);
    }

    /**
     * 获取教练约练奖励信息
     */
    private void doGetOrderRewardReq() {
        RequestParams params = new RequestParams();
        params.put("action", "get_coach_order_reward");
        // The same user id is sent as coach_id here.
        params.put("coach_id", user_id);
        params.setUrlType(CommonUrl.INTERFACE_ORDER);
        params.setToastErrorMsg(false);

        getOrderRewardTaskid = requestDate(params, GetOrderRewardInfo.class);
    }

    /**
     * 教练阅读约练奖励信息请求
     */
    private void doReadOrderRewardReq() {
        RequestParams params = new RequestParams();
        params.put("action", "read_coach_order_reward");
        params.put("reward_id", reward_id);
        params.setUrlType(CommonUrl.INTERFACE_ORDER);
        params.setToastErrorMsg(false);

        getReadOrderRewardTaskid = requestDate(params, BaseResponse.class);
    }

    /**
     * Called with each finished task id; for the list task it stops both indicators whatever the
     * outcome.
     */
    @Override
    protected void dismissLoadingView(String taskid) {
        super.dismissLoadingView(taskid);
        if (taskid.equals(getGetCoachOrderTaskid)) {
            rf.setLoading(false);
            rf.setRefreshing(false);
        }
    }

    /**
     * A field rather than a local so the button listener can dismiss it and later reward responses
     * can check isShowing.
     */
    Dialog dialog = null;

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        super.requestSuccese(taskid, response);
        // List response: the reward request is sent before the rows are processed.
        if (taskid.equals(getGetCoachOrderTaskid)) {
            getCoachOrderList = (GetCoachOrderList) response;

            showContentView();

            // 约练时获取奖励信息
            doGetOrderRewardReq();

            // Page 1 replaces the list; later pages append.
            if (page == 1) {
                list.clear();
            }
            if (getCoachOrderList.getData().size() > 0) {

                // Each status gets first=true on its first unmarked row, e.g. page 1 with statuses
                // 1,1,2 marks rows 0 and 2; a page 2 of 2,3 then marks only the 3, because
                // isFinish is already true.
                for (int i = 0; i < getCoachOrderList.getData().size(); i++) {

                    if (getCoachOrderList.getData().get(i).getShow_status().equals("1")) {
                        if (!isTobe) {
                            isTobe = true;
                            getCoachOrderList.getData().get(i).setFirst(true);
                        }
                        else {
                            getCoachOrderList.getData().get(i).setFirst(false);
                        }
                    }

                    if (getCoachOrderList.getData().get(i).getShow_status().equals("2")) {
                        if (!isFinish) {
                            isFinish = true;
                            getCoachOrderList.getData().get(i).setFirst(true);
                        }
                        else {
                            getCoachOrderList.getData().get(i).setFirst(false);
                        }
                    }

                    if (getCoachOrderList.getData().get(i).getShow_status().equals("3")) {

                        if (!isIn) {
                            isIn = true;
                            getCoachOrderList.getData().get(i).setFirst(true);
                        }
                        else {
                            getCoachOrderList.getData().get(i).setFirst(false);
                        }
                    }

                    if (getCoachOrderList.getData().get(i).getShow_status().equals("4")) {

                        if (!canceled) {
                            canceled = true;
                            getCoachOrderList.getData().get(i).setFirst(true);
                        }
                        else {
                            getCoachOrderList.getData().get(i).setFirst(false);
                        }
                    }
                }

                list.addAll(getCoachOrderList.getData());
                adapter.notifyDataSetChanged();
                // A full page (20 of 20) enables load-more; a short one (say 7) disables it.
                if (getCoachOrderList.getData().size() >= count) {
                    rf.haveMoreData(true);
                }
                else {
                    rf.haveMoreData(false);
                }
            }
            else {
                // An empty page 1 swaps the list for the tips text; an empty later page changes
                // nothing here.
                if (page == 1) {
                    tvTips.setVisibility(View.VISIBLE);
                    rf.setVisibility(View.GONE);
                }
            }
        }
        else if (taskid.equals(getOrderRewardTaskid)) {
            getOrderRewardInfo = (GetOrderRewardInfo) response;
            // Each list load asks again; while its dialog is up, the reward is not shown twice.
            if (getOrderRewardInfo.getData() != null
                    && getOrderRewardInfo.getData().getContent() != null
                    && (dialog == null || !dialog.isShowing())) {

                // Saved so the read request names this reward.
                reward_id = getOrderRewardInfo.getData().getId();
                int dw1;
                int dw2;
                // Types "1" to "3" share the top image tip6 and differ in the inline icon; any
                // other type uses tip and tip4.
                if (getOrderRewardInfo.getData().getType().equals("1")) {
                    dw1 = R.drawable.ic_myorder_tip6;
                    dw2 = R.drawable.ic_myorder_tip2;
                }
                else if (getOrderRewardInfo.getData().getType().equals("2")) {
                    dw1 = R.drawable.ic_myorder_tip6;
                    dw2 = R.drawable.ic_myorder_tip3;
                }
                else if (getOrderRewardInfo.getData().getType().equals("3")) {
                    dw1 = R.drawable.ic_myorder_tip6;
                    dw2 = R.drawable.ic_myorder_tip7;
                }
                else {
                    dw1 = R.drawable.ic_myorder_tip;
                    dw2 = R.drawable.ic_myorder_tip4;
                }

                View contentView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_myorder_tips, null);

                TextView content1 = (TextView) contentView.findViewById(R.id.content1);
                TextView content2 = (TextView) contentView.findViewById(R.id.content2);
                TextView content3 = (TextView) contentView.findViewById(R.id.content3);
                ImageView iv = (ImageView) contentView.findViewById(R.id.iv);
                Button sure_btn = (Button) contentView.findViewById(R.id.sure_btn);
                // top_iv
                iv.setBackgroundResource(dw1);
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is
                // applied first.
                Drawable drawable = getResources().getDrawable(dw2);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                content2.setCompoundDrawables(drawable, null, null, null);
                // The leading tabs and spaces indent the first line of the content.
                content1.setText("\t\t\t  "+getOrderRewardInfo.getData().getContent());
                content2.setText(getOrderRewardInfo.getData().getTarget());
                content3.setText(getOrderRewardInfo.getData().getRemark());
                sure_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The read request goes out before the dialog closes; dialog is assigned
                        // below, before the button can be pressed.
                        doReadOrderRewardReq(); // 阅读奖励信息

                        dialog.dismiss();
                    }
                });

                // DialogUtil builds the dialog from the inflated view; outside touches are then
                // blocked from cancelling it.
                dialog = DialogUtil.getDialogOnMiddleIsScale(this, contentView, null);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    public void requestError(String taskid, String status, BaseResponse response) {
        super.requestError(taskid, status, response);
        // On a list failure the page steps back; if nothing has loaded yet the error layout is
        // shown, otherwise the server message is toasted, e.g. a failed load of page 3 returns
        // page to 2 and toasts.
        if (taskid.equals(getGetCoachOrderTaskid)) {
            if (page > 1)
                page--;
            if (page == 1 && list.size() == 0) {
                showErrorLayout();
            }
            else {
                Func.toast(this, response.getMsg());

            }
        }
        else if (taskid.equals(getOrderRewardTaskid)) {

        }

    }

    /**
     * Handles exceptions the same way as requestError: roll back the page, then show the error
     * layout or toast.
     */
    @Override
    public void requestException(String taskid, String status, BaseResponse response) {
        super.requestException(taskid, status, response);
        if (taskid.equals(getGetCoachOrderTaskid)) {
            if (page > 1)
                page--;
            if (page == 1 && list.size() == 0) {
                showErrorLayout();
            }
            else {
                Func.toast(this, response.getMsg());
            }
        }
        else if (taskid.equals(getOrderRewardTaskid)) {

        }
    }

}
