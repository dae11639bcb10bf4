/*
 * Shows toast messages, given by text or by text id, in a text view coloured from the app's
 * configured colours. One method builds the view, sets its padding and picks the toast length.
 */
package com.elvotia.apper_street.dialogs;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Toast drawn in the app colours: text-on-background colour over the background colour.
 */
@EBean
public class CustomToast {

    /**
     * Filled from integer resources with the same names and used as Appearance colour ids.
     */
    @IntegerRes protected int color_background_id;
    @IntegerRes protected int color_text_on_background_id;
    @App protected ApperApp app;
    @Bean protected Appearance appearance;

    public void show(int textId) {
        // The id is turned into text by Appearance before display.
        show(appearance.getTextById(textId));
    }

    public void show(String message) {
        // 2000 ms gives the short toast, since only longer durations switch to the long one.
        show(message, 2000);
    }

    /**
     * Durations above two seconds use the long toast.
     */
    public void show(String message, int durationMs) {
        TextView view = new TextView(app);
        // 10 dp in pixels; for example, density 3.0 gives 30 px, and the cast drops any fraction.
        int padding = (int) (10 * app.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(message);
        // Before the configuration arrives there are no app colours.
        Integer textColor = appearance.getColorById(color_text_on_background_id);
        Integer backgroundColor = appearance.getColorById(color_background_id);
        // Fallbacks are used when Appearance returns null for an id.
        view.setTextColor(textColor != null ? textColor : Color.WHITE);
        view.setBackgroundColor(backgroundColor != null ? backgroundColor : Color.DKGRAY);
        Toast toast = new Toast(app);
        toast.setView(view);
        // Toast offers only two lengths, so any value maps to one of them: 2000 gives short, while
        // 2001 or 3500 give long.
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
