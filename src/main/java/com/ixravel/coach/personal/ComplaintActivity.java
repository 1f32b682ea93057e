/*
 * Lets the signed-in coach file a complaint about one order. initData reads the target user id,
 * order id and display name from the launching intent. A TextWatcher caps the typed reason at 200
 * characters and keeps a live counter. The title bar's right button checks the text and sends an
 * add_complain request. Only the reply whose task id matches the stored one is handled: it shows a
 * toast, sets result code 10000 and closes the screen.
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

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * user_id and order_id come from the intent extras, and coach_id from DBUtil; all three go
	 * into the request together with content.
	 */
	private String user_id;
	private String order_id;
	private String coach_id;
	private String name;
	private String content;
	
	
	private TextView tvName;
	private TextView tvSize;
	private EditText edContent;
	
	private BaseResponse baseResponse;
	
	/**
	 * Holds the task id returned by requestDate, so the callbacks can skip replies that belong to
	 * other requests.
	 */
	private String getComplaintTaskid;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_complaint;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		
		tvName = getViewById(R.id.tv_complaint_name);
		tvSize = getViewById(R.id.tv_complaint_size);
		edContent = getViewById(R.id.ed_complaint_content);
		
		getTitleBar().setRightText(getString(R.string.comment_right_text));
		// Registers this activity as the right-button listener, so a tap reaches onClick with the
		// tv_main_title_right id.
		getTitleBar().setRightClickListener(this);
		
		edContent.addTextChangedListener(mTextWatcher);
	}
	
	 /**
	  * Shows the count as "n/200" in tvSize and trims input that goes past charMaxNum.
	  */
	 TextWatcher mTextWatcher = new TextWatcher() {
	        private CharSequence temp;//变化后的文本
	        private int editStart;//光标开始位置
	        private int editEnd;//光标结束位置
	        private final int charMaxNum = 200;
	 
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            // Stores the full new text, which afterTextChanged then measures.
	            temp = s;
	        }
	 
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                                      int after) {
	        }
	 
	        @Override
	        public void afterTextChanged(Editable s) {
	        	editStart = edContent.getSelectionStart();
	            editEnd = edContent.getSelectionEnd();
	            tvSize.setText(temp.length()+"/"+charMaxNum);
	            // Only input longer than the limit is cut back, so a text of exactly 200
	            // characters is left alone.
	            if (temp.length() > charMaxNum){
	                Toast.makeText(ComplaintActivity.this,"你输入的字数已经超过了限制！",Toast.LENGTH_SHORT).show();
	                // Removes the range from one character before the cursor to the selection end.
	                // For example, typing a 201st character at the end puts the cursor at 201, so
	                // delete(200, 201) drops that character and leaves 200.
	                s.delete(editStart-1,editEnd);
	                int tempSelection = editStart;
	                edContent.setText(s);
	                edContent.setSelection(tempSelection);
	            }
	        }
	    };

	@Override
	protected void initData(Bundle arg0) {
		user_id = getIntent().getStringExtra("user_id");
		order_id = getIntent().getStringExtra("order_id");
		name = getIntent().getStringExtra("name");
		tvName.setText(name);
		
		// The signed-in account's own id is sent as coach_id, while user_id comes from the caller.
		coach_id = DBUtil.getUserId(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_right:
			content = edContent.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and produces
			// a toast instead of a request.
			if (content.length() < 1) {
				Func.toast(this, "请输入投诉原因！");
			} else {
				doComplaintReq();
			}
			break;
		case R.id.tv_main_title_left:
			
			finish();
			break;
		default:
			break;
		}
	}

	private void doComplaintReq() {
		RequestParams params = new RequestParams();
		params.put("action", "add_complain");
		params.put("user_id", user_id);
		params.put("coach_id", coach_id);
		params.put("order_id", order_id);
		params.put("content", content);
		
		params.setUrlType(CommonUrl.INTERFACE_INDEX);
		// Runs asynchronously, and the outcome arrives through requestSuccese, requestError or
		// requestException.
		getComplaintTaskid = requestDate(params, BaseResponse.class);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(getComplaintTaskid)) {
			Func.toast(this, "投诉成功！");
			// The result code 10000 lets the calling screen detect a successful complaint.
			setResult(10000);
			finish();
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (taskid.equals(getComplaintTaskid)) {
			
		}
	}

	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getComplaintTaskid)) {
			
		}
	}

}
