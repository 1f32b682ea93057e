/*
 * Shows the signed-in coach's bookable service items in a pull-to-refresh list. The coach can open
 * the publish screen while the count is not three, and can delete an item after a long press and
 * confirmation. The list request runs on every onResume, on swipe and from the empty-layout retry
 * button. Each request's task id is kept, so requestSuccese, requestError and requestException can
 * tell the list response from the delete response. A successful list response replaces listService
 * and refreshes the adapter, and a successful delete triggers a fresh list request.
 */
package com.ixravel.coach.sparring;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.ServiceListData;
import com.ixravel.coach.pub.data.ServiceListData.CoachServiceData;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.BaseEmptyLayout.OnRefreshButtonListener;
import com.welsanor.widget.pullrefresh.LvRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 约练项目列表
 */
public class CoachCategoryListActivity extends BaseActivity implements OnClickListener, OnItemLongClickListener {
    private LvRefreshLayout rfPublishCategory;
    private ListView lvPublishCategory;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<CoachServiceData> listService = new ArrayList<ServiceListData.CoachServiceData>();
    private CommonAdapter<CoachServiceData> adapter;
    private TextView tvPublish;

    private ServiceListData serviceListData;
    /**
     * Task ids returned by requestDate; the callbacks compare their taskid against these to route
     * each response.
     */
    private String coachServiceListTaskId;
    private String delServiceTaskId;
    /**
     * Set by the long press and sent with the delete request; coachId stays null until an item has
     * been long-pressed.
     */
    private String goodsId = "";
    private String coachId;

    @Override
    protected int setLayout() {
        return R.layout.activity_public_category_list;
    }

