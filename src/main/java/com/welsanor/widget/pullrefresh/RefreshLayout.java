/*
 * Extends SwipeRefreshLayout with load-more. onLayout finds the first AbsListView among the
 * descendants and listens to its scrolling. dispatchTouchEvent records where the finger went down
 * and where it last moved. loadIfAtEnd fires the listener once the finger has travelled upwards by
 * at least the touch slop and the last row is visible. Loading is set to true before the listener
 * runs, so the many scroll callbacks of one gesture start only one load. The caller ends the load
 * with setLoading(false), which also clears the recorded positions; subclasses show the indicator
 * through onLoadingChanged.
 */
package com.welsanor.widget.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh layout that also loads more: when the list inside has been scrolled or pulled
 * up to its last row, the OnLoadListener is told once. It is told again only after
 * setLoading(false), and only while haveMoreData(true) is in force (off until the first call), no
 * refresh is running and the list has rows.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	/** Told when the list reaches its end and more rows should be loaded. */
	public interface OnLoadListener {
		void onLoad();
	}

	protected AbsListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private boolean hasMoreData = false;
	/**
	 * The system's minimum travel in pixels for a move to count as a scroll; shorter upward pulls
	 * never start a load.
	 */
	private final int mTouchSlop;
	/**
	 * Raw screen Y values from the last ACTION_DOWN and the latest move. mYDown minus mLastY is
	 * the upward travel: a finger that goes down at 900 and moves to 850 has travelled 50.
	 */
	private float mYDown;
	private float mLastY;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Searched on every layout until a list is found, then kept. Setting this class as the
		// scroll listener replaces any listener the list had before.
		if (mListView == null) {
			mListView = findList(this);
			if (mListView != null) {
				mListView.setOnScrollListener(this);
			}
		}
	}

	/**
	 * Depth-first search in child order that returns the first AbsListView it meets, so with
	 * several lists the earliest in the tree wins. It returns null when the tree has no list.
	 */
	private static AbsListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView) {
				return (AbsListView) child;
			}
			if (child instanceof ViewGroup) {
				AbsListView found = findList((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getRawY();
			mLastY = mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// A pull upwards at the end of a list too short to scroll also loads more.
			if (mYDown - mLastY >= mTouchSlop) {
				loadIfAtEnd();
			}
			break;
		}
		// Events are only observed here, never consumed, so the swipe-to-refresh handling and the
		// list still receive every one.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This runs on every scroll step, including flings after the finger has lifted, because
		// the positions of the last gesture keep counting until setLoading(false) clears them.
		if (mYDown - mLastY >= mTouchSlop) {
			loadIfAtEnd();
		}
	}

	private boolean isAtEnd() {
		if (mListView == null) {
			return false;
		}
		ListAdapter adapter = mListView.getAdapter();
		// A list with no adapter or no rows is never at its end, so an empty list cannot ask for
		// more.
		return adapter != null && adapter.getCount() > 0
				&& mListView.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private void loadIfAtEnd() {
		if (mOnLoadListener != null && !isLoading && hasMoreData && !isRefreshing() && isAtEnd()) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/** Shows or ends the load-more state; a new load can start only after setLoading(false). */
	public void setLoading(boolean loading) {
		isLoading = loading;
		onLoadingChanged(loading);
		if (!loading) {
			// Zeroing both positions makes the upward travel 0, which is below any positive slop.
			// Scroll callbacks after a finished load then start nothing until a new gesture moves
			// up again.
			mYDown = 0;
			mLastY = 0;
		}
	}

	/** Whether another page may follow; false stops load-more until it is set true again. */
	public void haveMoreData(boolean hasMore) {
		hasMoreData = hasMore;
	}

	/** Called when the load-more state changes, to show or hide its indicator. */
	protected void onLoadingChanged(boolean loading) {
	}
}
