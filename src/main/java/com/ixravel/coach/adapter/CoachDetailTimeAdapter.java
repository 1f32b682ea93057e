/*
 * Lays out a free-time grid with three rows (morning, afternoon, night) and one column per
 * BespeakTime entry, so positions run row by row. getView maps each position to its row and entry
 * and colors the label orange when that slot's flag is "1". Any other flag gets grey text on a
 * light background. The column count is fixed from the list size when the adapter is built.
 */
package com.ixravel.coach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.data.GetBespeakTimeResponse.BespeakTime;
import com.ixravel.coach.pub.util.ViewHolder;

import java.util.List;

public class CoachDetailTimeAdapter extends BaseAdapter {

	private Context context;
	private List<BespeakTime> times;
	private int column;
	private final int line = 3;

	public CoachDetailTimeAdapter(Context context, List<BespeakTime> times) {
		this.context = context;
		this.times = times;
		// Captured once, so later changes to the list's size do not change getCount.
		column = times.size();
	}

	@Override
	public int getCount() {
		return column * line;
	}

	@Override
	public Object getItem(int position) {
		// Each row holds every entry once, so the entry is the position within its row.
		return times.get(position % column);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.adapter_coach_detail_time_item, position);
		convertView = holder.getConvertView();
		TextView tvNoon = (TextView) holder.getView(R.id.tv_coach_detail_time_noon);
		// With 7 entries, position 9 falls in the afternoon row and uses entry 9-7=2, and position
		// 16 uses night entry 16-14=2.
		if (position < column) {
			tvNoon.setText("上");
			BespeakTime time = times.get(position);
			checkFreeTimeStyle(time.getMorning(), tvNoon, convertView);

		} else if (position >= column && position < column * 2) {
			tvNoon.setText("下");
			BespeakTime time = times.get(position - column);
			checkFreeTimeStyle(time.getAfternoon(), tvNoon, convertView);
		} else {
			BespeakTime time = times.get(position - column * 2);
			checkFreeTimeStyle(time.getNight(), tvNoon, convertView);
			tvNoon.setText("晚");
		}
		return convertView;
	}

	/**
	 * Only the branch for a flag other than "1" sets a background color; the orange branch changes
	 * the text color alone.
	 */
	private void checkFreeTimeStyle(String tag, TextView tv, View convertView) {
		if ("1".equals(tag)) {
			tv.setTextColor(context.getResources().getColor(
					R.color.text_orange));
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.color_cd));
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.color_f9));
		}
	}
}
