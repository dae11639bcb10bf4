/*
 * Plays short property animations on Android views: scale pulses, rotations between fixed angles,
 * a damped horizontal spring, and a row-by-row spring over a list. Apart from the scale pulse,
 * every animation goes through animatePropertyFromTo, which builds one ObjectAnimator with a
 * decelerate interpolator and an optional listener and starts it at once. The class holds no
 * per-call state, and the rotation helpers read the view's current rotation only to skip a repeat.
 * Sequences come from start delays or posted runnables, so several independent animators play one
 * after another.
 */
package com.elvotia.apper_street.utilities.ui.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.apperstreet.pizzalab.R;

import org.androidannotations.annotations.EBean;

@EBean
public class Animations {

    /**
     * Factor passed to DecelerateInterpolator; 2 gives a stronger ease-out than the interpolator's
     * default of 1.
     */
    private static final float DEFAULT_VALUE_INTERPOLATOR = 2;
    public static final int DEFAULT_TIME_ANIM = 500;
    /*
    UTILITIES
   */

    public void scaleDownYoYo(final View view) {
        scaleYoYo(view, 0.85f, 1.0f);
    }

    public void scaleUpYoYo(final View view) {
        scaleYoYo(view, 1.15f, 1.0f);
    }

    /**
     * Scales to v0 and then to v1, 350 ms each, about 700 ms in all; scaleDownYoYo shrinks the
     * view to 85% and then returns it to 100%.
     */
    private void scaleYoYo(final View view, float v0, float v1) {
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", v0),
                PropertyValuesHolder.ofFloat("scaleY", v0));
        scaleDown.setDuration(350);

        ObjectAnimator scaleDownRet = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", v1),
                PropertyValuesHolder.ofFloat("scaleY", v1));
        scaleDownRet.setDuration(350);

        scaleDownRet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet scaleDown2 = new AnimatorSet();
        // Playing sequentially makes the return scale begin only after the first scale ends;
        // starting both together would have them fight over the same properties.
        scaleDown2.playSequentially(scaleDown, scaleDownRet);
        scaleDown2.start();
    }

    public void rotate(final View view, int angle, int duration, Callback listener) {
        animatePropertyFromTo(view, "rotation", 0, angle, 0, duration, DEFAULT_VALUE_INTERPOLATOR, listener);
    }

    public void rotateDown(final Callback listener, final View view) {
        // The animation always starts from 0, not from the current angle, so the check only stops
        // a view already at 180 from jumping back to 0 and turning again.
        if (view.getRotation() != 180)
            animatePropertyFromTo(view, "rotation", 0, 180, 0, DEFAULT_TIME_ANIM, DEFAULT_VALUE_INTERPOLATOR, listener);
    }

    public void rotateUp(final View view) {
        // Starts from 180 whatever the current angle is, so a view that is part-way through
        // turning snaps to 180 first.
        if (view.getRotation() != 0)
            animatePropertyFromTo(view, "rotation", 180, 0, 0, DEFAULT_TIME_ANIM, DEFAULT_VALUE_INTERPOLATOR, null);
    }

    public void rotateDownFromLeft(final View view) {
        if (view.getRotation() != -90)
            animatePropertyFromTo(view, "rotation", 0, -90, 0, DEFAULT_TIME_ANIM, DEFAULT_VALUE_INTERPOLATOR, null);
    }

    public void rotateLeftFromDown(final View view) {
        if (view.getRotation() != 0)
            animatePropertyFromTo(view, "rotation", -90, 0, 0, DEFAULT_TIME_ANIM, DEFAULT_VALUE_INTERPOLATOR, null);
    }

    public void rotateRightFromLeft(final View view) {
        if (view.getRotation() != -180)
            animatePropertyFromTo(view, "rotation", 0, -180, 0, DEFAULT_TIME_ANIM, DEFAULT_VALUE_INTERPOLATOR, null);
    }

    public void rotateLeftFromRight(final View view) {
        if (view.getRotation() != 0)
            animatePropertyFromTo(view, "rotation", -180, 0, 0, DEFAULT_TIME_ANIM, DEFAULT_VALUE_INTERPOLATOR, null);
    }

    /**
     * Four animators run on the same property with delay and duration windows of 0–300, 200–600,
     * 500–750 and 650–850 ms, aiming at 30, -15, 7 and 0, so the last one leaves the view at its
     * resting offset.
     */
    public void inLeftWithSpring(View view) {
        animatePropertyFromTo(view, "translationX", 0, 30f, 0, 300, DEFAULT_VALUE_INTERPOLATOR, null);
        animatePropertyFromTo(view, "translationX", 30f, -15f, 200, 400, DEFAULT_VALUE_INTERPOLATOR, null);
        animatePropertyFromTo(view, "translationX", -15f, 7f, 500, 250, DEFAULT_VALUE_INTERPOLATOR, null);
        animatePropertyFromTo(view, "translationX", 7f, 0f, 650, 200, DEFAULT_VALUE_INTERPOLATOR, null);
    }

    /**
     * Because valueFrom is given explicitly, the property jumps to valueFrom when the animator
     * starts instead of tweening from its present value.
     */
    public void animatePropertyFromTo(View targetView, String propertyName, float valueFrom, float valueTo, long startDelay, int durationAnim, float valueInterpolator, Callback callback) {
        ValueAnimator animator = ObjectAnimator.ofFloat(targetView, propertyName, valueFrom, valueTo);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new DecelerateInterpolator(valueInterpolator));
        if (callback != null)
            animator.addListener(callback);

        animator.setDuration(durationAnim).start();
    }

    public void animateListView(ListView listView) {
        int cont = 0;

        for (int i = 0; i < listView.getChildCount(); i++) {
            final View view = listView.getChildAt(i).findViewById(R.id.ll_wrapper);
            if (view != null) {
                cont++;
                // Rows without the wrapper do not advance cont, so matching rows are spaced 110 ms
                // apart with no gaps: the first starts at 0 ms and the third at 220 ms.
                int start = 110 * (cont - 1);

                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one, such as the UI thread.
                Handler mDelayedHandler = new Handler();
                mDelayedHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inLeftWithSpring(view);
                    }
                }, start);
            }
        }
    }

    /**
     * Only an alias for AnimatorListener, letting callers pass listeners to rotate, rotateDown and
     * animatePropertyFromTo.
     */
    public interface Callback extends Animator.AnimatorListener {
    }
}
