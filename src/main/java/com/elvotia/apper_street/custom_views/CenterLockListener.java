package com.elvotia.apper_street.custom_views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Locks a horizontal list on the item nearest to a centre line: when a scroll settles, that item
 * is scrolled onto the line and reported as the selection.
 */
public class CenterLockListener extends RecyclerView.OnScrollListener {

    public interface Listener {
        void onSelected(View view, int position);
    }

    private final int center;
    private final Listener listener;
    private boolean autoSet = false;

    public CenterLockListener(int center, Listener listener) {
        this.center = center;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The end of the scroll that this listener started itself.
        if (autoSet) {
            autoSet = false;
            return;
        }

        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = (child.getLeft() + child.getRight()) / 2 - center;
            if (Math.abs(distance) < Math.abs(nearestDistance)) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return;
        }

        if (nearestDistance != 0) {
            autoSet = true;
            recyclerView.smoothScrollBy(nearestDistance, 0);
        }
        int position = recyclerView.getChildAdapterPosition(nearest);
        if (position != RecyclerView.NO_POSITION) {
            listener.onSelected(nearest, position);
        }
    }
}
