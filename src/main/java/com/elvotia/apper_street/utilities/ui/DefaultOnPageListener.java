package com.elvotia.apper_street.utilities.ui;

import android.support.v4.view.ViewPager;

/**
 * Page listener that does nothing, so callers override only what they need.
 */
public class DefaultOnPageListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
