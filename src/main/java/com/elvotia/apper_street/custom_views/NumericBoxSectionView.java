/*
 * Renders a section of numeric options where each row has plus and minus controls that change that
 * option's unit count. bind stores the list and an optional required total, sums the existing
 * quantities into currentQuantitySection, writes the units label and installs an adapter. The
 * adapter's click handlers share currentQuantitySection, requiredQuantity and the label with the
 * outer view. Plus is refused once the total equals a non-zero requiredQuantity, and minus is
 * refused when its row is already at zero. Each accepted change refreshes the label, changes the
 * option's quantity and reports the row's new count through ValueListener.onSelected.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindShimmerTextView;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EViewGroup
public class NumericBoxSectionView extends FrameLayout {

    @App
    ApperApp app;
    @Bean
    protected Appearance appearance;
    @ViewById
    protected TextView tv_name_option;
    @ViewById
    protected BindShimmerTextView tv_global_current_quantity;
    @ViewById
    protected RecyclerView rv_values;

    /**
     * Resource integers passed to Appearance.getTextById as ids: one fetches the required-units
     * message, the other the plain units suffix.
     */
    @IntegerRes(R.integer.text_required_uds)
    int text_required_uds;
    @IntegerRes(R.integer.text_uds)
    int text_uds;

    /**
     * Sum of quantities over all rows. The plus and minus handlers keep it in step with the rows.
     */
    private int currentQuantitySection;
    /**
     * Required total. 0 removes the upper limit on plus and switches setCurrentUnitsMessage to the
     * plain "N units" form.
     */
    private int requiredQuantity;
    /**
     * The same list the adapter holds. Clicks change its options' quantities in place.
     */
    private List<WrapperValueOption> wrapperNumericSections;

    @AfterInject
    protected void init() {
        addView(appearance.getTemplate().inclusiveAndNumericOptionView());
    }

    public NumericBoxSectionView(Context context) {
        super(context);
    }

    /**
     * Must run after the child views are bound. The total has to be summed before
     * setCurrentUnitsMessage reads it, which is why setCurrentQuantity comes first.
     */
    public void bind(String nameSection, int aRequiredQuantity, List<WrapperValueOption> aWrapperNumericSections, ValueListener listener) {
        wrapperNumericSections = aWrapperNumericSections;
        requiredQuantity = aRequiredQuantity;

        tv_name_option.setText(nameSection);

        rv_values.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_values.setHasFixedSize(true);
        rv_values.setNestedScrollingEnabled(false);

        setCurrentQuantity();
        setCurrentUnitsMessage();
        setUpValuesSection(listener);
    }

    /**
     * For example, rows with quantities 2, 0 and 1 give a total of 3.
     */
    private void setCurrentQuantity() {
        currentQuantitySection = 0;

        for (WrapperValueOption numericSection : wrapperNumericSections) {
            currentQuantitySection += numericSection.getQuantity();
        }
    }

    private void setUpValuesSection(ValueListener listener) {
        rv_values.setAdapter(new NumericSectionItemAdapter(wrapperNumericSections, listener));
    }

    public interface ValueListener {
        void onSelected(View v, int position, String value, int unitsSelected);

        void onMaxOptionsReached();
    }

    private class NumericSectionItemAdapter extends RecyclerView.Adapter<NumericSectionItemAdapter.ViewHolder> {

        private List<WrapperValueOption> wrapperNumericSections;
        private ValueListener listener;

        public NumericSectionItemAdapter(List<WrapperValueOption> wrapperNumericSections, ValueListener listener) {
            this.wrapperNumericSections = wrapperNumericSections;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = appearance.getTemplate().numericSectionItem();
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final WrapperValueOption numericSection = wrapperNumericSections.get(position);

            double price = numericSection.getPriceExtra();
            holder.tv_extra_price.setText(price != 0 ? appearance.getFormattedPrice(price) : "");

            holder.tv_name_value.setText(numericSection.getValue());

            holder.tv_current_quantity.setText(String.valueOf(numericSection.getQuantity()));

            if (!numericSection.getUrlImage().isEmpty()) {
                holder.iv_image.getLayoutParams().width = holder.imageWidth;
                Picasso.with(app).load(numericSection.getUrlImage()).into(holder.iv_image);
            } else {
                // With no image URL, the image is shrunk to zero width; a row recycled for an
                // item with an image gets the layout's width back above.
                holder.iv_image.getLayoutParams().width = 0;
            }

            // With requiredQuantity 4 and a total of 4, a click only animates the label and
            // reports onMaxOptionsReached. Otherwise the total goes up before the label is
            // rewritten, so the label shows the new total. The listener gets the row's own new
            // count, not the section total.
            holder.rpv_plus_unit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requiredQuantity != 0 && currentQuantitySection == requiredQuantity) {
                        tv_global_current_quantity.runOneTimeWithScaleUpYoYo();
                        listener.onMaxOptionsReached();

                    } else {
                        currentQuantitySection += 1;

                        setCurrentUnitsMessage();

                        numericSection.incrementQuantity();

                        listener.onSelected(holder.itemView, position, numericSection.getValue(), numericSection.getQuantity());
                        holder.tv_current_quantity.setText(String.valueOf(numericSection.getQuantity()));
                    }
                }
            });

            holder.rpv_minus_unit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is per row, so no row goes below zero. The steps then run in the
                    // same order as plus.
                    if (numericSection.getQuantity() != 0) {
                        currentQuantitySection -= 1;

                        setCurrentUnitsMessage();

                        numericSection.reduceQuantity();

                        listener.onSelected(holder.itemView, position, numericSection.getValue(), numericSection.getQuantity());
                        holder.tv_current_quantity.setText(String.valueOf(numericSection.getQuantity()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return wrapperNumericSections.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_extra_price, tv_name_value, tv_current_quantity;
            public ImageView iv_image;
            public View rpv_plus_unit, rpv_minus_unit;
            public int imageWidth;

            public ViewHolder(View view) {
                super(view);

                tv_extra_price = (TextView) view.findViewById(R.id.tv_extra_price);
                tv_name_value = (TextView) view.findViewById(R.id.tv_name_value);
                tv_current_quantity = (TextView) view.findViewById(R.id.tv_current_quantity);
                iv_image = (ImageView) view.findViewById(R.id.iv_image);
                // The width from the row layout, saved so onBindViewHolder can restore it after
                // shrinking the image to zero.
                imageWidth = iv_image.getLayoutParams().width;
                rpv_plus_unit = view.findViewById(R.id.rpv_plus_unit);
                rpv_minus_unit = view.findViewById(R.id.rpv_minus_unit);
            }
        }
    }

    /**
     * Without a requirement and with a total of 3, the label reads "3 " followed by the units
     * text. With a requirement of 4 and a total of 2, the first "__" becomes 2 and the second
     * becomes 4.
     */
    private void setCurrentUnitsMessage() {
        if (requiredQuantity == 0) {
            String uds = String.valueOf(currentQuantitySection) + " " + appearance.getTextById(text_uds);
            tv_global_current_quantity.setText(uds);

        } else {
            // The text holds two "__" placeholders: current units, then required units
            String requiredQuantityMess = appearance.getTextById(text_required_uds);
            requiredQuantityMess = requiredQuantityMess.replaceFirst("__", String.valueOf(currentQuantitySection));
            requiredQuantityMess = requiredQuantityMess.replaceFirst("__", String.valueOf(requiredQuantity));
            tv_global_current_quantity.setText(requiredQuantityMess);
        }
    }
}
