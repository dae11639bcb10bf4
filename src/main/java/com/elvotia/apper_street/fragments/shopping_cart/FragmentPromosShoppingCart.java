/*
 * Shows the shopping cart's promotions in three lists (applied, applicable and pending), along
 * with a loyalty-points toggle and a promotional code field, and lets the user apply them before
 * the order is sent. The ShoppingCart bean is the shared state. Each API call reads the cart id
 * and delivery choice from it, and each successful reply writes back a new cart id and an
 * Order.NewPromotions built from the server's lists. updateViews then rebuilds all three lists
 * from the cart and posts UPDATE on the EventBus. callFetchPromos refreshes promotions behind a
 * loading dialog and can move straight on to sending the order when nothing is left to offer.
 * vg_confirm_order chooses between sending the order and one of several prompts.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotionProducts;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotionProducts_;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotions;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotions_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.products.FragmentCategories;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.NewPromo;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.PromoProductToSend;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.CreateCartResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment que muestra desde el carrito de compra las promociones que se pueden aplicar.
 */
@EFragment
public class FragmentPromosShoppingCart extends FragmentBase {

    /**
     * Each section pairs a root with an inner container. The root is hidden by its setUp method
     * when its list is empty. The container holds one inflated row per promotion and is made
     * INVISIBLE by setUpPromotionsViews until updateViews shows it again. This pair holds the
     * cart's pending promotions, and tapping a row opens a promotions dialog for it.
     */
    @ViewById
    protected ViewGroup vg_root_promos_pending;
    @ViewById
    protected ViewGroup vg_promos_pending;

    /**
     * Promotions the cart can apply now. Tapping a row either opens the product chooser or applies
     * the promotion directly.
     */
    @ViewById
    protected ViewGroup vg_root_promos_to_apply;
    @ViewById
    protected ViewGroup vg_promos_to_apply;

    /**
     * Promotions already applied to the cart. These rows get no click handler.
     */
    @ViewById
    protected ViewGroup vg_root_promos_applied;
    @ViewById
    protected ViewGroup vg_promos_applied;

    /**
     * Wrapper of the promotional code entry. initViews shows it only when the order's
     * isShowDiscount is true, and updateViews also keeps it visible while appliedCode is set.
     */
    @ViewById
    protected ViewGroup vg_wrapper_promotional_code;
    /**
     * Every text change is copied into promoCode, and non-empty text is also stored in the cart.
     */
    @ViewById
    protected BindFormEditText et_code_promotion;
    /**
     * Label of the code action, switched by callFetchPromos depending on whether promoCode is
     * empty.
     */
    @ViewById
    protected BindTextView et_apply_code;


    /**
     * Shared cart state. It supplies the cart id, the take-away and scheduling choice and the
     * promotion lists, and it receives every successful server result.
     */
    @Bean
    protected ShoppingCart shoppingCart;
    @Bean
    protected CustomToast customToast;

    /**
     * Loyalty row: initViews fills in the customer's point count and money value. Applying points
     * dims the row, and rl_delete reverses it.
     */
    @ViewById
    protected BindTextView loyalty_apply_tv, loyalty_tv, loyalty_price_tv;
    @ViewById
    protected LinearLayout loyalty_layout;
    /**
     * Hidden until loyalty points are applied; its listener undoes the loyalty choice.
     */
    @ViewById
    protected LinearLayout rl_delete;

    /**
     * Text resource ids. They are passed either to appearance.getTextById or straight to the
     * dialog button setters.
     */
    @IntegerRes
    protected int text_almost_can_apply_promo;
    @IntegerRes
    protected int text_have_a_gift;
    @IntegerRes
    protected int text_no_promos_selected;
    @IntegerRes
    protected int text_continue_buying;
    @IntegerRes
    protected int text_go_to_category;
    @IntegerRes
    protected int text_accept;
    @IntegerRes
    protected int text_not_interested;
    @IntegerRes
    protected int text_choose_gift;
    @IntegerRes
    protected int text_generic_error;
    @IntegerRes
    protected int text_ga_screen_promotions;

