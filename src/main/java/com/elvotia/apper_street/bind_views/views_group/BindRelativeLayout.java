/*
 * Relative layout coloured from the Colors attributes by the same static bindColors as
 * BindLinearLayout, which it can reach because both are in one package. BindRelativeLayout_ fills
 * the two beans and then calls init.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * RelativeLayout bound like BindLinearLayout.
 */
@EViewGroup
public class BindRelativeLayout extends RelativeLayout {

    @Bean
    protected Appearance appearance;

    @Bean
    protected CustomGradientDrawable gradientDrawable;

    /**
     * Saved for the deferred binding in init; the context-only constructor leaves it null.
     */
    private AttributeSet attrs;

    public BindRelativeLayout(Context context) {
        super(context);
    }

    public BindRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    @AfterInject
    protected void init() {
        if (!isInEditMode()) {
            // Skipped in the layout editor preview, so no colour ids are resolved there.
            BindLinearLayout.bindColors(this, attrs, appearance, gradientDrawable);
        }
    }

    public void setShapeColor(int color) {
        // The same border recolouring as BindLinearLayout.setShapeColor, with the colour passed as
        // both values.
        gradientDrawable.bindColor(this, color, color);
    }
}
