/*
 * Abstract base for fragments that mirrors BaseActivity: it inflates the layout id from setLayout,
 * optionally puts a title bar above it, and wraps content in a BaseEmptyLayout for loading, empty
 * and error states. The framework calls onCreateView first, then onViewCreated, which runs
 * initView and initEmptyLayout. onActivityCreated follows with EventBus registration and initData,
 * so initData runs once views and state helpers are ready. Requests go through requestDate, the
 * HttpRequest callbacks clear loading state, and onDestroy cancels requests and unregisters from
 * EventBus.
 */
package com.welsanor.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.welsanor.R;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.HttpRequest;
import com.welsanor.net.RequestHelper;
import com.welsanor.net.RequestParams;
import com.welsanor.util.DisplayUtil;
import com.welsanor.widget.BaseEmptyLayout;
import com.welsanor.widget.LoadingDataDialog;
import com.welsanor.widget.Titlebar;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment implements HttpRequest {

    /**
     * Set in onCreateView and used as the context for the title bar, dialogs, empty layout and
     * inflate, so those need onCreateView to have run first.
     */
    protected Activity parentActivity;
    private BaseEmptyLayout baseEmptyLayout;
    private View contentView;
    private LinearLayout fragmentLayout;
    private Titlebar titleBar;
    private LoadingDataDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentActivity = getActivity();
        int resId = setLayout();
        if (resId > 0) {
            // Inflated without a parent, so layout params on the layout's root are not applied; in
            // title-bar mode the wrapper gives it MATCH_PARENT both ways.
            contentView = inflater.inflate(resId, null);
            if (useDynamicTitleBar()) {
                initFragmentView();
                fragmentLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return fragmentLayout;
            }
        }
        // Returns null when setLayout gives 0 or less, and the bare inflated layout when no title
        // bar is used.
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration and initData run after onViewCreated, so initData can already show the
        // loading view or empty layout.
        initData(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEmptyLayout();
    }

    /**
     * Same rule as in BaseActivity: in title-bar mode an empty layout always exists, wrapping
     * setEmptyView() or the inflated content; otherwise only when setEmptyView() is non-null. It
     * runs after initView, so fields set there are available to setEmptyView.
     */
    private void initEmptyLayout() {
        if (useDynamicTitleBar()) {
            if (setEmptyView() == null) {
                baseEmptyLayout = new BaseEmptyLayout(parentActivity, contentView);
            } else {
                baseEmptyLayout = new BaseEmptyLayout(parentActivity, setEmptyView());
            }
        } else {
            if (setEmptyView() != null) {
                baseEmptyLayout = new BaseEmptyLayout(parentActivity, setEmptyView());
            }
        }
    }

    protected boolean useDynamicTitleBar() {
        return false;
    }

    protected View setEmptyView() {
        return null;
    }

    protected View setCustomTitleBar() {
        return null;
    }

    /**
     * The default Titlebar gets no back icon or click listener here, unlike BaseActivity; a custom
     * bar is added at full width with a height from DisplayUtil.dip2px(50.0F).
     */
    private void initFragmentView() {
        fragmentLayout = new LinearLayout(parentActivity);
        fragmentLayout.setOrientation(LinearLayout.VERTICAL);
        if (useDynamicTitleBar()) {
            if (setCustomTitleBar() == null) {
                titleBar = new Titlebar(parentActivity);
                fragmentLayout.addView(titleBar);
            } else {
                fragmentLayout.addView(setCustomTitleBar(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50.0F)));
            }
        }
    }

    /**
     * Called from onViewCreated, before initEmptyLayout and before initData.
     */
    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int setLayout();

    protected View inflate(int layoutResID, ViewGroup viewGroup) {
        return LayoutInflater.from(parentActivity).inflate(layoutResID, viewGroup);
    }

    protected <T extends View> T getViewById(int id) {
        // getView() is the root returned from onCreateView, so this works only after onCreateView
        // returned a view.
        return (T) getView().findViewById(id);
    }

    protected String requestDate(RequestParams params, Class<?> clazz) {
        return requestDate(params, clazz, Request.Method.GET);
    }

    /**
     * Mutates params as in BaseActivity; the fragment is passed as both arguments and is the same
     * object later given to cancelAll.
     */
    protected String requestDate(RequestParams params, Class<?> clazz, int method) {
        params.setResponseClass(clazz);
        params.setMethod(method);
        return RequestHelper.getInstance().requestData(this, this, params);
    }

    protected void showLoadingView() {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.showLoading();
        }
    }

    protected void showContentView() {
        if (baseEmptyLayout != null)
            baseEmptyLayout.showView();
    }

    /**
     * Lazily created dialog shared with getLoadingDialog and showLoadingDialog(String); an already
     * showing dialog keeps its text.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDataDialog(parentActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.setContentText(R.string.pull_to_refresh_footer_refreshing_label);
            loadingDialog.show();
        }
    }

    protected void dismissLoadingView(String requestTag) {
        dismissLoadingBar();
        dismissLoaddingDialog();
    }

    /**
     * So a subclass that calls showEmptyLayout() and then super.requestSuccese sees the empty view
     * hidden again; show it after the super call.
     */
    protected void dismissLoadingBar() {
        // TYPE_LOADING and TYPE_EMPTY both switch back to the content view.
        if (baseEmptyLayout != null && (baseEmptyLayout.getEmptyType() == BaseEmptyLayout.TYPE_LOADING
                || baseEmptyLayout.getEmptyType() == BaseEmptyLayout.TYPE_EMPTY))
            baseEmptyLayout.showView();
    }

    protected void dismissLoaddingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each callback only clears loading state; an override that skips super leaves the loading
     * view or dialog showing.
     */
    @Override
    public void requestError(String requestTag, String message, BaseResponse errorBean) {
        dismissLoadingView(requestTag);
    }

    @Override
    public void requestSuccese(String requestTag, BaseResponse result) {
        dismissLoadingView(requestTag);
    }

    @Override
    public void requestException(String requestTag, String message, BaseResponse errorBean) {
        dismissLoadingView(requestTag);
    }

    protected void setEmptyRefreshListener(
            BaseEmptyLayout.OnRefreshButtonListener refreshButtonListener) {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.setRefreshButtonListener(refreshButtonListener);
        }
    }

    public Titlebar getTitleBar() {
        return titleBar;
    }

    public LoadingDataDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDataDialog(parentActivity);
        }

        return loadingDialog;
    }

    protected void showLoadingDialog(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDataDialog(parentActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.setContentText(text);
            loadingDialog.show();
        }
    }

    protected void showErrorLayout() {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.showError();
        }
    }

    /**
     * 显示为空的布局
     */
    protected void showEmptyLayout() {
        if (baseEmptyLayout != null)
            baseEmptyLayout.showEmpty();
    }

    /**
     * Unlike BaseActivity, no ActivityHelper or toast cleanup happens here; cancelAll receives the
     * object requestDate passed to requestData.
     */
    @Override
    public void onDestroy() {
        RequestHelper.getInstance().cancelAll(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * greenrobot EventBus refuses to register an object with no onEvent method, so this empty
     * handler lets onActivityCreated register subclasses that handle no events.
     */
    public void onEventMainThread(EventBusBaseEntry entity) {
        // onEventMainThread 必须在Acticity和Fragment中实现
    }

    /**
     * visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE, and view must be non-null.
     */
    protected void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
