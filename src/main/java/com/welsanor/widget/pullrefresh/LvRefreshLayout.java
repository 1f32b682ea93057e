/*
 * Shows a loading row at the end of the RefreshLayout's ListView while a load-more runs and takes
 * it away when the load ends. The footerAdded flag keeps the footer from being added or removed
 * twice when setLoading repeats the same state.
 */
package com.welsanor.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.welsanor.R;

/**
 * RefreshLayout over a ListView: while more rows load, a "loading" row is shown at the end of
 * the list.
 */
public class LvRefreshLayout extends RefreshLayout {

	private View mFooterView;
	private boolean footerAdded;

	public LvRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.shared_listview_footer, null, false);
	}

	@Override
	protected void onLoadingChanged(boolean loading) {
		if (!(mListView instanceof ListView)) {
			return;
		}
		ListView listView = (ListView) mListView;
		if (loading && !footerAdded) {
			// The false argument makes the loading row unselectable, so a tap on it is not treated
			// as an item click.
			listView.addFooterView(mFooterView, null, false);
			footerAdded = true;
		} else if (!loading && footerAdded) {
			listView.removeFooterView(mFooterView);
			footerAdded = false;
		}
	}
}
