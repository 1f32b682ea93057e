/*
 * Builds the same empty, loading and error panels as a state overlay, gathered in an inner
 * RelativeLayout rlt, and switches between them and an optional wrapped view. The one- and
 * two-argument constructors run init, which puts rlt inside this layout and shows the loading
 * state at once. The view-taking constructors run setDefaultValues instead. It adds rlt to the
 * wrapped view's parent and, unless isShowEmptyLayout is set, hides every panel so nothing covers
 * the view until a show call. After that, each show method stores a type and changeEmptyType
 * toggles rlt, the panels and the wrapped view.
 */
package com.welsanor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.R;

/**
 * The panels live in the separate container rlt. With a wrapped view, only rlt is added to that
 * view's parent, not this layout itself; without one, rlt is added to this layout.
 */
public class EmptyLayout extends RelativeLayout {

    /**
     * Every constructor path creates rlt, and changeEmptyType and setGravity act on it rather than
     * on this layout.
     */
    RelativeLayout rlt = null;

    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_OK = 4;
    public static final int TYPE_GONE = 5;

    /**
     * init shows this TYPE_LOADING default immediately; the wrapped-view constructors keep it
     * stored but unapplied unless isShowEmptyLayout is true.
     */
    private int mEmptyType = TYPE_LOADING;

    private Context mContext;

    private LayoutInflater mInflater;

    private View mView;

    private ViewGroup mErrorView;
    private ViewGroup mEmptyView;
    private View mLoadingView;

    /**
     * Guards the one-time building of rlt in init and setDefaultValues; each instance runs only
     * one of them.
     */
    private boolean mViewsAdded;
    // 用于判断初次显示时是否显示错误或空白
    private boolean isShowEmptyLayout;

