/*
 * Drives the bottom cart panel through three paths. initViews registers on the default EventBus
 * and builds a two-page pager: the order editor and the promos/send host. Selecting page 1 runs
 * confirm, which either opens a dialog leading to my account or asks the host to fetch promotions.
 * Leaving page 1 calls back() on the host. onActivityCreated attaches a listener to the activity's
 * panel that posts show and hide events and rotates the arrow, then sets the first panel state.
 * Cart events arriving through onEvent refresh the labels or move the panel and pager. The bus
 * registration from initViews is undone in onDestroyView.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.GenericFragmentPageAdapter;
import com.elvotia.apper_street.bind_views.views.BindShimmerTextView;
import com.elvotia.apper_street.bind_views.views_group.BindTabLayout;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.Tutorial;
import com.elvotia.apper_street.utilities.ui.DefaultOnPageListener;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.elvotia.apper_street.utilities.ui.animations.Animations;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The cart panel that slides up from the bottom of the main screen (the SlidingUpPanelLayout with
 * id container). Collapsed it shows the units and the total; expanded, two tabs: the order lines
 * and the confirm steps. It follows the cart's events and tells the activity when it is shown or
 * hidden.
 */
@EFragment
public class FragmentHostShoppingCart extends FragmentBase {

    /**
     * These integer resources hold ids that are passed to appearance.getColorById or getTextById;
     * they are never shown as raw numbers.
     */
    @IntegerRes
    protected int color_background_id;
    @IntegerRes
    protected int color_text_id;
    @IntegerRes
    protected int text_non_connected_user;
    @IntegerRes
    protected int my_order;
    @IntegerRes
    protected int text_confirm;
    @IntegerRes
    protected int text_uds;
    @IntegerRes
    protected int text_incomplete_address;

    @Bean
    protected ShoppingCart shoppingCart;
    @Bean
    protected Animations animations;
    @Bean
    protected Establishments establishments;
    @Bean
    protected CustomToast customToast;
    @Bean
    protected Tutorial tutorial;

    @ViewById
    protected BindShimmerTextView tv_total_price;
    @ViewById
    protected BindShimmerTextView tv_total_without_discount;
    @ViewById
    protected TextView tv_units;
    @ViewById
    protected View iv_arrow;
    @ViewById
    protected View tv_total_without_discount_strikethrough;
    @ViewById
    protected BindViewPager vp_fragments;
    @ViewById
    protected BindTabLayout tab_layout;

    /**
     * Kept so the page listener and confirm call back() and callFetchPromos on the same instance
     * the adapter shows.
     */
    private FragmentHostPromosSendShoppingCart hostPromosSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the appearance's current template; the inflater and container are
        // not used.
        return appearance.getTemplate().fragmentHostShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        EventBus bus = EventBus.getDefault();
        // initViews can run again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }

