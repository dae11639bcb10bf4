package com.elvotia.apper_street.services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.elvotia.apper_street.appearance.Color;
import com.elvotia.apper_street.appearance.templates.Fabrica_;
import com.elvotia.apper_street.appearance.templates.Germain_;
import com.elvotia.apper_street.appearance.templates.Shibuya_;
import com.elvotia.apper_street.appearance.templates.Sunset_;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.Locale;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;

/**
 * Texts, colours, behaviour flags and template of the configuration the server sends, looked up
 * by their numeric ids, plus the formats of prices, distances and hours.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Appearance {

    @StringRes protected String pound, kilometers, miles;
    @IntegerRes protected int color_background_id, color_dark_background_id, text_currency;
    @App protected ApperApp app;
    @Bean protected GlobalCache cache;

    private Template template;

    /**
     * Picked from the configuration's template value the first time it is asked for once the
     * configuration is there, and kept; Fabrica when the value is absent or unknown.
     */
    public Template getTemplate() {
        if (template != null) return template;
        String name = cache.getTemplate();
        Template picked = "germain".equalsIgnoreCase(name) ? Germain_.getInstance_(app)
                : "shibuya".equalsIgnoreCase(name) ? Shibuya_.getInstance_(app)
                : "sunset".equalsIgnoreCase(name) ? Sunset_.getInstance_(app)
                : Fabrica_.getInstance_(app);
        if (cache.hasConfiguration()) template = picked;
        return picked;
    }

    public Behaviour getBehaviour() {
        return cache.getBehaviour();
    }

    /**
     * null for an id the configuration has no text for.
     */
    public String getTextById(int id) {
        return cache.getText(id);
    }

    public String getTextGoogleAnalyticsById(int id) {
        return cache.getTextGoogleAnalytics(id);
    }

    /**
     * null for an id the configuration has no colour for.
     */
    public Integer getColorById(int id) {
        Color color = cache.getColor(id);
        return color == null ? null : color.getValue();
    }

    /**
     * The background's dark shade is its own colour of the configuration; other colours are
     * darkened.
     */
    public Integer getDarkColorById(int id) {
        if (id == color_background_id && cache.getColor(color_dark_background_id) != null)
            return getColorById(color_dark_background_id);
        return cache.getColor(id) == null ? null : alterColorById(id, 0.8);
    }

    /**
     * Each RGB channel times factor, at most 255; alpha stays.
     */
    public int alterColorById(int id, double factor) {
        int color = getColorById(id);
        return android.graphics.Color.argb(android.graphics.Color.alpha(color),
                channel(android.graphics.Color.red(color), factor),
                channel(android.graphics.Color.green(color), factor),
                channel(android.graphics.Color.blue(color), factor));
    }

    private static int channel(int value, double factor) {
        return (int) Math.min(255, Math.round(value * factor));
    }

    /**
     * Two decimals and the currency text: the pound goes before the amount ("£9.50"), any other
     * currency after it ("9.50 €").
     */
    public String getFormattedPrice(double price) {
        String currency = getTextById(text_currency);
        String amount = String.format(Locale.US, "%.2f", price);
        if (currency == null) return amount;
        return currency.equals(pound) ? currency + amount : amount + " " + currency;
    }

    /**
     * Miles where prices are in pounds, kilometres elsewhere, with one decimal.
     */
    public String getDistanceFormatted(float meters) {
        boolean imperial = pound.equals(getTextById(text_currency));
        double value = imperial ? meters / 1609.344 : meters / 1000.0;
        return String.format(Locale.US, "%.1f %s", value, imperial ? miles : kilometers);
    }

    public Bitmap getTintedBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /**
     * "HH:mm" in 24-hour form to the 12-hour hour without suffix: "13:30" gives "1:30", "00:15"
     * gives "12:15".
     */
    public String convertHourFromPmToAm(String hour) {
        String[] parts = hour.trim().split(":");
        int h = Integer.parseInt(parts[0]) % 12;
        return (h == 0 ? 12 : h) + ":" + parts[1];
    }
}
