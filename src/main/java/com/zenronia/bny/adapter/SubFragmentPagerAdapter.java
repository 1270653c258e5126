package com.zenronia.bny.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a list of fragments.
 */
public class SubFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> items = new ArrayList<Fragment>();

	public SubFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * When isClear is true the list is replaced, otherwise data is appended.
	 */
	public void addDatas(List<Fragment> data, boolean isClear) {
		if (isClear) {
			items.clear();
		}
		items.addAll(data);
		notifyDataSetChanged();
	}
}
