/*
 * Collects a payee name, card number, bank and branch for a bank card, prefilled from the caller's
 * intent extras, and hands them back as an activity result. findView fills the four fields from
 * the extras card_no, payee, bank_name and bank_city. When the add button is tapped, onClick
 * checks the fields; if they pass, it puts trimmed copies in a Bundle under "bun" on the launching
 * intent and finishes with RESULT_OK. The caller reads the same four keys back from that bundle.
 * initData switches the title to the edit wording when the stored login data's datum status is
 * "10".
 */
package com.ixravel.coach.sparring;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.VerifyUtil;
import com.welsanor.base.BaseActivity;

/**
 * 添加银行卡账号
 */
public class AccountAddActivity extends BaseActivity implements OnClickListener {

    EditText etAddname;
    EditText etAddcard;
    EditText etAddcardYh;
    EditText etAddcardBranch;
    Button btnSure;
    View view;
    Button btnAddacount;
    UserBean userBean;
    /**
     * Datum status read from the stored login info in initData; it is only compared with "10" to
     * pick the title.
     */
    String datumStatus = "";

    /**
     * Values handed in by the caller; getStringExtra yields null for a missing key, and setText
     * then shows an empty field.
     */
    String cardNo = "";
    String payee = "";
    String bankName = "";
    String bankCity = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_add_account;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        etAddname = getViewById(R.id.et_addname);
        etAddcard = getViewById(R.id.et_addcard);
        etAddcardYh = getViewById(R.id.et_addcard_yh);
        etAddcardBranch = getViewById(R.id.et_addcard_branch);
        btnAddacount = getViewById(R.id.btn_addacount);
        btnAddacount.setOnClickListener(this);
        view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        btnSure = (Button) view.findViewById(R.id.sure_bth);
        btnSure.setOnClickListener(this);
        getTitleBar().setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getTitleBar().setTitle("添加银行卡账号");

        cardNo = getIntent().getStringExtra("card_no");
        payee = getIntent().getStringExtra("payee");
        bankName = getIntent().getStringExtra("bank_name");
        bankCity = getIntent().getStringExtra("bank_city");

        etAddname.setText(payee);
        etAddcard.setText(cardNo);
        etAddcardYh.setText(bankName);
        etAddcardBranch.setText(bankCity);
        // Restricts the keyboard to digits; the regex check in onClick still guards prefilled or
        // pasted text.
        etAddcard.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on the stored login info and its data being present; only an exact "10" match
        // changes the title, so a null status keeps the add wording.
        datumStatus = DBUtil.getLoginInfo(this).getData().getDatum_status();
        if ("10".equals(datumStatus)) {
            getTitleBar().setTitle("修改银行卡账号");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addacount:
                // A fresh tips layout is inflated on each click, so each error dialog gets its own
                // content view.
                final View view = getLayoutInflater().inflate(R.layout.dialog_tips, null);
                // TextUtils.isEmpty only checks for length zero, so a field holding only spaces
                // passes here.
                if (!TextUtils.isEmpty(etAddname.getText()) && !TextUtils.isEmpty(etAddcard.getText())
                        && !TextUtils.isEmpty(etAddcardYh.getText()) && !TextUtils.isEmpty(etAddcardBranch.getText())) {

                    // Checks the untrimmed text, so a card number with spaces such as "6222 0000"
                    // is rejected, even though the returned value would be trimmed.
                    if (!etAddcard.getText().toString().matches("^\\d+$")) {
                        DialogUtil.getPublicTips(this, view, "请填写正确的银行卡", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogUtil.myDialog.dismiss();
                            }
                        });
                        return;
                    }

                    // The name rule lives in VerifyUtil.verifyName2; it runs after the card check,
                    // so only the first failing rule is reported.
                    if (!VerifyUtil.verifyName2(etAddname.getText().toString())) {
                        DialogUtil.getPublicTips(this, view, "请填写真实的收款人", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogUtil.myDialog.dismiss();
                            }
                        });
                        return;
                    }

                    // The caller reads these values under the same keys that were used for the
                    // prefill extras.
                    Bundle bun = new Bundle();
                    bun.putString("payee", etAddname.getText().toString().trim());
                    bun.putString("card_no", etAddcard.getText().toString().trim());
                    bun.putString("bank_name", etAddcardYh.getText().toString().trim());
                    bun.putString("bank_city", etAddcardBranch.getText().toString().trim());
                    // The launching intent is reused as the result, so it carries the original
                    // extras alongside the "bun" bundle.
                    getIntent().putExtra("bun", bun);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    DialogUtil.getPublicTips(this, view, "请完善信息后提交", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.myDialog.dismiss();
                        }
                    });
                    return;
                }
                break;
        }
    }
}
