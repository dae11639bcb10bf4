/*
 * Loads and caches the three template typefaces and returns one by name. The map is built on the
 * first getFontByArrayStyle call and is keyed by the three font-name string resources. Each file
 * is read from assets under fonts/, using the name the current Appearance template gives. It is
 * never rebuilt, so a template change after that first call is not reflected.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;

@EBean(scope = EBean.Scope.Singleton)
public class Fonts
{
    @Bean
    protected Appearance appearance;

    @StringRes(R.string.normal_font)
    String normal_font;

    @StringRes(R.string.bold_font)
    String bold_font;

    @StringRes(R.string.pro_font)
    String pro_font;

    private static final int MAX_ALLOWED = 3;

    private HashMap<String, Typeface> fonts;

    public Fonts(){}

    private void lazyInit () {

        fonts    = new HashMap<>(MAX_ALLOWED);
        Template template = appearance.getTemplate();
        AssetManager am = ApperApp.getContext().getAssets();

        fonts.put(normal_font, Typeface.createFromAsset(am,
                String.format("fonts/%s", template.fontNormalFullName())));

        fonts.put(bold_font, Typeface.createFromAsset(am,
                String.format("fonts/%s", template.fontBoldFullName())));

        fonts.put(pro_font, Typeface.createFromAsset(am,
                String.format("fonts/%s", template.fontProFullName())));
    }


    public Typeface getFontByArrayStyle (String nameFont) {

        if (fonts == null){
            lazyInit();
        }

        // A name not in the map, including null, falls back to the normal font.
        return (fonts.get(nameFont) == null) ? fonts.get(normal_font) : fonts.get(nameFont);
    }
}
