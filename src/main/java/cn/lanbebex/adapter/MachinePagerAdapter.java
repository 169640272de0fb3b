/*
 * Supplies pager pages from a list of fragments given at construction, in list order.
 */
package cn.lanbebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的 Fragment 适配器，按列表顺序显示
 */
public class MachinePagerAdapter extends FragmentPagerAdapter {
	private List fragments;

	public MachinePagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The list is untyped, so any element that is not a Fragment fails here with a
		// ClassCastException.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