    @Override
    protected void findView() {
        rfPublishCategory = getViewById(R.id.rf_publish_category);
        lvPublishCategory = getViewById(R.id.lv_publish_category);
        tvPublish = getViewById(R.id.tv_publish);
        tvPublish.setOnClickListener(this);
        getTitleBar().setTitle("约练项目");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rfPublishCategory.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                doCoachServiceReq();
            }
        });
        lvPublishCategory.setOnItemLongClickListener(this);
        setAdapter();
        // A retry from the empty or error layout switches back to the content view before
        // requesting again.
        setEmptyRefreshListener(new OnRefreshButtonListener() {
            @Override
            public void onRefreshButton() {
                showContentView();
                doCoachServiceReq();
            }
        });
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up items added on the publish screen when the user comes
        // back.
        doCoachServiceReq();
    }

    private void doCoachServiceReq() {
        // Shows the spinner for swipe and resume loads alike; dismissLoadingView turns it off
        // again.
        rfPublishCategory.setRefreshing(true);
        RequestParams params = new RequestParams();
        params.put("action", "coach_service_list");
        params.put("coach_id", DBUtil.getUserId(this));
        params.setUrlType(CommonUrl.INTERFACE_COACH);
        coachServiceListTaskId = requestDate(params, ServiceListData.class);
    }

    private void setAdapter() {
        adapter = new CommonAdapter<CoachServiceData>(this, listService,
                R.layout.adapter_publish_category_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }

            @Override
            protected void convert(ViewHolder holder, CoachServiceData item) {
                // Each row gets the same background, guarded because the holder's view may be
                // absent.
                if (holder.getConvertView() != null) {
                    holder.getConvertView().setBackgroundResource(
                            R.drawable.selector_bg_w_bottom_e1_panding_left);
                }
                String projectName = item.getProject_name();
                // Names over 15 characters are cut: a 20-character name shows its first 15
                // characters plus "...". A null project name would throw here.
                if (projectName.length() > 15) {
                    projectName = (item.getProject_name().substring(0, 15)) + "...";
                }
                holder.setText(R.id.tv_project_name, projectName);
                // Role "1" gets the coach icon and any other value the sparring icon; a null role
                // id would throw.
                if (item.getRole_id().equals("1")) {
                    holder.setImageFromResource(R.id.iv_role, R.drawable.icon_coach);
                } else {
                    holder.setImageFromResource(R.id.iv_role, R.drawable.icon_sparring);
                }
                String hour = "";
                // Minutes are shown as hours: "90" gives 1.5 before QYDUtil formats it. With no
                // minutes, the time label is set to an empty string.
                if (item.getMinutes() != null) {
                    hour = "时长：" + QYDUtil.toValidPriceString(Float.parseFloat(item.getMinutes()) / 60) + "小时";
                }
                // Float.parseFloat throws on a null or non-numeric price, so each item needs a
                // numeric price string.
                float price = Float.parseFloat(item.getPrice());
                String priceItem = QYDUtil.toValidPriceString(price) + "元";
                holder.setText(R.id.tv_category_price, priceItem);
                holder.setText(R.id.tv_category_time, hour);
            }

        };
        lvPublishCategory.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                // The cap is an exact match on three items. The grey publish background set in
                // requestSuccese marks the same limit, but only this check blocks the tap.
                if (listService.size() == 3) {
                    Func.toast(this, "您的约练项目已达上限");
                    return;
                }
                Intent intent = new Intent(this, PublishCoachCategroyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除对话框
     */
    private void delete() {
        View dialog_contentView = LayoutInflater.from(this).inflate(R.layout.dialog_del_category2, null);
        // Both buttons close through DialogUtil.dialog rather than through a local reference.
        DialogUtil.getDialogOnMiddleIsScale(this, dialog_contentView, new Dialog(this));
        TextView text = (TextView) dialog_contentView.findViewById(R.id.text);
        text.setText("确定要删除约练项目？");
        Button btn_sure = (Button) dialog_contentView.findViewById(R.id.dialog_commit);
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                // Dismisses first, then sends the delete for the goodsId and coachId chosen by the
                // last long press.
                doDelCoachServiceReq();
            }
        });
        Button btn_cancel = (Button) dialog_contentView.findViewById(R.id.dialog_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
            }
        });
    }

    private void doDelCoachServiceReq() {
        showLoadingDialog("删除中...");
        RequestParams params = new RequestParams();
        params.put("action", "del_coach_service");
        params.put("goods_id", goodsId);
        params.put("coach_id", coachId);
        params.setUrlType(CommonUrl.INTERFACE_COACH);

        delServiceTaskId = requestDate(params, BaseResponse.class);
    }

    @Override
    protected void dismissLoadingView(String taskid) {
        super.dismissLoadingView(taskid);
        // Every finished task, list or delete, stops both the refresh and the load-more
        // indicators.
        rfPublishCategory.setRefreshing(false);
        rfPublishCategory.setLoading(false);
    }

    @Override
    public void requestError(String taskid, String status, BaseResponse response) {
        super.requestError(taskid, status, response);
        // A failed list load shows the error layout only when nothing is displayed, so earlier
        // items stay visible.
        if (taskid.equals(coachServiceListTaskId)) {
            if (adapter.getCount() == 0)
                showErrorLayout();
        } else if (taskid.equals(delServiceTaskId)) {
            Func.toast(this, "删除失败");
        }
    }

    @Override
    public void requestException(String taskid, String status, BaseResponse response) {
        // Handled the same way as requestError: the list task may show the error layout, and the
        // delete task toasts a failure.
        super.requestException(taskid, status, response);
        if (taskid.equals(coachServiceListTaskId)) {
            if (adapter.getCount() == 0)
                showErrorLayout();
        } else if (taskid.equals(delServiceTaskId)) {
            Func.toast(this, "删除失败");
        }
    }

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        super.requestSuccese(taskid, response);
        if (taskid.equals(coachServiceListTaskId)) {
            // Cleared before the null check, so a missing response or data array leaves the list
            // empty.
            listService.clear();
            serviceListData = (ServiceListData) response;
            if (serviceListData != null && serviceListData.getData() != null) {
                listService.addAll(serviceListData.getData());
            }
            // Exactly three items greys the publish button; otherwise the normal style is
            // restored, for example after a delete drops the count to two.
            if (listService.size() == 3) {
                tvPublish.setBackgroundResource(R.drawable.btn_click_gray_press);
            } else {
                tvPublish.setBackgroundResource(R.drawable.selector_login_btn_login);
            }
            adapter.notifyDataSetChanged();
        } else if (taskid.equals(delServiceTaskId)) {
            Func.toast(this, "删除成功");
            // Reloads the whole list after a delete instead of removing the row locally.
            doCoachServiceReq();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The ids are recorded even when the delete is refused below.
        goodsId = listService.get(position).getGoods_id();
        coachId = listService.get(position).getCoach_id();
        // Refuses to delete the last remaining item. Returning true consumes the long press so no
        // item click follows.
        if (listService.size() == 1) {
            Func.toast(this, "无法删除，约练项目至少保证1个以上！");
        } else {
            delete();
        }
        return true;
    }
}
