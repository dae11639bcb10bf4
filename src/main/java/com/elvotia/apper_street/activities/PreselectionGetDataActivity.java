package com.elvotia.apper_street.activities;

import android.util.Log;
import android.view.View;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.services.api.UpdateCustomerResponse;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@EActivity (R.layout.loading_activity_common)
public class PreselectionGetDataActivity extends BaseAppCompatActivity {

    // region ATTRIBUTES

    @Bean protected GlobalCache cache;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected CurrentCustomer customer;
    @Bean protected Api apiService;
    @Bean protected CustomToast toast;

    @ViewById protected View pb_loading;

    // endregion ATTRIBUTES


    // region INITIALIZATION

    @AfterViews
    protected void init() {

        // Eliminamos el clientId y restablecemos la URL base.
        resetDebugPreferences();

        // Descargamos los datos de configuración y después lanzamos la aplicación.
        getDataFromServer(new Listener() {
            @Override
            public void onSuccess() {
                launchApp();
            }
        });
    }

    /**
     * Eliminamos el clientId y restablecemos la URL base por defecto.
     */
    private void resetDebugPreferences() {
        app.preferencesPutClientId("");
        app.preferencesPutBaseUrl("https://api.service.example/app/");
    }

    // endregion INITIALIZATION


    // region METHODS

    /**
     * Sincronizamos el carrito de la compra del usuario, abrimos la pantalla de preselección y
     * descargamos los iconos de los alérgenos.
     */
    private void launchApp() {
        customer.syncShoppingCart();
        PreselectionOrderAppActivity_.intent(this).start();

        // Descargamos los iconos de los alérgenos.
        customer.downloadAllergensIcons();
    }

    /**
     * Actualiza la configuración, invocando a la API Rest.
     */
    private void getDataFromServer(final Listener listener) {
        pb_loading.setVisibility(View.VISIBLE);

        // Borramos la previous preselection order.
        customer.clearPreselectionOrder();

        // Hacemos la petición a la API Rest.
        Call<JsonObject> jsonCall = new RestClient().getApiService().getConfiguration();
        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pb_loading.setVisibility(View.GONE);
                if (response.body() != null) {

                    // Parseamos el json a un objeto.
                    String jsonString = response.body().toString();
                    Type listType = new TypeToken<Configuration>() {}.getType();
                    Configuration config = new Gson().fromJson(jsonString, listType);

                    // Actualizamos la configuración.
                    if (config != null) {
                        cache.populate(config);
                        downloadUser();
                        listener.onSuccess();
                    }
                } else {
                    toast.show(response.code() + " " + response.message());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onFailure", t.toString());
                pb_loading.setVisibility(View.GONE);
                toast.show(t.getMessage());
                finish();
            }
        });
    }

    /**
     * Descargamos desde el servidor los datos del usuario autenticado.
     */
    private void downloadUser() {

        // Hacemos la petición con Retrofit.
        if (!UserService.getToken(this).equals("")) {
            final Map<String, String> header = UserService.getHeaders(this);
            Call<JsonObject> jsonCall = new RestClient().getApiService().getUser(header);

            jsonCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {

                        // Parseamos el json a un objeto.
                        String jsonString = response.body().toString();
                        Type listType = new TypeToken<UpdateCustomerResponse>() {}.getType();
                        UpdateCustomerResponse userResponse =
                                new Gson().fromJson(jsonString, listType);

                        // Actualizamos el usuario en la cache.
                        if (userResponse != null && userResponse.getCustomer() != null) {
                            cache.setCustomer(userResponse.getCustomer());
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                }
            });
        }
    }

    // endregion METHODS


    // region DEBUG MODE


    /**
     * Descargamos los datos de configuración del servidor, después lanzamos otra llamada al
     * servidor para obtener la lista con todos los posibles valores del parámetro Client ID.
     * Por último, mostramos un Dialog con todos los posibles valores para que se pueda elegir
     * uno de ellos.
     */
    private void showSelectClientIdForDebugMode() {

        // Llamada al servidor para descargar los datos de configuración.
        getDataFromServer(new Listener() {
            @Override
            public void onSuccess() {

                // Descargamos de la API Rest la lista de clients.
                apiService.getAllClientIds()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<List<String>>>() {
                            @Override
                            public void call(Response<List<String>> response) {
                                if (response.isSuccessful()) {
                                    List<String> clientIds = response.body();
                                    showDialogSelectClientIdForDebugMode(clientIds);
                                } else {
                                    // Desplegamos el mensaje de error y salimos de la aplicación.
                                    try {
                                        String feedback =
                                                new JSONObject(response.errorBody().string())
                                                        .getString("message");
                                        toast.show(feedback);
                                        System.exit(-1);
                                    } catch (Exception e) {
                                        toast.show(e.getMessage());
                                        e.printStackTrace();
                                        System.exit(-1);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Mostramos la lista con todos los valores posibles del parámetro {@code Client ID} para poder
     * seleccionar uno de ellos.
     *
     * @param clientIds Lista con todos los valores posibles del parámetro Client ID.
     */
    private void showDialogSelectClientIdForDebugMode(List<String> clientIds) {
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(clientIds, 0, 0);
        dialog.setCancelable(false);
        dialog.setAllCaps(false);
        dialog.setCustomTitle("ELIGE CLIENTE");
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String clientId) {

                // Guardamos el clientId.
                app.preferencesPutClientId(clientId);

                // Mostramos la lista con todos los URLs posibles para poder seleccionar uno de ellos.
                List<String> baseUrls = Arrays.asList(new String[]{
                        "https://api.service.example/app/",
                        "https://api.service.example/app/"
                });
                showDialogSelectBaseUrlForDebugMode(baseUrls);
            }
        });
        dialog.show(getSupportFragmentManager(), "clients");
    }

    /**
     * Mostramos el diálogo para seleccionar el valor de la baseUrl.
     *
     * @param baseUrls Lista de baseUrls posibles.
     */
    private void showDialogSelectBaseUrlForDebugMode(List<String> baseUrls) {
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(baseUrls, 0, 0);
        dialog.setCancelable(false);
        dialog.setAllCaps(false);
        dialog.setCustomTitle("ELIGE SERVIDOR");
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String baseUrl) {
                // Guardamos el URL.
                app.preferencesPutBaseUrl(baseUrl);

                // Actualizamos la configuración con el clientId y la baseUrl seleccionada.
                getDataFromServer(new Listener() {
                    @Override
                    public void onSuccess() {
                        launchApp();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), "urls");
    }

    // endregion DEBUG MODE


    // region INNER TYPES

    private interface Listener {
        void onSuccess();
    }

    // endregion INNER TYPES
}
