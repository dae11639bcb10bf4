package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.ProductCartAdapter;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The "my order" tab of the cart panel: the cart lines, each with its swipe buttons to add a unit,
 * take one away or remove the line, and a tap that opens the product to edit it.
 */
@EFragment
public class FragmentEditOrderShoppingCart extends FragmentBase {

    @Bean
    protected ProductCartAdapter adapter;

    @ViewById
    protected RecyclerView rv_products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentEditOrderShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
        rv_products.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_products.setAdapter(adapter.init());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Lines added or changed elsewhere show at once; the rows open their buttons when the panel
     * opens and close them when it closes.
     */
    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        if (shoppingCartActions == ShoppingCartActions.UPDATE) {
            adapter.notifyDataSetChanged();
        } else if (shoppingCartActions == ShoppingCartActions.EXPAND) {
            adapter.openSwipeLayout(rv_products.getLayoutManager());
        } else if (shoppingCartActions == ShoppingCartActions.COLLAPSE) {
            adapter.closeSwipeLayout(rv_products.getLayoutManager());
        }
    }
}
