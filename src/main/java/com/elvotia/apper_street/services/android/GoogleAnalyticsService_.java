package com.elvotia.apper_street.services.android;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the bean has nothing to inject.
 */
public final class GoogleAnalyticsService_
    extends GoogleAnalyticsService
{

    private Context context_;

    private GoogleAnalyticsService_(Context context) {
        context_ = context;
    }

    public static GoogleAnalyticsService_
    getInstance_(Context context) {
        return new GoogleAnalyticsService_(context);
    }

    public void rebind(Context context) {
        context_ = context;
    }

}
