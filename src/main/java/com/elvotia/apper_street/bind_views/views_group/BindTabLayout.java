package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * TabLayout with one tab per page of a ViewPager, each at least the given width.
 */
public class BindTabLayout extends TabLayout {

    private int tabMinWidth;

    public BindTabLayout(Context context) {
        super(context);
    }

    public BindTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies to the tabs made afterwards, so it is called before setViewPager.
     */
    public void setTabMinWidth(int tabMinWidth) {
        this.tabMinWidth = tabMinWidth;
    }

    /**
     * Tabs are titled from the adapter's page titles; a tap selects the page and a swipe moves the
     * selected tab.
     */
    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        // Until a width is given the tabs keep the TabLayout's own minimum.
        if (tabMinWidth > 0) ((View) tab.view).setMinimumWidth(tabMinWidth);
        return tab;
    }
}
