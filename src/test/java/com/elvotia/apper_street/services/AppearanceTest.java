/*
 * Checks that Appearance reads texts, colours, price and distance formats, hours and its template
 * from the Configuration held in GlobalCache_. configure clears the static instance_ of
 * Appearance_, fills the cache from JSON, then asks for a new instance. That way each test starts
 * from its own configuration. Colour and currency ids come from integer resources, so the JSON
 * uses the same ids the code looks up.
 */
package com.elvotia.apper_street.services;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.appearance.templates.Fabrica;
import com.elvotia.apper_street.appearance.templates.Sunset;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.models.Configuration;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/**
 * Texts, colours and the template come from the configuration the server sends, by id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /** A new Appearance_ over the shared cache holding this configuration, as after a start. */
    private Appearance configure(String json) throws Exception {
        // Reflection clears the singleton, so the next getInstance_ builds one that reads this
        // configuration rather than returning an existing one.
        Field instance = Appearance_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        // The cache must be filled before the instance is built.
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson(json, Configuration.class));
        return Appearance_.getInstance_(app);
    }

    @Test
    public void textsAndColoursAreLookedUpById() throws Exception {
        int background = res.getInteger(R.integer.color_background_id);
        int text = res.getInteger(R.integer.color_text_id);
        Appearance appearance = configure("{texts:{'221':'Code','" + res.getInteger(R.integer.text_currency) + "':'€'},colors:["
                + "{id:" + background + ",value:'#C00000'},{id:" + res.getInteger(R.integer.color_dark_background_id)
                + ",value:'#400000'},{id:" + text + ",value:'#64C8FF'}]}");

        assertEquals("Code", appearance.getTextById(221));
        // A missing id gives null, not an empty string.
        assertNull(appearance.getTextById(222));
        assertEquals(Color.parseColor("#C00000"), (int) appearance.getColorById(background));
        assertNull(appearance.getColorById(222));
        // The background's dark shade is the configured one; other colours are darkened.
        assertEquals(Color.parseColor("#400000"), (int) appearance.getDarkColorById(background));
        // #64C8FF is 100, 200, 255; each channel times 0.8 gives 80, 160, 204.
        assertEquals(Color.rgb(80, 160, 204), (int) appearance.getDarkColorById(text));
        assertNull(appearance.getDarkColorById(222));
        // Euro prices show two decimals with the sign after a space.
        assertEquals("9.50 €", appearance.getFormattedPrice(9.5));
    }

    @Test
    public void poundsGoFirstAndDistancesInMiles() throws Exception {
        Appearance appearance = configure("{texts:{'" + res.getInteger(R.integer.text_currency) + "':'£'}}");
        // The pound sign goes before the amount with no space.
        assertEquals("£12.00", appearance.getFormattedPrice(12));
        // 1609.344 metres is one mile, shown with one decimal.
        assertEquals("1.0 mi", appearance.getDistanceFormatted(1609.344f));
        assertEquals("1:30", appearance.convertHourFromPmToAm("13:30"));
        // Hour 13 shows as 1 and hour 00 as 12.
        assertEquals("12:15", appearance.convertHourFromPmToAm("00:15"));
    }

    @Test
    public void templateIsPickedOnceFromTheConfiguration() throws Exception {
        Appearance appearance = configure("{template:'sunset'}");
        Template template = appearance.getTemplate();
        assertTrue(template instanceof Sunset);
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson("{template:'germain'}", Configuration.class));
        // The template is read once and kept, so the later change to the cache does not replace
        // it.
        assertSame(template, appearance.getTemplate());

        // A configuration with no template gives Fabrica.
        assertTrue(configure("{}").getTemplate() instanceof Fabrica);
    }
}
