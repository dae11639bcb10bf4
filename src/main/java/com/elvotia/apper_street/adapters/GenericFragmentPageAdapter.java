/*
 * Supplies a FragmentPagerAdapter with a fragment list from bindData and a title list from
 * setTitle; it stores the given lists themselves, so later changes to them show up here.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, titled by the list given to setTitle (same order).
 */
public class GenericFragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public GenericFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void bindData(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitle(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Before bindData the count is 0, so an empty pager shows nothing instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // setTitle must have been called with at least position + 1 titles before the pager asks
        // for this title.
        return titles.get(position);
    }
}
