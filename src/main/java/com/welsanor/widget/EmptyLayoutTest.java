/*
 * Switches a wrapped view against empty, loading and error panels taken from the
 * R.layout.empty_layout resource rather than built in code. Every constructor inflates that layout
 * into this view and finds the rlt_parent container and the three panels by id. The wrapped view
 * can come from the constructor or later from setView. Show calls store a type, and
 * changeEmptyType then toggles the container, the panels and the wrapped view. This layout adds
 * nothing to any parent itself, and no state is applied until the first show call.
 */
package com.welsanor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.R;

public class EmptyLayoutTest extends RelativeLayout {

	public static final int TYPE_EMPTY = 1;
	public static final int TYPE_LOADING = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_OK = 4;
	public static final int TYPE_GONE = 5;

	/**
	 * Stored default only; no constructor applies it, so the inflated layout's own visibilities
	 * show until a show call.
	 */
	private int mEmptyType = TYPE_LOADING;

	private Context mContext;

	private LayoutInflater mInflater;

	private View mView;

	RelativeLayout rlt_parent;
	RelativeLayout view_error, view_loading, view_empty;

	public EmptyLayoutTest(Context context) {
		super(context);

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	public EmptyLayoutTest(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	public EmptyLayoutTest(Context context, View view) {
		super(context);

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = view;

		init();
	}

	/**
	 * Inflates straight into this layout, so the ids are found among its children. It relies on
	 * the empty_layout resource holding view_error with a reflash_btn inside it.
	 */
	private void init() {
		mInflater.inflate(R.layout.empty_layout, this);
		rlt_parent = (RelativeLayout) findViewById(R.id.rlt_parent);
		view_error = (RelativeLayout) findViewById(R.id.view_error);
		view_loading = (RelativeLayout) findViewById(R.id.view_loading);
		view_empty = (RelativeLayout) findViewById(R.id.view_empty);
		ImageView reflash_btn = (ImageView) view_error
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

	/**
	 * Example: showError() shows rlt_parent and view_error, hides view_empty and view_loading, and
	 * hides mView when one is set. Types outside 1..5 change nothing.
	 */
	private void changeEmptyType() {
		switch (mEmptyType) {
		case TYPE_EMPTY:
			if (rlt_parent != null)
				rlt_parent.setVisibility(View.VISIBLE);
			if (view_empty != null)
				view_empty.setVisibility(View.VISIBLE);

			if (view_error != null)
				view_error.setVisibility(View.GONE);
			if (view_loading != null)
				view_loading.setVisibility(View.GONE);

			if (mView != null)
				mView.setVisibility(View.GONE);
			break;

		case TYPE_LOADING:
			if (rlt_parent != null)
				rlt_parent.setVisibility(View.VISIBLE);

			if (view_empty != null)
				view_empty.setVisibility(View.GONE);

			if (view_error != null)
				view_error.setVisibility(View.GONE);
			if (view_loading != null)
				view_loading.setVisibility(View.VISIBLE);

			if (mView != null)
				mView.setVisibility(View.GONE);
			break;

		case TYPE_ERROR:
			if (rlt_parent != null)
				rlt_parent.setVisibility(View.VISIBLE);

			if (view_empty != null)
				view_empty.setVisibility(View.GONE);

			if (view_error != null)
				view_error.setVisibility(View.VISIBLE);
			if (view_loading != null)
				view_loading.setVisibility(View.GONE);

			if (mView != null)
				mView.setVisibility(View.GONE);
			break;

		// TYPE_OK only hides the container and leaves each panel's visibility as it was, so the
		// next visible state sets the panels again.
		case TYPE_OK:
			if (rlt_parent != null)
				rlt_parent.setVisibility(View.GONE);

			if (mView != null)
				mView.setVisibility(View.VISIBLE);

			break;

		case TYPE_GONE:
			if (rlt_parent != null)
				rlt_parent.setVisibility(View.GONE);
			if (mView != null)
				mView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/* Listener */
	private OnTTRefreshButtonListener mOnRefreshButtonListener;

	public interface OnTTRefreshButtonListener {
		void onRefreshButton();
	}

	public void setRefreshButtonListener(OnTTRefreshButtonListener onRefreshButtonListener) {
		// Reads at click time; a later call replaces the listener, and null makes refresh clicks
		// do nothing.
		mOnRefreshButtonListener = onRefreshButtonListener;
	}

	public void setView(View view) {
		// Sets or replaces the wrapped view without changing anything on screen; the new view is
		// shown or hidden only by the next show call. With mView null, state changes touch only
		// the container and panels.
		mView = view;
	}

	/* Setters Getters */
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

}
