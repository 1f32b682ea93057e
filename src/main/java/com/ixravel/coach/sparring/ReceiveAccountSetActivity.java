/*
 * Shows and submits the coach's receiving bank account. findView seeds the card fields from the
 * first stored bank account and shows either the add row or the alter row. Either row opens
 * AccountAddActivity with the current values, and its result replaces them. The title's right
 * button submits through doSetBankAccountReq when card number and payee are set. On success the
 * returned user data is stored as the login info, and datum_status decides whether to only toast
 * or to move on to MineInfoActivity.
 */
package com.ixravel.coach.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetBankData;
import com.ixravel.coach.pub.data.GetCoachData;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

public class ReceiveAccountSetActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout rlAlterCard,rllAddcard;
	TextView tvAccount, tvBankBranch;
	String cardNo = "";
	String payee = "";
	String bankName = "";
	String bankCity = "";
	String getBankAccountTaskid;
	CustomProgressDialog dialog;
	UserBean userBean;
	String datum_status;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	public final static int ACCOUNT_ADD = 0x3001;

	private GetCoachData getCoachData;
	GetBankData getBankDate;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_receiveaccount;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}
	@Override
	protected void findView() {
		rllAddcard = (RelativeLayout)getViewById(R.id.rll_addcard);
		rllAddcard.setOnClickListener(this);
		getTitleBar().setRightClickListener(this);
		tvBankBranch = (TextView) getViewById(R.id.tv_bank_branch);
		tvAccount = (TextView) getViewById(R.id.tv_account);
		rlAlterCard = (RelativeLayout) getViewById(R.id.rl_alter_card);
		rlAlterCard.setOnClickListener(this);
		getTitleBar().setLeftClickListener(this);
		getTitleBar().setTitle("收款账号");
		getTitleBar().setRightText("确定");

		if (DBUtil.getLoginInfo(this).getData() != null)
			getCoachData = DBUtil.getLoginInfo(this).getData();
		// Only the first bank account is read; a null or empty list leaves the four strings empty
		// and getBankDate null.
		if (getCoachData.getBank_account() != null) {
			if (getCoachData.getBank_account().size() > 0) {
			getBankDate = getCoachData.getBank_account().get(0);
			cardNo = getBankDate.getCard_no();
			bankName = getBankDate.getBank_name();
			payee = getBankDate.getPayee();
			bankCity = getBankDate.getBank_city();
			}
		}
		if (getBankDate==null) {
			rlAlterCard.setVisibility(View.GONE);
			rllAddcard.setVisibility(View.VISIBLE);
		}else{
			rlAlterCard.setVisibility(View.VISIBLE);
			rllAddcard.setVisibility(View.GONE);
			tvAccount.setText(cardNo);
			tvBankBranch.setText(bankName);
		}
		datum_status = getCoachData.getDatum_status();
		// Status "10" keeps the back button and "确定"; any other status hides back and relabels the
		// right button "完成", overriding the text set above.
		if ("10".equals(datum_status)) {
			getTitleBar().setRightText("确定");
		}else{
			getTitleBar().setLeftIsVisible(View.GONE);
			getTitleBar().setRightText("完成");
		}

	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both rows open the same editor, passing empty strings when no account has been loaded or
		// returned yet.
		case R.id.rll_addcard :case R.id.rl_alter_card:
			Intent intent = new Intent(ReceiveAccountSetActivity.this, AccountAddActivity.class);
			intent.putExtra("payee", payee);
			intent.putExtra("bank_name", bankName);
			intent.putExtra("card_no", cardNo);
			intent.putExtra("bank_city", bankCity);
			startActivityForResult(intent, ACCOUNT_ADD);
			break;

		case R.id.tv_main_title_left:
			finish();
			break;
		case R.id.tv_main_title_right:
			// Only card number and payee are required here; bank name and city may still be empty
			// when the request is sent.
			if (cardNo.equals("") || payee.equals("")) {
				View view = getLayoutInflater().inflate(R.layout.dialog_tips, null);
				DialogUtil.getPublicTips(ReceiveAccountSetActivity.this, view, "请正确完善银行账号",
						new View.OnClickListener() {
							public void onClick(View arg0) {
								DialogUtil.myDialog.dismiss();
							}
						});
				return;
			}
			doSetBankAccountReq();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case ACCOUNT_ADD:
					// The editor's values come back in a bundle under "bun" with the same four
					// keys it was given, replace the fields and switch to the alter row.
					Bundle bun = data.getBundleExtra("bun");
					cardNo = bun.getString("card_no");
					bankName = bun.getString("bank_name");
					payee = bun.getString("payee");
					bankCity = bun.getString("bank_city");
					rllAddcard.setVisibility(View.GONE);
					rlAlterCard.setVisibility(View.VISIBLE);
					tvAccount.setText(cardNo);
					tvBankBranch.setText(bankName);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 提交收款账号
	 */
	private void doSetBankAccountReq() {
		// Any exception while creating or showing the progress dialog is ignored, so the request
		// below is still sent.
		try {
			dialog = CustomProgressDialog.createDialog(this);
			if ("10".equals(datum_status)) {
				dialog.setMessage("请稍等,正在修改...");	
			}else{
				dialog.setMessage("请稍等,正在提交...");
			}
			
			dialog.show();
			dialog.setCancelable(true);
		} catch (Exception e) {
		}
		
		RequestParams params = new RequestParams();

		params.put("action", "set_bank_account");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("card_no", cardNo);
		params.put("payee", payee);
		params.put("bank_name", bankName);
		params.put("bank_city", bankCity);
		params.put("type", "1");

		params.setUrlType(CommonUrl.INTERFACE_COACH);
		getBankAccountTaskid = requestDate(params, UserBean.class);
	}
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		// The dialog is closed before the task-id check, so any finished request closes it; the
		// same holds in both failure callbacks.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (taskid.equals(getBankAccountTaskid)) {
			userBean = (UserBean) response;
			// Replacing the stored login info means later getLoginInfo calls see the submitted
			// bank account.
			DBUtil.saveLoginInfo(userBean, ReceiveAccountSetActivity.this);
			if ("10".equals(datum_status)) {
				Func.toast(this, "修改成功");			
			}else{
				Func.toast(this, "开始约练");
				startActivity(ReceiveAccountSetActivity.this, MineInfoActivity.class, null, 0);
			}
			finish();
		}
	}
	
	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Failure of the submit request only closes the dialog here, so the user stays on this
		// screen and can press the button again.
		if (taskid.equals(getBankAccountTaskid)) {
		}
	}
	
	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (taskid.equals(getBankAccountTaskid)) {
		}
	}
}
