// Stand-in for the AndroidSwipeLayout library's com.daimajia.swipe.SwipeLayout (not served): a
// FrameLayout whose last child (the surface) slides sideways, by a horizontal drag or by
// open()/close(), to reveal the bottom view registered for that edge with addDrag().
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /** Edge where a bottom view lies; Left is revealed by dragging the surface to the right. */
    public enum DragEdge {
        /**
         * Only two edges exist here; the library's DragEdge also has Top and Bottom.
         */
        Left, Right
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> bottoms = new EnumMap<>(DragEdge.class);
    private final boolean[] enabled = {true, true};
    private final List<SwipeListener> listeners = new ArrayList<>();
    private DragEdge edge;
    /** How far open, 0 (closed) to 1 (open). */
    private float fraction;
    private boolean moving;
    private ValueAnimator animator;

    private final int touchSlop;
    private final int minFling;
    private float downX, downY, downFraction;
    private boolean dragging;
    private VelocityTracker tracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        // attrs reach only FrameLayout, so the library's own XML attributes such as drag_edge and
        // show_mode are not read; addDrag is the only way to register a bottom view.
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
    }

    public void addDrag(DragEdge dragEdge, View child) {
        bottoms.put(dragEdge, child);
        if (edge == null) edge = dragEdge;
        requestLayout();
    }

    public void setLeftSwipeEnabled(boolean on) {
        enabled[DragEdge.Left.ordinal()] = on;
    }

    public void setRightSwipeEnabled(boolean on) {
        enabled[DragEdge.Right.ordinal()] = on;
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    public DragEdge getDragEdge() {
        return edge;
    }

    public Status getOpenStatus() {
        return fraction == 0 ? Status.Close : fraction == 1 ? Status.Open : Status.Middle;
    }

    public void open(boolean smooth, DragEdge dragEdge) {
        if (dragEdge != edge && fraction > 0) setFraction(0);
        edge = dragEdge;
        moveTo(1, smooth);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private void moveTo(float target, boolean smooth) {
        if (animator != null) animator.cancel();
        if (!smooth || getWidth() == 0) {
            setFraction(target);
            return;
        }
        animator = ValueAnimator.ofFloat(fraction, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setFraction((Float) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int range() {
        View bottom = edge == null ? null : bottoms.get(edge);
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void setFraction(float f) {
        float old = fraction;
        if (f == old) return;
        fraction = f;
        if (!moving) {
            moving = true;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (f > old) l.onStartOpen(this); else l.onStartClose(this);
            }
        }
        apply();
        View s = surface();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, s == null ? 0 : (int) (s.getLeft() + s.getTranslationX()), s == null ? 0 : s.getTop());
        }
        if (f == 0 || f == 1) {
            moving = false;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (f == 1) l.onOpen(this); else l.onClose(this);
            }
        }
    }

    /** Moves the surface to the current fraction; only the bottom view being revealed is visible. */
    private void apply() {
        View s = surface();
        // Only the surface moves. The library's default PullOut show mode slides the bottom view
        // in along with it, and this stub has no show modes.
        if (s != null) s.setTranslationX((edge == DragEdge.Right ? -1 : 1) * fraction * range());
        for (Map.Entry<DragEdge, View> e : bottoms.entrySet()) {
            e.getValue().setVisibility(fraction > 0 && e.getKey() == edge ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<DragEdge, View> e : bottoms.entrySet()) {
            View b = e.getValue();
            int w = b.getMeasuredWidth();
            int l = e.getKey() == DragEdge.Left ? getPaddingLeft() : getWidth() - getPaddingRight() - w;
            b.layout(l, b.getTop(), l + w, b.getBottom());
        }
        apply();
    }

    /** Starts a drag once the finger has clearly moved sideways toward an edge that can open. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) return false;
        if (fraction == 0) {
            DragEdge want = dx > 0 ? DragEdge.Left : DragEdge.Right;
            if (!enabled[want.ordinal()] || bottoms.get(want) == null) return false;
            edge = want;
        }
        if (range() == 0) return false;
        if (animator != null) animator.cancel();
        dragging = true;
        downX = ev.getX();
        downFraction = fraction;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    float d = (ev.getX() - downX) / range() * (edge == DragEdge.Right ? -1 : 1);
                    setFraction(Math.max(0, Math.min(1, downFraction + d)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                float xvel = tracker.getXVelocity(), yvel = tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(this, xvel, yvel);
                    float towardOpen = edge == DragEdge.Right ? -xvel : xvel;
                    boolean open = towardOpen > minFling || (towardOpen > -minFling && fraction > 0.5f);
                    moveTo(open ? 1 : 0, true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
