/*
 * Hosts the zip code, where and when steps as child fragments inside one scroll view and acts as
 * their PreselectionOrderListener, showing, hiding and resetting the later steps as they report.
 * The start button is enabled at full alpha only when the scroll view has reached its bottom, the
 * when step is active and no step has blocked starting. Otherwise the button is dimmed and a
 * pulsing down arrow may appear. A tap shows a blocking loading dialog and sends the cart's
 * delivery type, date, hour and establishment to the server. A good reply fills the global cache
 * and opens the banners screen or the main screen, while an error reply shows the server message
 * as a toast.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.EstablishmentData;
import com.elvotia.apper_street.services.Banners;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.ErrorApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ui.animations.SimpleAnimation;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class FragmentHostPreselectionOrder
    extends FragmentBase
    implements PreselectionOrderListener
{

    @ViewById
    protected View vg_start_order;

    @ViewById
    protected View vg_arrow_down;

    @ViewById
    protected BindScrollView sv_preselection_host;

    /**
     * Given to the scroll view as its bottom offset: being this close to the bottom counts as
     * reaching it.
     */
    @DimensionRes(R.dimen._150dp)
    protected float bottomOffset;

    /**
     * Used as the step in performScrollDown, multiplied by three.
     */
    @DimensionRes(R.dimen._400dp)
    protected float scrollY;

    @IntegerRes
    protected int text_ga_screen_where_when;

    @Bean
    protected GlobalCache cache;

    @Bean
    protected Api apiService;

    @Bean
    protected Banners banners;

    /**
     * Assigned in initViews only when the steps are added for the first time.
     */
    private FragmentZipCode fragmentZipCode;
    private FragmentWhere fragmentWhere;
    private FragmentWhen fragmentWhen;

    private SimpleAnimation animationArrowDown;

    /**
     * A step sets this through canStartOrder. While it is false the start button stays disabled
     * and the arrow stays hidden.
     */
    private boolean canStartOrder = true;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        return appearance.getTemplate().preselectionOrderHostFragment();
    }

    @AfterViews
    protected void initViews() {
        // A view made again (back from the account, after a login) gets back the steps that the
        // child FragmentManager keeps, with their choices: they are made and added only once.
        if (getCurrentFragment(R.id.fl_container_zip_code) == null) {
            fragmentZipCode = new FragmentZipCode_();
            fragmentZipCode.addPreselectionOrderListener(this);
            addFragment(fragmentZipCode, R.id.fl_container_zip_code);

            fragmentWhere = new FragmentWhere_();
            fragmentWhere.addPreselectionOrderListener(this);
            addFragment(fragmentWhere, R.id.fl_container_where);

            fragmentWhen = new FragmentWhen_();
            fragmentWhen.addPreselectionOrderListener(this);
            addFragment(fragmentWhen, R.id.fl_container_when);
        }

        // Outside takeaway-only mode the button starts dimmed until the bottom is reached. In
        // takeaway-only mode it keeps its layout state.
        if (!appearance.getBehaviour().isOnlyTakeaway()) {
            setVisibilityViews(false);
        }

        // Every new view starts scrolled to the top.
        sv_preselection_host.fullScroll(View.FOCUS_UP);
        sv_preselection_host.setOnBottomReachedListener(new BindScrollView.OnBottomReachedListener() {
            @Override
            public float getBottomOffset() {
                return bottomOffset;
            }

            @Override
            public void onBottomReached() {
                // This is the only caller that passes true, so the start button can be enabled
                // only after the bottom is reached.
                setVisibilityViews(true);
            }
        });
    }

    private void addFragment(Fragment fragment, int containerViewId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        // commit schedules the transaction, so the child is not attached at once.
        fragmentTransaction.commit();
    }

    @Click
    protected void vg_start_order() {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.setDimissImmediately(true);
        // The dialog cannot be cancelled, so the user cannot leave while the request runs; both
        // callbacks dismiss it.
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        getDataFromServer(dialogFragment);
    }

    private void getDataFromServer(final DialogFragmentLoading dialogFragment){


        String delivery_time="";
        String delivery_date="";
        // Delivery type is "2" unless the cart is for takeaway, in which case it is "1". A
        // takeaway order for now sends ("1", "", ""); a scheduled delivery sends "2", the order's
        // raw day and the hour id as text.
        String delivery_type_id = "2";
        ShoppingCart shoppingCart = app.getShoppingCart();
        if(shoppingCart.isForTakeAway()){
            delivery_type_id = "1";
        }

        if(!shoppingCart.orderNow()){
            delivery_date = shoppingCart.getOrder().getRawDay();
            delivery_time=shoppingCart.getHourId()+"";
        }

        int establlishmentId;
        // Takeaway uses the establishment chosen in the cart; delivery uses the customer's
        // selected delivery establishment. Its id is sent in the "establishment" header.
        if(shoppingCart.isForTakeAway()){
            Establishment est = shoppingCart.getEstablishmentTakeAway();
            establlishmentId = est.getId();

        }else{
            establlishmentId = currentCustomer.getCurrentSelectedEstablishmentForDelivery().getId();
        }

        Map<String,String> headers = UserService.getHeaders(getActivity());
        // Adds to the map that UserService returned, so that map must be mutable.
        headers.put("establishment", establlishmentId+"");

        RestClient rest = new RestClient();
        Call<JsonObject> jsonCall = rest.getApiService().getNewData(headers,delivery_type_id, delivery_date, delivery_time);

        // Retrofit runs the call in the background and, on Android, delivers these callbacks on
        // the main thread.
        jsonCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first in both branches, so the dialog never outlives the reply.
                dialogFragment.dismiss();
                // Retrofit leaves body null for a non-2xx reply, which goes to the error branch.
                if (response.body() != null) {

                    String json = response.body().toString();

                    Type listType = new TypeToken<EstablishmentData>() {
                    }.getType();
                    EstablishmentData config = new Gson().fromJson(json, listType);

                    // If parsing gives null, nothing more happens and the user stays on this
                    // screen.
                    if (config != null) {
                        // The cache is filled before the next activity starts, so that activity
                        // can read it.
                        cache.populate(config);
                        // Show the banners screen first if there are any
                        if (config.getBanners() != null && config.getBanners().size() > 0) {
                            BannersActivity_.intent(app.getCurrentNavigationActivity()).start();
                        } else {
                            AppActivity_.intent(app.getCurrentNavigationActivity()).start();
                        }

                    }

                } else {
                    try {
                        // The error body can be read only once. An IOException or a body that is not
                        // JSON is just logged and no message is shown.
                        String json = response.errorBody().string();
                        Type listType = new TypeToken<ErrorApiResponse>() {
                        }.getType();
                        ErrorApiResponse error = new Gson().fromJson(json, listType);

                        if (error != null) {
                            Toast.makeText(app.getCurrentNavigationActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JsonSyntaxException e) {

                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is only logged; no message is shown and the user stays on this
                // screen.
                dialogFragment.dismiss();
                Log.e("onFailure", t.toString());
            }
        });
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_where_when);
    }

    @Override
    public void showWhereView(
            String zipCodeSelected,
            String countrySelected,
            String zoneZipCode,
            boolean propagateChanges)
    {
        fragmentWhere.show(zipCodeSelected, countrySelected, zoneZipCode, propagateChanges);
    }

    @Override
    public void hideWhereView() {
        // Hiding the where step also resets its choices and disables the start button.
        fragmentWhere.hideAndResetValues();
        setVisibilityViews(false);
    }

    @Override
    public void showWhenView() {
        fragmentWhen.show();
        // If the view is already at the bottom, the button is rechecked now that the when step is
        // shown.
        sv_preselection_host.executeListenerIfBottomIsReached();
    }

    @Override
    public void hideWhenView() {
        fragmentWhen.hide();
        setVisibilityViews(false);
    }

    @Override
    public void hideKeyboard() {
        fragmentZipCode.hideKeyboard();
    }

    @Override
    public void performScrollDown() {
        sv_preselection_host.setSmoothScrollingEnabled(true);
        // The cast comes before the multiplication, so a dimension of 800.6 px scrolls 800 × 3 =
        // 2400 px.
        sv_preselection_host.smoothScrollBy(0, (int)scrollY * 3);
        // After the smooth scroll has started, jumps fully to the bottom after a short delay.
        scrollBottom();
    }

    @Override
    public void canStartOrder(boolean canStartOrder) {
        this.canStartOrder = canStartOrder;
        // Reruns the bottom check so a change in the flag is shown at once when the view is
        // already at the bottom.
        sv_preselection_host.executeListenerIfBottomIsReached();
    }

    /**
     * The subclass overrides this to run on the UI thread 200 ms later.
     */
    @UiThread(delay = 200)
    protected void scrollBottom() {
        sv_preselection_host.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PreselectionOrderAppActivity)getActivity()).setupToolbarAsHome();
        // A new pulse animation is made on each resume and cleared in onPause.
        animationArrowDown = getAnimationArrowDown();
        animationArrowDown.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the toolbar's right action button while this screen is not in front.
        app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();

        if (animationArrowDown != null) {
            animationArrowDown.clear();
        }
    }

    private void setVisibilityViews(boolean visible) {
        // An order can be started
        final boolean enabled = visible
                && fragmentWhen.areViewActives()
                && canStartOrder;
        // Steps can call in while no view exists, and onDestroyView clears these fields.
        if (vg_start_order != null) {
            if (enabled) {
                vg_start_order.setAlpha(1);
                vg_arrow_down.setVisibility(View.GONE);
            } else {
                vg_start_order.setAlpha(0.3f);
                // The arrow shows only when starting is allowed but the bottom or the when step
                // has not been reached yet.
                vg_arrow_down.setVisibility(canStartOrder ? View.VISIBLE : View.GONE);
            }

            vg_start_order.setClickable(enabled);
        }
    }

    private SimpleAnimation getAnimationArrowDown() {
        // Fades the arrow's alpha between 0.3 and 1 over one second, reversing forever.
        return new SimpleAnimation()
                .newAnimation(vg_arrow_down, "alpha", 0.3f, 1)
                .setDuration(1000)
                .setRepeatCount(ValueAnimator.INFINITE)
                .setRepeatMode(ValueAnimator.REVERSE);
    }

}
