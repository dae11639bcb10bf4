/*
 * Text view that takes its typeface, text, hint, text colour, background colour and border shape
 * from XML attributes, turning the integer ids there into values through the Appearance bean. The
 * static bind holds the logic so the other bound text views can reuse it. init runs bind once
 * BindTextView_ has injected the beans. The two public setters let code change the typeface or
 * border later through those same beans.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable;
import com.elvotia.apper_street.utilities.ui.Fonts;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

/**
 * TextView whose font, text, hint and colours come from the attributes, the ids resolved through
 * appearance as BindFormEditText does.
 */
@EView
public class BindTextView extends TextView {

    @Bean
    protected Appearance appearance;

    @Bean
    protected Fonts fonts;

    @Bean
    protected BindAttrs bindAttrs;

    @Bean
    protected CustomGradientDrawable gradientDrawable;

    /**
     * Saved for init, which runs after construction once the beans exist; the context-only
     * constructor leaves it null.
     */
    private AttributeSet attrs;

    public BindTextView(Context context) {
        super(context);
    }

    public BindTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    public BindTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
    }

    @AfterInject
    protected void init() {
        // Skipped in the layout editor preview, so ids are not resolved through the app's services
        // there.
        if (!isInEditMode()) {
            bind(this, attrs, appearance, fonts, bindAttrs, gradientDrawable);
        }
    }

    /**
     * A null or unknown name gives the template's normal font.
     */
    public void setTypeFont(String nameFont) {
        // Uses the same font lookup that bind applies to the font attribute.
        setTypeface(fonts.getFontByArrayStyle(nameFont));
    }

    public void bindBackground(int strokeColor, int strokeWidth, int fillColor) {
        // Restyles the border after binding; the three values go straight to the drawable bean.
        gradientDrawable.bindColor(this, strokeColor, strokeWidth, fillColor);
    }

    /**
     * Shared by the bound text views. BindTextView: 0 font, 1 colour id, 2 text id, 3 hint id;
     * Colors: 6 background colour id, 7..12 the border shape. -1 means the attribute is absent.
     */
    static void bind(TextView view, AttributeSet attrs, Appearance appearance, Fonts fonts,
                     BindAttrs bindAttrs, CustomGradientDrawable gradientDrawable) {
        Context context = view.getContext();
        bindAttrs.setTextStyle(view, attrs);

        // All values are read into locals before recycle, because a recycled TypedArray must not
        // be read again. getInt with a default of -1 marks a missing attribute. For example, with
        // no text attribute idText is -1, and the view keeps the text that TextView's own
        // constructor set.
        TypedArray arrayStyle = context.obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.BindTextView);
        String nameFont = arrayStyle.getString(0);
        int idColor = arrayStyle.getInt(1, -1);
        int idText = arrayStyle.getInt(2, -1);
        int idHintText = arrayStyle.getInt(3, -1);
        arrayStyle.recycle();

        // Runs unconditionally, so every bound view gets a typeface from fonts even without a font
        // attribute.
        view.setTypeface(fonts.getFontByArrayStyle(nameFont));
        if (idColor != -1) view.setTextColor(appearance.getColorById(idColor));
        if (idText != -1) view.setText(appearance.getTextById(idText));
        if (idHintText != -1) view.setHint(appearance.getTextById(idHintText));

        arrayStyle = context.obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.Colors);
        // Read before the array is passed to bindColor and recycled.
        int idColorBackground = arrayStyle.getInt(6, -1);
        // Passes the whole array so the drawable can read the border entries itself; it has to do
        // so before the recycle below.
        gradientDrawable.bindColor(view, arrayStyle);
        arrayStyle.recycle();

        // Applied after bindColor. setBackgroundColor recolours a ColorDrawable background and
        // otherwise replaces the background with a new ColorDrawable, so a present id takes over
        // from a shape set just before.
        if (idColorBackground != -1) view.setBackgroundColor(appearance.getColorById(idColorBackground));
    }
}
