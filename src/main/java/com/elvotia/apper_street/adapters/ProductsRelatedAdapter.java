/*
 * Lists products related to the products service's current product, each row showing image, name
 * and price and switching the given product screen to that product when tapped. init stores the
 * screen and builds the list once: if the current product names related ids, every product whose
 * id is among them is kept in getAll order; otherwise every product of the category except the
 * current one is used. The list is fixed after init, so a new current product needs a new init.
 * Prices follow the same rule as the main product list: the base price replaces the full price
 * when the selected establishment's price_iva is false.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithoutSections;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public class ProductsRelatedAdapter extends RecyclerView.Adapter<ProductsRelatedAdapter.ViewHolder>  {
    /**
     * Receives the tapped product through changeProductFromRelatedProduct.
     */
    private FragmentProductWithoutSections fragmentProduct;
    /**
     * Null until init runs, so init must come before the adapter is attached.
     */
    private List<Product> relatedProducts;

    @Bean protected Products products;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Appearance appearance;

    @App protected ApperApp app;

    /**
     * Side length in pixels for both image dimensions, read from the _50dp dimension.
     */
    @DimensionRes(R.dimen._50dp) protected float size;

    @IntegerRes protected int text_uds;


    public ProductsRelatedAdapter init(FragmentProductWithoutSections aFragmentProduct) {
        fragmentProduct = aFragmentProduct;
        this.loadProductsRelated();
        return this;
    }


    //if there aren't products related so force to show others products
    private void setCurrentProductAsLast() {
        // Fallback list: the category's products minus the current one, compared by id.
        Product currentProduct = products.getCurrentProduct();
        relatedProducts = new ArrayList<>();
        for(Product product : products.getAllByCategory(app.getApplicationContext()) ) {
            if(product.getId() != currentProduct.getId())
                relatedProducts.add(product);
        }
    }

    private void loadProductsRelated() {
        Product currentProduct = products.getCurrentProduct();

        // Products are kept in getAll order, not the order of the related ids; ids with no
        // matching product are skipped, and a product listed twice still appears once.
        if(currentProduct.hasProductsRelated()) {
            relatedProducts = new ArrayList<>();
            for(Product product : products.getAll()) {
                if(currentProduct.getProductsIdsRelated().contains(product.getId()))
                    relatedProducts.add(product);
            }
        } else
            setCurrentProductAsLast();
    }



    @Override
    public ProductsRelatedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = appearance.getTemplate().productItemRelated();
        ViewHolder viewHolder = new ViewHolder(v);

        AutofitHelper.create(viewHolder.tv_name);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ProductsRelatedAdapter.ViewHolder viewHolder, final int position) {
        final Product product = relatedProducts.get(position);

        viewHolder.tv_name.setText(product.getName());



        // Both branches resize to a square of size by size and centre inside it, so placeholder
        // and photo take the same space.
        if(product.getMainImageURL().isEmpty())
            Picasso.with(app).load(R.drawable.common_placeholder)
                    .resize((int)size, (int)size).centerInside().into(viewHolder.iv_image);
        else
            Picasso.with(app).load(product.getMainImageURL())
                    .resize((int)size, (int)size).centerInside().into(viewHolder.iv_image);


        viewHolder.vr_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the list again at the position captured at bind time.
                final Product product = relatedProducts.get(position);

                //change products view
                fragmentProduct.changeProductFromRelatedProduct(product);
            }
        });


        //price, iva ...
        viewHolder.tv_price.setText(appearance.getFormattedPrice(product.getPrice()));
        Establishment establishment = shoppingCart.getCurrentEstablishmentSelected();
        // The base price replaces the full price when the selected establishment has price_iva
        // false.
        if(!establishment.isPrice_iva())
            viewHolder.tv_price.setText(appearance.getFormattedPrice(product.getBase_price()));

    }


    @Override
    public int getItemCount() {
        return relatedProducts.size();
    }




    static class ViewHolder extends RecyclerView.ViewHolder {

        public View vr_root;
        public TextView tv_name;
        public ImageView iv_image;
        public TextView tv_price;
        public TextView tv_units;


        public ViewHolder(View v) {
            super(v);

            vr_root = v.findViewById(R.id.vr_root);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_units = (TextView) v.findViewById(R.id.tv_units);
        }
    }
}
