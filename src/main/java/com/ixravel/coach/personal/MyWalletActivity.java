/*
 * Shows a coach's wallet: the withdrawable cash, a withdraw button whose state follows the
 * server's status, and links to account settings and the bill list. initData sends a get_withdraw
 * request, and its reply is stored and passed to setBg, which fills the header texts, sets the
 * button and keeps the bank fields for the confirm dialog. Tapping the enabled button opens a
 * confirm dialog, and confirming sends a coach_withdraw request for the whole cash amount. Each
 * request keeps the task id returned by requestDate, and the three reply callbacks compare the
 * incoming id against both ids to tell the two requests apart. Pull-to-refresh repeats
 * get_withdraw without the centre progress bar.
 */
package com.ixravel.coach.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CoachWithDrawData;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.sparring.ReceiveAccountSetActivity;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements
        AbsListView.OnScrollListener, View.OnClickListener {
    private RelativeLayout wallet_rlt_bottom;
    private TextView wallet_tv1, wallet_tv_sw_price2, wallet_tv_manage,
            wallet_tv_sw_price;
    /**
     * Set to true by the first pull-to-refresh and never reset here. From then on every
     * get_withdraw reload skips the centre progress bar, which also changes how the reply handlers
     * treat the button.
     */
    private boolean isRefresh;
    private SwipeRefreshLayout swipe_container;
    private ProgressBar pb_loading;
    private ListView wallet_lv;
    private View headerView;
    private CoachWithDrawData mCoachWithDrawData;
    /** 1 处理中；2 达到上限；4 可申请 */
    private int status;
    /**
     * Bank details from the last get_withdraw reply. The confirm dialog shows them only when the
     * login info holds no bank account. money is the amount already being processed.
     */
    private String bank_name, car_no, payee, money;
    private boolean isGetMoney = false;
    private CustomProgressDialog dialog;
    /**
     * Ids returned by requestDate for the latest get_withdraw and coach_withdraw requests. The
     * reply callbacks route on them, and each new request overwrites its own id.
     */
    private String getWithdrawTaskid, getCoachWithdrawTaskid;
    /**
     * Account the withdrawal is paid to. setBg and the dialog's login-info branch overwrite it
     * only with non-null ids; otherwise it keeps its previous value.
     */
    private String bank_id = "";
    /**
     * Withdrawable amount as the server's string. It is sent unchanged as money in coach_withdraw,
     * so a withdrawal always requests the whole balance.
     */
    private String cashMoney = "";
    /**
     * Formatted in-process amount, starting at "0". It keeps its previous text when a reply
     * carries no money.
     */
    private String money_tmp = "0";
    private CommonAdapter<String> adapter;
    private List<String> list = new ArrayList<String>();
    private BaseResponse response;

    @Override
    protected int setLayout() {
        return R.layout.activity_mywallet;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        getTitleBar().setTitle(getString(R.string.wallet_main_text));
        getTitleBar().setRightText(getString(R.string.wallet_right_text));
        wallet_lv = (ListView) getViewById(R.id.lv_wallet);
        headerView = LayoutInflater.from(this).inflate(R.layout.headerview_mywallet, null);
        wallet_tv1 = (TextView) headerView.findViewById(R.id.wallet_tv1);
        wallet_tv_sw_price2 = (TextView) headerView
                .findViewById(R.id.wallet_tv_sw_price2);
        wallet_rlt_bottom = (RelativeLayout) headerView.findViewById(R.id.wallet_rlt_bottom);
        wallet_tv_manage = (TextView) headerView.findViewById(R.id.wallet_tv_manage);
        wallet_tv_sw_price = (TextView) headerView
                .findViewById(R.id.wallet_tv_sw_price);
        pb_loading = (ProgressBar) getViewById(R.id.pb_loading);
        swipe_container = (SwipeRefreshLayout) getViewById(R.id.rf_wallet);
        // 点击右边我的账单
        getTitleBar().setRightClickListener(this);
        getTitleBar().setLeftClickListener(this);
        wallet_tv_manage.setOnClickListener(this);
        wallet_rlt_bottom.setOnClickListener(this);
        // Withdrawing waits for the wallet data: the first get_withdraw reply decides the button.
        wallet_rlt_bottom.setClickable(false);
        // One placeholder item gives the adapter exactly one row, and getView fills that row with
        // the header view.
        list.add("0");
        setAdapter();

        // A refresh repeats only get_withdraw. The reply handlers stop the refresh spinner on
        // success, error or exception alike.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                doGetWithdrawReq();
            }
        });
    }

    @Override
    protected void initData(Bundle arg0) {
        swipe_container.setColorSchemeResources(R.color.blue_1e);
        doGetWithdrawReq();
    }

    /**
     * The adapter ignores its items and its item layout: every row is the same headerView instance
     * and convert does nothing. The ListView therefore serves only as a scrollable host for the
     * header inside the SwipeRefreshLayout.
     */
    void setAdapter() {
        adapter = new CommonAdapter<String>(MyWalletActivity.this, list, R.layout.adapter_withdrawlist_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return headerView;
            }

            @Override
            protected void convert(ViewHolder holder, String item) {

            }
        };
        wallet_lv.setAdapter(adapter);
    }

    /**
     * Applies the stored get_withdraw reply to the header and button. status is parsed from the
     * trimmed string and keeps its previous value when the reply has none. It starts at 0, which
     * matches no case and leaves the button as it was. Example: status "4" with cash_money "0"
     * gives a gray, unclickable button, while "4" with "12.5" makes it orange and clickable.
     * Status 2 keeps the previous button label and only swaps the hint.
     */
    @SuppressLint("NewApi")
    private void setBg() {
        if (mCoachWithDrawData.getData().getStatus() != null) {
            status = Integer.parseInt(mCoachWithDrawData.getData().getStatus().trim());
        }
        cashMoney = mCoachWithDrawData.getData().getCash_money();
        String cashmoney_tmp = QYDUtil.toValidPriceString(Float
                .parseFloat(cashMoney));
        money = mCoachWithDrawData.getData().getMoney();
        // When money is null or empty, money_tmp keeps its previous text, so the status-1 hint may
        // show an older amount or "0".
        if (!(money == null) && !money.equals("")) {
            money_tmp = QYDUtil.toValidPriceString(Float.parseFloat(money));
        }
        wallet_tv1.setText(cashmoney_tmp + "元");
        switch (status) {
            case 1:// 申请处理中
                wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_click_gray_press);
                wallet_rlt_bottom.setClickable(false);
                wallet_tv_sw_price.setText("提现处理中...");
                wallet_tv_sw_price2.setText("你有" + money_tmp + "元提现申请正在处理中");
                break;
            case 2:// 达到上限
                wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_click_gray_press);
                wallet_rlt_bottom.setClickable(false);
                wallet_tv_sw_price2.setText(getString(R.string.wallet_count_max));
                break;
            case 4:// 可申请
                if (cashMoney.equals("0")) {
                    wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_click_gray_press);
                    wallet_rlt_bottom.setClickable(false);
                } else {
                    wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_orange_bg1);
                    wallet_rlt_bottom.setClickable(true);
                }
                wallet_tv_sw_price.setText("提现");
                wallet_tv_sw_price2.setText(getString(R.string.wallet_count));
                break;
        }
        // bank_id is replaced only by a non-null id. bank_name, card number and payee are copied
        // as they are, nulls included.
        if (mCoachWithDrawData.getData().getBank_id() != null) {
            bank_id = mCoachWithDrawData.getData().getBank_id();
        }
        bank_name = mCoachWithDrawData.getData().getBank_name();
        car_no = mCoachWithDrawData.getData().getCard_no();
        payee = mCoachWithDrawData.getData().getPayee();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view registered in findView, switching on the view id.
        switch (v.getId()) {
            case R.id.tv_main_title_left:
                finish();
                break;
            case R.id.wallet_rlt_bottom:// 申请提现
                View view = LayoutInflater.from(MyWalletActivity.this).inflate(R.layout.dialog_wallet, null);
                TextView tv_payee = (TextView) view.findViewById(R.id.wallet_payee);
                TextView tv_bank_name = (TextView) view.findViewById(R.id.wallet_bank_name);
                TextView tv_car_no = (TextView) view.findViewById(R.id.wallet_card_no);


                // The dialog shows the first stored bank account from the login info, and the
                // withdrawal goes to that account. If none is stored, it shows the bank fields read
                // in setBg, the account of the bank_id fetched with them.
                if (DBUtil.getLoginInfo(this).getData().getBank_account().size() > 0) {
                    tv_payee.setText(DBUtil.getLoginInfo(this).getData().getBank_account().get(0).getPayee());
                    tv_bank_name.setText(DBUtil.getLoginInfo(this).getData().getBank_account().get(0).getBank_name());
                    tv_car_no.setText(DBUtil.getLoginInfo(this).getData().getBank_account().get(0).getCard_no());
                    if (DBUtil.getLoginInfo(this).getData().getBank_account().get(0).getBank_id() != null) {
                        bank_id = DBUtil.getLoginInfo(this).getData().getBank_account().get(0).getBank_id();
                    }
                } else {
                    tv_payee.setText(payee);
                    tv_bank_name.setText(bank_name);
                    tv_car_no.setText(car_no);
                }
                final Button btn_cancle = (Button) view.findViewById(R.id.btn_cancel);
                Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
                // The dialog is shown through DialogUtil's shared dialog field, and both buttons
                // below dismiss that same field.
                DialogUtil.getDialogOnMiddleIsScale(this, view, DialogUtil.dialog);
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.dialog.dismiss();
                    }
                });
                //确定按钮
                btn_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.dialog.dismiss();
                        // Sends bank_id and cashMoney as they stand now, after the branch above
                        // may have replaced bank_id with the login account's id.
                        doGetCoachWithdrawReq();
                        UmengUtil.onEvent(MyWalletActivity.this, "my_wallet_page_click_withdraw");
                    }
                });
                break;
            case R.id.wallet_tv_manage:// 收款账户设置
                startActivity(MyWalletActivity.this, ReceiveAccountSetActivity.class, null, 0);
                UmengUtil.onEvent(MyWalletActivity.this, "my_wallet_page_click_account_manage");
                break;
            case R.id.tv_main_title_right://账单
                startActivity(MyWalletActivity.this, PaymentsManagerActivity.class, null, 0);
                UmengUtil.onEvent(MyWalletActivity.this, "my_wallet_page_click_detail");
                break;
        }
    }

    /**
     * 申请提现任务
     */
    private void doGetCoachWithdrawReq() {
        // A failure to build or show the progress dialog is only logged, and the request is still
        // sent.
        try {
            dialog = CustomProgressDialog.createDialog(this);
            dialog.setMessage("请稍等,正在提现中...");
            // Not cancellable: the dialog stays until the reply, so the button can't send the
            // withdrawal again meanwhile.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("action", "coach_withdraw");
        params.put("coach_id", DBUtil.getUserId(this));
        params.put("bank_id", bank_id);
        params.put("money", cashMoney);
        params.setUrlType(CommonUrl.INTERFACE_WALLET);
        params.setToastErrorMsg(false);
        // The reply is parsed as a plain BaseResponse, since only success or failure matters for
        // this request.
        getCoachWithdrawTaskid = requestDate(params, BaseResponse.class);
    }

    /**
     * 获取提现任务
     */
    private void doGetWithdrawReq() {
        // Pull-to-refresh shows its own spinner, so the centre progress bar appears only for
        // non-refresh loads. Its visibility later tells the reply handlers which kind of load
        // ended.
        if (!isRefresh) {
            try {
                pb_loading.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestParams params = new RequestParams();
        params.put("action", "get_withdraw");
        params.put("coach_id", DBUtil.getUserId(this));
        params.setUrlType(CommonUrl.INTERFACE_WALLET);
        params.setToastErrorMsg(false);
        getWithdrawTaskid = requestDate(params, CoachWithDrawData.class);
    }

    /**
     * Scroll events get no handling; the list holds only the header row.
     */
    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        super.requestSuccese(taskid, response);
        // A successful withdrawal is reflected locally without refetching. The button turns gray
        // and unclickable and the balance reads zero until the next get_withdraw reply runs setBg
        // again.
        if (taskid.equals(getCoachWithdrawTaskid)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_click_gray_press);
            wallet_rlt_bottom.setClickable(false);
            wallet_tv_sw_price.setText("提现处理中...");
            wallet_tv1.setText("0元");
            // The processing hint uses the cash amount from the last fetched wallet data, the same
            // amount that was sent as money.
            cashMoney = mCoachWithDrawData.getData().getCash_money();
            String cashMoney_tmp = QYDUtil.toValidPriceString(Float
                    .parseFloat(cashMoney));
            wallet_tv_sw_price2.setText("你有" + cashMoney_tmp
                    + "元提现申请正在处理中");
            final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tips_noicon, null);
            DialogUtil.getPublicTips(MyWalletActivity.this, contentView, "您的提现申请已提交，打款将在7个工作日内完成，请注意查收", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogUtil.myDialog.dismiss();
                }
            });
        } else if (taskid.equals(getWithdrawTaskid)) {
            swipe_container.setRefreshing(false);
            // The bar is visible only after a non-refresh load. In that case the button is first
            // made clickable, and setBg below settles its final state from status. After a
            // pull-to-refresh, the button keeps its state unless one of setBg's status cases
            // changes it.
            if (!(pb_loading == null) && pb_loading.isShown()) {
                wallet_rlt_bottom.setClickable(true);
            }
            pb_loading.setVisibility(View.GONE);
            // The cast holds because this request was made with CoachWithDrawData.class as its
            // reply type.
            mCoachWithDrawData = (CoachWithDrawData) response;
            setBg();
        }
    }

    @Override
    public void requestError(String taskid, String status, BaseResponse response) {
        super.requestError(taskid, status, response);
        // A failed withdrawal leaves the wallet view and button as they were, so the user can try
        // again.
        if (taskid.equals(getCoachWithdrawTaskid)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Func.toast(this, "提现申请失败");
        } else if (taskid.equals(getWithdrawTaskid)) {
            swipe_container.setRefreshing(false);
            if (!(pb_loading == null) && pb_loading.isShown()) {
                wallet_rlt_bottom.setClickable(true);
            }
            pb_loading.setVisibility(View.GONE);
            // Without wallet data the withdraw button is disabled, overriding the clickable state
            // set just above.
            wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_click_gray_press);
            wallet_rlt_bottom.setClickable(false);
        }
    }

    @Override
    public void requestException(String taskid, String status, BaseResponse response) {
        super.requestException(taskid, status, response);
        if (taskid.equals(getCoachWithdrawTaskid)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Shows the message carried by the reply instead of the fixed text that requestError
            // uses.
            Func.toast(this, response.getMsg());
        } else if (taskid.equals(getWithdrawTaskid)) {
            swipe_container.setRefreshing(false);
            if (!(pb_loading == null) && pb_loading.isShown()) {
                wallet_rlt_bottom.setClickable(true);
            }
            pb_loading.setVisibility(View.GONE);
            // As in requestError, a failed wallet load leaves the button disabled until a later
            // get_withdraw succeeds.
            wallet_rlt_bottom.setBackgroundResource(R.drawable.btn_click_gray_press);
            wallet_rlt_bottom.setClickable(false);
        }
    }


}
