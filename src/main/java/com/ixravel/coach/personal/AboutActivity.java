/*
 * Shows the About screen: findView sets the title and a version line from string resources and
 * registers this activity as click listener for the agreement and customer-service rows. onClick
 * then routes taps by view id: the agreement row opens WebViewActivity with a URL from cached
 * static data, the service row opens a call dialog, and both also record an event through
 * UmengUtil.
 */
package com.ixravel.coach.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.welsanor.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout              rlDeal;          // 服务协议
    private RelativeLayout              rlService;          // 客服电话

    TextView                            tvVersion;

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        getTitleBar().setTitle(getString(R.string.about_main_text));
        rlDeal = (RelativeLayout) getViewById(R.id.re_about_deal);
        rlService = (RelativeLayout) getViewById(R.id.rl_about_service);
        tvVersion = (TextView) getViewById(R.id.tv_version);
        // The version comes from the app_version string resource and is formatted into about_tv1.
        tvVersion.setText(getString(R.string.about_tv1, getString(R.string.app_version)));
        rlDeal.setOnClickListener(this);
        rlService.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_about_deal:
                String url = "";
                // The URL stays an empty string when the static data or its protocol URL is null,
                // so the web page still opens, only without a target.
                if (DBUtil.getStaticData(this) != null && DBUtil.getStaticData(this).getUser_protocol_url() != null) {
                    url = DBUtil.getStaticData(this).getUser_protocol_url();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", getString(R.string.service_agreement));
                startActivity(this, WebViewActivity.class, bundle, 0);
                UmengUtil.onEvent(this, "about_page_click_agreement");
                break;
            case R.id.rl_about_service:
                // The same phone string is passed for both dialog arguments.
                DialogUtil.getCallPhoneDialog(this, getString(R.string.phone), getString(R.string.phone));
                UmengUtil.onEvent(this, "about_page_click_customer_service");
                break;
            // findView sets no listener for this id.
            case R.id.tv_main_title_left:
                finish();
                break;
            default:
                break;
        }
    }
}
