/*
 * Builder over one ObjectAnimator: newAnimation must come first, because every other method works
 * on the animator it creates and throws a NullPointerException before it. A later newAnimation
 * replaces the animator without cancelling the previous one.
 */
package com.elvotia.apper_street.utilities.ui.animations;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Chained setup of one float property animation of a view.
 */
public class SimpleAnimation {

    private ObjectAnimator animator;

    public SimpleAnimation newAnimation(View target, String propertyName, float valueFrom, float valueTo) {
        animator = ObjectAnimator.ofFloat(target, propertyName, valueFrom, valueTo);
        return this;
    }

    /**
     * Each setter returns this, so calls chain after newAnimation and end with start.
     */
    public SimpleAnimation setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public SimpleAnimation setRepeatCount(int repeatCount) {
        animator.setRepeatCount(repeatCount);
        return this;
    }

    public SimpleAnimation setRepeatMode(int repeatMode) {
        animator.setRepeatMode(repeatMode);
        return this;
    }

    public void start() {
        animator.start();
    }

    /**
     * Stops the animation where it is.
     */
    public void clear() {
        // Unlike end, cancel does not jump the property to its final value.
        animator.cancel();
    }
}
