/*
 * Radio button that styles itself through BindTextView.bind, using the attributes it was created
 * with, once its beans are injected. refreshStateRadioButton recolours the border for the current
 * checked state; nothing in this class calls it when that state changes, so callers refresh after
 * a check change. Its subclass BindRadioButton_ sets the beans in each constructor and then calls
 * init.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable;
import com.elvotia.apper_street.utilities.ui.Fonts;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

/**
 * RadioButton bound like BindTextView, whose border shape shows the template's selected or
 * unselected colour.
 */
@EView
public class BindRadioButton extends RadioButton {

    @Bean
    protected Appearance appearance;

    @Bean
    protected Fonts fonts;

    @Bean
    protected BindAttrs bindAttrs;

    @Bean
    protected CustomGradientDrawable gradientDrawable;

    /**
     * Null when the one-argument constructor is used, and bind then gets null attributes.
     */
    private AttributeSet attrs;

    public BindRadioButton(Context context) {
        super(context);
    }

    public BindRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    public BindRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
    }

    /**
     * Runs after the bean fields are set; in BindRadioButton_ that is at the end of each
     * constructor, before the view is attached or laid out.
     */
    @AfterInject
    protected void init() {
        // Skipped in the layout editor preview, so styling runs only in the app itself.
        if (!isInEditMode()) {
            BindTextView.bind(this, attrs, appearance, fonts, bindAttrs, gradientDrawable);
        }
    }

    /**
     * Fills the border shape for the current checked state.
     */
    public void refreshStateRadioButton() {
        Template template = appearance.getTemplate();
        int color = isChecked() ? template.getColorForShapeButtonStateSelected()
                : template.getColorForShapeButtonStateUnSelected();
        // The same colour goes into both colour arguments of bindColor, e.g. a checked button gets
        // the selected colour for both.
        gradientDrawable.bindColor(this, color, color);
    }
}
