/*
 * Runs a login screen that signs a user in with a phone number and an SMS code. Typing exactly 11
 * characters enables the code button. Tapping it checks the number and requests a code; once the
 * server confirms, a Timer counts down 60 seconds and posts each tick to the Handler, which
 * relabels the button. The login button sends the phone and code. The shared request callbacks
 * tell the replies apart by the task ids saved when each request was sent. A successful login
 * stores the user, connects to RongIM, returns result 10000, closes the screen and uploads the
 * push token.
 */
package com.ixravel.coach.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetSmsCodeResponse;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.util.Util;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.rongcloud.RongCloudEvent;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Timer;
import java.util.TimerTask;

public class FastLoginActivity extends BaseActivity implements OnClickListener
{

	private EditText etPhone;
	private EditText etCode;
	private Button btGetver;
	private Button btLogin;

	private BaseResponse mBaseResponse;

	private GetSmsCodeResponse mGetSmsCodeResponse;

	private UserBean mUserBean;

	private String phone = "";
	/**
	 * Sent as the "type" parameter of the code request and never changed in this class.
	 */
	private String type = "1";
	private String sms_code = "";
	/**
	 * Seconds left in the countdown. getSmsCode resets it to 60 and the timer task decrements it
	 * once per second.
	 */
	private int second = 60;

	private String user_id = "";
	private String device_id = "";
	private String registration_id = "";

	/**
	 * Task ids returned by requestDate. The callbacks compare the incoming taskid against these to
	 * decide which reply they are handling.
	 */
	private String getGetSmsCodeTaskid;
	private String getQuickLoginTaskid;
	private String getUpdatePushTokenTaskid;
	private CustomProgressDialog dialog;

	private InputMethodManager inputMethodManager = null;
	private TextView tvAgreement;
	String secondText = "";

