/*
 * Overlays a wrapped view with one of three full-size panels (an empty message, a loading
 * indicator, or an error panel with a refresh button) and swaps between them and the wrapped view.
 * The constructor inflates the panels, stacks them inside this layout and inserts this layout into
 * the wrapped view's parent, starting hidden. Each show call stores a type in mEmptyType, then
 * changeEmptyType applies it by toggling this layout, the three panels and the wrapped view
 * together. Each known type leaves at most one of the panels or the wrapped view showing.
 */
package com.welsanor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.R;

public class BaseEmptyLayout extends RelativeLayout {

    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_OK = 4;
    public static final int TYPE_GONE = 5;

    /**
     * Starts at TYPE_LOADING, but the constructor never applies it; the layout stays GONE until a
     * show or setEmptyType call runs changeEmptyType.
     */
    private int mEmptyType = TYPE_LOADING;

    private Context mContext;

    private LayoutInflater mInflater;

    private View mView;

    private ViewGroup mErrorView;
    private ViewGroup mEmptyView;
    private LoadingView mLoadingView;

    /**
     * Set once the panels and this layout have been attached, so they are added to their parents
     * only once.
     */
    private boolean mViewsAdded;

    TextView mEmptyText = null; // 为空时可输入的字

    /**
     * The wrapped view must already sit in a ViewGroup parent, since setDefaultValues reads
     * mView.getParent() and adds this layout to it straight away.
     */
    public BaseEmptyLayout(Context context, View view) {
        super(context);

        mContext = context;

        mInflater = LayoutInflater.from(context);

        mView = view;

        setDefaultValues();
    }

    /**
     * Creates each panel only while its field is still null. The refresh button reads
     * mOnRefreshButtonListener at click time, so a listener set after construction still gets the
     * clicks; with none set, a click does nothing.
     */
    private void setView() {
        if (mEmptyView == null) {
            mEmptyView = (ViewGroup) mInflater.inflate(
                    R.layout.view_empty,
                    null);
            mEmptyText = (TextView) mEmptyView
                    .findViewById(R.id.textViewMessage);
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

    /**
     * Changes the message in the empty panel; does nothing if the inflated view_empty layout had
     * no textViewMessage.
     */
    public void setEmptyText(String str) {
        if (mEmptyText != null) {
            mEmptyText.setText(str);
        }
    }

    private void setDefaultValues() {
        setView();

        // Panels are added in the order empty, error, loading, so the loading view draws on top
        // where they overlap. All three start visible, but the whole layout is hidden at the end
        // of this block.
        if (!mViewsAdded) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            if (mEmptyView != null)
                addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            if (mErrorView != null)
                addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            if (mLoadingView != null)
                addView(mLoadingView, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

            mViewsAdded = true;

            // This layout joins the wrapped view's parent as a MATCH_PARENT sibling; it does not
            // replace the wrapped view.
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));

            // Fills the overlay with R.color.backgroundcolor and keeps it GONE until a state is
            // applied.
            setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            setVisibility(GONE);
        }
    }

    /**
     * For the three visible states, this layout takes the wrapped view's layout params and so
     * fills the slot the now-hidden wrapped view leaves. Example: showError() makes this layout
     * visible with mView's params, shows only mErrorView and hides mView. Types outside 1..5 leave
     * every view as it was, though mEmptyType still holds the value.
     */
    private void changeEmptyType() {
        switch (mEmptyType) {
            case TYPE_EMPTY:
                setVisibility(VISIBLE);
                setLayoutParams(mView.getLayoutParams());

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
                setVisibility(VISIBLE);
                setLayoutParams(mView.getLayoutParams());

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
                setVisibility(VISIBLE);
                setLayoutParams(mView.getLayoutParams());

                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.GONE);

                if (mErrorView != null)
                    mErrorView.setVisibility(View.VISIBLE);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                if (mView != null)
                    mView.setVisibility(View.GONE);
                break;

            // TYPE_OK and TYPE_GONE keep this layout's current params, because only the visible
            // states copy them from the wrapped view.
            case TYPE_OK:
                setVisibility(GONE);

                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.GONE);

                if (mErrorView != null)
                    mErrorView.setVisibility(View.GONE);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                if (mView != null)
                    mView.setVisibility(View.VISIBLE);
                break;
            // TYPE_GONE hides both this layout and the wrapped view but leaves the panels' own
            // visibility unchanged, so the next visible state resets them.
            case TYPE_GONE:
                setVisibility(GONE);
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
        // Only one listener is kept: a new call replaces the previous one, and null makes refresh
        // clicks do nothing.
        mOnRefreshButtonListener = onRefreshButtonListener;
    }

    /* Setters Getters */
    public void setEmptyType(int emptyType) {
        // Accepts any int; only the TYPE_ constants change what is shown.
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
        // Replaces this layout's params with MATCH_PARENT plus one rule tied to the view's id; any
        // other gravity value adds no rule. The next showEmpty, showLoading or showError swaps
        // these params back out for the wrapped view's params.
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

        setLayoutParams(lp);
    }

}
