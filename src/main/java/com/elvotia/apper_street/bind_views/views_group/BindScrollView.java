package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the end of its content is in view.
 */
public class BindScrollView extends ScrollView {

    private OnBottomReachedListener onBottomReachedListener;

    public BindScrollView(Context context) {
        super(context);
    }

    public BindScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        executeListenerIfBottomIsReached();
    }

    /**
     * The bottom counts as reached when what is left below the visible part is at most the
     * listener's offset, which also holds for content that fits without scrolling.
     */
    public void executeListenerIfBottomIsReached() {
        // Scrolls made before a listener is set (fullScroll) report to no one.
        if (onBottomReachedListener != null) {
            View child = getChildAt(getChildCount() - 1);
            int diff = child.getBottom() - (getHeight() + getScrollY());

            if (diff <= onBottomReachedListener.getBottomOffset()) {
                onBottomReachedListener.onBottomReached();
            }
        }
    }

    public interface OnBottomReachedListener {
        float getBottomOffset();

        void onBottomReached();
    }
}
