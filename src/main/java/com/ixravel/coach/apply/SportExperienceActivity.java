/*
 * Shows the logged-in coach's sport experience list fetched from the server, and lets each entry,
 * or a new one, be edited in EditExperienceActivity. doListExperienceReq sends the list_experience
 * request. requestSuccese matches the task id, stores the list in the cached login info and
 * rebuilds one inflated row per entry. Returning from the editor with EDIT_SUCCESS refetches, and
 * leaving reports RESULT_OK only when at least one entry exists.
 */
package com.ixravel.coach.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetListExperienceInfo;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.widget.ReboundScrollView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.BaseEmptyLayout;

import java.io.Serializable;

/**
 * 运动经历页面
 */
public class SportExperienceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llAdd;
    private RelativeLayout rlAdd;
    private TextView tvTips;
    private ReboundScrollView sl;
    private UserBean userBean;
    private GetListExperienceInfo getListExperienceInfo;
    private String getListExperienceTaskId;
    /**
     * The result code from the editor that triggers a refetch; it is 1, distinct from RESULT_OK,
     * which is -1.
     */
    public static final int EDIT_SUCCESS = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_sport_experiences;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        getTitleBar().setTitle(getString(R.string.experience_main_txet));
        rlAdd = (RelativeLayout) getViewById(R.id.rl_experience_add);
        llAdd = (LinearLayout) getViewById(R.id.ll_experience_add);
        tvTips = (TextView) getViewById(R.id.tv_experience_tips);
        sl = (ReboundScrollView) getViewById(R.id.sl_experience_add);
        getTitleBar().setLeftClickListener(this);
        rlAdd.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userBean = DBUtil.getLoginInfo(this);
        // The refresh button on the empty or error layout retries the same request.
        setEmptyRefreshListener(new BaseEmptyLayout.OnRefreshButtonListener() {
            public void onRefreshButton() {
                doListExperienceReq();
            }
        });
        doListExperienceReq();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_title_left:
                // RESULT_OK tells the caller the coach has at least one experience; with an empty
                // list, or before any response, the activity finishes without setting a result.
                if(getListExperienceInfo!=null&&getListExperienceInfo.getData().size()>0){
                    setResult(RESULT_OK,getIntent());
                }
                finish();
                break;
            case R.id.rl_experience_add:
                startActivity(this, EditExperienceActivity.class, null, 10000);
                break;
        }
    }

    /**
     * The back key repeats the title bar's left-button handling and consumes the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getListExperienceInfo!=null&&getListExperienceInfo.getData().size()>0){
                setResult(RESULT_OK,getIntent());
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addView() {
        // Called only from requestSuccese, after llAdd has been cleared and a non-empty list has
        // been stored.
        for (int i = 0; i < getListExperienceInfo.getData().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_sport_experience, null);
            TextView tvIntroduce = (TextView) view.findViewById(R.id.tv_item_introduce);
            tvIntroduce.setText(getListExperienceInfo.getData().get(i).getExperience_content());
            // The last row hides its divider line.
            if (i == getListExperienceInfo.getData().size() - 1) {
                view.findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            TextView tvDate = (TextView) view.findViewById(R.id.tv_item_date);
            // Shows the span as start-end, each formatted yyyy/MM by DateUtil.getMD.
            tvDate.setText(DateUtil.getMD(getListExperienceInfo.getData().get(i).getStart_time(), "yyyy/MM") + "-" + DateUtil.getMD(getListExperienceInfo.getData().get(i).getEnd_time(), "yyyy/MM"));
            // The tag carries the row index, so the shared click code knows which entry to pass to
            // the editor along with the list size.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putInt("size", getListExperienceInfo.getData().size());
                    bundle.putSerializable("list_experience", (Serializable) getListExperienceInfo.getData().get(position));
                    startActivity(SportExperienceActivity.this, EditExperienceActivity.class, bundle, 10001);
                }
            });
            llAdd.addView(view);
        }
    }

    private void doListExperienceReq() {
        showLoadingView();
        RequestParams params = new RequestParams();
        params.put("action", "list_experience");
        params.put("coach_id", DBUtil.getUserId(this));
        params.setUrlType(CommonUrl.INTERFACE_COACH);
        params.setToastErrorMsg(false);
        // The returned task id is kept so requestSuccese can ignore responses to other requests.
        getListExperienceTaskId = requestDate(params, GetListExperienceInfo.class);
    }

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        super.requestSuccese(taskid, response);
        if (taskid.equals(getListExperienceTaskId)) {
            showContentView();
            getListExperienceInfo = (GetListExperienceInfo) response;
            // Writes the fresh list into the stored login info, so later reads through DBUtil see
            // it.
            userBean.getData().setCoach_experience(getListExperienceInfo.getData());
            DBUtil.saveLoginInfo(userBean, this);
            if (getListExperienceInfo.getData().size() > 0) {
                // Old rows are cleared first; a refetch after editing would otherwise append
                // duplicate rows.
                llAdd.removeAllViews();
                addView();
                sl.setVisibility(View.VISIBLE);
                llAdd.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);

            } else {
                // With an empty list, the scroll area is hidden and the tips text is shown
                // instead.
                sl.setVisibility(View.GONE);
                llAdd.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestException(String taskid, String status, BaseResponse response) {
        super.requestException(taskid, status, response);
        showErrorLayout();
    }

    @Override
    public void requestError(String taskid, String status, BaseResponse response) {
        super.requestError(taskid, status, response);
        showErrorLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so adding and editing both trigger a refetch when the
        // editor returns EDIT_SUCCESS.
        if (resultCode == EDIT_SUCCESS) {
            doListExperienceReq();
        }
    }
}
