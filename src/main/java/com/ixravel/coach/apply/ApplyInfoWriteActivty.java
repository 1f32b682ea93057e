/*
 * Single-field editor for one profile or sparring item, configured by the intent extra infoCode,
 * with optional prefilled content and coach_price. findView sets the hint, title, unit label,
 * input type and any length watcher for that code. Leaving the screen, by the title-bar left
 * button or the hardware back key, goes through backDeal, which validates the text for the code
 * and finishes with RESULT_OK and an "info" extra. The exception is CATEGORY_ADD, which first
 * sends an add_category request and finishes in requestSuccese with the server data. An empty
 * field skips validation and returns "" for every code.
 */
package com.ixravel.coach.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetCategoryBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.RegExpValidatorUtils;
import com.ixravel.coach.pub.util.VerifyUtil;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.sparring.SparringPriceActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

/**
 * 认证-写信息页面(标题，单行输入文本框，多行输入文本框)
 */
public class ApplyInfoWriteActivty extends BaseActivity implements View.OnClickListener {

	private EditText edtInfoStyle;
	private TextView tvInfoVisible;
	private int infoCode;
	TextView tvCoachPrice;
	String coach_price;
	String content = "";
	String getAddCategoryTaskid;
	GetCategoryBean getCategoryBean;

