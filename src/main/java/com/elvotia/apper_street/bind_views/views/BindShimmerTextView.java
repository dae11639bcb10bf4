/*
 * Shimmering text view that styles itself from its XML attributes in the same way as BindTextView,
 * by handing its injected beans to the shared static BindTextView.bind. The constructors only keep
 * the attribute set. The BindShimmerTextView_ subclass fills the bean fields afterwards and then
 * calls init, so binding happens only once every bean is present. The animations bean is used only
 * by the one-shot shimmer-and-scale effect.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.util.AttributeSet;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable;
import com.elvotia.apper_street.utilities.ui.Fonts;
import com.elvotia.apper_street.utilities.ui.animations.Animations;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

/**
 * ShimmerTextView bound like BindTextView.
 */
@EView
public class BindShimmerTextView extends ShimmerTextView {

    @Bean
    protected Appearance appearance;

    @Bean
    protected Fonts fonts;

    @Bean
    protected BindAttrs bindAttrs;

    @Bean
    protected CustomGradientDrawable gradientDrawable;

    @Bean
    protected Animations animations;

    /**
     * Kept from the constructor because binding has to wait until the beans are injected; the
     * context-only constructor leaves it null.
     */
    private AttributeSet attrs;

    public BindShimmerTextView(Context context) {
        super(context);
    }

    public BindShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    public BindShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
    }

    @AfterInject
    protected void init() {
        // Skipped in the layout editor preview, so ids are not resolved through the app's services
        // there.
        if (!isInEditMode()) {
            BindTextView.bind(this, attrs, appearance, fonts, bindAttrs, gradientDrawable);
        }
    }

    /**
     * One shimmer pass while the text scales up and back.
     */
    public void runOneTimeWithScaleUpYoYo() {
        new Shimmer().setRepeatCount(0).start(this);
        // The scale animation starts right after the shimmer, so both effects play at the same
        // time.
        animations.scaleUpYoYo(this);
    }
}
