package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvotia.apper_street.services.api.Endpoints;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the session token of the logged customer and builds the headers of the calls that need
 * it. The map is a new mutable one each time, so callers can add their own entries.
 */
public class UserService {

    private static final String PREF_STORE = "user";
    private static final String PREF_TOKEN = "token";

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("site-key", Endpoints.CLIENT_ID);
        headers.put("locale", "es");
        String token = getToken(context);
        if (!token.isEmpty())
            headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    /**
     * "" when no customer is logged.
     */
    public static String getToken(Context context) {
        return prefs(context).getString(PREF_TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString(PREF_TOKEN, token).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE);
    }
}
