/*
 * Edits the coach's personal introduction. The content extra fills the text box, a counter shows
 * the current length out of 200, and leaving by the title bar's left button or the back key
 * returns the trimmed text under info with RESULT_OK. The text watcher is added in initData, after
 * findView has filled the box, and it only updates the counter.
 */
package com.ixravel.coach.apply;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.welsanor.base.BaseActivity;

/**
 * 个人介绍编辑
 */
public class ApplyInfoIntroduceActivity extends BaseActivity implements
		View.OnClickListener {
	EditText edtInfoStyle;
	TextView tvCount;
	int infoCode;
	@Override
	protected int setLayout() {
		return R.layout.activity_introduce;
	}
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	String content = "";
	@Override
	protected void findView() {
		getTitleBar().setLeftClickListener(this);
		getTitleBar().setRightClickListener(this);
		getTitleBar().setTitle("个人介绍");
		infoCode = getIntent().getIntExtra("infoCode", 0);
		content =  getIntent().getStringExtra("content");
		edtInfoStyle = (EditText)getViewById(R.id.edt_content);
		
		tvCount = (TextView)getViewById(R.id.tv_count);
		// The counter starts from the passed text: "abc" gives 3/200, and a missing extra gives
		// 0/200.
		tvCount.setText((content == null ? 0 : content.length())+"/"+200);
		if (content != null && !content.equals("")){
			edtInfoStyle.setText(content);
		}
		// Puts the cursor after the prefilled text.
		CharSequence text = edtInfoStyle.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		edtInfoStyle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // The counter counts the raw text, spaces included, but the returned value is
				 // trimmed.
				 tvCount.setText(s.length()+"/"+200);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			// Both exits return the same trimmed text, so an introduction made only of spaces
			// comes back as an empty string.
			getIntent().putExtra("info",edtInfoStyle.getText().toString().trim());
			setResult(Activity.RESULT_OK,getIntent());
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getIntent().putExtra("info",edtInfoStyle.getText().toString().trim());
			setResult(Activity.RESULT_OK,getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
