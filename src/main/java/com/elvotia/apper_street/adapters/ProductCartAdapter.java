/*
 * Shows the lines of the current shopping cart as swipeable rows, reading them from the cart
 * service on each call so the list follows its contents. Each row's SwipeLayout reveals controls
 * that change units or remove the line. Those handlers update the cart first, then either rewrite
 * the row's text in place or call removeAt so the adapter is told of the removal. The swipe
 * manager created in init tracks which rows are open, and init must run before the first row is
 * bound. Tapping the image or the row surface rebuilds the navigation stack to edit that line and
 * posts a collapse event for the cart.
 */
package com.elvotia.apper_street.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.util.Attributes;
import com.elvotia.apper_street.fragments.products.FragmentCategories;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithoutSections;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithoutSections_;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.elvotia.apper_street.utilities.ui.animations.Animations;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

/**
 * Adaptador para mostrar el listado de productos que componen el carrito.
 */
@EBean
public class ProductCartAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    @App
    protected ApperApp app;
    @Bean
    protected Appearance appearance;
    @Bean
    protected ShoppingCart shoppingCart;
    @Bean
    protected Animations animations;
    @Bean
    protected Products productsService;

    /**
     * Tracks the swipe state of rows by adapter position. It is created in init, and
     * onBindViewHolder calls it, so init has to run before the first bind.
     */
    protected SwipeItemRecyclerMangerImpl itemManger;

    /**
     * Integer resource values used as text identifiers; text_without is resolved through
     * Appearance.getTextById when the description is built.
     */
    @IntegerRes
    protected int text_uds;
    @IntegerRes
    protected int text_without;

    /**
     * One-shot flag: removeAt sets it, and the next onBindViewHolder clears it instead of binding
     * that row to the swipe manager.
     */
    private boolean preventSwipeMessUp;
    private int position;

    /**
     * Creates the swipe manager bound to this adapter and clears the removal flag. It returns this
     * so creation and setup can be chained.
     */
    public ProductCartAdapter init() {
        itemManger = new SwipeItemRecyclerMangerImpl(this);
        itemManger.setMode(Attributes.Mode.Multiple);   // Permite el uso de varios swipes abiertos
        preventSwipeMessUp = false;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view comes from the active template instead of being inflated into parent, so
        // parent and viewType are not used.
        View root = appearance.getTemplate().shoppingCartItem();
        ViewHolderItem item = new ViewHolderItem(root);
        // Listener de eventos de swipe, una vez por fila: las filas recicladas lo conservan
        addSwipeListener(item);
        return item;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderItem item = (ViewHolderItem)viewHolder;
        this.position = position;
        // The position indexes straight into the cart's list, whose size getItemCount also
        // reports. Both stay in step as long as the cart is changed before the adapter is
        // notified.
        final ProductCart productCart = shoppingCart.getProductsCarts().get(position);
        final Product product = productCart.getProduct();

        // Señalar el tipo de plantilla (template) para el borde del swipe
        SwipeLayout.DragEdge edge = appearance.getTemplate().edgePullCartItem();
        // The bottom view is attached on the template's edge, and only swiping toward that edge is
        // enabled. For example, with DragEdge.Left setLeftSwipeEnabled gets true and
        // setRightSwipeEnabled gets false.
        item.swl_content.addDrag(edge, item.vg_root_bottom);
        item.swl_content.setLeftSwipeEnabled(edge == SwipeLayout.DragEdge.Left);
        item.swl_content.setRightSwipeEnabled(edge == SwipeLayout.DragEdge.Right);

        item.tv_units_added.setText(productCart.howMuchUnitsAdded() + "x");
        item.tv_title.setText(product.getName());
        // Descripción con los valores seleccionados en las secciones del producto
        String without = appearance.getTextById(text_without);
        // The template text for text_without is passed to the cart line, which builds a
        // comma-separated list of the chosen section values. An empty result hides the description
        // view.
        String valuesSelected = productCart.getSelectedValueSectionsCommaSeparated(without);
        item.tv_description.setText(valuesSelected);
        item.tv_description.setVisibility(TextUtils.isEmpty(valuesSelected) ? View.GONE : View.VISIBLE);
        final Establishment est = shoppingCart.getCurrentEstablishmentSelected();
        // The line total for all units is priced according to the current establishment's
        // isPrice_iva flag.
        item.tv_price.setText(appearance.getFormattedPrice(productCart.getPriceAllUnits(est.isPrice_iva())));
        // Imagen
        Behaviour behaviour = appearance.getBehaviour();
        // With images on, an empty URL shows the placeholder directly, and any other URL is loaded
        // with the placeholder shown meanwhile. With images off, the placeholder is still loaded
        // and the image width is set to 0 so it takes no space.
        if (behaviour.isShowImagesProducts()) {
            if (product.getMainImageURL().isEmpty()) {
                Picasso.with(app).load(R.drawable.common_placeholder).fit().centerCrop().into(item.iv_image);
            } else {
                Picasso.with(app).load(product.getMainImageURL()).placeholder(R.drawable.common_placeholder).fit().centerCrop().into(item.iv_image);
            }
        } else {
            Picasso.with(app).load(R.drawable.common_placeholder).fit().centerCrop().into(item.iv_image);
            item.iv_image.getLayoutParams().width = 0;
        }

        // Enlazar el swipe layout
        if (preventSwipeMessUp) {   // Se procede a dejar el trabajo en el método removeAt()
            // Only one bind is skipped per removeAt call, because the flag is reset on the first
            // bind that follows.
            preventSwipeMessUp = false;
        } else {
            itemManger.bindView(item.swl_content, position);
        }

        // Clics en la flecha y en el contador de unidades
        RelativeLayout rl_arrow = (RelativeLayout)item.swl_content.findViewById(R.id.rl_arrow);
        rl_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickWithDelay(item.swl_content);
            }
        });
        item.tv_units_added.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickWithDelay(item.swl_content);
            }
        });

        // Clic en el botón más
        item.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart changes first; then only this row's count and price text are rewritten,
                // and the adapter is not notified.
                shoppingCart.incrementUnitsByOne(productCart);
                item.tv_units_added.setText(productCart.howMuchUnitsAdded() + "x");
                Establishment est = shoppingCart.getCurrentEstablishmentSelected();
                item.tv_price.setText(appearance.getFormattedPrice(productCart.getPriceAllUnits(est.isPrice_iva())));
            }
        });

        // Clic en el botón menos
        item.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the decrement, if areThereUnitsForThisProduct reports no units left, the
                // row is removed through removeAt. Otherwise the row's count and price are
                // refreshed the same way the plus button does it.
                shoppingCart.removeProductOrReduceUnitsByOne(productCart);
                if (shoppingCart.areThereUnitsForThisProduct(productCart)) {
                    item.tv_units_added.setText(productCart.howMuchUnitsAdded() + "x");
                    Establishment est = shoppingCart.getCurrentEstablishmentSelected();
                    item.tv_price.setText(appearance.getFormattedPrice(productCart.getPriceAllUnits(est.isPrice_iva())));
                } else {
                    ProductCartAdapter.this.removeAt(position);
                }
            }
        });

        // Clic en el botón eliminar
        item.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The line leaves the cart before removeAt runs, so getItemCount inside removeAt
                // already reports the smaller size.
                shoppingCart.removeProduct(productCart);
                ProductCartAdapter.this.removeAt(position);
            }
        });

        // Click en la imagen => Abrir la ventana de edición del producto
        item.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product's category is stored and a categories fragment with id 0 replaces
                // the current screen. Then the current product is set and edit screens are added
                // on top. A product with sections gets one editor prefilled with this line's
                // selected values. Any other product gets its own category list and then the
                // editor without sections.
                Product product = productCart.getProduct();
                FragmentCategories fragmentCategoriesAll = new FragmentCategories_();
                productsService.setCurrentCategory(product.getCategoryId());
                fragmentCategoriesAll.setCategoryId(0, true);
                app.getCurrentNavigationActivity().replaceFragment(fragmentCategoriesAll);
                productsService.setCurrentProduct(product);
                if (product.hasSections()) {
                    FragmentProductWithSections frag = new FragmentProductWithSections_();
                    frag.setProductCart(productCart);
                    frag.setSelection(productCart.getSelectedValueSections());
                    app.getCurrentNavigationActivity().addFragmentWithDelay(frag, true);
                } else {
                    FragmentCategories fragmentCategories = new FragmentCategories_();
                    fragmentCategories.setCategoryId(product.getCategoryId(), true);
                    app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
                    FragmentProductWithoutSections frag = new FragmentProductWithoutSections_();
                    frag.setProductCart(productCart);
                    app.getCurrentNavigationActivity().addFragmentWithDelay(frag, true);
                }
                // Colapsar el carrito
                EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
            }
        });

        // Click en el resto del ViewHolder => Abrir la ventana de edición del producto
        item.vg_root_surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as the image tap, so both entry points open the same editor for
                // this cart line.
                Product product = productCart.getProduct();
                FragmentCategories fragmentCategoriesAll = new FragmentCategories_();
                productsService.setCurrentCategory(product.getCategoryId());
                fragmentCategoriesAll.setCategoryId(0, true);
                app.getCurrentNavigationActivity().replaceFragment(fragmentCategoriesAll);
                productsService.setCurrentProduct(product);
                if (product.hasSections()) {
                    FragmentProductWithSections frag = new FragmentProductWithSections_();
                    frag.setProductCart(productCart);
                    frag.setSelection(productCart.getSelectedValueSections());
                    app.getCurrentNavigationActivity().addFragmentWithDelay(frag, true);
                } else {
                    FragmentCategories fragmentCategories = new FragmentCategories_();
                    fragmentCategories.setCategoryId(product.getCategoryId(), true);
                    app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
                    FragmentProductWithoutSections frag = new FragmentProductWithoutSections_();
                    frag.setProductCart(productCart);
                    app.getCurrentNavigationActivity().addFragmentWithDelay(frag, true);
                }
                // Colapsar el carrito
                EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
            }
        });
    }

    /**
     * Añade el listener de swipe a un determinado ViewHolder, que gira la flecha al abrir y
     * cerrar el SwipeLayout.
     * @param item ViewHolder a añadir el listener
     */
    private void addSwipeListener(final ViewHolderItem item) {
        // Only the open and close callbacks act: one rotates the arrow on open and the other turns
        // it back on close. The other callbacks are left empty.
        item.swl_content.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // empty
            }
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                animations.rotateRightFromLeft(item.iv_arrow);
            }
            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                // empty
            }
            @Override
            public void onClose(SwipeLayout swipeLayout) {
                animations.rotateLeftFromRight(item.iv_arrow);
            }
            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
                // empty
            }
            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                // empty
            }
        });
    }

    /**
     * Abre o cierra el SwipeLayout según su estado actual.
     */
    @UiThread(delay = 0)
    public void onClickWithDelay(SwipeLayout swl_content) {
        // The edge is read from the template at click time, so opening uses the same template edge
        // applied when the row was bound.
        SwipeLayout.DragEdge edge = appearance.getTemplate().edgePullCartItem();
        if (swl_content.getOpenStatus() == SwipeLayout.Status.Open) {
            swl_content.close(true);
        } else {
            swl_content.open(true, edge);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the cart on every call, so the count reflects any cart change made before a
        // notify call.
        return shoppingCart.getProductsCarts().size();
    }

    public void openSwipeLayout(RecyclerView.LayoutManager layoutManager) {
        setStateSwipeLayout(layoutManager, SwipeLayout.Status.Open);
    }

    public void closeSwipeLayout(RecyclerView.LayoutManager layoutManager) {
        setStateSwipeLayout(layoutManager, SwipeLayout.Status.Close);
    }

    /**
     * The cart line must already be gone, since the count comes from the cart.
     * notifyItemRangeChanged rebinds the rows from position onward so their click handlers capture
     * fresh positions. For example, removing index 1 from four lines notifies a removal at 1 and
     * then the range starting at 1 with count 3.
     */
    public void removeAt(int position) {
        preventSwipeMessUp = true;  // Informa de que el trabajo se hará aquí para no enviarlo al bindView()
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Abre o cierra los SwipeLayout de los elementos visibles del layout.
     *
     * @param layoutManager LayoutManager del RecyclerView
     * @param state SwipeLayout.Status.Open o SwipeLayout.Status.Close
     */
    private void setStateSwipeLayout(RecyclerView.LayoutManager layoutManager, final SwipeLayout.Status state) {
        // Only children currently attached to the layout manager are touched. Each is posted on a
        // new Handler for the calling thread's looper, so the caller must run on a thread with a
        // Looper, such as the main thread. With four rows, the calls fire at 0, 50, 100 and 150
        // ms.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            final SwipeLayout swl_content = (SwipeLayout)layoutManager.getChildAt(i).findViewById(R.id.swl_content);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwipeLayout.DragEdge edge = appearance.getTemplate().edgePullCartItem();
                    if (state == SwipeLayout.Status.Open) {
                        swl_content.open(true, edge);
                    } else {
                        swl_content.close(true);
                    }
                }
            }, i * 50);     //  Delay de 50ms entre cada dibujado
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row returns the same id, which the swipe library uses to find each row's
        // SwipeLayout.
        return R.id.swl_content;
    }

    /**
     * Clase interna tipo ViewHolder para almacenar la referencia de las vistas del item del adaptador.
     */
    static class ViewHolderItem extends RecyclerView.ViewHolder {
        public View vg_root_surface;
        public View vg_root_bottom;
        public SwipeLayout swl_content;
        public TextView tv_units_added;
        public ImageView iv_image;
        public TextView tv_title;
        public TextView tv_description;
        public TextView tv_price;
        public TextView tv_units;
        public View iv_plus;
        public View iv_minus;
        public View iv_remove;
        public ImageView iv_arrow;

        /**
         * Each lookup runs once per created row, and every later bind reuses these references
         * instead of searching the view tree again.
         */
        public ViewHolderItem(View view) {
            super(view);
            vg_root_surface = view.findViewById(R.id.vg_root_surface);
            vg_root_bottom = view.findViewById(R.id.vg_root_bottom);
            swl_content = (SwipeLayout)view.findViewById(R.id.swl_content);
            tv_units_added = (TextView)view.findViewById(R.id.tv_units_added);
            iv_image = (ImageView)view.findViewById(R.id.iv_image);
            tv_title = (TextView)view.findViewById(R.id.tv_title);
            tv_description = (TextView)view.findViewById(R.id.tv_description);
            tv_price = (TextView)view.findViewById(R.id.tv_price);
            tv_units = (TextView)view.findViewById(R.id.tv_units);
            iv_plus = view.findViewById(R.id.iv_plus);
            iv_minus = view.findViewById(R.id.iv_minus);
            iv_remove = view.findViewById(R.id.iv_remove);
            iv_arrow = (ImageView)view.findViewById(R.id.iv_arrow);
        }
    }
}
