/*
 * Abstract base for activities that builds the screen from the layout id a subclass returns,
 * optionally stacking a title bar above it and wrapping part of it in a BaseEmptyLayout for
 * loading, empty and error states. onCreate clears the system content frame and calls the final
 * setContentView. It then calls findView, initEmptyLayout, EventBus registration and finally
 * initData, so subclasses can use views and the state helpers inside initData. Network calls go
 * through requestDate, and the HttpRequest callbacks clear the loading state. onDestroy cancels
 * requests through RequestHelper and undoes the EventBus and ActivityHelper registrations made in
 * onCreate.
 */
package com.welsanor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.welsanor.R;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.HttpRequest;
import com.welsanor.net.RequestHelper;
import com.welsanor.net.RequestParams;
import com.welsanor.util.ActivityHelper;
import com.welsanor.util.DisplayUtil;
import com.welsanor.util.ToastUtils;
import com.welsanor.widget.BaseEmptyLayout;
import com.welsanor.widget.LoadingDataDialog;
import com.welsanor.widget.Titlebar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity implements HttpRequest {

    private ViewGroup androidContentView;
    private BaseEmptyLayout baseEmptyLayout;
    private View contentLayout;
    private LinearLayout activityLayout;
    private Titlebar titleBar;
    private LoadingDataDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidContentView = (ViewGroup) findViewById(android.R.id.content);
        // Emptied first so the inflated layout ends up as child 0 of the content frame, which
        // setContentView relies on when it reads contentLayout.
        androidContentView.removeAllViews();
        int resId = setLayout();
        // A value of 0 or less skips all view setup, leaving contentLayout, titleBar and
        // baseEmptyLayout null; the state helpers below then do nothing.
        if (resId > 0) {
            setContentView(resId);
            findView();
            // Runs after setContentView because the default empty layout wraps contentLayout,
            // which is set there.
            initEmptyLayout();
        }

        // greenrobot EventBus throws if the same subscriber is registered twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initData(savedInstanceState);
        ActivityHelper.addActivity(this);
    }

    /**
     * In title-bar mode a BaseEmptyLayout is always created, around setEmptyView() if given, else
     * around the whole inflated content; without the title bar one exists only when setEmptyView()
     * returns a view. setEmptyView() is called up to twice here, so overrides should return the
     * same view each time.
     */
    private void initEmptyLayout() {
        if (useDynamicTitleBar()) {
            if (setEmptyView() == null) {
                baseEmptyLayout = new BaseEmptyLayout(this, contentLayout);
            } else {
                baseEmptyLayout = new BaseEmptyLayout(this, setEmptyView());
            }
        } else {
            if (setEmptyView() != null) {
                baseEmptyLayout = new BaseEmptyLayout(this, setEmptyView());
            }
        }
    }

    /**
     * Returning true makes setContentView build a vertical LinearLayout with a title bar on top,
     * and also forces creation of the empty layout.
     */
    protected boolean useDynamicTitleBar() {
        return false;
    }

    /**
     * A non-null view replaces the default Titlebar, so getTitleBar then returns null; it is
     * called twice during setup, so return the same view each time.
     */
    protected View setCustomTitleBar() {
        return null;
    }

    /**
     * In title-bar mode the wrapper's first child is always a title bar, so the layout inflated
     * into it afterwards becomes child 1.
     */
    private void initActivityView() {
        activityLayout = new LinearLayout(this);
        activityLayout.setOrientation(LinearLayout.VERTICAL);
        androidContentView.addView(activityLayout);

        if (useDynamicTitleBar()) {
            if (setCustomTitleBar() == null) {
                titleBar = new Titlebar(this);
                // The default back icon finishes the activity when tapped; notUseLeftDefaultIcon()
                // returning true leaves the left side empty.
                if (!notUseLeftDefaultIcon()) {
                    titleBar.setLeftIcon(R.drawable.btn_back);
                    titleBar.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                // Added with default layout params, unlike the custom bar below, which gets full
                // width and a height from DisplayUtil.dip2px(50.0F).
                activityLayout.addView(titleBar);
            } else {
                activityLayout.addView(setCustomTitleBar(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50.0F)));
            }

        }
    }

    protected boolean notUseLeftDefaultIcon() {
        return false;
    }

    /**
     * Final so subclasses cannot bypass the title bar and contentLayout setup done here.
     */
    @Override
    public final void setContentView(int layoutResID) {
        if (useDynamicTitleBar()) {
            initActivityView();
            inflate(layoutResID, activityLayout);
            // inflate attaches the layout to the wrapper, so child 0 is the title bar and child 1
            // is the inflated layout.
            contentLayout = activityLayout.getChildAt(1);
        } else {
            inflate(layoutResID, androidContentView);
            contentLayout = androidContentView.getChildAt(0);
        }
    }

    protected View setEmptyView() {
        return null;
    }

    /**
     * Passing a parent makes LayoutInflater attach the layout to it and return the parent, not the
     * inflated root.
     */
    protected View inflate(int layoutResID, ViewGroup viewGroup) {
        return LayoutInflater.from(this).inflate(layoutResID, viewGroup);
    }

    protected abstract void findView();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Return the layout resource id; onCreate skips view setup when it is 0 or negative.
     */
    protected abstract int setLayout();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * A requestCode above 0 starts for a result delivered to onActivityResult; 0 or a negative
     * value starts normally, e.g. requestCode 0 with a bundle adds the extras and calls
     * startActivity. me is used only as the intent's context.
     */
    public void startActivity(Activity me, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(me, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    protected String requestDate(RequestParams params, Class<?> clazz) {
        return requestDate(params, clazz, Request.Method.GET);
    }

    /**
     * The response class and method are written into params before sending, and the two-argument
     * form uses Request.Method.GET.
     */
    protected String requestDate(RequestParams params, Class<?> clazz, int method) {
        // params is changed in place, so a RequestParams reused for another call keeps the class
        // and method last set here.
        params.setResponseClass(clazz);
        params.setMethod(method);
        // This same activity object is later passed to cancelAll in onDestroy.
        return RequestHelper.getInstance().requestData(this, this, params);
    }

    protected void showLoadingView() {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.showLoading();
        }
    }

    protected void showLoadingDialog() {
        // The dialog is created once and reused by both overloads and by getLoadingDialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDataDialog(this);
        }
        // An already showing dialog keeps its current text; e.g. showLoadingDialog("Saving") while
        // the default text is shown leaves the default.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setContentText(R.string.pull_to_refresh_footer_refreshing_label);
            loadingDialog.show();
        }
    }

    protected void showLoadingDialog(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDataDialog(this);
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
        if (baseEmptyLayout != null) {
            baseEmptyLayout.showEmpty();
        }
    }

    /**
     * 设置空的布局内容
     */
    protected void setEmptyText(String str) {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.setEmptyText(str);
        }
    }

    protected void showContentView() {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.showView();
        }
    }

    /**
     * Clears both the in-layout loading state and the loading dialog; each part does nothing when
     * there is nothing to dismiss.
     */
    protected void dismissLoadingView(String requestTag) {
        dismissLoadingBar();
        dismissLoaddingDialog();
    }

    protected void dismissLoaddingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only TYPE_LOADING switches back to the content here. BaseFragment also accepts TYPE_EMPTY.
     */
    protected void dismissLoadingBar() {
        // Example: after showEmptyLayout(), a finished request leaves the empty view visible,
        // while a loading view set by showLoadingView() is replaced by the content.
        if (baseEmptyLayout != null
                && baseEmptyLayout.getEmptyType() == BaseEmptyLayout.TYPE_LOADING)
            baseEmptyLayout.showView();
    }

    /**
     * All three callbacks only clear the loading state; an override that skips super leaves the
     * loading view or dialog on screen.
     */
    @Override
    public void requestError(String requestTag, String message, BaseResponse errorBean) {
        dismissLoadingView(requestTag);
    }

    @Override
    public void requestException(String requestTag, String message, BaseResponse errorBean) {
        dismissLoadingView(requestTag);
    }

    @Override
    public void requestSuccese(String requestTag, BaseResponse result) {
        dismissLoadingView(requestTag);
    }

    protected void setEmptyRefreshListener(
            BaseEmptyLayout.OnRefreshButtonListener refreshButtonListener) {
        if (baseEmptyLayout != null) {
            baseEmptyLayout.setRefreshButtonListener(refreshButtonListener);
        }
    }

    protected Titlebar getTitleBar() {
        return titleBar;
    }

    /**
     * greenrobot EventBus refuses to register an object with no onEvent method, so this empty
     * handler lets onCreate register subclasses that handle no events.
     */
    public void onEventMainThread(EventBusBaseEntry entity) {
        // onEventMainThread 必须在Acticity和Fragment中实现
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy(); cancelAll gets the same object requestDate passed
        // to requestData.
        RequestHelper.getInstance().cancelAll(this);
        ActivityHelper.removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The ToastUtils singleton holds one toast dialog, which is cancelled whenever any
        // BaseActivity is destroyed.
        if (ToastUtils.getInstance().getToastDialog() != null) {
            ToastUtils.getInstance().getToastDialog().cancel();
        }
        super.onDestroy();
    }

    protected View getContentLayout() {
        return contentLayout;
    }

    /**
     * Creates the same shared dialog as showLoadingDialog if needed, without showing it.
     */
    public LoadingDataDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDataDialog(this);
        }

        return loadingDialog;
    }
}
