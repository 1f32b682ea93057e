/*
 * Implements the adapter view-holder pattern. get either inflates a new row and tags it with its
 * holder, or recovers the holder from a recycled row. getView caches child lookups by id in a
 * SparseArray. The set* methods return this, so an adapter can chain calls and then return
 * getConvertView.
 */
package com.ixravel.coach.pub.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds one list row and the child views already looked up in it. It is stored as the row's tag,
 * so a recycled row reuses its holder; the position is updated on every get.
 */
public class ViewHolder {

	/**
	 * Child views keyed by id, kept as long as the row lives, so each findViewById runs once per
	 * row.
	 */
	private final SparseArray<View> mViews;
	private final Context mContext;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mContext = context;
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params without adding it; the list adds the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get looks for this tag on a recycled row; without it every row would be inflated again.
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder of convertView, or inflates layoutId into a new row when convertView is
	 * null.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		// A row whose tag is not a ViewHolder is ignored, and a new row is inflated instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The recycled row now shows a different item, so its position is refreshed.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/** The child view with this id, looked up once per row. */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id not found is stored as null and looked up again next time, since null reads as
			// not cached.
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		// viewId must name a TextView, or the cast throws ClassCastException; the same holds for
		// the ImageView and RatingBar setters.
		TextView view = (TextView) getView(viewId);
		view.setText(text);
		return this;
	}

	/** colorResId is a color resource id (R.color.*), not a color value. */
	public ViewHolder setTextColor(int viewId, int colorResId) {
		TextView view = (TextView) getView(viewId);
		// A raw color value passed here would be treated as a resource id and fail to resolve.
		view.setTextColor(mContext.getResources().getColor(colorResId));
		return this;
	}

	/** true shows the view, false makes it GONE. */
	public ViewHolder setVisibility(int viewId, boolean visible) {
		// GONE, unlike INVISIBLE, also frees the view's space in the layout.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder setImageFromResource(int viewId, int drawableId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Loads url into the ImageView with the default avatar while loading and on failure. */
	public ViewHolder setImageFromUrl(int viewId, String url) {
		ImageView view = (ImageView) getView(viewId);
		ImageLoader.getInstance().displayImage(url, view, UILUtil.getMaleAvatarOption());
		return this;
	}

	public ViewHolder setRating(int viewId, float rating) {
		RatingBar view = (RatingBar) getView(viewId);
		view.setRating(rating);
		return this;
	}
}
