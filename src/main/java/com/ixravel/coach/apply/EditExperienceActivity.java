/*
 * Lets a coach add a sport-experience entry or edit or delete one passed in through the intent,
 * then report the change back to the caller. findView picks add or edit mode from the intent and
 * wires the views, initData fills the fields and builds the year/month lists shared by both
 * pickers, and the pickers write the chosen months into stratDate/endDate. Saving and deleting go
 * out as requests whose task ids route the success and failure callbacks. Leaving through the back
 * key or title-bar back runs isSave, which compares the current values with the starting ones and
 * asks before discarding changes.
 */
package com.ixravel.coach.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetListExperience;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.pickerview.OptionsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 教练资料--编辑运动经历
 */
public class EditExperienceActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btSave;
	private EditText edContent;
	private TextView tvStart, tvEnd, tvSize;
	private RelativeLayout rlStart, rlEnd;
	Dialog dialog;
	private GetListExperience getListExperience;
	/**
	 * Entry count passed by the caller; deleting is offered only when it is above one, so at least
	 * one entry always remains.
	 */
	private int size;
	/**
	 * Task ids returned by requestDate, kept so the callbacks can tell a save reply from a delete
	 * reply.
	 */
	private String getCoachExperienceTaskId, getDeleteExperienceTaskId;
	private OptionsDialog startTimeOptions, endTimeOptions;
	private String content;
	/**
	 * Zero means no month chosen yet; saving is refused while either value is zero.
	 */
	private long stratDate = 0l, endDate = 0l;
	/**
	 * First year offered in the pickers.
	 */
	private static final int YEAR = 1971;
	// 当前年月
	private int nowYear=2015, mon;
	private String selectYear1 = "", selectYear2 = "", selectMon1 = "", selectMon2 = "";
	/**
	 * The old values are the starting ones and the new ones track the pickers; isSave compares
	 * them to detect unsaved changes, and in add mode the old values stay empty so any picked date
	 * counts as a change.
	 */
	private String oldStartDate = "", oldEndDate = "", oldContent = "", newStartDate = "", newEndDate = "";
	// 时间
	private ArrayList<String> dateOptionsYear = new ArrayList<String>();
	/**
	 * Indexed in step with dateOptionsYear: entry i holds the month labels for year label i.
	 */
	private ArrayList<ArrayList<String>> timeOptionsMon = new ArrayList<ArrayList<String>>();

	@Override
	protected int setLayout() {
		return R.layout.activity_edit_experience;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		getListExperience = (GetListExperience) getIntent().getSerializableExtra(
				"list_experience");

		if (getListExperience != null) {// 修改
			size = getIntent().getIntExtra("size", 0);
			getTitleBar().setTitle(getString(R.string.edit_main_txet2));
			// With a single entry the delete icon and its listener are not set up at all.
			if (size > 1) {// 多于一个才可以删除
				getTitleBar().setRightIcon(R.drawable.ic_experience_delete);
				getTitleBar().setRightClickListener(this);
			}
			stratDate = getListExperience.getStart_time();
			endDate = getListExperience.getEnd_time();
			content = getListExperience.getExperience_content();

		} else {// 新增
			getTitleBar().setTitle(getString(R.string.edit_main_txet1));
		}
		tvStart = (TextView) getViewById(R.id.tv_experience_start);
		tvEnd = (TextView) getViewById(R.id.tv_experience_end);
		btSave = (Button) getViewById(R.id.bt_complaint_save);
		tvSize = (TextView) getViewById(R.id.tv_experience_size);
		edContent = (EditText) getViewById(R.id.ed_experience_content);
		rlStart = (RelativeLayout) getViewById(R.id.rl_experience_start);
		rlEnd = (RelativeLayout) getViewById(R.id.rl_experience_end);
		getTitleBar().setLeftClickListener(this);

		// 设置监听
		btSave.setOnClickListener(this);
		rlStart.setOnClickListener(this);
		rlEnd.setOnClickListener(this);

		// 初始化选时间
		startTimeOptions = new OptionsDialog(this);
		endTimeOptions = new OptionsDialog(this);

		// 限制输入60个字
		edContent.addTextChangedListener(mTextWatcher);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		nowYear = Integer.valueOf(DateUtil.getNowYear());
		mon = Integer.valueOf(DateUtil.getNowMon());
		if (getListExperience != null) {
			// Formats both stored times as "yyyy/MM" for display and to preselect the pickers.
			String StratText = DateUtil.getMD(stratDate, "yyyy/MM");
			String endText = DateUtil.getMD(endDate, "yyyy/MM");
			
			oldStartDate = StratText;
			newStartDate = StratText;
			oldEndDate = endText;
			newEndDate = endText;
			oldContent = content;
			
			String[] s = StratText.split("/");
			String[] e = endText.split("/");

			// For example "2013/05" gives selectYear1 "2013年" and selectMon1 "05", matching the
			// picker's year label form for the lookup in initDate.
			selectYear1 = s[0] + "年";
			selectMon1 = s[1];
			selectYear2 = e[0] + "年";
			selectMon2 = e[1];

			tvStart.setText(StratText);
			tvEnd.setText(endText);

			edContent.setText(content);
			tvSize.setText(content.length() + "/60");
		} else {
			// In add mode both pickers start on the current month, e.g. "2015年" and "3".
			selectYear1 = nowYear+"年";
			selectMon1 = mon+"";
			selectYear2 = nowYear+"年";
			selectMon2 = mon+"";
		}

		startTimeOptions.setOnoptionsSelectListener(new OptionsDialog.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String year, mon;
				// 返回的分别是三个级别的选中位置
				year = dateOptionsYear.get(options1).substring(0, 4);
				// Month labels look like "05月", so a three-character label is cut to its two
				// digits, giving a picked date such as "2013/05".
				mon = timeOptionsMon.get(options1).get(option2);
				if (mon.length() == 3) {
					mon = mon.substring(0, 2);
				} else {
					mon = mon.substring(0, 1);
				}
				newStartDate = year + "/" + mon;
				// getLong returns milliseconds, so dividing by 1000 stores seconds, the value sent
				// as start_time.
				stratDate = getLong(newStartDate) / 1000;
				tvStart.setText(newStartDate);
			}
		});

		endTimeOptions.setOnoptionsSelectListener(new OptionsDialog.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String year, mon;
				// 返回的分别是三个级别的选中位置
				year = dateOptionsYear.get(options1).substring(0, 4);
				mon = timeOptionsMon.get(options1).get(option2);
				if (mon.length() == 3) {
					mon = mon.substring(0, 2);
				} else {
					mon = mon.substring(0, 1);
				}
				newEndDate = year + "/" + mon;
				endDate = getLong(newEndDate) / 1000;
				tvEnd.setText(newEndDate);
			}
		});
		// Runs after both listeners are set; it fills the shared lists the listeners index into.
		initDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_experience_start:
			startTimeOptions.show();
			break;
		case R.id.rl_experience_end:
			endTimeOptions.show();
			break;

		case R.id.bt_complaint_save:
			// Empty or whitespace-only text counts as missing, the same test isSave uses.
			if (stratDate == 0 || endDate == 0 || edContent.getText().toString().trim().length() == 0) {
				Func.toast(this, "信息填写不完整！");
			} else {
				if (endDate < stratDate) {
					Func.toast(this, "结束时间不能小于开始时间");
					return;
				}
				content = edContent.getText().toString().trim();
				doCoachExperienceReq();
			}
			break;

		case R.id.tv_main_title_left:
			isSave();
			break;

		case R.id.tv_main_title_right:
			if (size > 1) {
				showDialog("确认删除该条运动经历吗？", "取消", "确认", 1);
			} else {
				Func.toast(this, "不能删除，运动经历至少一条以上");
			}
			break;
		}
	}

	// HTTP-------------------------------------------------------
	// 教练运动经历
	private void doCoachExperienceReq() {
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("action", "coach_experience");
		params.put("coach_id", DBUtil.getUserId(this));
		params.put("experience_content", content);
		params.put("start_time", stratDate+"");
		params.put("end_time", endDate+"");

		// 修改
		if (getListExperience != null) {
			// The id is sent only when editing, so a save without an id adds a new entry.
			params.put("id", getListExperience.getId());
		}
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		params.setToastErrorMsg(false);
		getCoachExperienceTaskId = requestDate(params,
				BaseResponse.class);
	}

	// 删除运动经历
	private void doDeleteExperienceReq() {
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("action", "delete_experience");
		params.put("coach_id", DBUtil.getUserId(this));
		params.put("id", getListExperience.getId());

		params.setUrlType(CommonUrl.INTERFACE_COACH);
		params.setToastErrorMsg(false);
		getDeleteExperienceTaskId = requestDate(params,
				BaseResponse.class);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		// Any task other than the save task is treated as the delete request.
		if (taskid.equals(getCoachExperienceTaskId)) {
			if (getListExperience == null) {
				Func.toast(this, "添加成功");
			} else {
				Func.toast(this, "修改成功");
			}
		} else {
			Func.toast(this, "删除成功");
		}
		// EDIT_SUCCESS tells the caller that the list changed.
		setResult(SportExperienceActivity.EDIT_SUCCESS);
		finish();
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getCoachExperienceTaskId)) {
			// Save failures show the server's message; other failures get a fixed delete message.
			Func.toast(this, response.getMsg());
		} else {
			Func.toast(this, "删除失败，请稍后再试");
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		Func.toast(this, "网络异常，请稍后再试");
	}
	// HTTP=======================================================

	// 弹出对话框
	// type==1 为删除, type==2为,点击返回和结束时判断输入内容是否改变
	private void showDialog(String msg, String text1, String text2,
			final int type) {
		View view;
		view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
		dialog = DialogUtil.getDialogOnMiddleIsScale(this, view,
				dialog);

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(msg);
		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		cancle_bth.setText(text1);
		Button sure_bth = (Button) view.findViewById(R.id.sure_bth);
		sure_bth.setText(text2);

		cancle_bth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes a delete prompt, but for the unsaved-changes prompt it
				// discards the edits and leaves.
				if (type == 1) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
					finish();
				}
			}
		});

		sure_bth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					dialog.dismiss();
					doDeleteExperienceReq();
				} else {
					// 保存判断选中时间是否正确
					if (endDate < stratDate) {
						// Confirming the unsaved-changes prompt repeats the order check from the
						// save button; the emptiness check is not needed here because isSave only
						// opens this prompt when all fields are filled.
						dialog.dismiss();
						Func.toast(EditExperienceActivity.this, "结束时间不能小于开始时间");
						return;
					} else {
						dialog.dismiss();
						content = edContent.getText().toString().trim();
						doCoachExperienceReq();
					}
				}
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// temp holds the text from onTextChanged so afterTextChanged can count it; editStart and
		// editEnd hold the selection read before trimming.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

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
			editStart = edContent.getSelectionStart();
			editEnd = edContent.getSelectionEnd();
			// The counter shows the full length first, even past the limit.
			tvSize.setText(new StringBuilder(String.valueOf(temp.length()))
					.append("/60").toString());
			if (temp.length() > 60) {
				Toast.makeText(EditExperienceActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
				// Over 60 characters, the character just before the selection start is removed up
				// to the selection end, e.g. typing a 61st character with the cursor at 61 deletes
				// position 60 to 61, then the trimmed text is put back.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edContent.setText(s);
				edContent.setSelection(tempSelection);
			}
		}
	};

	private void initDate() {
		int recordYear1 = 0;
		int recordYear2 = 0;
		ArrayList<String> oldMons = new ArrayList<String>();
		ArrayList<String> nowMons = new ArrayList<String>();
		// Full month list "01月" to "12月", used for every past year.
		for (int j = 1; j <= 12; j++) {
			if (j < 10) {
				oldMons.add("0" + j + "月");
			} else {
				oldMons.add(j + "月");
			}
		}
		
		// The current year only offers months up to the current one, so a future month can't be
		// picked; with mon 3 it holds "01月" to "03月".
		for (int m = 1; m <= mon; m++) {
			if (m < 10) {
				nowMons.add("0" + m + "月");
			} else {
				nowMons.add(m + "月");
			}
		}
		
		// Years run from YEAR up to nowYear; with nowYear 2015 that is 45 labels, the last paired
		// with nowMons.
		for (int y = YEAR; y <= nowYear; y++) {
			if (y != nowYear) {
				timeOptionsMon.add(oldMons);
			} else {
				timeOptionsMon.add(nowMons);
			}
			dateOptionsYear.add(y + "年");
		}

		// Both pickers share the same lists, so these lists must be complete before this call.
		startTimeOptions.setPicker(dateOptionsYear, timeOptionsMon, true);
		endTimeOptions.setPicker(dateOptionsYear, timeOptionsMon, true);

		// Finds the index of the preselected year label; an index stays 0, the first year, when no
		// label matches.
		for (int i = 0; i < dateOptionsYear.size(); i++) {
			if (selectYear1.equals(dateOptionsYear.get(i))) {
				recordYear1 = i;
			}
			if (selectYear2.equals(dateOptionsYear.get(i))) {
				recordYear2 = i;
			}
		}

		// The month index comes from the numeric month minus one, e.g. "05" gives index 4.
		int recordMon1 = Integer.valueOf(selectMon1) - 1;
		int recordMon2 = Integer.valueOf(selectMon2) - 1;
		for (int k = 0; k < oldMons.size(); k++) {
			if (selectMon1.equals(oldMons.get(k))) {
				recordMon1 = k;
			}
			if (selectMon2.equals(oldMons.get(k))) {
				recordMon2 = k;
			}
		}
		startTimeOptions.setSelectOptions(recordYear1, recordMon1);
		endTimeOptions.setSelectOptions(recordYear2, recordMon2);
	}

	@SuppressLint("SimpleDateFormat")
	private long getLong(String str) {
		// Parses a "yyyy/MM" string to the first instant of that month in the device's default
		// time zone, e.g. "2013/05" gives midnight on 1 May 2013.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();// 得到毫秒数 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isSave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 判断时间和内容是否改变
	private void isSave() {
		// If any field is empty, the screen closes without asking, and partial input is dropped.
		if (stratDate == 0 || endDate == 0 || edContent.getText().toString().trim().length() == 0) {
			finish();
		} else {
			// Content is compared after trimming, so added surrounding spaces alone do not count
			// as a change.
			if (oldStartDate.equals(newStartDate) && oldEndDate.equals(newEndDate) && oldContent.equals(edContent.getText().toString().trim())) {
				finish();
			} else {
				String msg, text2;
				if (getListExperience != null) {
					msg="您已修改，是否保存！";
					text2="保存";
				}else {
					msg="您已填写，是否添加！";
					text2="添加";
				}
				// Type 2 makes the dialog save on confirm and leave without saving on cancel.
				showDialog(msg, "取消", text2, 2);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