    /**
     * Receives goToSendOrder when the user moves on from this screen. It comes from getInstance
     * or, failing that, from the parent fragment in initViews.
     */
    private NavigationShoppingCart navigationShoppingCart;

    /**
     * Set by a successful callFetchPromos when promoCode is non-empty. While true, it keeps the
     * code wrapper visible, stops the automatic skip to sending the order, and makes
     * rpv_send_promotional_code clear the field before sending.
     */
    private boolean appliedCode = false;

    /**
     * Mirror of the code field's text. It starts empty, so the first fetch treats the cart as
     * having no code.
     */
    private String promoCode = "";

    /**
     * Factory for this fragment. The navigation callback is set directly on the generated subclass
     * instead of going through arguments; a fragment the system recreates takes its parent, the
     * host that built it, in initViews. callFetchPromos and vg_confirm_order both call into it.
     */
    public static FragmentPromosShoppingCart getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        FragmentPromosShoppingCart fragment = new FragmentPromosShoppingCart_();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the current appearance template instead of a layout inflation. The
        // annotated views are bound from that view before initViews runs.
        return appearance.getTemplate().fragmentPromosShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        // When getInstance did not supply a callback, the parent fragment must implement
        // NavigationShoppingCart, or this cast throws ClassCastException.
        if (navigationShoppingCart == null)
            navigationShoppingCart = (NavigationShoppingCart) getParentFragment();

        // The point count replaces every "__" in the pattern. For example, "You have __ points"
        // with 120 points becomes "You have 120 points". When the appearance has no text for this
        // id, the text already in loyalty_tv serves as the pattern.
        String pointsString = appearance.getTextById(R.integer.you_have_x_points);
        String points = "" + currentCustomer.getLoyaltyPoints();
        rl_delete.setVisibility(View.GONE);
        loyalty_price_tv.setText("0,00 €");

        if (pointsString != null) {
            pointsString = pointsString.replace("__", points);
            loyalty_tv.setText(pointsString);
        } else {
            if (loyalty_tv.getText() != null) {
                pointsString = loyalty_tv.getText().toString().replace("__", points);
                loyalty_tv.setText(pointsString);
            }
        }

        // The discount is shown as the raw value followed by " €", and this replaces the
        // placeholder text set above.
        String euros = currentCustomer.getLoyaltyDiscount() + " €";
        loyalty_price_tv.setText(euros);

        // Applying points sets the apply flag and clears the remove flag, so the cart never holds
        // both from these listeners. It redraws from the current cart and then refetches, because
        // the server recalculates promotions with points in play. The row is dimmed to 60 % and
        // made unclickable until rl_delete is used.
        loyalty_apply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCart.setApplyLoyaltyPoints(true);
                shoppingCart.setRemoveLoyaltyPoints(false);
                setUpPromotionsViews(true);
                callFetchPromos();