    public EmptyLayout(Context context) {
        super(context);

        mContext = context;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * The wrapped view must already have a ViewGroup parent, because setDefaultValues adds rlt to
     * mView.getParent() right away.
     */
    public EmptyLayout(Context context, View view) {
        super(context);

        mContext = context;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = view;

        setDefaultValues();
    }

    /**
     *
     * @param context
     * @param view 指定
     * @param isShowEmptyLayout 用于判断初次显示时是否显示错误或空白
     */
    public EmptyLayout(Context context, View view, boolean isShowEmptyLayout) {
        this(context, view);
        this.isShowEmptyLayout = isShowEmptyLayout;
        // setDefaultValues ran with the flag still false and hid the panels; show the current one.
        if (isShowEmptyLayout)
            changeEmptyType();
    }

    /**
     * Inflates each panel only while its field is null. The refresh button forwards clicks to
     * whatever listener is set at click time.
     */
    private void setView() {
        if (mEmptyView == null) {
            mEmptyView = (ViewGroup) mInflater.inflate(
                    R.layout.view_empty,
                    null);
        }

        if (mLoadingView == null) {
            mLoadingView = new LoadingView(mContext);
        }

        if (mErrorView == null) {
            mErrorView = (ViewGroup) mInflater.inflate(R.layout.view_error,
                    null);

            if (mErrorView != null) {
                ImageView reflash_btn = (ImageView) mErrorView
                        .findViewById(R.id.reflash_btn);
                reflash_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRefreshButtonListener != null) {
                            mOnRefreshButtonListener.onRefreshButton();
                        }
                    }
                });
            }
        }
    }

    private void setDefaultValues() {
        setView();

        if (!mViewsAdded) {
            // This one LayoutParams object, MATCH_PARENT and centred, is given to rlt and to all
            // three panels.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            rlt = new RelativeLayout(mContext);
            rlt.setLayoutParams(lp);

            // The order here is empty, error, loading, while init adds error last, so which panel
            // draws on top differs between the two paths.
            if (mEmptyView != null) {
                mEmptyView.setLayoutParams(lp);
                rlt.addView(mEmptyView);
            }

            if (mErrorView != null) {
                mErrorView.setLayoutParams(lp);
                rlt.addView(mErrorView);
            }

            if (mLoadingView != null) {
                mLoadingView.setLayoutParams(lp);
                rlt.addView(mLoadingView);
            }

            mViewsAdded = true;

            ViewGroup parent = (ViewGroup) mView.getParent();
            // rlt goes into the wrapped view's parent with the shared params; the wrapped view
            // itself stays in place and visible.
            parent.addView(rlt);
        }
        // Runs on every call, outside the one-time block. From the wrapped-view constructor, the
        // flag is always still false here, so all panels start hidden while rlt itself remains
        // visible.
        if (!isShowEmptyLayout) {
            mEmptyView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Used when there is no wrapped view: rlt becomes this layout's child, and the stored type,
     * loading by default, is shown at once.
     */
    private void init() {
        setView();

        if (!mViewsAdded) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            rlt = new RelativeLayout(mContext);
            rlt.setLayoutParams(lp);

            if (mEmptyView != null) {
                mEmptyView.setLayoutParams(lp);
                rlt.addView(mEmptyView);
            }

            if (mLoadingView != null) {
                mLoadingView.setLayoutParams(lp);
                rlt.addView(mLoadingView);
            }

            if (mErrorView != null) {
                mErrorView.setLayoutParams(lp);
                rlt.addView(mErrorView);
            }

            mViewsAdded = true;
            addView(rlt);
        }

        changeEmptyType();
    }

    /**
     * Visible states show rlt and only the matching panel, and hide the wrapped view when there is
     * one; TYPE_OK hides rlt and all panels and shows the wrapped view. Example: showEmpty() makes
     * rlt and mEmptyView visible, hides the error and loading panels and hides mView. Types
     * outside 1..5 change nothing.
     */
    private void changeEmptyType() {
        switch (mEmptyType) {
            case TYPE_EMPTY:
                if (rlt != null)
                    rlt.setVisibility(View.VISIBLE);

                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.VISIBLE);

                if (mErrorView != null)
                    mErrorView.setVisibility(View.GONE);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                if (mView != null)
                    mView.setVisibility(View.GONE);
                break;

            case TYPE_LOADING:
                if (rlt != null)
                    rlt.setVisibility(View.VISIBLE);

                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.GONE);

                if (mErrorView != null)
                    mErrorView.setVisibility(View.GONE);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.VISIBLE);

                if (mView != null)
                    mView.setVisibility(View.GONE);
                break;

            case TYPE_ERROR:
                if (rlt != null)
                    rlt.setVisibility(View.VISIBLE);

                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.GONE);

                if (mErrorView != null)
                    mErrorView.setVisibility(View.VISIBLE);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                if (mView != null)
                    mView.setVisibility(View.GONE);
                break;

            case TYPE_OK:
                if (rlt != null)
                    rlt.setVisibility(View.GONE);

                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.GONE);

                if (mErrorView != null)
                    mErrorView.setVisibility(View.GONE);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                if (mView != null)
                    mView.setVisibility(View.VISIBLE);
                break;

            // TYPE_GONE hides rlt and the wrapped view but keeps each panel's own visibility, so
            // the next visible state sets them all again.
            case TYPE_GONE:
                rlt.setVisibility(View.GONE);
                if (mView != null)
                    mView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /* Listener */
    private OnRefreshButtonListener mOnRefreshButtonListener;

    public interface OnRefreshButtonListener {
        void onRefreshButton();
    }

    public void setRefreshButtonListener(
            OnRefreshButtonListener onRefreshButtonListener) {
        // Replaces any earlier listener; null makes refresh clicks do nothing.
        mOnRefreshButtonListener = onRefreshButtonListener;
    }

    /* Setters Getters */
    public void setEmptyType(int emptyType) {
        // Values other than the TYPE_ constants are stored but leave the views unchanged.
        mEmptyType = emptyType;

        changeEmptyType();
    }

    public void showEmpty() {
        mEmptyType = TYPE_EMPTY;

        changeEmptyType();
    }

    public void showLoading() {
        mEmptyType = TYPE_LOADING;

        changeEmptyType();
    }

    public void showError() {
        mEmptyType = TYPE_ERROR;

        changeEmptyType();
    }

    public void showView() {
        mEmptyType = TYPE_OK;

        changeEmptyType();
    }

    public void showViewGone() {
        mEmptyType = TYPE_GONE;

        changeEmptyType();
    }

    public int getEmptyType() {
        return mEmptyType;
    }

    // gravity 取 0~3，对应相对于 view 的 LEFT_OF / RIGHT_OF / ABOVE / BELOW 规则
    public void setGravity(View view, int gravity) {
        // Only rlt's params change; gravity outside 0..3 adds no rule, leaving rlt MATCH_PARENT
        // with no position. These params drop the CENTER_IN_PARENT rule of the shared setup
        // params, and changeEmptyType never resets them.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        switch (gravity) {
            case 0:
                lp.addRule(RelativeLayout.LEFT_OF, view.getId());
                break;
            case 1:
                lp.addRule(RelativeLayout.RIGHT_OF, view.getId());
                break;
            case 2:
                lp.addRule(RelativeLayout.ABOVE, view.getId());
                break;
            case 3:
                lp.addRule(RelativeLayout.BELOW, view.getId());
                break;
        }

        rlt.setLayoutParams(lp);
    }

}
