/*
 * Runs the new preselection as three steps in a ViewPager that cannot be swiped, with a step bar
 * that mirrors the current page. The host reads the choices from its NewPreselectionOrderBuilder
 * bean, which onCreate clears. Pressing next asks the current step's Listener, when it implements
 * one, for a Single that may resolve its input. It then checks that the builder holds that step's
 * choice before moving on. After the when step, startOrder copies the choices into the customer
 * and the cart. getDataFromServer then loads the establishment data into the cache and opens
 * either the banners or the main screen.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.bind_views.views_group.BindStepsViewGroup;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.EstablishmentData;
import com.elvotia.apper_street.services.Banners;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.ErrorApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Three-step preselection: type (delivery or takeaway), where (establishment or zip code) and when.
 * "Next" validates the current step; after the last one the choices go into the cart and the
 * order starts as in the old preselection (load/banners, then the banners or the main screen).
 */
@EFragment
public class NewFragmentHostPreselectionOrder extends FragmentBase {

    /**
     * Implemented by the steps that must check or resolve their input before the next step.
     */
    public interface Listener {
        Single<Boolean> onNextStep();
    }

    /**
     * Pager positions; STEP_WHEN is also the last one, so "next" there starts the order instead of
     * moving.
     */
    private static final int STEP_TYPE = 0, STEP_WHERE = 1, STEP_WHEN = 2;

    @ViewById protected BindStepsViewGroup svg_steps;
    @ViewById protected BindViewPager vp_steps;

    @IntegerRes protected int text_select_where, text_validation_empty, text_select_when, text_not_order_now,
            text_ga_screen_where_when;