	@Override
	protected int setLayout() {
		return R.layout.activity_apply_infowrite;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		// Selects which case below configures the screen and which checks backDeal applies; a code
		// matching no case leaves the generic layout.
		infoCode = getIntent().getIntExtra("infoCode", 0);
		coach_price = getIntent().getStringExtra("coach_price");
		// May be null when the caller passes no content, which is why the prefill below tests for
		// null before comparing.
		content = getIntent().getStringExtra("content");
		edtInfoStyle = (EditText) getViewById(R.id.edt_hint);
		edtInfoStyle.setSelection(edtInfoStyle.getText().length());
		tvInfoVisible = (TextView) getViewById(R.id.tv_infoVisible);
		tvCoachPrice = (TextView) getViewById(R.id.tv_coach_price);
		getTitleBar().setTitle("");
		getTitleBar().setRightClickListener(this);
		getTitleBar().setLeftClickListener(this);
		if (content != null && !content.equals("")) {
			edtInfoStyle.setText(content);
		}
		// After prefilling, the cursor is moved to the end of the existing text so editing
		// continues after it.
		CharSequence text = edtInfoStyle.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		edtInfoStyle.setSelection(edtInfoStyle.getText().length());
		switch (infoCode) {
		/** 姓名 **/
		case ApplyInfoActivity.APPLY_NAME:
			edtInfoStyle.setHint("请填写您的姓名");
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("姓名");
			edtInfoStyle.setSingleLine(true);
			break;
		/** 身高 **/
		case ApplyInfoActivity.APPLY_HEIGHT:
			// A stored height of "0" is cleared so the hint shows instead of a zero value; weight
			// does the same below.
			if ("0".equals(content))
				edtInfoStyle.setText("");
			edtInfoStyle.setHint("请填写您的身高");
			edtInfoStyle.setSingleLine(true);
			edtInfoStyle.setInputType(InputType.TYPE_CLASS_NUMBER);
			tvInfoVisible.setVisibility(View.VISIBLE);
			tvInfoVisible.setText("cm");
			getTitleBar().setTitle("身高");
			break;
		/** 体重 **/
		case ApplyInfoActivity.APPLY_WEIGHT:
			if ("0".equals(content))
				edtInfoStyle.setText("");
			edtInfoStyle.setSingleLine(true);
			edtInfoStyle.setHint("请填写您的体重");
			tvInfoVisible.setVisibility(View.VISIBLE);
			tvInfoVisible.setText("kg");
			edtInfoStyle.setInputType(InputType.TYPE_CLASS_NUMBER);
			getTitleBar().setTitle("体重");
			break;
		/** 职业 **/
		case ApplyInfoActivity.APPLY_JOB:
			edtInfoStyle.setHint("请填写您的职业");
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("职业");
			edtInfoStyle.setSingleLine(true);
			break;
		/** 自我介绍 **/
		case ApplyInfoActivity.APPLY_INTRODUCE:
			edtInfoStyle.setHint("请填写您的自我介绍");
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("自我介绍");
			break;
		/** 身份证号码 **/
		case ApplyInfoActivity.APPLY_CHECK:
			edtInfoStyle.setHint("请填写您的身份证号码");
			edtInfoStyle.setSingleLine(true);
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("身份证号码");
			break;
		/** 常驻场地 **/
		case SparringServiceAreaActivity.RESIDENT_SITE:
			edtInfoStyle.setHint("如：天河公园，完成后返回上一页可添加更多");
			edtInfoStyle.setHintTextColor(getResources().getColor(R.color.col_cd));
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("设置常驻场地");
			// The watcher is attached only in this case, so the 30-character cap applies only to
			// resident sites.
			edtInfoStyle.addTextChangedListener(mTextWatcher);
			break;

		case ApplyCategoryActivity.CATEGORY_ADD:// 添加约练项目
			edtInfoStyle.setHint("请填写您想要添加的项目");
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("约练项目");
			edtInfoStyle.setSingleLine(true);
			break;
		case SparringPriceActivity.SPARRING_PRICE:// 约练价格
			edtInfoStyle.setHint("请填写您约练项目的价格");
			tvInfoVisible.setVisibility(View.GONE);
			getTitleBar().setTitle("约练价格");
			edtInfoStyle.setSingleLine(true);
			edtInfoStyle.setText(content);
			edtInfoStyle.setInputType(InputType.TYPE_CLASS_NUMBER);
			tvCoachPrice.setVisibility(View.VISIBLE);
			tvCoachPrice.setText(coach_price);
			break;
		default:
			break;

		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	CustomProgressDialog dialog;

	/**
	 * The progress dialog is optional: any failure creating or showing it is swallowed so the
	 * request is still sent.
	 */
	private void doAddCategoryReq() {
		try {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等,正在添加...");
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
		}
		RequestParams params = new RequestParams();
		params.put("action", "add_category");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("cat_name", edtInfoStyle.getText().toString());
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		// The returned task id is kept so requestSuccese can tell this response apart from other
		// requests of the base activity.
		getAddCategoryTaskid = requestDate(params, GetCategoryBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			backDeal();
			break;
		}

	}

	/**
	 * Returns true once the screen is finishing or the add request is sent, and false when
	 * validation fails and the user stays; onKeyDown hands this value back as whether the back key
	 * was consumed.
	 */
	boolean backDeal() {
		// The empty check uses untrimmed text, so a field of only spaces is not caught here and
		// goes on to the per-code checks.
		if (edtInfoStyle.getText().toString().length() == 0) {
			Intent intent = new Intent();
			intent.putExtra("info", "");
			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}

		// Each failing check shows a toast and returns false; passing checks fall through to the
		// result branches below.
		switch (infoCode) {
		case ApplyInfoActivity.APPLY_NAME:
			if (!VerifyUtil.verifyName(edtInfoStyle.getText().toString().trim())) {
				Func.toast(this, "请填写4个以内的汉字!");
				return false;
			}
			break;
		case ApplyInfoActivity.APPLY_HEIGHT:
			// Besides verifyHeight on the trimmed text, a leading "0" on the raw text is rejected,
			// so "0170" fails even if the number itself would pass.
			if (VerifyUtil.verifyHeight(edtInfoStyle.getText().toString().trim()) && !edtInfoStyle.getText().toString().startsWith("0"))
				break;
			Func.toast(this, "请输入您真实的身高值！");
			return false;
		case ApplyInfoActivity.APPLY_WEIGHT:
			if (VerifyUtil.verifyWeight(edtInfoStyle.getText().toString().trim()) && !edtInfoStyle.getText().toString().startsWith("0"))
				break;
			Func.toast(this, "请输入您真实的体重值！");
			return false;
		case ApplyInfoActivity.APPLY_JOB:
			if (!VerifyUtil.verifyJob(edtInfoStyle.getText().toString().trim())) {
				Func.toast(this, "请输入汉字、数字或者英文字母!");
				return false;
			}
			// The job limit counts characters of the trimmed text: 20 passes, 21 is rejected.
			if (edtInfoStyle.getText().toString().trim().length() > 20) {
				Func.toast(this, "不能超过20个字!");
				return false;
			}
			break;
		case ApplyInfoActivity.APPLY_CHECK:
			if (!RegExpValidatorUtils.IsIDcard(edtInfoStyle.getText().toString().trim())) {
				Func.toast(this, "请填写有效的身份证号码");
				return false;
			}
			break;
		case ApplyCategoryActivity.CATEGORY_ADD:
			if (!VerifyUtil.verifyJob(edtInfoStyle.getText().toString().trim())) {
				Func.toast(this, "请输入汉字、数字或者英文字母!");
				return false;
			}
			if (edtInfoStyle.getText().toString().trim().length() > 10) {
				Func.toast(this, "您填写的项目名称不能超过10个字!");
				return false;
			}
			break;
		default:
			break;
		}
		// Bounds come from the stored static data; with min 50 and max 500, "80" is returned,
		// while "600" shows the limit message filled with "50-500". Text that cannot be parsed,
		// such as a number too large for an int, leaves price_tmp at 0, so it passes only if min
		// is 0 or less.
		if (infoCode == SparringPriceActivity.SPARRING_PRICE) {
			int min = DBUtil.getStaticData(this).getMin_price();
			int max = DBUtil.getStaticData(this).getMax_price();
			String area = min + "-" + max;
			int price_tmp = 0;
			try {
				price_tmp = Integer.parseInt(edtInfoStyle.getText().toString().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (price_tmp >= min && price_tmp <= max && !edtInfoStyle.getText().toString().startsWith("0")) {
				Intent intent = new Intent();
				intent.putExtra("info", edtInfoStyle.getText().toString());
				setResult(RESULT_OK, intent);
				this.finish();
			} else {
				Toast.makeText(this, getString(R.string.price_limit, area), Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		// For a new category the screen does not finish here; the request is sent and finishing
		// happens when requestSuccese matches its task id.
		if (infoCode == ApplyCategoryActivity.CATEGORY_ADD) {
			if (edtInfoStyle.getText().toString() != null && edtInfoStyle.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请您填写约练项目", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				doAddCategoryReq();
			}
		} else if (infoCode == SparringServiceAreaActivity.RESIDENT_SITE) {
			if (!edtInfoStyle.getText().toString().equals("")) {
				Intent intent = new Intent();
				intent.putExtra("info", edtInfoStyle.getText().toString());
				setResult(RESULT_OK, intent);
				this.finish();

			} else {
				Func.toast(this, "请先填写您常驻的场地");
				return false;
			}
		} else {
			// The launching intent is reused as the result, so its original extras go back to the
			// caller along with "info".
			Intent intent = getIntent();
			intent.putExtra("info", edtInfoStyle.getText().toString());
			setResult(RESULT_OK, intent);
			this.finish();
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key runs the same validation as the title-bar back button, so invalid
		// input cannot be left through either path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return backDeal();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caps resident-site input at maxLenth characters; onTextChanged records the current text so
	 * afterTextChanged can measure it.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int maxLenth = 30;// 最大输入长度

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = edtInfoStyle.getSelectionStart();
			editEnd = edtInfoStyle.getSelectionEnd();
			// When over the cap, the character just before the cursor is deleted and the text is
			// set again; setting the text fires this watcher again while the length is still above
			// the cap.
			if (temp.length() > maxLenth) {
				Toast.makeText(ApplyInfoWriteActivty.this, "字数超出限制，输入字数最多" + maxLenth + "个", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edtInfoStyle.setText(s);
				edtInfoStyle.setSelection(tempSelection);
			}
		}
	};

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		// Only the add-category response is handled; its data is put on the launching intent as
		// "data" and returned with RESULT_OK.
		if (taskid.equals(getAddCategoryTaskid)) {
			getCategoryBean = (GetCategoryBean) response;
			getIntent().putExtra("data", getCategoryBean.getData());
			setResult(RESULT_OK, getIntent());
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
	}

	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
	}
}
