/*
 * Drives one screen for three phone-based account flows picked by the intent's TYPE extra:
 * registration, password reset and phone binding. Typing an 11-character phone number enables the
 * code button. A successful code request starts a 60-second countdown and reveals the code and
 * password section. Submit validates the fields, DES-encrypts the password via Help and sends the
 * flow's request, storing each request's task id so requestSuccese, requestError and
 * requestException can route responses. A successful registration chains into a login, then a
 * push-token update, before the screen closes.
 */
package com.ixravel.coach.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetSmsCodeResponse;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.util.Util;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RegisterActivity  extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key read in initData; its int value must be REGISTER, FORGET or BIND, and any
	 * other value leaves the layout defaults, keeps type at "4" and makes submit send no request.
	 */
	public static String TYPE = "type";
	public static int REGISTER=1;//注册，有邀请码输入框
	public static int FORGET=2;//忘记密码，没有邀请码输入框
	public static int BIND=3;//绑定手机，没有邀请码输入框
	private int requestType;								//请求类型，由上面三种定义
	private RelativeLayout rl_friend_code;		//邀请码
	private EditText et_friend_code;		//邀请码
	private String friend_code;					//邀请码，注册时
    private EditText et_phone,et_ver,et_pwd,et_repwd;//手机号，验证码，输入密码，确认密码
    private String phone="",password="",sms_code="";
    private Button btn_getver,btn_submit;	//获取验证码，提交按钮
    private LinearLayout layout2;			//验证码范围布局
    private TextView tv_agreement;			//用户协议
    
	/**
	 * Sent as the type parameter of the code request; initData overwrites it to match requestType.
	 */
	private String type = "4";		//验证码类型：2 忘记密码，3 绑定手机，4 注册
	/**
	 * Countdown seconds left; reset to 60 each time a code request succeeds, decremented by the
	 * timer task and read by the handler to build the button label.
	 */
	private int second=60;
	private TimerTask mTimerTask;
    private Timer timer;
    boolean isReciprocal = false;
    int code1 =0;
    
    /**
     * Task ids returned by requestDate; the response callbacks compare the incoming taskid against
     * these to tell which request finished, so each must be stored when its request is sent.
     */
    private String getGetSmsCodeTaskid;					//验证码
    private String getRegisterTaskid;					//注册
    private String getResetTaskid;							//忘记密码
    private String getBindTaskid;							//绑定手机
    private String getLoginTaskid;							//登录
    private String getUpdatePushTokenTaskid;
    UserBean mUserBean;																//登录
    GetSmsCodeResponse mGetSmsCodeResponse;							//验证码
    BaseResponse mBaseResponse;											//注册，忘记密码
    private CustomProgressDialog mDialog;
	
    String user_id = "";
 	String device_id = "";
 	String registration_id = "";
 	/**
	 * 判断tips的显示和隐藏
	 */
	boolean isGone = true;
	protected LayoutInflater mInflater;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}
	
	@Override
	protected void findView() {
		 mInflater = getLayoutInflater();
		 // Read here for the bind request; updatatoken reads it again after login has stored user
		 // info.
		 user_id=DBUtil.getUserId(this);
		 inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		 et_ver = (EditText) getViewById(R.id.et_ver);
		 et_pwd = (EditText) getViewById(R.id.et_pwd);
		 et_repwd = (EditText) getViewById(R.id.et_repwd);
		 et_phone = (EditText) getViewById(R.id.et_phone);
		 btn_getver = (Button) getViewById(R.id.btn_getver);
		 btn_submit = (Button) getViewById(R.id.btn_submit);
		 layout2 = (LinearLayout) getViewById(R.id.layout2);
		 tv_agreement = (TextView) getViewById(R.id.tv_agreement);
		 rl_friend_code = (RelativeLayout) getViewById(R.id.rl_friend_code);
		 et_friend_code = (EditText) getViewById(R.id.et_friend_code);
		 
		 // The code button starts disabled, shown by the selected state; phoneWatcher enables it
		 // once the phone field holds 11 characters.
		 btn_getver.setClickable(false);
		 btn_getver.setSelected(true);
		 et_phone.addTextChangedListener(phoneWatcher);
	}
	
	InputMethodManager inputMethodManager = null;
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Defaults to 0 when the extra is absent, which matches none of the three flows.
		requestType = getIntent().getIntExtra(TYPE, 0);
		if(requestType == FORGET){
			getTitleBar().setTitle("忘记密码");
			type = "2";
		}else if(requestType == BIND){
			getTitleBar().setTitle("绑定手机");
			type = "3";
			btn_submit.setText("绑   定");
		}else if(requestType == REGISTER){
			getTitleBar().setTitle("注册");
			type = "4";
			btn_submit.setText("注   册");
			// Only registration shows the invite code row; the other flows never read
			// et_friend_code.
			rl_friend_code.setVisibility(View.VISIBLE);
		}
		
		tv_agreement.setOnClickListener(this);
		btn_getver.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agreement://用户协议
			String uri = "";
			// When the static data or its protocol URL is null, the agreement page is opened with
			// an empty URL.
			if(DBUtil.getStaticData(this)!=null&&DBUtil.getStaticData(this).getUser_protocol_url()!=null){
				uri = DBUtil.getStaticData(this).getUser_protocol_url();
			}
			Bundle b1 = new Bundle();
			b1.putString("url", uri);
			b1.putString("title", getString(R.string.login_agreement2));
			startActivity(this, WebViewActivity.class,b1,10002);
			   if (requestType == FORGET) {
					UmengUtil.onEvent(this, "forget_passwrod_page_click_user_agreement");
				} else if (requestType == BIND) {
				} else if (requestType ==REGISTER){
					UmengUtil.onEvent(this,"register_page_click_user_agreement");
				}
			break;
		case R.id.btn_getver:
			// A false result blocks the request and shows the daily-limit toast.
			if(!DBUtil.getClickGetVerCount(this)){
				Func.toast(this, "获取验证码每天不能超过20次");
				return;
			}
			// phone is captured only here; submit and all later requests reuse this value, so
			// editing the field after requesting a code does not change the number sent.
			phone = et_phone.getText().toString().trim();
			if(Util.checkCellPhone(phone)){
				doGetSmsCodeReq();
				// The keyboard is hidden after the request is queued, and only when the input
				// method is active.
				if(inputMethodManager.isActive()){
					inputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
				}
			}else{
				Func.toast(this, "请填写正确的手机号");
				return;
			}
			break;
		case R.id.btn_submit:
			submit();
			break;		
		case R.id.tv_main_title_left:
			finish();
			break;
		}
	}
	
	/**
	 * 开始倒计时
	 */
	private void countTime(){
		// Disables the button for the countdown; any earlier timer is cancelled first so two tasks
		// never decrement second at the same time.
		btn_getver.setSelected(true);
		btn_getver.setClickable(false);
		if (timer != null) timer.cancel();
		timer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				// The task runs at once and then every 1000 ms, so the first tick already drops 60
				// to 59; what=1 updates the label and what=2 at zero ends the countdown.
				if (second> 0)
					second--;
				Message m = new Message();
				if (second == 0) {
					m.what = 2;
					btn_getver.setClickable(true);
				} else {
					m.what = 1;
				}
				handler.sendMessage(m);
			}
		};
		timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
	}
	
	String secondText = "";
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Zero-pads to two digits by prefixing "0" and keeping the last two characters: 9
				// becomes "09", and 45 becomes "045" and then "45".
				secondText = "0"+second;
				secondText = secondText.substring(secondText.length()-2, secondText.length());
				btn_getver.setText(secondText + "S后重获");
				break;
			case 2:
				btn_getver.setText("重新获取");
				btn_getver.setSelected(false);
				// Stopping the timer and task here ends the ticks; the timer task already made the
				// button clickable at zero.
				timer.cancel();
				mTimerTask.cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	Dialog dialog2 = null;
	TextWatcher phoneWatcher = new TextWatcher() {
		private CharSequence temp;
		@Override

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Enables the code button at exactly 11 characters; any other length, such as after
			// deleting one digit, disables it again, and spaces count toward the length.
			if (temp.length() == 11) {
				btn_getver.setClickable(true);
				btn_getver.setSelected(false);
			}else{
				btn_getver.setSelected(true);
				btn_getver.setClickable(false);
			}
		}
	};
	
	void submit(){
		try {
			// The encrypted value goes into password, while the length and match checks below use
			// the plain field text.
			password=Help.encryptDES(et_pwd.getText().toString().trim());
		} catch (Exception e2) {
		}
		sms_code= et_ver.getText().toString().trim();
		// Checks run in order: at least six characters, both password fields equal as typed, then
		// a non-empty code; the first failure shows a tip dialog and sends nothing.
		if(et_pwd.getText().toString().length()<6 ){
			chatDialog("您填写的密码不足6位");
			return;
		}else if (!et_pwd.getText().toString().equals(et_repwd.getText().toString())) {
			chatDialog("您填写的密码不一致");
			return;
		}else if(sms_code.length()<1){
			chatDialog("请输入验证码");
			return;
		}
		if(requestType==FORGET){
			doResetReq();
		}else if(requestType==BIND){
			doBindReq();
		}else if(requestType==REGISTER){
			friend_code = et_friend_code.getText().toString().trim();
			// An empty invite code registers without one; a non-empty code must pass isInvalid and
			// is then DES-encrypted before being sent. Example: "abc123" has six characters, so it
			// gets the invalid-code toast and no request.
			if(friend_code.equals("")||!isInvalid(friend_code)){
				if(friend_code.equals("")){
					doRegisterReq();
				}else{
					try {
						friend_code=Help.encryptDES(friend_code);
					} catch (Exception e) {
						e.printStackTrace();
					}
					doRegisterReq();
				}
			}else{
				Func.toast(this,"不合法的邀请码，请重新输入邀请码！！！");
			}
		}
	}
	
	/**
	 * 邀请码不合法时返回true
	 */
	  Boolean isInvalid(String InviteCode)  
	  {  
	      // Valid means 8 to 12 characters, all ASCII letters or digits. Example: "AB12CD34" (8
	      // characters) is valid, while a 13-character code or one containing "-" is not.
	      if(InviteCode.trim().length()<8||InviteCode.trim().length()>12||!InviteCode.matches("^[a-zA-Z0-9]+$"))  
	          return true; 
       return false; 
	  }  
	
	/**
	 * 获取验证码
	 */
	private void doGetSmsCodeReq(){
		try {
			// Each request method creates a new progress dialog into mDialog; the response
			// callbacks and onDestroy dismiss whichever one is current.
			mDialog = CustomProgressDialog.createDialog(this);
			mDialog.setMessage("请稍等,正在获取...");
			mDialog.setCancelable(true);
			mDialog.show();
		} catch (Exception e) {
		}
		RequestParams re = new RequestParams();
		re.put("action", "get_capt_code");
		re.put("phone",phone);
		re.put("type",type);
		// Code, login, register and reset requests use INTERFACE_USER; bind and push-token
		// requests use INTERFACE.
		re.setUrlType(CommonUrl.INTERFACE_USER);
		re.setToastErrorMsg(false);
		getGetSmsCodeTaskid = requestDate(re, GetSmsCodeResponse.class);
	}

	/**
	 * 登录
	 */
	private void doLoginReq(){
		try {
			mDialog = CustomProgressDialog.createDialog(this);
			mDialog.setMessage("请稍等,正在登录...");
			mDialog.setCancelable(true);
			mDialog.show();
		} catch (Exception e) {
		}
		RequestParams re = new RequestParams();
		re.put("action", "coach_login");
		re.put("phone",phone); 
		// password is the encrypted value set in submit, so the login after registration reuses
		// the credentials just registered.
		re.put("password",password);
		re.setUrlType(CommonUrl.INTERFACE_USER);
		re.setToastErrorMsg(false);
		getLoginTaskid = requestDate(re,UserBean.class );
	}
	
	/**
	 * Uses the ids updatatoken reloads from DBUtil; it shows no progress dialog and all three
	 * callbacks ignore its response.
	 */
	private void doUpdatePushTokenReq() {
		RequestParams re = new RequestParams();
		re.put("action", "update_push_token");
		re.put("user_id", user_id);
		re.put("registration_id", registration_id);
		re.put("device", "android");
		re.put("device_id", device_id);
		re.setUrlType(CommonUrl.INTERFACE);
		getUpdatePushTokenTaskid = requestDate(re, BaseResponse.class);
	}

	/**
	 * 注册
	 */
	private void doRegisterReq(){
		try {
			mDialog = CustomProgressDialog.createDialog(this);
			mDialog.setMessage("请稍等,正在注册...");
			mDialog.setCancelable(true);
			mDialog.show();
		} catch (Exception e) {
		}
		RequestParams re = new RequestParams();
		re.put("action", "coach_register");
		re.put("phone",phone);
		re.put("password",password);
		re.put("sms_code",sms_code);
		// Either empty or the encrypted invite code, as set in submit.
		re.put("invite_code",friend_code);
		re.setUrlType(CommonUrl.INTERFACE_USER);  
		re.setToastErrorMsg(false);
		getRegisterTaskid = requestDate(re, BaseResponse.class);
	}
	
	/**
	 * 忘记密码
	 */
	private void doResetReq(){
		try {
			mDialog = CustomProgressDialog.createDialog(this);
			mDialog.setMessage("请稍等,正在重置...");
			mDialog.setCancelable(true);
			mDialog.show();
		} catch (Exception e) {
		}
		RequestParams re = new RequestParams();
		re.put("action", "reset_coach_password");
		re.put("phone",phone);
		re.put("password",password);
		re.put("sms_code",sms_code);
		re.setUrlType(CommonUrl.INTERFACE_USER);
		re.setToastErrorMsg(false);
		getResetTaskid = requestDate(re, BaseResponse.class);
	}
	
	/**
	 * 绑定手机
	 */
	private void doBindReq(){
		try {
			mDialog = CustomProgressDialog.createDialog(this);
			mDialog.setMessage("请稍等,正在绑定...");
			mDialog.setCancelable(true);
			mDialog.show();
		} catch (Exception e) {
		}
		RequestParams re = new RequestParams();
		re.put("action", "bind_phone");
		re.put("user_id",user_id);
		re.put("phone",phone);
		re.put("password",password);
		re.put("sms_code",sms_code);
		re.setUrlType(CommonUrl.INTERFACE);
		re.setToastErrorMsg(false);
		getBindTaskid = requestDate(re, BaseResponse.class);
	}
	
	/**
	 * Builds a centered tip dialog from dialog_tips with the message and a left tip icon; the sure
	 * button dismisses whatever dialog2 holds when it is clicked, which is the newest dialog.
	 */
	private void  chatDialog(String msg){
			 dialog2= new Dialog(this);
			View vie = mInflater.inflate(R.layout.dialog_tips, null);
			dialog2 = DialogUtil.getDialogOnMiddleIsScale(this, vie, dialog2);
			TextView text = (TextView) vie.findViewById(R.id.text);
			text.setText(msg);
			setDraw(text, R.drawable.ic_wallet_tip1);
			Button sure = (Button) vie.findViewById(R.id.sure_bth);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
	}
	
	/**
	 * Called only after login info is saved, so the three ids are read from the stored state at
	 * that point.
	 */
	private void updatatoken()
	{
		user_id=DBUtil.getUserId(this);
		device_id=DBUtil.getDeviceId(this);
		registration_id=DBUtil.getRegistrationID(this);
		doUpdatePushTokenReq();
	}
	
	@SuppressWarnings("deprecation")
	void setDraw(TextView tv,int id)
	{
		Drawable drawable= getResources().getDrawable(id);
		// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set to show
		// the icon at its natural size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
		tv.setCompoundDrawables(drawable, null, null, null); //设置左图标
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog still showing so it does not outlive the activity window.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Routing compares taskid to each stored id in turn; ids of requests never sent are null,
		// and equals(null) is false, so they never match.
		if(taskid.equals(getGetSmsCodeTaskid)){//获取验证码
			mGetSmsCodeResponse = (GetSmsCodeResponse) response;
			second = 60;
			countTime();
			// Reveals the code and password section with a slide-in only on the first successful
			// code request; later resends only restart the countdown.
			if (isGone) {
				isGone = false;
				layout2.setVisibility(View.VISIBLE);
				Animation a = AnimationUtils.loadAnimation(this,
						R.anim.push_up_in);
				a.setFillAfter(true);
				layout2.startAnimation(a);
			}
		}else if(taskid.equals(getLoginTaskid)){//登录
			mUserBean = (UserBean) response;
			 DBUtil.saveLoginInfo(mUserBean, this);
			 DBUtil.saveIsFirstLogin(this);
			 updatatoken();
			// Result code 10000 reports a completed registration and login to the caller; finish
			// runs right after the push-token request is queued.
			setResult(10000);
			finish();
		}else if(taskid.equals(getRegisterTaskid)){//注册
			Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
			doLoginReq();
		}else if(taskid.equals(getResetTaskid)){//忘记密码
			Func.toast(this, "修改密码成功");
			Intent ite = new Intent();
			ite.putExtra("phone", phone);
			// Returns the phone and the plain, unencrypted new password with result code 10006.
			ite.putExtra("password", et_pwd.getText().toString().trim());
			setResult(10006,ite);
			finish();
		}else if(taskid.equals(getBindTaskid)){//绑定手机
			Func.toast(this, "绑定成功");
			setResult(RESULT_OK);
			finish();
		}else if (taskid.equals(getUpdatePushTokenTaskid)) {}
	}

	@Override
	public void requestError(String taskid, String errorMessage, BaseResponse response) {
		super.requestError(taskid, errorMessage, response);
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(taskid.equals(getGetSmsCodeTaskid)){//获取验证码
			// Each tracked request shows the server message from response in a tip dialog;
			// push-token failures stay silent.
			chatDialog(response.getMsg());
		}else if (taskid.equals(getLoginTaskid)) {//登录
			chatDialog(response.getMsg());
		} else if (taskid.equals(getRegisterTaskid)) {//注册
			chatDialog(response.getMsg());
		} else if (taskid.equals(getResetTaskid) || taskid.equals(getBindTaskid)) {//忘记密码，绑定手机
			chatDialog(response.getMsg());
		}else if (taskid.equals(getUpdatePushTokenTaskid)) {
			
		}
	}
	
	@Override
	public void requestException(String taskid, String errorMessage, BaseResponse response) {
		// Exceptions are handled the same way as requestError: dismiss the progress dialog, then
		// show the response message.
		super.requestException(taskid, errorMessage, response);
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(taskid.equals(getGetSmsCodeTaskid)){//获取验证码
			chatDialog(response.getMsg());
		}else if (taskid.equals(getLoginTaskid)) {//登录
			chatDialog(response.getMsg());
		} else if (taskid.equals(getRegisterTaskid)) {//注册
			chatDialog(response.getMsg());
		} else if (taskid.equals(getResetTaskid) || taskid.equals(getBindTaskid)) {//忘记密码，绑定手机
			chatDialog(response.getMsg());
		}else if (taskid.equals(getUpdatePushTokenTaskid)) {
			
		}
	}
	
}
