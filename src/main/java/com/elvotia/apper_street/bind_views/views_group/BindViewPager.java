/*
 * View pager whose swiping can be turned off by refusing touch events.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still moves it.
 */
public class BindViewPager extends ViewPager {

    /**
     * Starts enabled, so swiping works until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public BindViewPager(Context context) {
        super(context);
    }

    public BindViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, super is never called, so the pager's drag tracking sees no events and
        // the touch is not consumed.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves touches to the page contents.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
