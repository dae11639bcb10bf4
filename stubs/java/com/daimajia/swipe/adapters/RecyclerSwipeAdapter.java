// Stand-in for the AndroidSwipeLayout library's com.daimajia.swipe.adapters.RecyclerSwipeAdapter
// (not served): a RecyclerView adapter that names the SwipeLayout inside each row.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