    @Bean protected GlobalCache cache;
    @Bean protected Api apiService;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Banners banners;
    @Bean protected CustomToast customToast;
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    /**
     * Holds the fragment that the adapter last created for each position. A slot stays null until
     * the pager asks for that page, and a null step passes the next check as Single.just(true).
     */
    private final Fragment[] steps = new Fragment[3];
    /**
     * Type the where step was built for: it shows the establishments for takeaway and the zip code
     * for delivery, so it is built again when the type changes.
     */
    private boolean whereForTakeaway;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each run of the preselection starts with no choices.
        newPreselectionOrderBuilder.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().newPreselectionOrderHostFragment();
    }

    @AfterViews
    protected void initViews() {
        // With swiping disabled, pages change only through goToStep, so a later step is reached
        // only after validation.
        vp_steps.setPagingEnabled(false);
        // A limit of 2 around any of three pages keeps all three alive, so the fragments in steps
        // stay attached while the user moves between them.
        vp_steps.setOffscreenPageLimit(2);
        vp_steps.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Remembers which type the new where step is being built for; getItemPosition
                // later compares it with the builder.
                if (position == STEP_WHERE)
                    whereForTakeaway = newPreselectionOrderBuilder.isTakeaway();
                steps[position] = position == STEP_TYPE ? new NewFragmentType_()
                        : position == STEP_WHERE ? new NewFragmentHostEstablishmentsZipCode_() : new NewFragmentWhen_();
                return steps[position];
            }

            @Override
            public int getCount() {
                return steps.length;
            }

            @Override
            public long getItemId(int position) {
                // Gives the takeaway where step the id 3 (steps.length) and the delivery one the
                // id 1. FragmentPagerAdapter tags its fragments by id, so the fragment built for
                // the other type is not reused.
                return position == STEP_WHERE && newPreselectionOrderBuilder.isTakeaway() ? steps.length : position;
            }

            @Override
            public int getItemPosition(Object object) {
                // Only a where step whose build type no longer matches reports POSITION_NONE. The
                // pager then destroys it and calls getItem again. For example, if it was built
                // with whereForTakeaway true and the user then picks delivery, isTakeaway() is
                // false, so the page is rebuilt.
                return object == steps[STEP_WHERE] && whereForTakeaway != newPreselectionOrderBuilder.isTakeaway()
                        ? POSITION_NONE : POSITION_UNCHANGED;
            }

            // The removal is committed at once, so the old where fragment is gone before the pager
            // creates its replacement under the new id.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only a where step built for the other type gets here: it is dropped, not kept.
                getChildFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
            }
        });

        // The step bar is only a shortcut: going forward through it runs the same validation as
        // the next button.
        svg_steps.setListener(new BindStepsViewGroup.Listener() {
            @Override
            public void onClick(int position) {
                // Earlier steps can be revisited; later ones are reached only through "next".
                if (position < vp_steps.getCurrentItem())
                    goToStep(position);
                else if (position > vp_steps.getCurrentItem())
                    vg_next_step();
            }
        });
    }

    @Click
    protected void vg_next_step() {
        // Captured so the callback validates the step that was current when next was pressed, even
        // if the Single completes later.
        final int step = vp_steps.getCurrentItem();
        // Steps without a Listener, or not yet created, skip straight to the builder check.
        Single<Boolean> check = steps[step] instanceof Listener ? ((Listener) steps[step]).onNextStep() : Single.just(true);
        // The result is delivered on the main thread because the callback changes pages and shows
        // toasts, while the step's Single may complete from a dialog or a service callback.
        check.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                // A false result from the step stops here without a toast; isStepChosen shows one
                // only when the builder lacks the step's choice.
                if (done && isStepChosen(step)) {
                    if (step < STEP_WHEN)
                        goToStep(step + 1);
                    else
                        startOrder();
                }
            }
        });
    }

    private boolean isStepChosen(int step) {
        // Each step is judged by its own builder field: type by hasType, where by a non-null
        // establishment, and when by hasWhen.
        boolean chosen = step == STEP_TYPE ? newPreselectionOrderBuilder.hasType()
                : step == STEP_WHERE ? newPreselectionOrderBuilder.getEstablishment() != null
                : newPreselectionOrderBuilder.hasWhen();
        if (!chosen)
            customToast.show(step == STEP_TYPE ? text_validation_empty : step == STEP_WHERE ? text_select_where : text_select_when);
        return chosen;
    }

    private void goToStep(int step) {
        // Refreshing the adapter before showing the where step replaces a where fragment built for
        // the other type (see getItemPosition).
        if (step == STEP_WHERE)
            vp_steps.getAdapter().notifyDataSetChanged();
        vp_steps.setCurrentItem(step);
        // Keeps the step bar highlighting in step with the pager.
        svg_steps.setActiveBackgroundColor(step);
    }

    /**
     * Writes the choices where the old preselection writes them, then asks for the day and hour
     * when the order is for later.
     */
    private void startOrder() {
        // Both earlier choices are cleared first, so the cart does not keep a takeaway
        // establishment when ordering delivery, or the reverse.
        shoppingCart.clearEstablishmentTakeaway();
        shoppingCart.clearAddressDelivery();
        currentCustomer.typeSelectedTakeaway(newPreselectionOrderBuilder.isTakeaway());
        if (newPreselectionOrderBuilder.isTakeaway()) {
            currentCustomer.setCurrentSelectedEstablishmentForTakeaway(newPreselectionOrderBuilder.getEstablishment());
        } else {
            // The delivery address goes to both the customer and the current order.
            currentCustomer.setCurrentSelectedAddressForDelivery(newPreselectionOrderBuilder.getAddressDelivery());
            shoppingCart.getOrder().setAddressDelivery(newPreselectionOrderBuilder.getAddressDelivery());
        }

        // For now, canOrderNow must hold; for later, at least one available day is needed.
        // Example: a later order with an empty day list shows text_not_order_now and nothing else
        // happens.
        if (newPreselectionOrderBuilder.isForNow() ? !shoppingCart.canOrderNow() : shoppingCart.getAvailableDays().isEmpty()) {
            customToast.show(text_not_order_now);
        } else if (newPreselectionOrderBuilder.isForNow()) {
            // Set before getDataFromServer, which reads orderNow() to send an empty day and hour.
            shoppingCart.setOrderNow(true);
            getDataFromServer();
        } else {
            shoppingCart.setOrderNow(false);
            DialogFragmentPreselectionOrderChooseDayHour dialog = new DialogFragmentPreselectionOrderChooseDayHour_();
            // With no day given, the dialog starts on the first available day and hour.
            dialog.bind(null, null, true);
            dialog.setOnConfirmListener(new DialogFragmentPreselectionOrderChooseDayHour.ListenerConfirm() {
                @Override
                public void onConfirm(String daySelected, String hourSelected) {
                    shoppingCart.setDay(daySelected);
                    shoppingCart.setHour(hourSelected);
                    // An id of 0 is treated as no match, so the cart keeps whatever hour id it
                    // already had.
                    int timeID = shoppingCart.getIdForTimeSelected(daySelected, hourSelected);
                    if (timeID != 0)
                        shoppingCart.setHourId(timeID);
                    // The data is loaded only after the user confirms a day and hour.
                    getDataFromServer();
                }
            });
            dialog.show(getChildFragmentManager(), "tag");
        }
    }

    private void getDataFromServer() {
        // The loading dialog cannot be cancelled by the user; both callbacks dismiss it.
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.setDimissImmediately(true);
        dialogFragment.show(getChildFragmentManager(), "tag");

        Map<String, String> headers = UserService.getHeaders(getActivity());
        // Requires a non-null establishment, which the where step's check in isStepChosen already
        // ensured.
        headers.put("establishment", newPreselectionOrderBuilder.getEstablishment().getId() + "");
        boolean now = shoppingCart.orderNow();
        // The type is sent as "1" for takeaway and "2" for delivery. Day and hour id are empty for
        // now; for later they come from the cart, e.g. hour id 12 becomes "12".
        Call<JsonObject> jsonCall = new RestClient().getApiService().getNewData(headers,
                shoppingCart.isForTakeAway() ? "1" : "2",
                now ? "" : shoppingCart.getOrder().getRawDay(),
                now ? "" : shoppingCart.getHourId() + "");

        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first, so the dialog closes on success and on error alike.
                dialogFragment.dismiss();
                try {
                    if (response.body() != null) {
                        EstablishmentData data = new Gson().fromJson(response.body(), EstablishmentData.class);
                        // Cached before either activity starts, so the next screen can read the
                        // data.
                        cache.populate(data);
                        // A non-empty banner list opens BannersActivity; a null or empty one goes
                        // straight to AppActivity.
                        if (data.getBanners() != null && data.getBanners().size() > 0)
                            BannersActivity_.intent(getActivity()).start();
                        else
                            AppActivity_.intent(getActivity()).start();
                    } else {
                        // On an error status the error body is parsed for a message; only an
                        // IOException from reading it is caught.
                        ErrorApiResponse error = new Gson().fromJson(response.errorBody().string(), ErrorApiResponse.class);
                        if (error != null)
                            customToast.show(error.getMessage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialogFragment.dismiss();
                // A network failure is only logged, so the user stays on the when step and can
                // press next again.
                Log.e("onFailure", t.toString());
            }
        });
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_where_when);
    }
}
