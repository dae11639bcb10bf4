// Stand-in for the AndroidSwipeLayout library's com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
// (not served): remembers which rows of a RecyclerSwipeAdapter are open, so recycled rows show
// the state of the position they are bound to.
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * Only setMode and bindView are offered here. The library's manager also has openItem, closeItem,
 * closeAllItems, getOpenItems and isOpen.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        this.adapter = (RecyclerSwipeAdapter<?>) adapter;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
    }

    public void bindView(View target, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
        if (listener == null) {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
            shownLayouts.add(swipeLayout);
        }
        listener.position = position;
        if (openPositions.contains(position)) {
            swipeLayout.open(false, swipeLayout.getDragEdge());
        } else {
            swipeLayout.close(false);
        }
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                for (SwipeLayout other : shownLayouts) {
                    if (other != layout) other.close(true);
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) openPositions.clear();
            openPositions.add(position);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
