/*
 * Shows the customer's recent orders as a horizontal strip of order dates, above the products and
 * discounted total of the selected order. It also offers to add that order to the shopping cart
 * after a confirmation. After the views are bound, initViews sets the layout managers and requests
 * the order list over REST. A non-empty response makes the first order current and fills both
 * lists. Tapping a date in DatesAdapter calls back into the fragment, which switches currentOrder
 * and rebinds the products, while the adapter tracks the highlighted index itself.
 */
package com.elvotia.apper_street.fragments.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.adapters.ProductCartLastOrderAdapter;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.RecentOrder;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ApperApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.IntegerRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class FragmentLastOrders extends FragmentBase {


    @ViewById
    protected RecyclerView rv_date_last_orders;
    @ViewById
    protected RecyclerView rv_products_last_orders;

    @Bean
    protected ProductCartLastOrderAdapter adapter;
    @Bean
    protected DatesAdapter datesAdapter;

    @IntegerRes
    protected int text_add_last_order_warning;

    @ViewById
    protected TextView tv_total;
    @ViewById
    protected View vg_root;

    @Bean
    protected ShoppingCart shoppingCart;


    /**
     * Replaced as a whole by a successful response. The date listener indexes into it, so it must
     * be the same list that DatesAdapter was given.
     */
    private ArrayList<RecentOrder> recentOrders = new ArrayList<>();
    /**
     * Null until the first non-empty response; it is read by setUpProductsLastOrder and by the
     * confirmation callback in vg_order_again.
     */
    private RecentOrder currentOrder;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view comes from the appearance template instead of being inflated here.
        return appearance.getTemplate().fragmentLastOrders();
    }

    @AfterViews
    protected void initViews() {
        // Dates scroll horizontally; the products list uses the default vertical layout, and
        // setHasFixedSize tells RecyclerView that content changes do not resize it.
        rv_date_last_orders.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_products_last_orders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_products_last_orders.setHasFixedSize(true);

        // The request is asynchronous, so neither list has an adapter until the callback arrives.
        setUpExclusiveDaysOrders();
    }

    private void setUpExclusiveDaysOrders() {
        // The user headers from UserService go with the lastOrders call.
        Map<String, String> headers = UserService.getHeaders(getActivity());
        Call<JsonArray> jsonCall = new RestClient().getApiService().lastOrders(headers);
        jsonCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // A null body skips parsing entirely. The status is logged only when an error body
                // is present; if both bodies are null, nothing happens.
                if (response.body() != null) {
                    // The body is turned back into a string and parsed with a TypeToken, so Gson
                    // knows the element type RecentOrder, which type erasure would otherwise hide.
                    String jsonString = response.body().toString();
                    Type listType = new TypeToken<ArrayList<RecentOrder>>() {
                    }.getType();
                    ArrayList<RecentOrder> orders = new Gson().fromJson(jsonString, listType);

                    // A null or empty list leaves the earlier state and both lists untouched.
                    if (orders != null && !orders.isEmpty()) {
                        recentOrders = orders;
                        // Index 0 is shown first, matching the defaultIndexSelection of 0 passed
                        // below. The two values must agree, or the highlighted date and the shown
                        // products would differ.
                        currentOrder = orders.get(0);
                        setUpProductsLastOrder();
                        setUpRecyclerViewDates(recentOrders, 0, new ExclusiveOptionView.ValueListener() {
                            @Override
                            public void onSelected(View itemView, int index, String valueName) {
                                // The index is a position in the list handed to DatesAdapter,
                                // which is recentOrders. Tapping the third date gives 2, so the
                                // third order becomes current.
                                currentOrder = recentOrders.get(index);
                                setUpProductsLastOrder();
                            }
                        });

                    }
                } else if (response.errorBody() != null) {
                    Log.e("onResponse", response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable e) {
                // Network failures are only logged; the screen is not updated.
                Log.e("onFailure", e.toString());
            }
        });
    }

    private void setUpRecyclerViewDates(List<RecentOrder> lastOrders, int defaultIndexSelection, ExclusiveOptionView.ValueListener listener) {
        // init stores its arguments and returns the same adapter, so one expression both
        // configures and attaches it.
        rv_date_last_orders.setAdapter(datesAdapter.init(rv_date_last_orders, lastOrders, defaultIndexSelection, listener));
        rv_date_last_orders.smoothScrollToPosition(defaultIndexSelection);
    }


    private void setUpProductsLastOrder() {
        // Shows the order's total with discounts, formatted by appearance.
        tv_total.setText(appearance.getFormattedPrice(currentOrder.getTotalPriceWithDiscounts()));
        // The products adapter is re-initialised with the current order on each selection, which
        // replaces the shown items.
        rv_products_last_orders.setAdapter(adapter.init(currentOrder));
    }

    @Click
    protected void vg_order_again() {
        // Only the positive button adds currentOrder to the cart; the negative button does
        // nothing.
        final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(appearance.getTextById(text_add_last_order_warning));
        dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {

            @Override
            public void onClickPositiveButton() {
                shoppingCart.addNewOrderToCurrentOrder(currentOrder);
            }

            @Override
            public void onClickNegativeButton() {
            }
        });
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        dialogFragment.show(this.getChildFragmentManager(), "vg_order_again");
    }


    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_last_orders);
    }


    @IntegerRes
    protected int text_ga_screen_last_orders;


    /**
     * Has one item per order. It highlights indexSelected; a tap stores the new index, informs the
     * listener, scrolls to the item and rebinds all items.
     */
    @EBean
    protected static class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.ViewHolder> {

        static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_day;
            public TextView tv_day_of_week;
            public TextView tv_month;
            public View iv_indicator;
            public View vg_root;

            public ViewHolder(View view) {
                super(view);
                this.tv_day = (TextView) view.findViewById(R.id.tv_day);
                this.tv_day_of_week = (TextView) view.findViewById(R.id.tv_day_of_week);
                this.tv_month = (TextView) view.findViewById(R.id.tv_month);
                this.iv_indicator = view.findViewById(R.id.iv_indicator);
                this.vg_root = view.findViewById(R.id.vg_root);
            }
        }

        /**
         * Position of the highlighted date; it is set by init and by each tap.
         */
        int indexSelected;
        @ColorRes
        protected int white;
        @Bean
        protected Appearance appearance;
        @App
        protected ApperApp app;
        private List<RecentOrder> lastOrders;
        private ExclusiveOptionView.ValueListener listener;
        private RecyclerView recyclerView;
        @IntegerRes
        protected int color_background_id;


        /**
         * Must run before the adapter is attached, because getItemCount and onBindViewHolder read
         * lastOrders.
         */
        private DatesAdapter init(RecyclerView aRecyclerView, List<RecentOrder> aLastOrders, int anIndexSelected, ExclusiveOptionView.ValueListener aListener) {
            lastOrders = aLastOrders;
            listener = aListener;
            indexSelected = anIndexSelected;
            recyclerView = aRecyclerView;
            return this;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View root = appearance.getTemplate().dateItem();
            ViewHolder viewHolder = new ViewHolder(root);
            return viewHolder;
        }


        /**
         * Uses the appearance color registered for the template's id if there is one; otherwise it
         * uses the id value itself.
         */
        private int getColorSelected(Template template) {
            return appearance.getColorById(template.getIdColorSelectedValueExclusiveSection()) != null ?
                    appearance.getColorById(template.getIdColorSelectedValueExclusiveSection()) :
                    template.getIdColorSelectedValueExclusiveSection();
        }

        /**
         * Same rule as getColorSelected, but it looks up the dark color for the non-selected id.
         */
        private int getColorUnselected(Template template) {
            return appearance.getDarkColorById(template.getIdColorNonSelectedValueExclusiveSection()) != null ?
                    appearance.getDarkColorById(template.getIdColorNonSelectedValueExclusiveSection()) :
                    template.getIdColorNonSelectedValueExclusiveSection();
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            RecentOrder order = lastOrders.get(position);
            Template template = appearance.getTemplate();
            int colorSelected = getColorSelected(template);
            int colorUnselected = getColorUnselected(template);
            int colorDefault = app.getResources().getColor(R.color.black_light_fabrica);

            // The selected item gets white day text, its month in the background color and a
            // visible indicator. Other items use the default color, and their indicator is
            // INVISIBLE, which keeps its space so items do not shift.
            if (this.indexSelected == position) {
                viewHolder.tv_day.setTextColor(white);
                viewHolder.tv_day_of_week.setTextColor(white);
                viewHolder.tv_month.setTextColor(appearance.getColorById(color_background_id));
                viewHolder.iv_indicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_day.setTextColor(colorDefault);
                viewHolder.tv_day_of_week.setTextColor(colorDefault);
                viewHolder.tv_month.setTextColor(colorDefault);
                viewHolder.iv_indicator.setVisibility(View.INVISIBLE);
            }

            // Day name, month and day number all come from the order's date through RecentOrder's
            // helpers.
            String dayName = order.getDayOfWeek(order.getDate());
            String month = order.getMonth(order.getDate());
            String day = order.getDay(order.getDate());

            viewHolder.tv_day.setText(day);
            viewHolder.tv_day_of_week.setText(dayName);
            viewHolder.tv_month.setText(month);

            viewHolder.vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is updated before notifyDataSetChanged, so the redraw highlights
                    // the tapped item. The listener runs first, so the fragment rebinds the
                    // products for the same position.
                    indexSelected = position;
                    listener.onSelected(viewHolder.vg_root, position, "");
                    recyclerView.smoothScrollToPosition(position);
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public int getItemCount() {
            // lastOrders comes from init, which must therefore have run before the RecyclerView
            // asks for a count.
            return lastOrders.size();
        }
    }


}
