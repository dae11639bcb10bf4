/*
 * Binds a list of products to RecyclerView rows whose layout comes from the appearance template,
 * either an image card or a text-only card depending on the behaviour's show-images flag. Each
 * bind fills name, price, units, spicy icon, shop and allergen controls and favourite state. It
 * also wires click listeners that set the current product in the products service before pushing a
 * product fragment, change cart units, open allergen dialogs or toggle favourites. Product images
 * are cached in the default SharedPreferences as Base64 JPEG strings keyed by image URL: the first
 * bind loads the image through Picasso and starts a thread that downloads and stores it, and later
 * binds decode the stored string. One of the init methods must run before the adapter is attached,
 * because the list, context and fragment manager stay null until then.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.dialogs.DialogFragmentAllergens_;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.products.product.FragmentProduct;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithoutSections_;
import com.elvotia.apper_street.models.AllergenCategorized;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder>  {
    /**
     * Backing list, held by reference from init; removeAt deletes from this same list object, so
     * the caller's list shrinks too.
     */
    private List<Product> products;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Null when the three-argument init is used; while it is null, un-favouriting a product never
     * removes its row and onEmptyFavorites is never called.
     */
    private Listener listener;


    /**
     * Filled by the generated ProductsAdapter_ subclass before init runs.
     */
    @Bean protected Products productsService;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected CurrentCustomer customer;
    @Bean protected Appearance appearance;

    @App protected ApperApp app;

    /**
     * Integer resources used as text ids: text_uds and text_call_establishment_asking_allergens
     * are resolved through appearance.getTextById, while text_call and text_close are passed
     * unresolved to the dialog's button setters.
     */
    @IntegerRes protected int text_uds;
    @IntegerRes protected int text_no_favorites;
    @IntegerRes protected int text_call_establishment_asking_allergens;
    @IntegerRes protected int text_call;
    @IntegerRes protected int text_close;


    /* ---------------------------------------------------------------------------------------------
     * STAGE: CREATING
     * ------------------------------------------------------------------------------------------*/
    public ProductsAdapter init(Context context, FragmentManager fragmentManager, List<Product> products) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.products = products;

        return this;
    }
    /**
     * Same as the three-argument init, but also stores the listener that turns on row removal for
     * un-favourited products; both variants return this so the call can be chained after
     * getInstance_.
     */
    public ProductsAdapter init(Context context, FragmentManager fragmentManager, List<Product> products, Listener listener) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.products = products;
        this.listener = listener;

        return this;
    }


    @Override
    public ProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same show-images flag chooses the bind branch later; views absent from the chosen
        // layout come back null from findViewById, which is why bind null-checks most of the
        // optional views.
        View v = appearance.getTemplate().productItem(appearance.getBehaviour().isShowImagesProducts());
        ViewHolder viewHolder = new ViewHolder(v);


        // AutofitHelper shrinks the text size so long names and prices fit the view width instead
        // of wrapping or being cut.
        AutofitHelper.create(viewHolder.tv_name);
        AutofitHelper.create(viewHolder.tv_price);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ProductsAdapter.ViewHolder viewHolder, final int position) {
        final Product product = products.get(position);


        //price, iva ...
        viewHolder.tv_name.setText(product.getName());
        // The tax-inclusive price is written first and then overwritten with the base price when
        // the selected establishment has price_iva false, so only one of the two ends up on
        // screen.
        viewHolder.tv_price.setText(appearance.getFormattedPrice(product.getPrice()));

        // This establishment is reused below for tv_price0, so both price views follow the same
        // rule.
        Establishment establishment = shoppingCart.getCurrentEstablishmentSelected();
        if(!establishment.isPrice_iva())
            viewHolder.tv_price.setText(appearance.getFormattedPrice(product.getBase_price()));

        //units
        if (viewHolder.tv_units != null) {

            // Units are shown only when the string is non-empty and not exactly "0"; for example,
            // units "6" with the resolved text T displays "6 T", while "" or "0" hides the view
            // with GONE.
            if((!TextUtils.isEmpty(product.getUnits()) && !product.getUnits().equals("0"))) {
                final String uds = appearance.getTextById(text_uds);

                viewHolder.tv_units.setText(product.getUnits() + " " + uds);
                viewHolder.tv_units.setVisibility(View.VISIBLE);

            } else
                viewHolder.tv_units.setVisibility(View.GONE);
        }


        if (appearance.getBehaviour().isShowImagesProducts()) {

            // An empty image URL skips the cache entirely and shows the bundled placeholder.
            if(product.getMainImageURL().isEmpty()) {
                Picasso.with(app)
                        .load(R.drawable.common_placeholder)
                        .fit().centerCrop()
                        .into(viewHolder.iv_image);

            } else {
                //*downloads the newer images and stores them*
                //read from local
                SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(context);
                // The image URL itself is the preferences key, and the empty-string default marks
                // a cache miss.
                String previouslyEncodedImage = shre.getString(product.getMainImageURL(), "");
                // On a miss the row shows the network image through Picasso right away; the cached
                // copy is only used from the next bind of this product on.
                if(previouslyEncodedImage.equalsIgnoreCase("")) {

                    //load from internet
                    Picasso.with(app).load(product.getMainImageURL())
                            .placeholder(R.drawable.common_placeholder)
                            .fit().centerCrop()
                            .into(viewHolder.iv_image);

                    //save in local
                    Thread thread = new Thread(new Runnable() {
                        // The download runs off the main thread because download_Image opens a
                        // blocking network stream, which Android forbids on the UI thread.
                        public void run() {
                            try {
                                download_Image(product.getMainImageURL());

                            } catch (Exception e) {
                                // A failed download is only logged; the row keeps whatever Picasso
                                // displayed and the next bind simply retries.
                                e.printStackTrace();
                            }
                        }
                    });
                    // A new thread starts on every bind that finds no cached copy; download_Image
                    // checks the cache again before fetching.
                    thread.start();

                } else {

                    //show the one saved locally
                    // A load still pending from this holder's previous row would overwrite it.
                    Picasso.with(app).cancelRequest(viewHolder.iv_image);
                    // The stored string is decoded back into JPEG bytes and then into a Bitmap
                    // synchronously on the main thread on each bind.
                    byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    viewHolder.iv_image.setImageBitmap(bitmap);

                }
            }


            //call when entering to a product
            viewHolder.rv_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Products flagged only-restaurant ignore taps on the row.
                    if (!product.isOnlyRestaurant()) {

                        // Shadows the outer product by reading the list again at the position
                        // captured at bind time.
                        Product product = products.get(position);
                        productsService.setCurrentProduct(product);

                        //defines if it is a product with or without sections
                        boolean hasSections = product.hasSections();
                        // Any sizes force the sectioned screen; for example, a product whose
                        // hasSections is false but that has 2 sizes opens
                        // FragmentProductWithSections_.
                        if (product.getSizes() != null && product.getSizes().size() > 0)
                            hasSections = true;

                        //add fragment
                        FragmentProduct productFragment = hasSections
                                ? new FragmentProductWithSections_()
                                : new FragmentProductWithoutSections_();
                        // setCurrentProduct runs before the fragment is added, so the service
                        // already holds the tapped product when the screen is pushed.
                        app.getCurrentNavigationActivity().addFragmentWithDelay(productFragment, true);
                    }
                }
            });


        } else {

            //no images
            if(viewHolder.tv_description != null) {
                //show text in white card
                viewHolder.tv_description.setText(product.getDescription());
            }

            // The text-only layout may carry a second name view, filled in upper case.
            if(viewHolder.tv_name0 != null) {
                viewHolder.tv_name0.setText(product.getName().toUpperCase());
            }


            // The add-to-cart and sticky-header containers are toggled together, so this block
            // runs only when the layout has both.
            if(viewHolder.rl_add_to_cart != null && viewHolder.rl_sticky_header_buttons != null) {

                // Sectioned products open their detail screen on tap and show the add-to-cart
                // area; products without sections get inline minus and plus buttons instead.
                if(product.hasSections()) {
                    //show add_to_cart, no sticky header or buttons

                    viewHolder.rv_wrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!product.isOnlyRestaurant()) {

                                Product product = products.get(position);
                                productsService.setCurrentProduct(product);

                                //defines if it is a product with or without sections
                                boolean hasSections = product.hasSections();
                                if (product.getSizes() != null && product.getSizes().size() > 0)
                                    hasSections = true;

                                //add fragment
                                FragmentProduct productFragment = hasSections
                                        ? new FragmentProductWithSections_()
                                        : new FragmentProductWithoutSections_();
                                app.getCurrentNavigationActivity().addFragmentWithDelay(productFragment, true);
                            }
                        }
                    });


                    // INVISIBLE rather than GONE keeps both containers' space, so the row height
                    // is the same whichever one shows.
                    viewHolder.rl_add_to_cart.setVisibility(View.VISIBLE);
                    viewHolder.rl_sticky_header_buttons.setVisibility(View.INVISIBLE);

                    //price, iva ...
                    viewHolder.tv_price0.setText(appearance.getFormattedPrice(product.getPrice()));
                    // Same tax rule as tv_price: the base price replaces the full price when the
                    // establishment's price_iva is false.
                    if(!establishment.isPrice_iva())
                        viewHolder.tv_price0.setText(appearance.getFormattedPrice(product.getBase_price()));

                    //units
                    if (viewHolder.tv_units0 != null) {

                        // Same units rule as above, applied to the text-only card's units view.
                        if((!TextUtils.isEmpty(product.getUnits()) && !product.getUnits().equals("0"))) {
                            final String uds = appearance.getTextById(text_uds);

                            viewHolder.tv_units0.setText(product.getUnits() + " " + uds);
                            viewHolder.tv_units0.setVisibility(View.VISIBLE);

                        } else
                            viewHolder.tv_units0.setVisibility(View.GONE);
                    }

                } else {
                    // A recycled row drops the listener of a sectioned product bound before.
                    viewHolder.rv_wrapper.setOnClickListener(null);
                    //hide add_to_cart, show sticky header and buttons
                    viewHolder.rl_add_to_cart.setVisibility(View.INVISIBLE);
                    viewHolder.rl_sticky_header_buttons.setVisibility(View.VISIBLE);

                    // Shows the quantity of this product currently in the cart, read from the cart
                    // on every bind.
                    if(viewHolder.tv_units_added != null)
                        viewHolder.tv_units_added.setText(shoppingCart.getUnitsAddedProduct(product));

                    // Listeners are replaced on each bind, so they always act on the product bound
                    // last; after each tap the count is read back from the cart rather than
                    // tracked locally.
                    viewHolder.rpv_minus_unit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shoppingCart.removeProductOrReduceUnitsByOne(product);
                            viewHolder.tv_units_added.setText(shoppingCart.getUnitsAddedProduct(product));
                        }
                    });

                    viewHolder.rpv_plus_unit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shoppingCart.addProductOrIncrementUnitsByOne(product);
                            viewHolder.tv_units_added.setText(shoppingCart.getUnitsAddedProduct(product));
                        }
                    });
                }

            }
        }


        //spicy
        if(viewHolder.iv_spicy != null) {
            // A product with no spicy image URL shows the dummy drawable, which also clears any
            // icon left from a recycled row.
            if (!product.getUrlSpicyImage().isEmpty()) {
                Picasso.with(app).load(product.getUrlSpicyImage())
                        .fit().centerInside()
                        .placeholder(R.drawable.common_dummy)
                        .into(viewHolder.iv_spicy);
            } else {
                viewHolder.iv_spicy.setImageResource(R.drawable.common_dummy);
            }
        }



        //shop
        //show only if
        if(viewHolder.iv_shop != null) {
            // The shop icon shows only when the product can be added from the list and is not
            // only-restaurant.
            if (product.canBeAddedToCartFromList() && !product.isOnlyRestaurant()) {
                //"from cart" no ocultes el view, haz que no se vea (VISIBILITY VISIBLE/INVISIBLE)
                if(viewHolder.iv_shop != null)
                    viewHolder.iv_shop.setVisibility(View.VISIBLE);

            } else if (viewHolder.iv_shop != null)
                viewHolder.iv_shop.setVisibility(View.INVISIBLE);
        }


        //show warning
        if(product.isOnlyRestaurant())
            viewHolder.vg_only_restaurant.setVisibility(View.VISIBLE);
        else
            viewHolder.vg_only_restaurant.setVisibility(View.INVISIBLE);



        // The listener is attached even when the icon is INVISIBLE; Android does not deliver
        // clicks to invisible views, so it only fires while the icon is shown.
        if(viewHolder.iv_shop != null) {
            viewHolder.iv_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoppingCart.addProductOrIncrementUnitsByOne(product);
                }
            });
        }



        //call allergens
        viewHolder.vg_allergens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For sectioned products the dialog offers to call the establishment about
                // allergens; for the rest it lists the product's allergens grouped by
                // AllergenCategorized.
                if(product.hasSections()) {
                    DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
                    fragment.setMessage(appearance.getTextById(text_call_establishment_asking_allergens));
                    // The raw resource values are passed here, not resolved text, unlike the
                    // message above.
                    fragment.setTextPositiveButton(text_call);
                    fragment.setTextNegativeButton(text_close);
                    fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                        @Override
                        public void onClickPositiveButton() {
                            shoppingCart.launchCallPhoneToEstablishment(context);
                        }
                        @Override
                        public void onClickNegativeButton() {
                        }
                    });
                    // This dialog uses the fragment manager given to init, while the allergen list
                    // below uses the current navigation activity's manager.
                    fragment.show(fragmentManager, "tag");

                } else {
                    new DialogFragmentAllergens_().bind(AllergenCategorized.getAllergens(product))
                            .show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
                }

            }
        });


        // The template styles the allergen view by the allergic flag first; the behaviour flag
        // below then decides whether it shows at all.
        appearance.getTemplate().productItemDoOnIsAllergic(product.isAllergic(), viewHolder.vg_allergens);

        if(appearance.getBehaviour().isAllergensActive())
            viewHolder.vg_allergens.setVisibility(View.VISIBLE);
        else
            viewHolder.vg_allergens.setVisibility(View.GONE);





        // For guests the favourite view is hidden with GONE, though its click listener is still
        // set below.
        if (viewHolder.vg_favorite != null) {

            //this layout is only for logged users
            if (!customer.isLogged())
                viewHolder.vg_favorite.setVisibility(View.GONE);
            else {
                //update view
                if (customer.isThisProductFavorite(product))
                    appearance.getTemplate().productItemDoOnMakeFavorite(viewHolder.vg_favorite);
                else
                    appearance.getTemplate().productItemDoOnUnmakeFavorite(viewHolder.vg_favorite);
            }


            //call when click on a product favorite
            viewHolder.vg_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is asynchronous; onSuccess receives the new state, and the view
                    // is restyled only after the customer service confirms it.
                    customer.makeUnmakeFavorite(product, new CurrentCustomer.FavoriteListener() {
                        @Override
                        public void onSuccess(boolean isFavorite) {
                            //update view
                            if (isFavorite) {
                                appearance.getTemplate().productItemDoOnMakeFavorite(viewHolder.vg_favorite);

                            } else {
                                appearance.getTemplate().productItemDoOnUnmakeFavorite(viewHolder.vg_favorite);

                                //remove view if needed
                                // The row is looked up again: an earlier removal may have moved it.
                                if(listener != null)
                                    removeAt(products.indexOf(product));

                                // Checked only after an un-favourite, so the listener is told once
                                // the customer has no favourites left.
                                if(customer.getFavoriteProducts().isEmpty()) {
                                    if(listener != null)
                                        listener.onEmptyFavorites();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes the row from the backing list and animates its removal. Click listeners keep the
     * position from bind time, so the range change rebinds the rows from this position on and
     * refreshes their stored positions.
     */
    private void removeAt(int position) {
        // Removing from the list first keeps getItemCount in step with the removal notification
        // that follows.
        products.remove(position);
        notifyItemRemoved(position);
        // The new list size is passed as the item count; for example, removing position 1 from 5
        // items passes (1, 4), which covers every row from position 1 to the end.
        notifyItemRangeChanged(position, products.size());
    }

    @Override
    public int getItemCount() {
        // Tracks the backing list directly, so the count drops as soon as removeAt deletes an
        // item.
        return products.size();
    }


    /**
     * Looks up every view id once per row; any field stays null when the template's layout lacks
     * that id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public View vg_only_restaurant;
        public View rv_wrapper;

        public TextView tv_name, tv_name0;
        public TextView tv_price, tv_price0;
        public TextView tv_units, tv_units0;
        public TextView tv_description;
        public ImageView iv_image;
        public ImageView iv_spicy;
        public View iv_shop;
        public View vg_favorite;
        public View vg_allergens;
        public View rl_sticky_header_buttons, rl_add_to_cart;
        public View rpv_minus_unit;
        public TextView tv_units_added;
        public View rpv_plus_unit;


        public ViewHolder(View v) {
            super(v);

            rv_wrapper = v.findViewById(R.id.rv_wrapper);
            vg_only_restaurant = v.findViewById(R.id.vg_only_restaurant);

            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_name0 = (TextView) v.findViewById(R.id.tv_name0);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_price0 = (TextView) v.findViewById(R.id.tv_price0);
            tv_units = (TextView) v.findViewById(R.id.tv_units);
            tv_units0 = (TextView) v.findViewById(R.id.tv_units0);
            tv_description = (TextView) v.findViewById(R.id.tv_description);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            iv_spicy = (ImageView) v.findViewById(R.id.iv_spicy);
            iv_shop = v.findViewById(R.id.iv_shop);
            vg_favorite = v.findViewById(R.id.vg_favorite);
            vg_allergens = v.findViewById(R.id.vg_allergens);

            rl_sticky_header_buttons = v.findViewById(R.id.rl_sticky_header_buttons);
            rl_add_to_cart = v.findViewById(R.id.rl_add_to_cart);
            rpv_minus_unit = v.findViewById(R.id.rpv_minus_unit);
            rpv_plus_unit = v.findViewById(R.id.rpv_plus_unit);
            tv_units_added = (TextView) v.findViewById(R.id.tv_units_added);
        }
    }

    /**
     * Called by the adapter once un-favouriting leaves the customer with no favourites; only used
     * when passed through the four-argument init.
     */
    public interface Listener {
        void onEmptyFavorites();
    }









    //pre download image
    private Bitmap download_Image(String url) {
        // Returns the newly downloaded bitmap, or null when the URL is already cached or any step
        // throws.
        Bitmap bm = null;
        try {

            //check if it was previously downloaded
            SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(context);
            // The cache is checked again because another bind's thread may have stored this URL
            // since the row checked it.
            String previouslyEncodedImage = shre.getString(url, "");
            if(!previouslyEncodedImage.equals("")) {
                //if it was downloaded, do not download it again

            } else {
                // The stream is read whole and decoded into a Bitmap before it is closed.
                InputStream is = new URL(url).openStream();
                bm = BitmapFactory.decodeStream(is);
                is.close();

                //save the image in local
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                // The bitmap is re-encoded as JPEG at quality 100, so the cached copy is a new
                // encoding of the image and drops any transparency.
                bm.compress(Bitmap.CompressFormat.JPEG,100, baos);
                byte[] b=baos.toByteArray();
                // Base64 turns the bytes into a string so they fit a SharedPreferences string
                // entry under the URL key.
                String encodedImage= Base64.encodeToString(b, Base64.DEFAULT);

                //save the image
                SharedPreferences.Editor edit = shre.edit();
                edit.putString(url, encodedImage);
                // commit writes synchronously, which blocks only this worker thread.
                edit.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }

}
