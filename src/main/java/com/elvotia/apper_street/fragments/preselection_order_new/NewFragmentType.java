/*
 * Lets the user choose delivery or takeaway for a new preselection order, and opens a reservation
 * link when one is configured. The view comes from the appearance template. Once it is bound,
 * initViews paints both choices neutral and clears the cart's delivery data when the customer's
 * preselection order is no longer valid. It also decides from the reservation URL whether the
 * reservation button is shown. A tap on delivery or takeaway stores the choice in
 * NewPreselectionOrderBuilder and highlights the chosen button. The color fields are filled in
 * NewFragmentType_.init_ before any view exists.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views_group.BindRelativeLayout;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment
public class NewFragmentType extends FragmentBasePreselectionOrder {

    @ViewById protected BindRelativeLayout bt_delivery;
    @ViewById protected BindRelativeLayout bt_takeaway;
    @ViewById protected BindRelativeLayout bt_reservation;
    @ViewById protected ImageView iv_background_delivery;
    @ViewById protected ImageView iv_background_takeaway;
    @ViewById protected ImageView iv_icon_delivery;
    @ViewById protected ImageView iv_icon_takeaway;
    @ViewById protected TextView tv_delivery_title;
    @ViewById protected TextView tv_delivery_desc;
    @ViewById protected TextView tv_takeaway_title;
    @ViewById protected TextView tv_takeaway_desc;
    @ViewById protected TextView tv_reservation_title;

    /**
     * Obtained through the same NewPreselectionOrderBuilder_.getInstance_ call the host fragment
     * uses. The delivery/takeaway choice is written here.
     */
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    /**
     * These hold resolved color values, not resource ids, because NewFragmentType_ reads them with
     * ContextCompat.getColor.
     */
    @ColorRes protected int black_light_fabrica;
    @ColorRes protected int black_light_fabrica_3;
    @ColorRes protected int black_light_fabrica_4;
    @ColorRes protected int black_light_fabrica_5;

    //region Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the appearance template, not a layout id. Every id bound later must
        // exist in it, because initViews uses the widgets without null checks.
        return appearance.getTemplate().newPreselectionOrderTypeFragment();
    }

    /**
     * Resets both buttons to neutral. When isPreselectionOrderStillValid is false, the cart's
     * takeaway establishment and delivery address are also cleared. A null or empty reservation
     * URL sets the reservation button to GONE, and any other value keeps it visible with a title.
     */
    @AfterViews
    protected void initViews() {
        //Setup buttons color
        setupButtonsDefault();

        //Validate preselection order
        if (!currentCustomer.isPreselectionOrderStillValid())
            hideAndResetValues();

        //Validate if has reservations url to show reservation button
        if (appearance.getBehaviour().getReservation_url() == null) bt_reservation.setVisibility(View.GONE);
        else if (appearance.getBehaviour().getReservation_url().equals("")) bt_reservation.setVisibility(View.GONE);
        else {
            //Setup reservation title text
            String text = appearance.getTextById(getResources().getInteger(R.integer.text_reservation));
            // Falls back to a fixed label when the appearance has no text for this id, or only an
            // empty one.
            if (text == null) text = "RESERVAR";
            else if (text.equals("")) text = "RESERVAR";
            tv_reservation_title.setText(text);
        }
    }

    //endregion

    //region Public Methods

    public void hideAndResetValues() {
        // With no view the widgets are unusable, so the method returns at once and leaves the cart
        // untouched as well.
        if (getView() == null) return;
        setupButtonsDefault();
        shoppingCart.clearEstablishmentTakeaway();
        shoppingCart.clearAddressDelivery();
    }

    //endregion

    //region Events

    @Click
    protected void bt_delivery() { setupButtons(true); }

    /**
     * Delivery is stored as takeaway=false, and this takeaway handler stores true.
     */
    @Click
    protected void bt_takeaway() {
        setupButtons(false);
    }

    @Click
    protected void bt_reservation() {
        // initViews hides the button for a null or empty URL, so this runs only with a non-empty
        // value. When no app can handle the URL, the ActivityNotFoundException is printed and no
        // activity starts.
        try {
            //Get reservation url and go to browser
            String url = appearance.getBehaviour().getReservation_url();
            // ACTION_VIEW with the parsed URI lets the system choose a handler, typically a
            // browser for an http link.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myIntent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    //endregion

    //region Private Methods

    private void setupButtons(boolean isDelivery) {
        // The choice is stored before any visual change.
        newPreselectionOrderBuilder.setTakeaway(!isDelivery);

        //Setup button shape colors
        bt_delivery.setShapeColor(isDelivery ? black_light_fabrica_5 : black_light_fabrica_4);
        // The chosen button gets shape color _5 and the other gets _4. For example,
        // isDelivery=false sets takeaway=true, takeaway gets _5 with the plain placeholder and
        // text color _3, and delivery gets _4, the black placeholder and the base color.
        bt_takeaway.setShapeColor(isDelivery ? black_light_fabrica_4 : black_light_fabrica_5);

        int background_delivery = isDelivery ? R.drawable.common_placeholder : R.drawable.common_placeholder_black;
        int background_takeaway = isDelivery ? R.drawable.common_placeholder_black : R.drawable.common_placeholder;

        Picasso.with(getContext()).load(background_delivery).into(iv_background_delivery);
        Picasso.with(getContext()).load(background_takeaway).into(iv_background_takeaway);

        //Setup delivery string and icon colors
        int delivery_color = isDelivery ? getResources().getColor(R.color.black_light_fabrica_3) : getResources().getColor(R.color.black_light_fabrica);
        // These colors come from Resources.getColor, not from the injected fields, but they use
        // the same two color resources.
        int takeaway_color = isDelivery ? getResources().getColor(R.color.black_light_fabrica) : getResources().getColor(R.color.black_light_fabrica_3);

        tv_delivery_title.setTextColor(delivery_color);
        tv_delivery_desc.setTextColor(delivery_color);
        tv_takeaway_title.setTextColor(takeaway_color);
        tv_takeaway_desc.setTextColor(takeaway_color);

        iv_icon_delivery.setColorFilter(delivery_color);
        iv_icon_takeaway.setColorFilter(takeaway_color);
    }

    private void setupButtonsDefault() {
        // Neutral state: both buttons get shape _5 and the plain placeholder, and every text and
        // icon gets color _3, so neither option stands apart.
        bt_delivery.setShapeColor(black_light_fabrica_5);
        bt_takeaway.setShapeColor(black_light_fabrica_5);

        int background = R.drawable.common_placeholder;

        Picasso.with(getContext()).load(background).into(iv_background_delivery);
        Picasso.with(getContext()).load(background).into(iv_background_takeaway);

        int text_color = getResources().getColor(R.color.black_light_fabrica_3);

        tv_delivery_title.setTextColor(text_color);
        tv_delivery_desc.setTextColor(text_color);
        tv_takeaway_title.setTextColor(text_color);
        tv_takeaway_desc.setTextColor(text_color);

        iv_icon_delivery.setColorFilter(text_color);
        iv_icon_takeaway.setColorFilter(text_color);
    }

    //endregion
}
