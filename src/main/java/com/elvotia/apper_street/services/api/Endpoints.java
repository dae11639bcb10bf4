/*
 * Declares the HTTP calls the app makes, as a Retrofit interface whose implementation resolves
 * paths against the Retrofit instance's base URL. Two styles coexist. The PHP controller calls
 * return RxJava Observables of Response<ApperApiResponse>, often sending an action value to pick
 * the operation. The auth, account, cart and load paths return Call<JsonObject> or
 * Call<JsonArray>. Calls that need the caller's identity take headers per call through @HeaderMap,
 * while public ones carry a fixed site-key header instead. Data goes as multipart parts, query
 * strings or a map serialized as the JSON body.
 */
package com.elvotia.apper_street.services.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.GlobalCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface Endpoints {

    String CLIENT_ID = "YOUR_SITE_KEY";

    String BASE_URL = "http://webservice.vendor.example/app/";
    String BASE_URL_TEST = "http://webservice.vendor.example/app/";
    String CUSTOMER_CONTROLLER = "/app/customer/CustomerController.php";
    String ORDER_CONTROLLER = "/app/order/OrderController.php";
    String TOKEN_CONTROLLER = "/app/load/TokenController.php";
    String PUSH_CONTROLLER = "/app/notification/PushNotificationController.php";
    String LOAD_CONTROLLER = "/app/load/LoadController.php";
    String STRIPE_CONFIRM_ORDER_CONTROLLER = "/app/order/stripe.php";
    String REALEX_CONFIRM_ORDER_CONTROLLER = "/app/order/RealexConfirmOrderController.php";
    String NEW_LOGIN = "auth/login";
    String NEW_SIGNUP = "auth/signup";
    String NEW_RECOVERPASS = "auth/reset-password";
    String NEW_RESTOREPASS = "auth/update-password";
    String NEW_CONFIG = "load/configuration";
    String NEW_EDIT_ADDRESS = "account/update-address/";
    String NEW_DELETE_ADDRESS = "account/delete-address/";
    String NEW_CREATE_ADDRESS = "account/create-address";
    String NEW_GET_USER = "account/load";
    String NEW_SEND_ORDER = "cart/generate-order";
    String NEW_LAST_ORDERS = "account/orders";
    String NEW_UPDATE_USER = "account/update";
    String NEW_BANNERS = "load/banners";
    String NEW_GET_FAV = "account/wishlist";
    String NEW_SET_FAV = "account/toggle-wishlist-product";
    String NEW_CREATE_CART = "cart/create";
    String NEW_ADD_PROMOTION = "cart/add-promotion";
    String NEW_ADD_PROMOTION_CODE = "cart/apply-discount";
    String NEW_REMOVE_PROMOTION = "cart/remove-promotion";
    String NEW_REMOVE_PROMOTION_CODE = "cart/remove-discount";

    @Headers("site-key: YOUR_SITE_KEY")
    @Multipart
    @POST(NEW_LOGIN)
    Call<JsonObject> newLogin(@Part("email") RequestBody email,
                              @Part("password") RequestBody password,
                              @Part("lang") RequestBody lang);

    /**
     * The confirmation fields are sent as separate parts alongside the originals; this method does
     * no matching itself.
     */
    @Headers("site-key: YOUR_SITE_KEY")
    @Multipart
    @POST(NEW_SIGNUP)
    Call<JsonObject> newSignUp(@Part("email") RequestBody email,
                               @Part("email_confirmation") RequestBody email_confirmation,
                               @Part("password") RequestBody password,
                               @Part("password_confirmation") RequestBody password_confirmation,
                               @Part("firstname") RequestBody firstname,
                               @Part("lastname") RequestBody lastname,
                               @Part("telephone") RequestBody telephone,
                               @Part("birthday") RequestBody birthday,
                               @Part("lang") RequestBody lang);

    /**
     * Headers come entirely from the map passed per call, so whatever credentials the server needs
     * must be put there by the caller.
     */
    @Multipart
    @POST(NEW_UPDATE_USER)
    Call<JsonObject> updateUser(@HeaderMap Map<String, String> headers,
                               @Part("email") RequestBody email,
                               @Part("password") RequestBody password,
                               @Part("firstname") RequestBody firstname,
                               @Part("lastname") RequestBody lastname,
                               @Part("telephone") RequestBody telephone,
                               @Part("birthday") RequestBody birthday,
                               @Part("lang") RequestBody lang);

    @Multipart
    @POST(NEW_CREATE_ADDRESS)
    Call<JsonObject> createAddress(@HeaderMap Map<String, String> headers,
                               @Part("city") RequestBody city,
                               @Part("name") RequestBody name,
                               @Part("address") RequestBody address,
                               @Part("number") RequestBody number,
                               @Part("postal_code_id") RequestBody postal_code_id,
                               @Part("zone_id") RequestBody zone_id);

    @Multipart
    @POST
    Call<JsonObject> deleteAddress(@Url String url,
                                   @HeaderMap Map<String, String> headers,
                                   @Part("part") RequestBody part);

    @Multipart
    @POST
    Call<JsonObject> editAddress(@Url String url,
                               @HeaderMap Map<String, String> headers,
                               @Part("city") RequestBody city,
                               @Part("name") RequestBody name,
                               @Part("address") RequestBody address,
                               @Part("number") RequestBody number,
                               @Part("postal_code_id") RequestBody postal_code_id,
                               @Part("zone_id") RequestBody zone_id);

    /**
     * Posts to NEW_RESTOREPASS with both the new and the old password, using the caller's headers.
     */
    @Multipart
    @POST(NEW_RESTOREPASS)
    Call<JsonObject> newResetPassword(@HeaderMap Map<String, String> headers,
                                      @Part("email") RequestBody email,
                                      @Part("password") RequestBody password,
                                      @Part("old_password") RequestBody old_password);

    /**
     * Sends only the email, with the fixed site-key header and no caller headers.
     */
    @Headers("site-key: YOUR_SITE_KEY")
    @Multipart
    @POST(NEW_RECOVERPASS)
    Call<JsonObject> newRecoverPasword(@Part("email") RequestBody email);

    /**
     * The response body is parsed as a top-level JSON array rather than an object.
     */
    @GET(NEW_GET_FAV)
    Call<JsonArray> getFavorite(@HeaderMap Map<String, String> headers);

    @GET(NEW_GET_USER)
    Call<JsonObject> getUser(@HeaderMap Map<String, String> headers);

    /**
     * The single product_id part is all the body carries; everything else about the request comes
     * from the headers.
     */
    @Multipart
    @POST(NEW_SET_FAV)
    Call<JsonObject> setFavorite(@HeaderMap Map<String, String> headers,
                               @Part("product_id") RequestBody product_id);

    /**
     * Retrofit leaves out any part whose value is null, so optional fields such as change or
     * stripe_token can be passed as null to omit them; the last part's name is sent with a capital
     * E exactly as written.
     */
    @Multipart
    @POST(NEW_SEND_ORDER)
    Call<JsonObject> newSendOrder(@HeaderMap Map<String, String> headers,
                                  @Part("cart_id") RequestBody cart_id,
                                  @Part("customer_address_id") RequestBody customer_address_id,
                                  @Part("payment_method") RequestBody payment_method,
                                  @Part("delivery_type_id") RequestBody delivery_type_id,
                                  @Part("delivery_date") RequestBody delivery_date,
                                  @Part("delivery_time") RequestBody delivery_time,
                                  @Part("change") RequestBody change,
                                  @Part("stripe_token") RequestBody stripe_token,
                                  @Part("customer_message") RequestBody customer_message,
                                  @Part("platform") RequestBody platform,
                                  @Part("Extras") RequestBody extras);

    /**
     * Unlike the multipart calls, the map is serialized by the Gson converter into a JSON request
     * body.
     */
    @POST(NEW_CREATE_CART)
    Call<JsonObject> createCart(@HeaderMap Map<String, String> headers,
                                @Body Map<String, Object> body);

    @GET(NEW_LAST_ORDERS)
    Call<JsonArray> lastOrders(@HeaderMap Map<String, String> headers);

    /**
     * Both headers are fixed, so this call always asks for configuration with locale es and takes
     * no caller input.
     */
    @Headers({"site-key: YOUR_SITE_KEY", "locale: es"})
    @GET(NEW_CONFIG)
    Call<JsonObject> getConfiguration();

    /**
     * Null query values are left out of the URL, so passing null for delivery_date sends only the
     * other two parameters.
     */
    @GET(NEW_BANNERS)
    Call<JsonObject> getNewData(@HeaderMap Map<String, String> headers,
                                @Query("delivery_type_id") String delivery_type_id,
                                @Query("delivery_date") String delivery_date,
                                @Query("delivery_time") String delivery_time);

    /**
     * The same controller serves several operations, told apart by the action query value;
     * Response keeps the HTTP status and headers alongside the parsed ApperApiResponse.
     */
    @GET(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse>> recoverPassword(@Query("token") String deviceToken,
                                                           @Query("lang") String language,
                                                           @Query("action") String action,
                                                           @Query("email") String email);

    /**
     * The query names, not the Java parameter names, go on the wire: email_password is sent as
     * old_password and new_password as password.
     */
    @GET(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse>> changePassword(@Query("token") String deviceToken,
                                                          @Query("lang") String language,
                                                          @Query("action") String action,
                                                          @Query("email") String email,
                                                          @Query("old_password") String email_password,
                                                          @Query("password") String new_password);

    /**
     * The boolean orderNow is written into the URL as the text true or false.
     */
    @GET(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse<Customer>>> login(@Query("token") String deviceToken,
                                                           @Query("lang") String language,
                                                           @Query("action") String action,
                                                           @Query("email") String email,
                                                           @Query("password") String password,
                                                           @Query("orderNow") boolean orderNow,
                                                           @Query("day") String day);

    /**
     * The HashMap becomes the JSON body, so its keys and values must be types Gson can serialize.
     */
    @POST(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse<Customer>>> connectWithSocialNetwork(
            @Body HashMap<String, Object> body);

    @POST(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse<Customer>>> profileCreateOrUpdate(
            @Body HashMap<String, Object> body);

    /**
     * The response payload is typed as Order.NewPromotions, unlike the untyped sendOrder below on
     * the same controller.
     */
    @POST(ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse<Order.NewPromotions>>> fetchValidPromosForCurrentOrder(
            @Body HashMap<String, Object> body);

    @POST(ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendOrder(@Body HashMap<String, Object> body);

    /**
     * Here the wrapper's payload is typed as GlobalCache.Data, so Gson fills that class from the
     * response.
     */
    @POST(LOAD_CONTROLLER)
    Observable<Response<ApperApiResponse<GlobalCache.Data>>> getData(@Body HashMap<String, Object> body);

    @POST(PUSH_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendTokenGcmToServer(@Body HashMap<String, Object> body);

    /**
     * The body is a bare JSON array of strings, not wrapped in ApperApiResponse.
     */
    @GET(TOKEN_CONTROLLER)
    Observable<Response<List<String>>> getAllClientsIds(@Query("utoken") String utoken);

    @Multipart
    @POST(STRIPE_CONFIRM_ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendStripeToken(@Part("token") RequestBody token,
                                                            @Part("lang") RequestBody lang);

    /**
     * Sends the token and hppResponse as multipart fields; like the Stripe call, it declares no
     * headers beyond the parts.
     */
    @Multipart
    @POST(REALEX_CONFIRM_ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendRealexConfirmOrderController(@Part("token") RequestBody token,
                                                                            @Part("lang") RequestBody lang,
                                                                            @Part("hppResponse") RequestBody hppResponse);

    @Headers({"site-key: YOUR_SITE_KEY", "locale: es"})
    @Multipart
    @POST(NEW_ADD_PROMOTION)
    Call<JsonObject> applyPromo(@Part("cart_id") RequestBody cart_id,
                                @Part("promotion_id") RequestBody promotion_id,
                                @Part("product_id") RequestBody product_id,
                               @Part("delivery_type_id") RequestBody delivery_type_id,
                                @Part("delivery_time") RequestBody delivery_time,
                                @Part("delivery_date") RequestBody delivery_date);

    @Headers({"site-key: YOUR_SITE_KEY", "locale: es"})
    @Multipart
    @POST(NEW_ADD_PROMOTION_CODE)
    Call<JsonObject> applyPromoCode(@Part("cart_id") RequestBody cart_id,
                                @Part("discount_code") RequestBody discount_code,
                                @Part("delivery_type_id") RequestBody delivery_type_id,
                                @Part("delivery_time") RequestBody delivery_time,
                                @Part("delivery_date") RequestBody delivery_date);

    /**
     * Same path as applyPromo, but sends a JSON body built from the map instead of multipart
     * parts.
     */
    @Headers({"site-key: YOUR_SITE_KEY", "locale: es"})
    @POST(NEW_ADD_PROMOTION)
    Call<JsonObject> applyPromoProduct(@Body Map<String, Object> body);

    /**
     * Sends promotion_id with the same cart and delivery fields applyPromo sends, minus
     * product_id.
     */
    @Headers({"site-key: YOUR_SITE_KEY", "locale: es"})
    @Multipart
    @POST(NEW_REMOVE_PROMOTION)
    Call<JsonObject> removePromo(@Part("cart_id") RequestBody cart_id,
                                @Part("promotion_id") RequestBody promotion_id,
                                @Part("delivery_type_id") RequestBody delivery_type_id,
                                @Part("delivery_time") RequestBody delivery_time,
                                @Part("delivery_date") RequestBody delivery_date);

    /**
     * Unlike removePromo, this sends no promotion id, only the cart and delivery fields.
     */
    @Headers({"site-key: YOUR_SITE_KEY", "locale: es"})
    @Multipart
    @POST(NEW_REMOVE_PROMOTION_CODE)
    Call<JsonObject> removePromoCode(@Part("cart_id") RequestBody cart_id,
                                    @Part("delivery_type_id") RequestBody delivery_type_id,
                                    @Part("delivery_time") RequestBody delivery_time,
                                    @Part("delivery_date") RequestBody delivery_date);
}
