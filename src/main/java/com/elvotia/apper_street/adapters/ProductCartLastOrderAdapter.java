/*
 * Lists the products of one recent order in a read-only RecyclerView, each row showing units,
 * name, a unit price and an optional image. The order is supplied through init and must be set
 * before the list asks for its count. The layout for each row comes from the active template.
 * Prices follow the establishment currently selected in the shopping cart rather than anything
 * stored in the order.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.models.RecentOrder;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Adaptador para mostrar el listado de productos de un pedido reciente.
 */
@EBean
public class ProductCartLastOrderAdapter extends RecyclerView.Adapter<ProductCartLastOrderAdapter.ViewHolder> {

    @App
    protected ApperApp app;
    @Bean
    protected Appearance appearance;

    @IntegerRes
    protected int text_uds;


    /**
     * Set by init; getItemCount treats a null product list in it as empty.
     */
    private RecentOrder order;

    public ProductCartLastOrderAdapter init(RecentOrder anOrder) {
        order = anOrder;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = appearance.getTemplate().lastOrderProductItem();
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ProductCart productCart = order.getProductsCarts().get(position);
        final Product product = productCart.getProduct();
        viewHolder.tv_units_added.setText(productCart.howMuchUnitsAdded() + "x");
        viewHolder.tv_name.setText(product.getName());
        // The product's price is written first and replaced by its base price when the current
        // establishment's isPrice_iva is false. The shown figure is the unit price, not multiplied
        // by the units.
        viewHolder.tv_price.setText(appearance.getFormattedPrice(product.getPrice()));

        Establishment establishment = app.getShoppingCart().getCurrentEstablishmentSelected();
        if (!establishment.isPrice_iva()) {
            viewHolder.tv_price.setText(appearance.getFormattedPrice(product.getBase_price()));
        }

        // Imagen
        Behaviour behaviour = appearance.getBehaviour();
        // Here the setting read is isShowImagesLastOrders, and a hidden image is removed with GONE
        // rather than by zeroing its width as the cart list does.
        if (behaviour.isShowImagesLastOrders()) {
            if (product.getMainImageURL().isEmpty()) {
                Picasso.with(app).load(R.drawable.common_placeholder).fit().centerCrop().into(viewHolder.iv_image);
            } else {
                Picasso.with(app).load(product.getMainImageURL()).placeholder(R.drawable.common_placeholder).fit().centerCrop().into(viewHolder.iv_image);
            }
        } else {
            viewHolder.iv_image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the order has no product list, so such an order shows no rows.
        return order.getProductsCarts() != null ? order.getProductsCarts().size() : 0;
    }

    /**
     * Clase interna tipo ViewHolder para almacenar la referencia de las vistas del item del adaptador.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_units_added;
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_units;
        public ImageView iv_plus;
        public ImageView iv_minus;
        public ImageView iv_remove;

        /**
         * Views are looked up once per created row and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            tv_units_added = (TextView)view.findViewById(R.id.tv_units_added);
            iv_image = (ImageView)view.findViewById(R.id.iv_image);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_price = (TextView)view.findViewById(R.id.tv_price);
            tv_units = (TextView)view.findViewById(R.id.tv_units);
            iv_plus = (ImageView)view.findViewById(R.id.iv_plus);
            iv_minus = (ImageView)view.findViewById(R.id.iv_minus);
            iv_remove = (ImageView)view.findViewById(R.id.iv_remove);
        }
    }
}
