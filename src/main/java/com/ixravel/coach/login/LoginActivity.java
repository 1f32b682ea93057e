/*
 * Runs the phone-and-password sign-in screen. The sign-in button stays grey and unclickable until
 * the number field holds exactly 11 characters and the password field is not empty. Signing in
 * trims both fields, passes the password through Help.encryptDES and sends a "coach_login"
 * request; each reply is matched to its request by the task id stored when that request was sent.
 * A successful login sends the push-token and IM-token requests, saves the user through DBUtil,
 * opens a next screen chosen from the saved status fields, then calls MyApplication.cleanAll.
 */
package com.ixravel.coach.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.apply.ApplyCategoryActivity;
import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.apply.ApplyVerifingActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.application.MyApplication;
import com.ixravel.coach.pub.data.GetImTokenResponse;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.rongcloud.RongCloudEvent;
import com.ixravel.coach.sparring.PublishCoachCategroyActivity;
import com.ixravel.coach.sparring.ReceiveAccountSetActivity;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class LoginActivity extends BaseActivity implements OnClickListener{
	private EditText etUser;
	private EditText etPassword;
	private Button login_btn,bt_regist,bt_fast;
	private String phone="";
	private String password="";
	CustomProgressDialog dialog;
	private UserBean mUserBean;
	 /**
	  * Ids returned by requestDate. The three response callbacks compare the incoming id with
	  * these to find which request answered. An id stays null until its request is sent, and
	  * equals(null) is false, so no branch matches an unsent request.
	  */
	 private String getLoginTaskid,getTokenTaskid,getUpdatePushTokenTaskid;
	private String user_id="";
	private String device_id="";
	private String registration_id="";
	/**
	 * Read from the launching intent: type 1 hides the fast-login button, and a non-empty code is
	 * passed on with value to MineInfoActivity in getStatus.
	 */
	private int type= 0;
	private String code="";
	private String value="";
	GetImTokenResponse mGetImTokenResponse;
	@Override
	protected int setLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		login_btn=(Button) getViewById(R.id.bt_login);
		bt_regist=(Button) getViewById(R.id.bt_login_regist);
		bt_fast=(Button) getViewById(R.id.bt_login_fast);
		etUser=(EditText) getViewById(R.id.et_login_user);
		etPassword=(EditText) getViewById(R.id.et_login_password);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The button starts disabled; only the two text watchers turn it on.
		login_btn.setBackgroundResource(R.drawable.btn_click_gray_press);
        login_btn.setClickable(false);

		MyApplication.mInstance.addActivity(this);
		// getStringExtra gives null when the extra is absent, so code and value may be null;
		// getStatus checks code for null and empty before using it.
		type = getIntent().getIntExtra("type", 0);
		code = getIntent().getStringExtra("code");
		value = getIntent().getStringExtra("value");
		if (type==1) {
			bt_fast.setVisibility(View.GONE);
		}
		getTitleBar().setTitle(getString(R.string.login));
		getTitleBar().setRightText(getString(R.string.forget_pwd));
		etUser.setInputType(InputType.TYPE_CLASS_NUMBER);
		etUser.addTextChangedListener(userWatcher);
		etPassword.addTextChangedListener(passwordWatcher);
		login_btn.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
		bt_fast.setOnClickListener(this);
		getTitleBar().setRightClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each launched screen gets its own request code (10001 fast login, 10002 forget password,
		// 10003 register), which onActivityResult pairs with a result code.
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.bt_login_regist:
			Intent intent=new Intent(this,RegisterActivity.class);
			intent.putExtra(RegisterActivity.TYPE,RegisterActivity.REGISTER);
			startActivityForResult(intent, 10003);
			UmengUtil.onEvent(this,"login_page_click_register");
			break;
		case R.id.bt_login_fast:
			Bundle bundle2=new Bundle();
			bundle2.putInt("code", 1);
			startActivity(this, FastLoginActivity.class,bundle2, 10001);
			UmengUtil.onEvent(this,"login_page_click_fast_login");
			break;
		case R.id.tv_main_title_left:
			finish();
			break;
		case R.id.tv_main_title_right:
			Intent intent2=new Intent(this,RegisterActivity.class);
			intent2.putExtra(RegisterActivity.TYPE,RegisterActivity.FORGET);
			startActivityForResult(intent2, 10002);
			UmengUtil.onEvent(this,"login_page_click_forget_password");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fast login ending with result 10000 routes from the login info already saved in DBUtil,
		// so that screen must have stored it before returning.
		if (requestCode==10001&&resultCode==10000) {
			getStatus(DBUtil.getLoginInfo(this).getData().getStatus());
			MyApplication.mInstance.cleanAll();
		}
		
		// The forget-password screen returning 10006 refills both fields from its extras and signs
		// in at once, through the same checks and encryption as a button press.
		if (requestCode==10002&&resultCode==10006) {
			etUser.setText(data.getStringExtra("phone"));
			etPassword.setText(data.getStringExtra("password"));
			login();
		}
		
		// A register result of 10000 opens ApplyInfoActivity directly, with no login request.
		if (requestCode==10003&&resultCode==10000) {
			
			startActivity(this, ApplyInfoActivity.class,null, 0);
			MyApplication.mInstance.cleanAll();
		}
	}
	
	/**
	 * Keeps the latest number text in temp. afterTextChanged enables the button only for exactly
	 * 11 characters plus a non-empty password: 10 or 12 digits keep it grey.
	 */
	TextWatcher userWatcher=new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		    if(temp.length()==11&&etPassword.getText().toString().length() >0){
				login_btn.setBackgroundResource(R.drawable.selector_login_btn_login);
				login_btn.setClickable(true);
		    }else{
		    	login_btn.setClickable(false);
		    	login_btn.setBackgroundResource(R.drawable.btn_click_gray_press);
		    }
		}
	};
	
	/**
	 * Mirrors userWatcher from the password side. Both watchers are needed because an edit to
	 * either field can complete or break the condition. They check untrimmed lengths, so a
	 * password of only spaces enables the button, and login then shows the enter-password toast.
	 */
	TextWatcher passwordWatcher=new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		    if(temp.length()>0 && etUser.getText().toString().length()==11){
				login_btn.setBackgroundResource(R.drawable.selector_login_btn_login);
				login_btn.setClickable(true);
		    }else{
				login_btn.setBackgroundResource(R.drawable.btn_click_gray_press);
		    	login_btn.setClickable(false);
		    }
		}
	};
	
	/**
	 * Both values are trimmed before the empty checks, and the trimmed values are what get sent.
	 * If encryption throws, the stack trace is printed and the request is still sent with whatever
	 * password holds at that point.
	 */
	void login(){
	    phone=etUser.getText().toString().trim();
	    password=etPassword.getText().toString().trim();
	    if(phone.length()==0){
	    	Toast.makeText(LoginActivity.this,"请输入电话号码",Toast.LENGTH_SHORT).show();
	    	return;
	    }else if(password.length()==0){
	    	Toast.makeText(LoginActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
	    	return;
	    }
	    try {
			password = Help.encryptDES(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		doLoginReq();
	}
	   /**
	    * Any exception while building the progress dialog is ignored, so the request goes out
	    * either way. Error toasts are switched off for this request, and login failures are shown
	    * in the tips dialog from requestError and requestException.
	    */
	   private void doLoginReq() {
		   try {
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("请稍等,正在登陆...");
				dialog.setCancelable(true);
				dialog.show();
			} catch (Exception e) {
			}
			RequestParams params = new RequestParams();
			params.put("action", "coach_login");
			params.put("phone", phone);
			params.put("password", password);
			params.setUrlType(CommonUrl.INTERFACE_USER);
			 params.setToastErrorMsg(false);
			getLoginTaskid = this.requestDate(params, UserBean.class);
		}
		/**
		 * Reads the user id from mUserBean, so it is only called after a login reply with data.
		 */
		private void doGetTokenReq(){
			RequestParams params = new RequestParams();
			params.put("action", "get_im_token");
			params.put("user_id",mUserBean.getData().getUser_id());
			params.setUrlType(CommonUrl.INTERFACE_INDEX);
			getTokenTaskid = this.requestDate(params, GetImTokenResponse.class);
		}
		/**
		 * Sends the fields that updatatoken fills in just before calling this.
		 */
		private void doUpdatePushTokenReq(){
			RequestParams params = new RequestParams();
			params.put("action", "update_push_token");
			params.put("user_id",user_id);
			params.put("registration_id", registration_id);
			params.put("device", "android");
			params.put("device_id", device_id);
			params.setUrlType(CommonUrl.INTERFACE);
			params.setToastErrorMsg(false);
			getUpdatePushTokenTaskid = this.requestDate(params, BaseResponse.class);
		}
		@Override
		public void requestSuccese(String taskid, BaseResponse response) {
			super.requestSuccese(taskid, response);
			// Order matters here. updatatoken and doGetTokenReq read mUserBean. The bean is saved
			// before getStatus because status "4" reads datum_status and is_new_coach back from
			// DBUtil.getLoginInfo. A reply with null data does nothing, leaving the progress
			// dialog up.
			if (taskid.equals(getLoginTaskid)) {
				mUserBean=(UserBean) response;
				if (mUserBean.getData()!=null) {
					updatatoken();
					doGetTokenReq();
					DBUtil.saveLoginInfo(mUserBean, LoginActivity.this);
					getStatus(mUserBean.getData().getStatus());
					MyApplication.mInstance.cleanAll();
				}
			} else if (taskid.equals(getTokenTaskid)) {
				// The IM token is written into the same mUserBean and the whole bean is saved
				// again over the earlier save. A reply with null data stores nothing.
				mGetImTokenResponse=(GetImTokenResponse) response;
				if(mGetImTokenResponse.getData()!=null){
					mUserBean.getData().setIm_token(mGetImTokenResponse.getData().getToken());
					DBUtil.saveLoginInfo(mUserBean, LoginActivity.this);
				}
			} else if (taskid.equals(getUpdatePushTokenTaskid)) {
				
			} 
		}
		
		@Override
		public void requestError(final String taskid,String errcode,BaseResponse response) {
			super.requestError(taskid,errcode,response);
			// A failed login dismisses the progress dialog and shows the server message in a tips
			// dialog with an icon beside the text. Token and push-token failures are ignored.
			if (taskid.equals(getLoginTaskid)) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				View view = getLayoutInflater().inflate(R.layout.dialog_tips, null);
				TextView text = (TextView) view.findViewById(R.id.text);
				setDraw(text, R.drawable.ic_wallet_tip1);
				DialogUtil.getPublicTips(this, view, response.getMsg(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.myDialog.dismiss();
					}
				});
			} else if (taskid.equals(getTokenTaskid)) {
				
			} else if (taskid.equals(getUpdatePushTokenTaskid)) {
				
			}
		}
		@Override
		public void requestException(final String taskid, String errcode,BaseResponse response) {
			super.requestException(taskid, errcode,response);
			// Handled the same way as a login error in requestError.
			if (taskid.equals(getLoginTaskid)) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				View view = getLayoutInflater().inflate(R.layout.dialog_tips, null);
				TextView text = (TextView) view.findViewById(R.id.text);
				setDraw(text, R.drawable.ic_wallet_tip1);
				DialogUtil.getPublicTips(this, view, response.getMsg(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.myDialog.dismiss();
					}
				});
				
			} else if (taskid.equals(getTokenTaskid)) {
				
			} else if (taskid.equals(getUpdatePushTokenTaskid)) {
				
			}
		}
		
		/**
		 * Stores the user, device and registration ids in fields first, because
		 * doUpdatePushTokenReq reads them from there.
		 */
		private void updatatoken(){
			user_id = mUserBean.getData().getUser_id();
			device_id = DBUtil.getDeviceId(this);
			registration_id =DBUtil.getRegistrationID(this);
			doUpdatePushTokenReq();
		}
		/**
		 * setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are
		 * set to its intrinsic size first. The icon goes to the left of the text.
		 */
		void setDraw(TextView v,int id)
		{

			Drawable drawable = getResources().getDrawable(id);
			
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			v.setCompoundDrawables(drawable, null, null, null);
		
		}
		/**
		 * After a successful connect, builds a UserInfo from the saved login data and refreshes
		 * the RongIM user cache with it. Incorrect-token and error callbacks do nothing.
		 */
		void connectRongIM(String token){
			try {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onTokenIncorrect() {
					}

					@Override
					public void onError(RongIMClient.ErrorCode arg0) {

					}

					@Override
					public void onSuccess(String userId) {
						UserInfo muserInfo = null;
						if (DBUtil.getLoginInfo(LoginActivity.this) != null) {
							String id = DBUtil.getLoginInfo(LoginActivity.this).getData().getUser_id();
							String name = DBUtil.getLoginInfo(LoginActivity.this).getData().getName();
							String portraitUri = DBUtil.getLoginInfo(LoginActivity.this).getData().getAvatar();
							muserInfo = new UserInfo(id, name, Uri.parse(portraitUri));
						}
						RongCloudEvent.getInstance().setOtherListener();
						if (muserInfo != null) {
							RongIM.getInstance().refreshUserInfoCache(muserInfo);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Status must not be null. Mapping: "0" opens ApplyInfoActivity with an empty bundle; "1"
		 * opens ApplyVerifingActivity with code 1; "3" opens ApplyInfoActivity with code 1; "5"
		 * opens ApplyVerifingActivity with code 5. "2" and any unlisted value open nothing.
		 */
		private void getStatus(String status) {
				if (status.equals("0")) {
					startActivity(this, ApplyInfoActivity.class, new Bundle(), 0);
				} else if (status.equals("1")) {
					Bundle bundle=new Bundle();
					bundle.putInt("code", 1); 
					startActivity(this, ApplyVerifingActivity.class, bundle, 0);
				} else if (status.equals("2")) {
				} else if (status.equals("3")) {
					Bundle bundle=new Bundle();
					bundle.putInt("code", 1);
					startActivity(this, ApplyInfoActivity.class, bundle, 0);
				} else if (status.equals("5")) {
					Bundle bundle=new Bundle();
					bundle.putInt("code", 5);
					startActivity(this, ApplyVerifingActivity.class,bundle, 0);
				} else if (status.equals("4")) {
					// datum_status comes from the saved login info. Values other than "1", "2",
					// "4", "5" and "10" open nothing; "3", for example, leaves this screen as it
					// is.
					String datum_status=DBUtil.getLoginInfo(LoginActivity.this).getData().getDatum_status();
					if ("1".equals(datum_status)) {
						startActivity(this, SparringServiceAreaActivity.class,new Bundle(), 0);
					}else if ("2".equals(datum_status)) {
						startActivity(this, ReserveTimeActivity.class,new Bundle(),0);
					} else if ("4".equals(datum_status)) {
						startActivity(this, ReceiveAccountSetActivity.class,new Bundle(), 0);
					} else if ("5".equals(datum_status)) {
						startActivity(this, PublishCoachCategroyActivity.class,null, 0);
					} else if ("10".equals(datum_status)) {
						// The bundle holds code and value only when code is set, and it reaches
						// only MineInfoActivity. When is_new_coach is "1", ApplyCategoryActivity
						// opens with no extras; any value other than "1" or "2" opens nothing.
						Bundle bundle = new Bundle();
						if (code != null && !code.equals("")) {
							// 从别的页面过来
							bundle.putString("code", code);
							bundle.putString("value", value);
						} 
						if ("1".equals(DBUtil.getLoginInfo(LoginActivity.this).getData().getIs_new_coach())) {// 新教练
							startActivity(this, ApplyCategoryActivity.class, null, 0);
						} else if ("2".equals(DBUtil.getLoginInfo(LoginActivity.this).getData().getIs_new_coach())) {// 老教练
							startActivity(this, MineInfoActivity.class, bundle, 0);
						}
					}
					
				}
			}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismisses a progress dialog that is still showing so it does not outlive its window
			// when the activity is destroyed.
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
		}
}
