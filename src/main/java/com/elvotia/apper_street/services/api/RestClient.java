/*
 * Builds one Endpoints implementation backed by Retrofit, OkHttp and Gson, with its base URL taken
 * from Api.baseUrl. Each new RestClient creates its own client and Retrofit instance, and
 * getApiService returns that same implementation on every call.
 */
package com.elvotia.apper_street.services.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private Endpoints apiService;
    /**
     * Retrofit requires a base URL ending in "/", which this value has before Api.baseUrl receives
     * it.
     */
    private static final String BASE_URL = "https://newmkt.vendor.example/api/";

    public RestClient() {
        // Dates are parsed and written as year-month-day, a space, then hour:minute:second; the
        // quoted pieces are literal separators.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy'-'MM'-'dd' 'HH':'mm':'ss")
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Writing, reading and connecting each get their own separate 60-second limit.
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);

        OkHttpClient client = httpClient.build();

        //Retrofit setup
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl(BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        //Create the endpoints implementation
        apiService = retrofit.create(Endpoints.class);
    }

    public Endpoints getApiService() {
        return apiService;
    }
}
