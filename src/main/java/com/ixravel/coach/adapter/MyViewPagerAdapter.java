/*
 * Fragment pager adapter that serves pages straight from the given list and labels the first two
 * pages with fixed tab titles.
 */
package com.ixravel.coach.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments. The tab titles are the bill tabs in page order: income
 * records, then withdrawal records.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;
	private final String[] titles = { "收入记录", "提现记录" };

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows the fragment list, not the title array.
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages beyond the title array get an empty title rather than an out-of-bounds error. For
		// example, with three fragments, page 2 is untitled.
		if (position < titles.length) {
			return titles[position];
		}
		return "";
	}
}
