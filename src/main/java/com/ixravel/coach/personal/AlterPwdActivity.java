/*
 * Lets the signed-in coach change their password. The submit button runs local checks,
 * DES-encrypts the old and new passwords through Help, and sends an update_coach_password request
 * through the base activity's requestDate while an in-progress dialog shows. The task id returned
 * is stored so that the success, error and exception callbacks react only to this request. Each
 * callback first dismisses the current dialog. On success the activity sets a result code and
 * closes; on an error or exception it shows a failure dialog.
 */
package com.ixravel.coach.personal;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.Help;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

public class AlterPwdActivity extends BaseActivity implements View.OnClickListener{
	private Button btSubmit;
	private EditText etOldpwd, etPwd, etRepwd;
	/**
	 * Set by submit just before doUpdatePasswordReq, which reads them into the request.
	 */
	private String user_id = "",old_password="",new_password="";
	/**
	 * The id returned by requestDate; the callbacks compare against it.
	 */
	private String getUpdatePasswordTaskid;
	BaseResponse mBaseResponse;
	/**
	 * Holds whichever tips dialog was created last, so the callbacks can dismiss it before showing
	 * another.
	 */
	private Dialog dialog;
	/**
	 * Assigned in initData; the dialogshow methods use it, so they must not run earlier.
	 */
	private LayoutInflater mInflater;
	@Override
	protected int setLayout() {
		return R.layout.activity_alter_pwd;
	}
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}
	@Override
	protected void findView() {
		btSubmit = (Button) getViewById(R.id.bt_submit);
		etOldpwd = (EditText) getViewById(R.id.et_oldpwd);
		etPwd = (EditText) getViewById(R.id.et_pwd);
		etRepwd = (EditText) getViewById(R.id.et_repwd);
		getTitleBar().setTitle(getString(R.string.alter_pwd));
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		mInflater = getLayoutInflater();
		btSubmit.setOnClickListener(this);
		getTitleBar().setLeftClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Checks run in order and stop at the first failure: empty old password, new password shorter
	 * than 6 characters, new password not matching the repeat, new password equal to the old one.
	 * For example, old "abc123" and new "abc12" stop at the length check even when the repeat
	 * matches.
	 */
	void submit(){
		if(etOldpwd.getText().toString().equals("")){
			Func.toast(this,"请输入旧密码");
		}else if(etPwd.getText().toString().length()<6){
			Func.toast(this,"请输入六位以上的密码");
		}else if(!etPwd.getText().toString().equals(etRepwd.getText().toString())){
			Func.toast(this,"两次密码不一致");
		}else if(etOldpwd.getText().toString().equals(etPwd.getText().toString())){
			Func.toast(this,"新密码与旧密码一致，请修改！");
		}else{
			user_id = DBUtil.getUserId(this);
			try {
				old_password=Help.encryptDES(etOldpwd.getText().toString().trim());
				new_password=Help.encryptDES(etPwd.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			doUpdatePasswordReq();
		}
	}
	
	private void doUpdatePasswordReq() {
		// The in-progress dialog is created before the request is queued, so any callback finds it
		// and can dismiss it.
		dialogshow1();
		RequestParams params = new RequestParams();
		params.put("action","update_coach_password");
		params.put("user_id", user_id);
		params.put("old_password",old_password);
		params.put("new_password",new_password);
		params.setUrlType(CommonUrl.INTERFACE_USER);
		// The base layer is told not to toast errors here; the failure dialog shown in
		// requestError and requestException reports them instead.
		params.setToastErrorMsg(false);
		getUpdatePasswordTaskid = requestDate(params, BaseResponse.class);
	}
	
	
	/**
	 * The three dialogshow variants share one tips layout and differ only in text and icon: in
	 * progress, failure and success.
	 */
	void dialogshow1(){
		View view = mInflater.inflate(R.layout.dialog_tv_tips, null);
        TextView text_title = (TextView) view.findViewById(R.id.text_title);
        text_title.setText(R.string.password_now);
        setDraw(text_title,R.drawable.icon_password_set);
		dialog=DialogUtil.getDialogOnMiddleIsScale(this,view,null);
	}
	
	void dialogshow2(){
		View view = mInflater.inflate(R.layout.dialog_tv_tips, null);
        TextView text_title = (TextView) view.findViewById(R.id.text_title);
        text_title.setText(R.string.password_fail);
        setDraw(text_title,R.drawable.icon_password_fild);
		dialog=DialogUtil.getDialogOnMiddleIsScale(this,view,null);
	}
	
	void dialogshow3(){
		View view = mInflater.inflate(R.layout.dialog_tv_tips, null);
        TextView text_title = (TextView) view.findViewById(R.id.text_title);
        text_title.setText(R.string.password_success);
        setDraw(text_title,R.drawable.icon_password_sc);
		dialog=DialogUtil.getDialogOnMiddleIsScale(this,view,null);
	}
	
	/**
	 * Bounds are set to the drawable's intrinsic size because setCompoundDrawables uses the
	 * drawable's existing bounds; the icon is placed to the left of the text.
	 */
	void setDraw(TextView v,int id){
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		v.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		// Only this request's success returns result code 10002 to the caller and closes the
		// screen.
		if(taskid.equals(getUpdatePasswordTaskid)){
			setResult(10002);
			finish();
		}
		
	}
	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		// The failure dialog replaces the in-progress one that was just dismissed.
		if(taskid.equals(getUpdatePasswordTaskid)){
			dialogshow2();
		}
		
	}
	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		if(taskid.equals(getUpdatePasswordTaskid)){
			dialogshow2();
		}
	}

}
