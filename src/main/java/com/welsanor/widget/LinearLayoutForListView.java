/*
 * Lays out every item of a BaseAdapter as a fixed vertical list of child views, without recycling
 * or scrolling. setAdapter stores the adapter and calls bindLinearLayout, which rebuilds all
 * children. Clicks on an item view go to the OnItemClickListener together with the item and
 * position captured at bind time.
 */
package com.welsanor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welsanor.R;

public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	/**
	 * Holds only the divider created for the last bound item, which is the only one
	 * setLineVisibility can reach.
	 */
	View v2 = null;
	Context context;

	private OnItemClickListener onItemClickListener;

	// 绑定布局
	public void bindLinearLayout() {
		// adapter must be set before this runs. No data observer is registered, so after the
		// adapter's data changes this must be called again to show the new data.
		int count = adapter.getCount();
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout llt = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llt.setLayoutParams(params);
			llt.setOrientation(LinearLayout.VERTICAL);
			// Each item view is created fresh with no convertView and no parent, then wrapped with
			// a 1-pixel divider in color_cd below it.
			View itemView = adapter.getView(i, null, null);

			final int position = i;
			final Object item = adapter.getItem(i);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, so it can be set before or
					// after the adapter.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClicked(v, item, position);
					}
				}
			});

			v2 = new View(context);
			v2.setBackgroundColor(context.getResources().getColor(
					R.color.color_cd));
			v2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1));

			llt.addView(itemView);
			llt.addView(v2);
			this.addView(llt, i);
		}
	}

	public LinearLayoutForListView(Context context) {
		super(context);
		this.context = context;
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setLineVisibility(boolean flag) {
		if (v2 != null) {
			if (flag) {
				v2.setVisibility(View.VISIBLE);
			} else {
				v2.setVisibility(View.GONE);
			}
		}
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	public void setAdapter(BaseAdapter newAdapter) {
		adapter = newAdapter;
		bindLinearLayout();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// OnItemClickListener
	public interface OnItemClickListener {
		public void onItemClicked(View view, Object item, int position);
	}

}
