package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The image pages of each tutorial of the configuration, and whether the customer still wants to
 * see each one.
 */
@EBean
public class Tutorial {

    private static final String PREF_STORE = "tutorial";

    @Bean protected GlobalCache cache;

    /**
     * Image URLs of the pages of the tutorial, in order; empty for a tutorial the configuration
     * lacks.
     */
    public List<String> getAll(int whichTutorial) {
        Map<Integer, List<String>> tutorials = cache.hasConfiguration() ? cache.getConfiguration().getTutorials() : null;
        List<String> pages = tutorials == null ? null : tutorials.get(whichTutorial);
        return pages == null ? new ArrayList<String>() : pages;
    }

    public boolean showTutorial(Context context, int whichTutorial) {
        return prefs(context).getBoolean(String.valueOf(whichTutorial), true);
    }

    public void setShowTutorial(Context context, int whichTutorial, boolean show) {
        prefs(context).edit().putBoolean(String.valueOf(whichTutorial), show).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE);
    }
}
