/*
 * Backs a photo-picker grid. Position 0 is a camera tile, and each later position shows the image
 * file at that path, loaded by Picasso and cropped to a square cell. A tick shows whether the path
 * is in selectedPath. The adapter only reads that list, so callers change the selection by editing
 * the list and refreshing the grid. Cell size comes from the display width stored in DBUtil.
 */
package com.ixravel.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片Adapter
 */
public class ChoosePhotoAdapter extends BaseAdapter {
	private List<String> path;
	private ArrayList<String> selectedPath;
	private Context context;
	/**
	 * Side of each square cell in pixels: stored width minus UILUtil.dpToPx(50), split over four
	 * columns. For example, width 1080 with 150 from dpToPx gives (1080-150)/4 = 232.
	 */
	private int mItemSize;

	public ChoosePhotoAdapter(Context context, List<String> path,
			ArrayList<String> selectedPath) {
		this.context = context;
		this.path = path;
		this.selectedPath = selectedPath;
		mItemSize = (DBUtil.getDisplayWidth(context) - UILUtil.dpToPx(50,
				context.getResources())) / 4;
	}

	@Override
	public int getCount() {
		return path == null ? 0 : path.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choose_photo, null);
			// Only newly inflated cells get these params; recycled cells already carry them.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
			viewHolder = new ViewHolder();
			viewHolder.img_photo = (ImageView) convertView
					.findViewById(R.id.img_photo);
			viewHolder.img_tick = (ImageView) convertView
					.findViewById(R.id.img_tick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The camera tile hides the tick, and path.get(0) is never loaded as an image.
		if (position == 0) {
			viewHolder.img_photo.setImageResource(R.drawable.carema);
			viewHolder.img_tick.setVisibility(View.GONE);
		} else {
			Picasso
					.with(context)
					.load(new File(path.get(position)))
					.placeholder(R.drawable.default_error)
					.resize(mItemSize,mItemSize)
					.centerCrop()
					.into(viewHolder.img_photo);

			// contains compares with String.equals, so a path counts as selected only when its
			// text matches exactly.
			if (selectedPath.contains(path.get(position))) {
				viewHolder.img_tick.setImageResource(R.drawable.tick_selected);
				viewHolder.img_tick.setVisibility(View.VISIBLE);
			} else {
				// Both branches set VISIBLE because a recycled camera-tile view arrives with its
				// tick GONE.
				viewHolder.img_tick
						.setImageResource(R.drawable.tick_unselected);
				viewHolder.img_tick.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_photo, img_tick;
	}
}
