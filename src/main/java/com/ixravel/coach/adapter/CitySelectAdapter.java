/*
 * Binds each city to the shared row layout, showing its name and the tick image. The tick follows
 * a rule in which an explicit selection flag takes priority over a name match.
 */
package com.ixravel.coach.adapter;

import android.content.Context;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.data.CitiesBean;
import com.ixravel.coach.pub.util.ViewHolder;

import java.util.List;

/**
 * City list: one row per city with its name, and a tick on the selected city. The selected city
 * is the one marked with setSelect(true), or, when none is marked, the one named selectedName
 * (the city the form shows now; may be null).
 */
public class CitySelectAdapter extends CommonAdapter<CitiesBean> {

	private String selectedName;

	public CitySelectAdapter(Context context, List<CitiesBean> list, String selectedName) {
		super(context, list, R.layout.adapter_citylist_item);
		this.selectedName = selectedName;
	}

	@Override
	protected void convert(ViewHolder holder, CitiesBean item) {
		holder.setText(R.id.tv_name, item.getCity_name());
		holder.setVisibility(R.id.img_selected, isSelected(item));
	}

	/**
	 * Scans the whole list for every row, so each row costs one pass over the list. The first
	 * flagged city wins, compared by identity, and once any city is flagged the name match is
	 * ignored. Example: with A flagged, B unflagged and selectedName "B", only A is ticked.
	 */
	private boolean isSelected(CitiesBean item) {
		for (CitiesBean bean : mDatas) {
			if (bean.isSelect()) {
				return bean == item;
			}
		}
		// Reached only when no city is flagged. A null selectedName ticks nothing.
		return selectedName != null && selectedName.equals(item.getCity_name());
	}
}
