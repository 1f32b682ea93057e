/*
 * Sends the signed-in coach's written feedback to the server. Typed text is counted and capped at
 * 200 characters by the same kind of TextWatcher the complaint screen uses. The title bar's left
 * button closes the screen, and the right button calls sendFeedBack. That method validates the
 * text, reads the user id and phone from DBUtil's stored login, and posts a coach_feedback
 * request. A matching success reply shows a toast and finishes the activity.
 */
package com.ixravel.coach.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.Func;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

public class FeedBackActivity extends BaseActivity {
	
	private EditText etContent;
	private TextView tvSize;
	/**
	 * Task id of the feedback request; the callbacks compare each incoming id against it.
	 */
	private String getInsertFeedbackTaskid;
	BaseResponse mBaseResponse = null;
	/**
	 * phone, user_id and content are filled in sendFeedBack just before the request is built, not
	 * when the screen opens.
	 */
	String phone;
	String user_id = "";
	String content = "";

	@Override
	protected int setLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		etContent = getViewById(R.id.et_feedback_content);
		// The size counter reuses the tv_complaint_size id inside activity_feedback.
		tvSize = getViewById(R.id.tv_complaint_size);
		
		getTitleBar().setTitle(getString(R.string.feed_back));
		getTitleBar().setRightText(getString(R.string.submit));
	}

	@Override
	protected void initData(Bundle arg0) {
		// The watcher is attached in initData because findView has already looked up etContent and
		// tvSize by then.
		etContent.addTextChangedListener(mTextWatcher);
		getTitleBar().setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		getTitleBar().setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sendFeedBack();
			}
		});
	}

	private void sendFeedBack() {
		content = etContent.getText().toString().trim();
		if (content.length() < 1) {
			// Trimmed text of length zero, including whitespace only, stops here with a toast and
			// sends nothing.
			Func.toast(this, "请输入反馈内容！");
		} else {
			user_id = DBUtil.getUserId(this);
			// The phone number is read from the stored login info at submit time, so it matches
			// the current session.
			phone = DBUtil.getLoginInfo(this).getData().getMobile_phone();
			doInsertFeedbackReq();
		}
	}
	
	 TextWatcher mTextWatcher = new TextWatcher() {
		 	
	        private CharSequence temp;//变化后的文本
	        private int editStart;//光标开始位置
	        private int editEnd;//光标结束位置
	        // Limit used both for the "n/200" counter and for the trimming check.
	        private final int charMaxNum = 200;
	 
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
	        	editStart = etContent.getSelectionStart();
	            editEnd = etContent.getSelectionEnd();
	            // The counter shows the untrimmed length; a value such as 201/200 is visible until
	            // the trimmed text is written back.
	            tvSize.setText(temp.length()+"/"+charMaxNum);
	            if (temp.length() > charMaxNum){
	                Toast.makeText(FeedBackActivity.this,"你输入的字数已经超过了限制！",Toast.LENGTH_SHORT).show();
	                // Cuts from one character before the cursor up to the selection end. With a
	                // 201-character text and the cursor at 201, this removes the last character.
	                s.delete(editStart-1,editEnd);
	                int tempSelection = editStart;
	                etContent.setText(s);
	                etContent.setSelection(tempSelection);
	            }
	        }
	    };

	private void doInsertFeedbackReq() {
		
		RequestParams params = new RequestParams();
		params.put("action", "coach_feedback");
		params.put("phone", phone);
		params.put("user_id", user_id);
		params.put("content", content);
		
		params.setUrlType(CommonUrl.INTERFACE_INDEX);
		// Only the returned task id is stored; the reply is handled in the request callbacks.
		getInsertFeedbackTaskid = requestDate(params, BaseResponse.class);
		
	}
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		// Only a success reply for this request shows the confirmation and closes the screen.
		if (taskid.equals(getInsertFeedbackTaskid)) {
			Func.toast(this, "反馈成功！");
			finish();
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (taskid.equals(getInsertFeedbackTaskid)) {
			
		}
	}

	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getInsertFeedbackTaskid)) {
		}
	}

}
