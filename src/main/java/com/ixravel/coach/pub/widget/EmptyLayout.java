/*
 * Shows one of three placeholder panels (empty, loading or error) in place of content, chosen by a
 * state code. The panels are inflated from layouts and stacked in one inner RelativeLayout
 * container. The context and attribute constructors add that container as this layout's own child
 * and show the loading state at once. The (context, view) constructor instead adds the container
 * next to the given content view in that view's parent, and it changes nothing until a show method
 * runs. Each show method stores a code and calls changeEmptyType, which sets the visibility of the
 * container, the panels and the content view together.
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixravel.coach.R;

public class EmptyLayout extends RelativeLayout {
    /**
     * Current state code. It starts at TYPE_LOADING, so init shows the loading panel first; codes
     * outside 1 to 5 leave every visibility unchanged.
     */
    private int mEmptyType = TYPE_LOADING;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_OK = 4;
    public static final int TYPE_GONE = 5;

    private Context mContext;
    private View mView;
    private LayoutInflater mInflater;

    /**
     * Set once the panels are in the container, so a second setup call cannot add them again.
     */
    private boolean mViewsAdded;

    private ViewGroup mEmptyView, mErrorView, mLoadingView;
    /**
     * Holds all three panels; hiding it hides every placeholder at once, which TYPE_OK and
     * TYPE_GONE rely on.
     */
    RelativeLayout rlt = null;
    private OnRefreshButtonListener mOnRefreshButtonListener;

    /**
     * 支持空布局、数据加载布局、无数据加载失败时的重加载布局动态加载
     * 
     * @param context
     */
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
     * mView must already have a parent ViewGroup, because setDefaultValues adds the container
     * through mView.getParent(). No state is applied here, so the panels keep their inflated
     * visibility until a show method is called.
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
     * Inflates only the panels that are still null, with no root, so their layout params are set
     * by hand later.
     */
    private void setView() {
	if (mEmptyView == null) {
	    mEmptyView = (ViewGroup) mInflater.inflate(R.layout.view_empty,
		    null);
	}
	if (mLoadingView == null) {
	    mLoadingView = (ViewGroup) mInflater.inflate(R.layout.view_loading,
		    null);
	}
	if (mErrorView == null) {
	    mErrorView = (ViewGroup) mInflater
		    .inflate(R.layout.view_error, null);
	    if (mErrorView != null) {
		ImageView reflash_btn = (ImageView) mErrorView
			.findViewById(R.id.reflash_btn);
		// The listener field is read when the click happens, so setRefreshButtonListener can be
		// called before or after setup.
		reflash_btn.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {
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
	    // One params object, match-parent and centered, is shared by the container and every
	    // panel.
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    rlt = new RelativeLayout(mContext);
	    rlt.setLayoutParams(lp);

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
	    // The container is added last to mView's parent, so it becomes a sibling drawn above the
	    // children added before it.
	    ViewGroup parent = (ViewGroup) mView.getParent();
	    parent.addView(rlt);
	}
    }

    private void init() {
	setView();

	if (!mViewsAdded) {
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
	    // Here the container is a child of this layout rather than of some other parent.
	    addView(rlt);
	}
	changeEmptyType();
    }

    @SuppressWarnings("unused")
    private void changeType() {
	switch (mEmptyType) {
	case TYPE_EMPTY:
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.VISIBLE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.GONE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.GONE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    break;
	case TYPE_LOADING:
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.GONE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.GONE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.VISIBLE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    System.out.println("00000000--------------");
	    break;
	case TYPE_ERROR:
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.GONE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.VISIBLE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.GONE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    break;
	case TYPE_OK:
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.GONE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.GONE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.GONE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.VISIBLE);
	    }
	    break;
	case TYPE_GONE:
	    rlt.setVisibility(View.GONE);
	    break;
	default:
	    break;
	}
    }

    /**
     * For TYPE_EMPTY, TYPE_LOADING and TYPE_ERROR it shows the container and only the matching
     * panel, and hides mView. TYPE_OK hides the container and the panels and shows mView. Example:
     * showError stores 3, so the container and error panel become VISIBLE while the empty panel,
     * loading panel and mView become GONE.
     */
    private void changeEmptyType() {
	switch (mEmptyType) {
	case TYPE_EMPTY:
	    if (rlt != null) {
		rlt.setVisibility(View.VISIBLE);
	    }
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.VISIBLE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.GONE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.GONE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    break;
	case TYPE_LOADING:
	    if (rlt != null) {
		rlt.setVisibility(View.VISIBLE);
	    }
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.GONE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.GONE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.VISIBLE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    break;
	case TYPE_ERROR:
	    if (rlt != null) {
		rlt.setVisibility(View.VISIBLE);
	    }
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.GONE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.VISIBLE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.GONE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    break;
	case TYPE_OK:
	    if (rlt != null) {
		rlt.setVisibility(View.GONE);
	    }
	    if (mEmptyView != null) {
		mEmptyView.setVisibility(View.GONE);
	    }
	    if (mErrorView != null) {
		mErrorView.setVisibility(View.GONE);
	    }
	    if (mLoadingView != null) {
		mLoadingView.setVisibility(View.GONE);
	    }
	    if (mView != null) {
		mView.setVisibility(View.VISIBLE);
	    }
	    break;
	case TYPE_GONE:
	    // No null check here; every constructor runs init or setDefaultValues, and both create the
	    // container.
	    rlt.setVisibility(View.GONE);
	    if (mView != null) {
		mView.setVisibility(View.GONE);
	    }
	    break;
	default:
	    break;
	}
    }

    public void setRefreshButtonListener(
	    OnRefreshButtonListener onRefreshButtonListener) {
	mOnRefreshButtonListener = onRefreshButtonListener;
    }

    /**
     * Any int is stored and returned by getEmptyType, but only codes 1 to 5 change what is shown.
     */
    public void setEmptyType(int emptyType) {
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

    /**
     * Replaces the container's params with match-parent params positioned against view's id: 0
     * left of, 1 right of, 2 above, 3 below. Any other value adds no rule and also drops the
     * earlier centering. The rule takes effect only when the container sits inside a
     * RelativeLayout.
     */
    public void setGravity(View view, int gravity) {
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
	default:
	    break;
	}
	rlt.setLayoutParams(lp);
    }

    /**
     * Called when the refresh image in the error panel is clicked.
     */
    public interface OnRefreshButtonListener {
	public void onRefreshButton();
    }
}
