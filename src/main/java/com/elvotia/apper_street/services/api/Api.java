/*
 * Sends the app's requests to the old controllers and feeds their answers into the shared beans.
 * init builds one Retrofit Endpoints client after injection. Each public call assembles a body
 * from body() plus its own fields, and send runs it on the io scheduler and delivers on the main
 * thread. It hands any payload to an Action1 that populates a bean, then reports the outcome to
 * the Callback.
 */
package com.elvotia.apper_street.services.api;

import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.PayPal;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The old API: the /app/...php controllers of Endpoints. Bodies carry the client token, the
 * device language and the action; answers are ApperApiResponse, whose data updates the beans.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Api {

    public interface Callback {
        void onResponse(boolean success, String feedback);
    }

    /**
     * The one setting of the API address: a system property that, when set, replaces the address
     * the code gives, e.g. -Dapper.api.url=http://127.0.0.1:8080/api/ (the new API's paths are
     * relative to it, the old API's /app/... paths to its host). RestClient and this bean read it
     * through baseUrl when they build their Retrofit clients.
     */
    public static final String API_URL = "apper.api.url";

    @IntegerRes protected int text_generic_error;
    @App protected ApperApp app;
    @Bean protected GlobalCache cache;
    @Bean protected CurrentCustomer currentCustomer;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Appearance appearance;
    @Bean protected PayPal payPal;

    /**
     * Built once in init; every call below goes through it, so none may run before injection
     * completes.
     */
    private Endpoints endpoints;

    public static String baseUrl(String codeUrl) {
        // When the property is unset, the code's address passes through, including null; init
        // relies on that to fall back to the app's base URL.
        return System.getProperty(API_URL, codeUrl);
    }

    /**
     * AfterInject makes this run only once app is injected, which the fallback URL needs.
     */
    @AfterInject
    protected void init() {
        String url = baseUrl(null);
        endpoints = new Retrofit.Builder()
                .baseUrl(url != null ? url : app.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Endpoints.class);
    }

    public void getData(ActionApi action, Callback callback) {
        HashMap<String, Object> body = body(action.toString());
        body.put("customer", currentCustomer.getCustomer());
        body.put("establishment", shoppingCart.getIdForCurrentEstablishmentSelected());
        send(endpoints.getData(body), new Action1<GlobalCache.Data>() {
            @Override
            public void call(GlobalCache.Data data) {
                cache.populate(data);
            }
        }, callback);
    }

    public void profileCreateOrUpdate(ActionApi action, Callback callback) {
        HashMap<String, Object> body = body(action.toString());
        body.put("customer", currentCustomer.getCustomer());
        body.put("allergens", currentCustomer.getAllergens());
        body.put("free_meat", currentCustomer.isFreeMeatActive());
        send(endpoints.profileCreateOrUpdate(body), new Action1<Customer>() {
            @Override
            public void call(Customer customer) {
                currentCustomer.populate(customer);
            }
        }, callback);
    }

    public void fetchValidPromotionsForCurrentOrder(Callback callback) {
        // FETCH_VALID_PROMOTIONS and SAVE_PUSH_TOKEN are not ActionApi values, so these bodies
        // pass the action string directly.
        HashMap<String, Object> body = body("FETCH_VALID_PROMOTIONS");
        body.put("order", shoppingCart.getOrder());
        body.put("customer", currentCustomer.getCustomer());
        send(endpoints.fetchValidPromosForCurrentOrder(body), new Action1<Order.NewPromotions>() {
            @Override
            public void call(Order.NewPromotions promotions) {
                shoppingCart.populate(promotions);
            }
        }, callback);
    }

    public void sendRealexConfirmOrderController(String hppResponse, Callback callback) {
        // This controller takes separate plain-text request bodies instead of a map. With null as
        // onData, only the success flag and message reach the callback, and no bean is updated.
        send(endpoints.sendRealexConfirmOrderController(text(app.getClientId()), text(language()), text(hppResponse)), null, callback);
    }

    public void sendTokenGcmToServer(String pushToken, Callback callback) {
        HashMap<String, Object> body = body("SAVE_PUSH_TOKEN");
        body.put("push_token", pushToken);
        body.put("platform", "android");
        send(endpoints.sendTokenGcmToServer(body), null, callback);
    }

    public Observable<Response<List<String>>> getAllClientIds() {
        // Unlike the other calls, this hands the raw observable to the caller, who must subscribe
        // and choose threads; no request is made until then.
        return endpoints.getAllClientsIds(app.getClientId());
    }

    private HashMap<String, Object> body(String action) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("token", app.getClientId());
        body.put("lang", language());
        body.put("action", action);
        return body;
    }

    private String language() {
        // Only the language part of the device locale is sent, e.g. es for a Spanish locale.
        return app.getResources().getConfiguration().locale.getLanguage();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * A 2xx answer with success set passes its data on and reports the server message; anything
     * else reports the server message of the body or error body, or the generic error text.
     */
    @SuppressWarnings("unchecked")
    private void send(Observable<? extends Response<? extends ApperApiResponse>> observable, final Action1 onData, final Callback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<? extends ApperApiResponse>>() {
                    @Override
                    public void call(Response<? extends ApperApiResponse> response) {
                        ApperApiResponse result = response.body();
                        // Retrofit leaves body() null on non-2xx codes, so the server's JSON
                        // message is parsed from the error body instead. An error body that is not
                        // such JSON yields null and falls back to the generic text.
                        if (result == null && response.errorBody() != null) {
                            try {
                                result = new Gson().fromJson(response.errorBody().string(), ApperApiResponse.class);
                            } catch (Exception e) {
                                result = null;
                            }
                        }
                        // Success needs all three: a 2xx status, a parsed body and its success
                        // flag. A 200 with success false goes to the failure branch with the
                        // server message.
                        if (response.isSuccessful() && result != null && result.isSuccess()) {
                            // Data is handed on only when the call has a handler and the server
                            // sent some; the callback still reports success either way.
                            if (onData != null && result.getData() != null)
                                onData.call(result.getData());
                            callback.onResponse(true, result.getMessage());
                        } else {
                            callback.onResponse(false, feedback(result == null ? null : result.getMessage()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures carry no server message, so the generic
                        // error text is reported.
                        callback.onResponse(false, feedback(null));
                    }
                });
    }

    private String feedback(String message) {
        // An empty server message counts as none and is replaced by the generic error text as
        // well.
        return message == null || message.isEmpty() ? appearance.getTextById(text_generic_error) : message;
    }
}
