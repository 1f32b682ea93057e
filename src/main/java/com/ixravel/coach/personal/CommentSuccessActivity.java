/*
 * Shows the screen that confirms a submitted comment, with a back button in its title bar and a
 * share button. Both report to onClick, which either closes the screen or builds the share dialog.
 * That dialog is made from the dialog_share_friend layout through DialogUtil.getDialog, and its
 * four share buttons are looked up from the inflated view.
 */
package com.ixravel.coach.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.util.DialogUtil;
import com.welsanor.base.BaseActivity;
import com.welsanor.widget.Titlebar;

public class CommentSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView success_btn;

    // 分享
    private Dialog dialog3 = null;
    LayoutInflater mInflater;
    private Titlebar success_titlebar;

    @Override
    protected int setLayout() {
        return R.layout.activity_comment_success;
    }

    @Override
    protected void findView() {
        // Kept in a field so chatDialog can inflate the dialog layout on every tap.
        mInflater = LayoutInflater.from(this);
        success_titlebar = (Titlebar) getViewById(R.id.success_titlebar);
        success_btn = (TextView) getViewById(R.id.success_btn);
        success_titlebar.setLeftClickListener(this);
        success_btn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.success_btn://分享
                chatDialog();
                break;
            case R.id.tv_main_title_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 朋友
     */
    private void chatDialog() {
        // Each tap builds a fresh dialog; the one kept in dialog3 is whatever DialogUtil.getDialog
        // returns for the inflated view, replacing the Dialog created here.
        dialog3 = new Dialog(this);
        View view = mInflater.inflate(R.layout.dialog_share_friend, null);
        dialog3 = DialogUtil.getDialog(this, view, dialog3, true);
        ImageButton ib_pengyouquan = (ImageButton) view.findViewById(R.id.ib_pengyouquan);
        ImageButton ib_wx = (ImageButton) view.findViewById(R.id.ib_wx);
        ImageButton ib_sina = (ImageButton) view.findViewById(R.id.ib_sina);
        ImageButton ib_msg = (ImageButton) view.findViewById(R.id.ib_msg);
        ib_pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }


}