        // A new instance is created each time the views are built, replacing the previous
        // reference.
        hostPromosSend = new FragmentHostPromosSendShoppingCart_();
        GenericFragmentPageAdapter adapter = new GenericFragmentPageAdapter(getChildFragmentManager());
        // Page order matters: index 0 is the order and index 1 is confirm, which the page listener
        // and GO_TO_MY_ORDER both rely on.
        adapter.bindData(Arrays.<Fragment>asList(new FragmentEditOrderShoppingCart_(), hostPromosSend));
        // Titles follow the same order as the pages.
        adapter.setTitle(Arrays.asList(appearance.getTextById(my_order), appearance.getTextById(text_confirm)));
        // The order lines swipe sideways, so only the tabs change the page.
        vp_fragments.setPagingEnabled(false);
        vp_fragments.setAdapter(adapter);
        vp_fragments.addOnPageChangeListener(new DefaultOnPageListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    confirm();
                } else {
                    // Leaving the confirm tab drops the send step, so the next confirm starts over.
                    hostPromosSend.back();
                }
            }
        });
        tab_layout.setViewPager(vp_fragments);
        int colorText = appearance.getColorById(color_text_id);
        tab_layout.setBackgroundColor(appearance.getColorById(color_background_id));
        // The same color is used for selected and unselected text, so only the indicator marks the
        // current tab.
        tab_layout.setTabTextColors(colorText, colorText);
        tab_layout.setSelectedTabIndicatorColor(colorText);
        // Fills the labels from the cart's current state, without waiting for an UPDATE event.
        updateViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The panel is the activity's, so it is only reachable once the activity's layout is set.
        panel().addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // States other than EXPANDED, COLLAPSED and HIDDEN, such as dragging, post nothing
                // and leave the arrow as it is.
                if (newState == PanelState.EXPANDED) {
                    animations.rotateDown(null, iv_arrow);
                    EventBus.getDefault().post(ShoppingCartActions.HAS_BEEN_SHOW);
                } else if (newState == PanelState.COLLAPSED || newState == PanelState.HIDDEN) {
                    animations.rotateUp(iv_arrow);
                    EventBus.getDefault().post(ShoppingCartActions.HAS_BEEN_HIDDEN);
                }
            }
        });
        // An empty cart starts hidden; otherwise only the collapsed bar shows.
        panel().setPanelState(shoppingCart.hasProducts() ? PanelState.COLLAPSED : PanelState.HIDDEN);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initViews; without it, the bus would keep delivering
        // events to this fragment after its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // Values without a case, including HAS_BEEN_SHOW and HAS_BEEN_HIDDEN, which this fragment
        // posts itself, are ignored.
        switch (shoppingCartActions) {
            case UPDATE:
                updateViews();
                // The animation runs after the new total is set, so the updated value is what
                // scales.
                tv_total_price.runOneTimeWithScaleUpYoYo();
                break;
            case COLLAPSE:
                panel().setPanelState(PanelState.COLLAPSED);
                break;
            case EXPAND:
                panel().setPanelState(PanelState.EXPANDED);
                break;
            case HIDE:
                panel().setPanelState(PanelState.HIDDEN);
                break;
            case GO_TO_MY_ORDER:
                // If page 1 was showing, the page listener then calls back() on the promos host.
                vp_fragments.setCurrentItem(0);
                break;
        }
    }

    private SlidingUpPanelLayout panel() {
        // Looked up on every call instead of cached, and cast on the assumption that the
        // activity's view with id container is a SlidingUpPanelLayout.
        return (SlidingUpPanelLayout) getActivity().findViewById(R.id.container);
    }

    /**
     * Units, total with discounts and, when a discount applies, the total before it struck through.
     */
    private void updateViews() {
        double discount = shoppingCart.getValueDiscountApplied();
        double total = shoppingCart.getTotalPriceWithDiscounts();
        // Example: a total of 18.50 with a 3.00 discount shows 18.50 and, struck through, 21.50;
        // with a discount of 0, the struck total and its line are hidden.
        int visibility = discount > 0 ? View.VISIBLE : View.GONE;
        tv_total_price.setText(appearance.getFormattedPrice(total));
        tv_total_without_discount.setText(appearance.getFormattedPrice(total + discount));
        tv_total_without_discount.setVisibility(visibility);
        tv_total_without_discount_strikethrough.setVisibility(visibility);
        // The count is followed by a space and the unit label text.
        tv_units.setText(shoppingCart.howMuchProducts() + " " + appearance.getTextById(text_uds));
    }

    /**
     * A guest is sent to log in and a customer with an incomplete address to complete it, both
     * from my account, which brings the cart back afterwards. Anyone else gets the server's cart.
     */
    private void confirm() {
        // Login is checked first, because the address check needs a logged-in customer.
        if (!currentCustomer.isLogged()) {
            askToGoToMyAccount(text_non_connected_user, true);
        } else if (currentCustomer.needToCompleteCurrentSelectedAddress(shoppingCart.isForTakeAway())) {
            askToGoToMyAccount(text_incomplete_address, false);
        } else {
            hostPromosSend.callFetchPromos(true);
        }
    }

    /**
     * textId selects the dialog message; toLogin selects which flag the account host gets.
     */
    private void askToGoToMyAccount(int textId, final boolean toLogin) {
        // Posted: switching pages inside onPageSelected would make the tabs select page 1 again.
        vp_fragments.post(new Runnable() {
            @Override
            public void run() {
                // Runs whatever the answer, so the tabs are back on the order page before the
                // dialog is used.
                vp_fragments.setCurrentItem(0);
            }
        });
        DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(appearance.getTextById(textId));
        dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override
            public void onClickPositiveButton() {
                FragmentAccountHost fragmentAccountHost = new FragmentAccountHost_();
                if (toLogin) {
                    fragmentAccountHost.setShowShoppingCartAfterLogin(true);
                } else {
                    fragmentAccountHost.setShowShoppingCartAfterUncompletedAddress(true);
                }
                // Collapses the panel before navigating, so it is not left open over the account
                // screen.
                EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
                app.getCurrentNavigationActivity().goToMyAccount(fragmentAccountHost);
            }

            // Nothing else is needed here, because the pager was already moved back to the order
            // page.
            @Override
            public void onClickNegativeButton() {
            }
        });
        dialogFragment.show(getChildFragmentManager(), "tag");
    }
}
