/*
 * Generic base for list adapters that use a single row layout. getView asks ViewHolder for a
 * recycled or new row, passes it with the position's item to the subclass's convert, and returns
 * the holder's view.
 */
package com.ixravel.coach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixravel.coach.pub.util.ViewHolder;

import java.util.List;

/**
 * List adapter over a list of items and one row layout. Rows are recycled through ViewHolder;
 * subclasses fill a row in convert. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private Context mContext;
	protected List<T> mDatas;
	private final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing on size().
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// There is no null check here because a BaseAdapter is asked only for positions below
		// getCount, which is 0 for a null list.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				mItemLayoutId, position);
		// The holder is obtained first so that convert writes into the same row view that is
		// returned below.
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/** Fills the row held by holder with item. */
	protected abstract void convert(ViewHolder holder, T item);
}