	/**
	 * Receives ticks from the Timer thread. Message what 1 shows the remaining seconds, and what 2
	 * re-enables the button and stops the timer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				secondText = "0" + second;
				// Pads to two digits: 7 becomes "07", giving "07", and 45 becomes "045", giving
				// "45".
				secondText = secondText.substring(secondText.length() - 2, secondText.length());
				btGetver.setText(secondText + "S后重获");
				break;
			case 2:
				btGetver.setSelected(false);
				btGetver.setText("重新获取");
				// Both are cancelled so no further ticks arrive. countTime builds a new Timer each
				// time, since a cancelled Timer cannot be reused.
				timer.cancel();
				mTimerTask.cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private TimerTask mTimerTask;
	private Timer timer;

	protected LayoutInflater mInflater;
	Dialog dialog2 = null;

	/**
	 * Enables the code button only at exactly 11 characters; the selected state gives the disabled
	 * look. temp is set in onTextChanged, which runs before afterTextChanged.
	 */
	TextWatcher phoneWatcher = new TextWatcher()
		{
			private CharSequence temp;

			public void afterTextChanged(Editable s)
			{
				if (temp.length() == 11) {
					btGetver.setClickable(true);
					btGetver.setSelected(false);
				} else {
					btGetver.setSelected(true);
					btGetver.setClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp = s;
			}
		};

	@Override
	protected int setLayout()
	{
		return R.layout.activity_fast_login;
	}

	@Override
	protected boolean useDynamicTitleBar()
	{
		return true;
	}

	@Override
	protected void findView()
	{
		etPhone = (EditText) getViewById(R.id.et_fast_phone);
		etCode = (EditText) getViewById(R.id.et_fast_code);
		btGetver = (Button) getViewById(R.id.bt_fast_getver);
		btLogin = (Button) getViewById(R.id.bt_fast_login);
		tvAgreement = (TextView) getViewById(R.id.tv_fast_agreement);

		inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		mInflater = getLayoutInflater();
		// The button starts disabled until phoneWatcher sees 11 characters.
		btGetver.setClickable(false);
		btGetver.setSelected(true);
		etPhone.addTextChangedListener(phoneWatcher);
		getTitleBar().setTitle(getString(R.string.fast_login));
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		btGetver.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		getTitleBar().setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.bt_fast_getver:
			getSmsCode();
			break;
		case R.id.bt_fast_login:
			sms_code = etCode.getText().toString().trim();
			phone = etPhone.getText().toString().trim();
			// The login request goes out only when both trimmed fields are non-empty; otherwise
			// the tap does nothing.
			if (!phone.equals("") && !sms_code.equals("")) {
				doQuickLoginReq();
			}
			break;
		case R.id.tv_fast_agreement:
			// Falls back to an empty url when the stored static data has no protocol url.
			String url = "";
			if (DBUtil.getStaticData(this).getUser_protocol_url() != null) {
				url = DBUtil.getStaticData(this).getUser_protocol_url();
			}
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", getString(R.string.login_agreement2));
			startActivity(this, WebViewActivity.class, bundle, 10002);
			UmengUtil.onEvent(this, "fast_login_page_click_user_agreement");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10001 with result 10000 closes this screen; the agreement page, opened
		// with 10002, never matches.
		if (requestCode == 10001 && resultCode == 10000) {
			finish();
		}
	}

	/** 获取验证码 */
	private void getSmsCode()
	{
		phone = etPhone.getText().toString().trim();
		// Resetting before the request makes a new countdown start at 60 even if an earlier one
		// had not finished.
		second = 60;
		if (Util.checkCellPhone(phone)) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
			}
			doGetSmsCodeReq();
		} else {
			chatDialog("请填写正确的手机号");
		}
	}

	/** 倒计时 */
	private void countTime()
	{
		btGetver.setSelected(true);
		btGetver.setClickable(false);
		// Cancels any earlier timer so that two tasks never decrement second together.
		if (timer != null) timer.cancel();
		timer = new Timer();
		mTimerTask = new TimerTask() {

			public void run()
			{
				// Trace: second starts at 60, and the first run comes at once and sends 59 with
				// what 1. After 60 runs it reaches 0 and sends what 2. The guard keeps it from
				// going below zero.
				if (second > 0) {
					second--;
				}
				Message message = new Message();
				if (second == 0) {
					message.what = 2;
					btGetver.setClickable(true);
				} else {
					message.what = 1;
				}
				handler.sendMessage(message); // 调用handlerMessage回调方法
			}
		};
		// First tick after no delay, then one every 1000 ms.
		timer.scheduleAtFixedRate(mTimerTask, 0, 1000); // 上述的timer执行重复操作
	}

	/** 上传设备注册ID，每次登陆 */
	private void updatatoken()
	{
		// Reads the ids back from storage, so it must run after saveLoginInfo has stored the new
		// user.
		user_id = DBUtil.getUserId(FastLoginActivity.this);
		device_id = DBUtil.getDeviceId(FastLoginActivity.this);
		registration_id = DBUtil.getRegistrationID(FastLoginActivity.this);
		doUpdatePushTokenReq();
	}

	// ----------------------------------------------接口------------------------------------------------//

	/** 上传设备注册ID */
	private void doUpdatePushTokenReq()
	{
		RequestParams params = new RequestParams();
		params.put("action", "update_push_token");
		params.put("user_id", user_id);
		params.put("registration_id", registration_id);
		params.put("device_id", device_id);
		params.put("device", "android");
		params.setUrlType(CommonUrl.INTERFACE);
		params.setToastErrorMsg(false);
		getUpdatePushTokenTaskid = requestDate(params, BaseResponse.class);
	}

	/** 获取验证码 */
	private void doGetSmsCodeReq()
	{
		// A failure to show the progress dialog is swallowed and the request is still sent.
		try {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等,正在获取...");
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.put("action", "get_capt_code");
		params.put("phone", phone);
		params.put("type", type);
		params.setUrlType(CommonUrl.INTERFACE_USER);
		params.setToastErrorMsg(false);
		getGetSmsCodeTaskid = requestDate(params, GetSmsCodeResponse.class);
	}

	/** 快速登陆 */
	private void doQuickLoginReq()
	{
		try {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等,正在登陆...");
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.put("action", "quick_coach_login");
		params.put("phone", phone);
		params.put("sms_code", sms_code);
		params.setUrlType(CommonUrl.INTERFACE_USER);
		params.setToastErrorMsg(false);
		getQuickLoginTaskid = requestDate(params, UserBean.class);
	}

	/**
	 * Builds a tip dialog from dialog_tips with a warning icon beside the message; its confirm
	 * button dismisses it.
	 */
	private void chatDialog(String message)
	{
		dialog2 = new Dialog(this);
		View view = mInflater.inflate(R.layout.dialog_tips, null);
		dialog2 = DialogUtil.getDialogOnMiddleIsScale(this, view, dialog2);
		TextView text = (TextView) view.findViewById(R.id.text);
		setDraw(text, R.drawable.ic_wallet_tip1);
		text.setText(message);
		Button sure = (Button) view.findViewById(R.id.sure_bth);

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dialog2.dismiss();
			}
		});
	}

	void setDraw(TextView textView, int id)
	{
		Drawable drawable = getResources().getDrawable(id);
		// setCompoundDrawables draws using the bounds as given, so they are set to the drawable's
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Connects to the RongIM server with the token from the login reply. Only success registers
	 * RongCloudEvent's listeners; a wrong token or an error code is ignored, and synchronous
	 * exceptions are only printed.
	 */
	void connectRongIM(String token)
	{

		/**
		 * 建立与融云服务器的连接
		 */
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				/**
				 * Token 错误
				 */
				@Override
				public void onTokenIncorrect()
				{

				}

				/**
				 * @param userid connect 成功后的用户 ID
				 */
				@Override
				public void onSuccess(String userid)
				{

					RongCloudEvent.getInstance().setOtherListener();

				}

				/**
				 * @param errorCode
				 *            错误码
				 */
				@Override
				public void onError(RongIMClient.ErrorCode errorCode)
				{
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses a progress dialog that may still be showing so it is not left open after the
		// activity is gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response)
	{
		super.requestSuccese(taskid, response);
		// The progress dialog is closed first for every reply, including the push token update.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (taskid.equals(getGetSmsCodeTaskid)) {
			mGetSmsCodeResponse = (GetSmsCodeResponse) response;
			// The countdown starts only after the server accepts the code request, so a failed
			// request leaves the button usable.
			countTime();
		} else if (taskid.equals(getQuickLoginTaskid)) {
			mUserBean = (UserBean) response;
			// Saving must come before updatatoken, which reads the user id back through DBUtil.
			DBUtil.saveLoginInfo(mUserBean, FastLoginActivity.this);
			connectRongIM(mUserBean.getData().getIm_token());
			DBUtil.saveIsFirstLogin(FastLoginActivity.this);
			// Result 10000 matches the code that onActivityResult treats as a finished login.
			setResult(10000);
			finish();
			updatatoken();
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response)
	{
		super.requestError(taskid, status, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Both user requests show the server's message; errors from the push token update are not
		// shown.
		if (taskid.equals(getGetSmsCodeTaskid)) {
			chatDialog(response.getMsg());
		} else if (taskid.equals(getQuickLoginTaskid)) {
			chatDialog(response.getMsg());
		}

	}

	@Override
	public void requestException(String taskid, String status, BaseResponse response)
	{
		super.requestException(taskid, status, response);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Handled the same way as requestError: the server message goes into the tip dialog.
		if (taskid.equals(getGetSmsCodeTaskid)) {
			chatDialog(response.getMsg());
		} else if (taskid.equals(getQuickLoginTaskid)) {
			chatDialog(response.getMsg());
		}
	}
}