                loyalty_layout.setAlpha(0.60f);
                loyalty_apply_tv.setClickable(false);
                rl_delete.setVisibility(View.VISIBLE);
            }
        });

        // Mirror of the apply listener: remove flag on, apply flag off, then the same redraw and
        // refetch. It restores full opacity and clickability and hides itself again.
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCart.setApplyLoyaltyPoints(false);
                shoppingCart.setRemoveLoyaltyPoints(true);
                setUpPromotionsViews(true);
                callFetchPromos();

                loyalty_layout.setAlpha(1.0f);
                loyalty_apply_tv.setClickable(true);
                rl_delete.setVisibility(View.GONE);
            }
        });

        // Both sections start hidden. setUpPromotionsViews(true) then redraws everything from what
        // the cart already holds, without a network call.
        vg_root_promos_to_apply.setVisibility(View.GONE);
        vg_root_promos_applied.setVisibility(View.GONE);
        vg_wrapper_promotional_code.setVisibility(shoppingCart.getOrder().isShowDiscount() ? View.VISIBLE : View.GONE);
        setUpPromotionsViews(true);
        setEditTextListener();
    }

    // Pone las promociones que se han aplicado
    private void setUpPromosApplied() {
        // Old rows are removed first so that repeated calls do not stack duplicates.
        vg_promos_applied.removeAllViews();

        List<NewPromo> promotions = shoppingCart.getAppliedPromotions();

        if (promotions.isEmpty())
            vg_root_promos_applied.setVisibility(View.GONE);
        else
            vg_root_promos_applied.setVisibility(View.VISIBLE);

        for (final NewPromo promotion : promotions) {
            ViewGroup root = appearance.getTemplate().shoppingCartPromoItemApplied();
            ImageView iv_image = (ImageView) root.findViewById(R.id.iv_image);
            TextView tv_title = (TextView) root.findViewById(R.id.tv_title);

            tv_title.setText(promotion.getTitle());

            String url = promotion.getImage();

            // TextUtils.isEmpty treats null as empty, so a promotion without an image URL just
            // hides its image view and Picasso is never called.
            iv_image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(url))
                Picasso.with(app).load(url).fit().centerCrop().into(iv_image);

            vg_promos_applied.addView(root);
        }
    }

    // Pone todas las promociones que se pueden aplicar
    private void setUpPromos() {
        vg_promos_to_apply.removeAllViews();

        final List<NewPromo> promotions = shoppingCart.getPromotionsToApply();

        if (promotions.isEmpty())
            vg_root_promos_to_apply.setVisibility(View.GONE);
        else
            vg_root_promos_to_apply.setVisibility(View.VISIBLE);

        for (final NewPromo promotion : promotions) {

            ViewGroup root = appearance.getTemplate().shoppingCartPromoItem();
            View vg_root = root.findViewById(R.id.vg_root);
            ImageView iv_image = (ImageView) root.findViewById(R.id.iv_image);
            TextView tv_title = (TextView) root.findViewById(R.id.tv_title);

            tv_title.setText(promotion.getTitle());

            String url = promotion.getImage();
            iv_image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(url))
                Picasso.with(app).load(url).fit().centerCrop().into(iv_image);


            vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A promotion that lists products asks the user to pick them first. Any other
                    // promotion is applied at once with an empty product id.
                    if (promotion.getPromotable().getProducts() != null && promotion.getPromotable().getProducts().size() > 0)
                        showDialogToChooseProducts(promotion);
                    else
                        applyPromo("" + promotion.getId(), "");
                }
            });

            vg_promos_to_apply.addView(root);
        }
    }

    // Pone todas las promociones pendientes
    private void setUpPendingPromos() {
        vg_promos_pending.removeAllViews();

        final List<NewPromo> promotions = shoppingCart.getPromotionsPending();

        if (promotions.isEmpty())
            vg_root_promos_pending.setVisibility(View.GONE);
        else
            vg_root_promos_pending.setVisibility(View.VISIBLE);

        for (final NewPromo promotion : promotions) {

            ViewGroup root = appearance.getTemplate().shoppingCartPromoItem();
            View vg_root = root.findViewById(R.id.vg_root);
            ImageView iv_image = (ImageView) root.findViewById(R.id.iv_image);
            TextView tv_title = (TextView) root.findViewById(R.id.tv_title);

            tv_title.setText(promotion.getTitle());

            String url = promotion.getImage();
            iv_image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(url))
                Picasso.with(app).load(url).fit().centerCrop().into(iv_image);

            vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending promotion is wrapped in a one-item Banner so that the generic
                    // promotions dialog can present it.
                    Banner banner = new Banner();

                    banner.setTitle(promotion.getTitle());
                    banner.setDescription(promotion.getDescription());
                    banner.setImageUrl(promotion.getImage());

                    DialogFragmentPromotions dialogFragment = new DialogFragmentPromotions_();
                    dialogFragment.setPromotions(Arrays.asList(banner));
                    dialogFragment.setCancelable(true);
                    dialogFragment.show(getChildFragmentManager(), "tag");
                }
            });

            vg_promos_pending.addView(root);
        }
    }

    /**
     * Opens the product chooser for a promotion on the navigation activity's fragment manager.
     * When the dialog reports that selection is done, it sends the chosen products to
     * applyProductPromo.
     */
    private void showDialogToChooseProducts(final NewPromo promotion) {

        final DialogFragmentPromotionProducts dialogFragment = new DialogFragmentPromotionProducts_();
        dialogFragment.bind(promotion, new DialogFragmentPromotionProducts.Listener() {
            @Override
            public void onSelectionDone() {

                // Each product id is repeated once per unit on the promotion's product list. For
                // example, product 7 with 2 units and product 9 with 1 unit gives [7, 7, 9]. A
                // promotion without a promotable or without products yields an empty list.
                ArrayList<Integer> products = new ArrayList<>();
                if (promotion.getPromotable() != null && promotion.getPromotable().getProducts() != null) {
                    for (NewPromo.PromoProduct p : promotion.getPromotable().getProducts()) {
                        for (int count = 0; count < p.getUnits(); count++) {
                            products.add(p.getId());
                        }
                    }
                }

                applyProductPromo(products, promotion.getId() + "", 0);
                dialogFragment.dismiss();
            }
        });

        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
    }

    private void applyProductPromo(ArrayList<Integer> products, final String promo_id, int index) {
        // Applies a promotion that comes with chosen products, as a JSON request.
        final String cart_id = shoppingCart.getCart_id() + "";

        final ArrayList<PromoProductToSend> productsToSend = new ArrayList<>();
        // Each list entry becomes its own item with quantity 1, so [7, 7, 9] is sent as three
        // items.
        for (Integer i : products) {
            PromoProductToSend p = new PromoProductToSend(i, 1);
            productsToSend.add(p);
        }

        String date = "";
        int time = -1;
        // Delivery type "2" is the default and "1" means take-away. Ordering now sends an empty
        // date and time -1; a scheduled order sends the order's raw day and the cart's hour id.
        String deliveryID = "2";

        if (shoppingCart.isForTakeAway()) {
            deliveryID = "1";
        }

        if (!shoppingCart.orderNow()) {
            date = shoppingCart.getOrder().getRawDay();
            time = shoppingCart.getHourId();
        }

        // Final copies are needed because the double-brace map below is an anonymous subclass, and
        // it can only read effectively final locals; deliveryID and the others are reassigned
        // above.
        final String deliveryType = deliveryID;
        final String deliveryDate = date;
        final int deliveryTime = time;

        Map<String, Object> payload = new HashMap<String, Object>() {{
            put("cart_id", cart_id);
            put("promotion_id", promo_id);
            put("products", productsToSend);
            put("delivery_type_id", deliveryType);
            put("delivery_date", deliveryDate);
            put("delivery_time", deliveryTime);
        }};

        Call<JsonObject> jsonCall = new RestClient().getApiService().applyPromoProduct(payload);

        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply without a body, which Retrofit gives for a non-2xx status, is ignored,
                // and the views stay as they were.
                if (response.body() != null) {
                    String jsonString = response.body().toString();

                    Type listType = new TypeToken<CreateCartResponse>() {
                    }.getType();

                    CreateCartResponse order = new Gson().fromJson(jsonString, listType);

                    // On a server error the message shows for 4000 ms, and the views are redrawn
                    // from the unchanged cart.
                    if (order.getError() != null) {
                        customToast.show(order.getError(), 4000);
                        updateViews();
                    } else {

                        // The cart's own promotions become the applied list, and the reply's
                        // applicable and other promotions fill the remaining two. The discount
                        // value is set only when the server reports a non-zero total.
                        Order.NewPromotions promos = new Order.NewPromotions(order.getCart().getPromotions(), order.getApplicable_promotions(), order.getOther_promotions());

                        if (order.getCart().getTotal_discounts() != 0) {
                            promos.setValueDiscountApplied(order.getCart().getTotal_discounts());
                        }

                        // The server may return a different cart id, and later calls must use it.
                        shoppingCart.setCart_id(order.getCart().getId());
                        shoppingCart.getOrder().setPromotions(promos);
                        updateViews();
                    }


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is only logged. No toast is shown and the cart is not changed.
                Log.e("onFailure", t.toString());
            }
        });


    }

    /**
     * Llamada a la API para aplicar una promoción.
     */
    private void applyPromo(String promo_id, String product_id) {

        // Applies a promotion without chosen products, sending every field as a text/plain
        // multipart part. Its only caller passes an empty product_id.
        final String cart_id = shoppingCart.getCart_id() + "";

        RequestBody cart = RequestBody.create(MediaType.parse("text/plain"), cart_id);
        RequestBody promo = RequestBody.create(MediaType.parse("text/plain"), promo_id);
        RequestBody product = RequestBody.create(MediaType.parse("text/plain"), product_id);

        String date = "";
        int time = -1;
        String deliveryID = "2";

        if (shoppingCart.isForTakeAway()) {
            deliveryID = "1";
        }

        if (!shoppingCart.orderNow()) {
            date = shoppingCart.getOrder().getRawDay();
            time = shoppingCart.getHourId();
        }

        RequestBody deliveryTypeId = RequestBody.create(MediaType.parse("text/plain"), deliveryID);
        RequestBody deliveryDate = RequestBody.create(MediaType.parse("text/plain"), date);
        // The time goes out as text, so an order placed now sends "-1".
        RequestBody deliveryTime = RequestBody.create(MediaType.parse("text/plain"), time + "");

        Call<JsonObject> jsonCall = new RestClient().getApiService().applyPromo(cart, promo, product, deliveryTypeId, deliveryTime, deliveryDate);

        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    String jsonString = response.body().toString();

                    Type listType = new TypeToken<CreateCartResponse>() {
                    }.getType();

                    CreateCartResponse order = new Gson().fromJson(jsonString, listType);

                    // On a server error the message is shown, and the cart and views are left as
                    // they were.
                    if (order.getError() != null) {
                        customToast.show(order.getError(), 4000);
                    } else {

                        Order.NewPromotions promos = new Order.NewPromotions(order.getCart().getPromotions(), order.getApplicable_promotions(), order.getOther_promotions());

                        // When the server reports no total discount, the applied value is derived
                        // locally as the cart's total with discounts minus the server's total
                        // price. For example, 25.00 minus 21.50 gives 3.50.
                        if (order.getCart().getTotal_discounts() != 0) {
                            promos.setValueDiscountApplied(order.getCart().getTotal_discounts());
                        } else {
                            double price = shoppingCart.getTotalPriceWithDiscounts();
                            double discount = price - order.getTotal_price();
                            promos.setValueDiscountApplied(discount);
                        }

                        shoppingCart.setCart_id(order.getCart().getId());
                        shoppingCart.getOrder().setPromotions(promos);
                        updateViews();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }

    private void removePromo(String promo_id) {
        final String cart_id = shoppingCart.getCart_id() + "";

        RequestBody cart = RequestBody.create(MediaType.parse("text/plain"), cart_id);
        RequestBody promo = RequestBody.create(MediaType.parse("text/plain"), promo_id);

        String date = "";
        int time = -1;
        String deliveryID = "2";

        if (shoppingCart.isForTakeAway()) {
            deliveryID = "1";
        }

        if (!shoppingCart.orderNow()) {
            date = shoppingCart.getOrder().getRawDay();
            time = shoppingCart.getHourId();
        }

        RequestBody deliveryTypeId = RequestBody.create(MediaType.parse("text/plain"), deliveryID);
        RequestBody deliveryDate = RequestBody.create(MediaType.parse("text/plain"), date);
        RequestBody deliveryTime = RequestBody.create(MediaType.parse("text/plain"), time + "");

        Call<JsonObject> jsonCall = new RestClient().getApiService().removePromo(cart, promo, deliveryTypeId, deliveryTime, deliveryDate);

        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });

    }

    /**
     * Sends the current promoCode for the cart, with the same delivery type, date and time rules
     * as the other requests.
     */
    public void applyPromoCode() {
        final String cart_id = shoppingCart.getCart_id() + "";

        RequestBody cart = RequestBody.create(MediaType.parse("text/plain"), cart_id);
        RequestBody code = RequestBody.create(MediaType.parse("text/plain"), promoCode);

        String date = "";
        int time = -1;
        String deliveryID = "2";

        if (shoppingCart.isForTakeAway()) {
            deliveryID = "1";
        }

        if (!shoppingCart.orderNow()) {
            date = shoppingCart.getOrder().getRawDay();
            time = shoppingCart.getHourId();
        }

        RequestBody deliveryTypeId = RequestBody.create(MediaType.parse("text/plain"), deliveryID);
        RequestBody deliveryDate = RequestBody.create(MediaType.parse("text/plain"), date);
        RequestBody deliveryTime = RequestBody.create(MediaType.parse("text/plain"), time + "");

        Call<JsonObject> jsonCall = new RestClient().getApiService().applyPromoCode(cart, code, deliveryTypeId, deliveryTime, deliveryDate);

        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body means a non-2xx reply. Its error body is parsed as a
                // CreateCartResponse only to show the server's error message. An error body that
                // can't be read or parsed is just printed, and an empty one shows nothing.
                if (response.body() == null) {
                    try {
                        String jsonString = response.errorBody().string();

                        Type listType = new TypeToken<CreateCartResponse>() {
                        }.getType();

                        CreateCartResponse order = new Gson().fromJson(jsonString, listType);

                        if (order != null && order.getError() != null) {
                            customToast.show(order.getError(), 4000);
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A successful reply is handled like applyProductPromo's. The discount is set
                    // only when it is non-zero, and appliedCode is not changed here.
                    String jsonString = response.body().toString();

                    Type listType = new TypeToken<CreateCartResponse>() {
                    }.getType();

                    CreateCartResponse order = new Gson().fromJson(jsonString, listType);

                    if (order.getError() != null) {
                        customToast.show(order.getError(), 4000);
                    } else {

                        Order.NewPromotions promos = new Order.NewPromotions(order.getCart().getPromotions(), order.getApplicable_promotions(), order.getOther_promotions());

                        if (order.getCart().getTotal_discounts() != 0) {
                            promos.setValueDiscountApplied(order.getCart().getTotal_discounts());
                        }


                        shoppingCart.setCart_id(order.getCart().getId());
                        shoppingCart.getOrder().setPromotions(promos);
                        // The code is stored in the cart only after the server has accepted it.
                        shoppingCart.setPromotionalCode(promoCode);
                        updateViews();
                    }

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });


    }

    @UiThread(delay = 0)
    public void onClickWithDelay() {
        setUpPromotionsViewsAndFetchPromos();
    }

    /**
     * Hides both list containers with INVISIBLE, so they keep their space while a refresh is under
     * way, and resets the code field's look. Passing true redraws at once from the cart.
     */
    private void setUpPromotionsViews(boolean updateViews) {
        vg_promos_pending.setVisibility(View.INVISIBLE);
        vg_promos_to_apply.setVisibility(View.INVISIBLE);
        et_code_promotion.setBackgroundEditText(0);
        et_code_promotion.enableFloatingLabel(false);

        if (updateViews)
            updateViews();
    }

    private void setUpPromotionsViewsAndFetchPromos() {
        // No redraw here, because a successful callFetchPromos calls updateViews itself.
        setUpPromotionsViews(false);
        callFetchPromos();
    }

    /**
     * Rebuilds the three lists from the cart, shows the code wrapper if a code is applied or the
     * order allows discounts, shows the containers again, and posts UPDATE so that other
     * subscribers refresh their totals.
     */
    private void updateViews() {

        setUpPromos();
        setUpPromosApplied();
        setUpPendingPromos();
        vg_wrapper_promotional_code.setVisibility(
            !appliedCode && !shoppingCart.getOrder().isShowDiscount() ? View.GONE : View.VISIBLE);
        vg_promos_pending.setVisibility(View.VISIBLE);
        vg_promos_to_apply.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(ShoppingCartActions.UPDATE);

    }

    private void callFetchPromos() {
        // The loading dialog cannot be dismissed by the user. Both success and failure close it in
        // the callback.
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");


        api.fetchValidPromotionsForCurrentOrder(new Api.Callback() {

            @Override
            public void onResponse(boolean success, String message) {
                dialogFragment.dismiss();

                if (!success) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {

                    // The selected payment method is cleared whenever promotions have been
                    // refetched.
                    shoppingCart.setPaymentMethodSelected(null);

                    // An empty promoCode means no code is in effect, so the order's code is
                    // cleared as well. A non-empty code marks appliedCode and shows the server
                    // message.
                    if (promoCode.isEmpty()) {
                        appliedCode = false;
                        shoppingCart.getOrder().setPromotionalCode("");
                        et_apply_code.setText(appearance.getTextById(221));
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        appliedCode = true;
                        et_apply_code.setText(appearance.getTextById(10));
                    }

                    updateViews();

                    // When the order shows no discount field, the cart has no applied, pending or
                    // applicable promotions, and no code is applied, the screen is skipped and the
                    // order goes straight on to sending. This can happen after any fetch,
                    // including one started by the loyalty listeners.
                    if (!shoppingCart.getOrder().isShowDiscount()
                        && shoppingCart.getAppliedPromotions().size() == 0
                        && shoppingCart.getPromotionsPending().size() == 0
                        && shoppingCart.getPromotionsToApply().size() == 0 && !appliedCode) {
                        navigationShoppingCart.goToSendOrder();
                    }
                }
            }
        });
    }

    private void setEditTextListener() {
        et_code_promotion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // promoCode always follows the field, empty text included, but the cart is updated
                // only for non-empty text. Clearing the field by hand therefore leaves the cart's
                // previous code in place until a send or a fetch clears it.
                String promotionalCode = editable.toString();
                promoCode = promotionalCode;
                if (!promotionalCode.isEmpty())
                    shoppingCart.setPromotionalCode(promotionalCode);
            }
        });
    }

    /**
     * Clears every promotion in the cart, then redraws from the result of a fresh fetch.
     */
    @Click
    protected void rl_delete() {
        shoppingCart.clearAllPromotion();
        setUpPromotionsViewsAndFetchPromos();
    }

    @Click
    protected void rpv_send_promotional_code() {
        // With a code applied, sending acts as removing it. setText("") runs the text watcher at
        // once, which makes promoCode empty, so applyPromoCode posts an empty code. For example,
        // "PIZZA10" applied, then send, posts "".
        if (appliedCode) {
            et_code_promotion.setText("");
            shoppingCart.setPromotionalCode("");
        }
        applyPromoCode();
    }

    @Click
    protected void vg_confirm_order() {

        // Only the first applicable promotion is checked for products.
        boolean hasProducts = false;

        if (shoppingCart.getOrder().getPromotionsToApply().size() > 0
            && shoppingCart.getOrder().getPromotionsToApply().get(0).getPromotable().getProducts() != null
            && shoppingCart.getOrder().getPromotionsToApply().get(0).getPromotable().getProducts().size() > 0)
            hasProducts = true;

        // The order goes on directly when nothing is applicable or pending, or when at least one
        // promotion is already applied. Pending promotions come before applicable ones, so 0
        // applied, 1 pending and 2 applicable opens the pending prompt.
        if ((shoppingCart.getOrder().getPromotionsToApply().size() <= 0
             && shoppingCart.getOrder().getPendingPromotions().size() <= 0)
            || shoppingCart.getOrder().getAppliedPromotions().size() != 0) {
            navigationShoppingCart.goToSendOrder();
        } else if (shoppingCart.getOrder().getPendingPromotions().size() > 0) {
            List<NewPromo> promotions = shoppingCart.getOrder().getPendingPromotions();
            // Only the first pending promotion is offered. An empty promotable type leads to a
            // plain "continue buying" button, and any other value to "go to category".
            final NewPromo promotion = promotions.get(0);
            final String typeId = promotion.getPromotable_type();

            DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
            fragment.setTitle(appearance.getTextById(text_almost_can_apply_promo));
            fragment.setMessage(promotion.getTitle());
            fragment.setTextPositiveButton(
                TextUtils.isEmpty(typeId) ? text_continue_buying : text_go_to_category);
            fragment.setTextNegativeButton(text_not_interested);
            fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                @Override
                public void onClickPositiveButton() {
                    EventBus.getDefault().post(ShoppingCartActions.GO_TO_MY_ORDER);
                    // An empty type opens category 0. Any other value is parsed as the category
                    // id.
                    int id = TextUtils.isEmpty(typeId) ? 0 : Integer.parseInt(typeId);

                    goToCategoryScreen(id);
                }

                @Override
                public void onClickNegativeButton() {
                    navigationShoppingCart.goToSendOrder();
                }
            });
            fragment.show(getChildFragmentManager(), "tag");

        } else if (shoppingCart.getOrder().getPromotionsToApply().size() > 0 && hasProducts) {
            DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
            fragment.setMessage(appearance.getTextById(text_have_a_gift));
            fragment.setTextPositiveButton(text_choose_gift);
            fragment.setTextNegativeButton(text_not_interested);
            fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                @Override
                public void onClickPositiveButton() {
                    NewPromo promotion = shoppingCart.getOrder().getPromotionsToApply().get(0);
                    showDialogToChooseProducts(promotion);
                }

                @Override
                public void onClickNegativeButton() {
                    navigationShoppingCart.goToSendOrder();
                }
            });
            fragment.show(getChildFragmentManager(), "tag");
        } else {
            // The remaining case is applicable promotions without products. Only the negative
            // button moves on to sending the order.
            DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
            fragment.setMessage(appearance.getTextById(text_no_promos_selected));
            fragment.setTextPositiveButton(text_accept);
            fragment.setTextNegativeButton(text_not_interested);
            fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                @Override
                public void onClickPositiveButton() {
                }

                @Override
                public void onClickNegativeButton() {
                    navigationShoppingCart.goToSendOrder();
                }
            });
            fragment.show(getChildFragmentManager(), "tag");
        }
    }

    /**
     * Runs on the UI thread 500 ms after the call. It replaces the current screen with the
     * category list for id 0, turns off the free-meat flag, adds the requested category on top,
     * and posts COLLAPSE for the cart panel.
     */
    @UiThread(delay = 500)
    protected void goToCategoryScreen(int categoryId) {
        FragmentCategories fragmentCategoriesAll = new FragmentCategories_();
        fragmentCategoriesAll.setCategoryId(0, true);
        app.getCurrentNavigationActivity().replaceFragment(fragmentCategoriesAll);
        currentCustomer.setIsFreeMeatActive(false);

        FragmentCategories fragmentCategories = new FragmentCategories_();
        fragmentCategories.setCategoryId(categoryId, true);
        app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);

        EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // The analytics screen name comes from the appearance's text for this resource id.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_promotions);
    }
}
