/*
 * Lays out every adapter row inside this LinearLayout instead of a scrolling list. setAdapter
 * stores the adapter and builds the rows at once. Nothing watches the adapter, so data changes
 * appear only after another setAdapter or bindLinearLayout call. Row clicks go to the listener
 * from setOnItemClickListener, which is looked up when the click happens.
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
	Context context;

	public LinearLayoutForListView(Context context) {
		super(context);
		this.context = context;
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void bindLinearLayout() {
		// The adapter must be set first, otherwise this throws NullPointerException. Old rows are
		// removed so a rebind does not stack duplicates.
		int count = adapter.getCount();
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout llt = new LinearLayout(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llt.setLayoutParams(lp1);
			llt.setOrientation(LinearLayout.VERTICAL);
			// No convertView or parent is passed, so each row view is created fresh.
			View v = adapter.getView(i, null, null);
			final int position = i;
			// position and item are captured now, so a click reports the data as it was at this
			// binding.
			final Object item = adapter.getItem(i);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClicked(v, item, position);
					}
				}
			});
			llt.addView(v);
			this.addView(llt, i);
		}
	}
   
    public BaseAdapter getAdpater(){
    	return adapter;
    }
	public void setAdapter(BaseAdapter adpater) {
		this.adapter = adpater;
		this.bindLinearLayout();
	}

	private BaseAdapter adapter;

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClicked(View view, Object data, int position);
	}
}
