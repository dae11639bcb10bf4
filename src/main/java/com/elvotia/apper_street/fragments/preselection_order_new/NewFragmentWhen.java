/*
 * Lets the user choose whether a new preselection order is for now or for later. The view comes
 * from the appearance template. Once it is bound, initViews shows both options neutral. If the
 * customer's preselection order is no longer valid, it also resets the shape colors and clears the
 * cart's takeaway establishment and delivery address. Tapping an option stores the choice with
 * setForNow on NewPreselectionOrderBuilder and highlights that option against the other.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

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
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class NewFragmentWhen extends FragmentBasePreselectionOrder {

    @ViewById protected BindRelativeLayout vg_now;
    @ViewById protected BindRelativeLayout vg_later;
    @ViewById protected ImageView iv_background_now;
    @ViewById protected ImageView iv_background_later;
    @ViewById protected TextView tv_now_title;
    @ViewById protected TextView tv_later_title;

    @IntegerRes protected int text_not_order_now;

    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    /**
     * These color values are used only for button shapes. Titles are colored through
     * getResources().getColor instead.
     */
    @ColorRes protected int black_light_fabrica;
    @ColorRes protected int black_light_fabrica_3;
    @ColorRes protected int black_light_fabrica_4;
    @ColorRes protected int black_light_fabrica_5;

    //region Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every id bound to this fragment's fields must exist in the template view, because
        // initViews uses the widgets without checks.
        return appearance.getTemplate().newPreselectionOrderWhenFragment();
    }

    /**
     * Neutral colors are painted first. The reset runs only when isPreselectionOrderStillValid
     * returns false.
     */
    @AfterViews
    protected void initViews() {
        //Setup buttons color
        setupButtonsDefault();

        //Validate preselection order
        if (!currentCustomer.isPreselectionOrderStillValid())
            hideAndResetValues();
    }

    //endregion

    //region Public Methods

    public void hideAndResetValues() {
        // With no view it returns before touching the widgets or the cart. Otherwise it resets
        // only the shape colors, leaving backgrounds and titles as they were.
        if (getView() == null) return;
        vg_now.setShapeColor(black_light_fabrica_5);
        vg_later.setShapeColor(black_light_fabrica_5);
        shoppingCart.clearEstablishmentTakeaway();
        shoppingCart.clearAddressDelivery();
    }

    //endregion

    //region Events

    @Click
    protected void vg_now() {
        // The flag is stored before the visual update, and vg_later stores false.
        newPreselectionOrderBuilder.setForNow(true);
        setupButtons(true);
    }

    @Click
    protected void vg_later() {
        newPreselectionOrderBuilder.setForNow(false);
        setupButtons(false);
    }

    //endregion

    //region Private Methods

    private void setupButtons(boolean isNow) {
        //Setup button shape colors
        vg_now.setShapeColor(isNow ? black_light_fabrica_5 : black_light_fabrica_4);
        // The selected option gets shape _5, the plain placeholder and title color _3. The other
        // gets _4, the black placeholder and the base color. For example, isNow=false gives
        // vg_later _5 and vg_now _4.
        vg_later.setShapeColor(isNow ? black_light_fabrica_4 : black_light_fabrica_5);

        int background_now = isNow ? R.drawable.common_placeholder : R.drawable.common_placeholder_black;
        int background_later = isNow ? R.drawable.common_placeholder_black : R.drawable.common_placeholder;

        Picasso.with(getContext()).load(background_now).into(iv_background_now);
        Picasso.with(getContext()).load(background_later).into(iv_background_later);

        //Setup title colors
        int now_color = isNow ? getResources().getColor(R.color.black_light_fabrica_3) : getResources().getColor(R.color.black_light_fabrica);
        int later_color = isNow ? getResources().getColor(R.color.black_light_fabrica) : getResources().getColor(R.color.black_light_fabrica_3);

        tv_now_title.setTextColor(now_color);
        tv_later_title.setTextColor(later_color);
    }

    private void setupButtonsDefault() {
        // Neutral state: both options share shape _5, the plain placeholder and title color _3.
        vg_now.setShapeColor(black_light_fabrica_5);
        vg_later.setShapeColor(black_light_fabrica_5);

        int background = R.drawable.common_placeholder;

        Picasso.with(getContext()).load(background).into(iv_background_now);
        Picasso.with(getContext()).load(background).into(iv_background_later);

        int text_color = getResources().getColor(R.color.black_light_fabrica_3);

        tv_now_title.setTextColor(text_color);
        tv_later_title.setTextColor(text_color);
    }

    //endregion
}
