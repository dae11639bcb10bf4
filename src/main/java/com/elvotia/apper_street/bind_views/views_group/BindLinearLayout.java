/*
 * Linear layout that colours itself from the Colors attributes: a background colour id resolved
 * through Appearance, and a border shape drawn by the CustomGradientDrawable bean.
 * BindRelativeLayout shares the static bindColors. init runs it once BindLinearLayout_ has
 * injected both beans, and setShapeColor recolours the shape afterwards.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * LinearLayout whose background colour and border shape come from the Colors attributes.
 */
@EViewGroup
public class BindLinearLayout extends LinearLayout {

    @Bean
    protected Appearance appearance;

    @Bean
    protected CustomGradientDrawable gradientDrawable;

    /**
     * Held for init, which can only bind after the beans are injected; the context-only
     * constructor leaves it null.
     */
    private AttributeSet attrs;

    public BindLinearLayout(Context context) {
        super(context);
    }

    public BindLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    @AfterInject
    protected void init() {
        // Skipped in the layout editor preview, so no colour ids are resolved there.
        if (!isInEditMode()) {
            bindColors(this, attrs, appearance, gradientDrawable);
        }
    }

    /**
     * Fills the border shape of the background with the given colour.
     */
    public void setShapeColor(int color) {
        // Passes the one colour as both values the drawable takes.
        gradientDrawable.bindColor(this, color, color);
    }

    /**
     * Colors: 6 background colour id (-1 when absent), 7..12 the border shape.
     */
    static void bindColors(View view, AttributeSet attrs, Appearance appearance,
                           CustomGradientDrawable gradientDrawable) {
        // Index 6 is read before the array is handed to bindColor and recycled; a missing
        // attribute gives -1.
        TypedArray arrayStyle = view.getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.Colors);
        int idColorBackground = arrayStyle.getInt(6, -1);
        gradientDrawable.bindColor(view, arrayStyle);
        arrayStyle.recycle();

        // Applied last, so a present id recolours a ColorDrawable background or replaces any other
        // background, as setBackgroundColor does.
        if (idColorBackground != -1) view.setBackgroundColor(appearance.getColorById(idColorBackground));
    }
}
