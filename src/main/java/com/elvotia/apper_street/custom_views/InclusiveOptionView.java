/*
 * Renders one option section as a titled vertical list of values that the user toggles on and off,
 * with an optional cap on how many may be active at once. A caller fills it through
 * bindWrapperValueOption or bindValues. Both set the cap, count the entries that are already
 * active into currentQuantitySection, and then hand the list to the inner adapter. The adapter's
 * click handlers share that counter, maxQuantity and the cap label with the outer view. Each
 * accepted toggle flips the option's own state and reports it through ValueListener.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.bind_views.views.BindShimmerTextView;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EViewGroup
public class InclusiveOptionView extends FrameLayout {

    @App
    ApperApp app;
    @Bean
    Appearance appearance;

    @ViewById
    protected TextView tv_name_option;
    @ViewById
    protected BindShimmerTextView tv_global_current_quantity;
    @ViewById
    protected RecyclerView rv_values;

    /**
     * Resource integer read at construction and passed to Appearance.getTextById as an id, to
     * fetch the text that follows the cap number in the label.
     */
    @IntegerRes
    protected int text_max_quantity;

    /**
     * Cap on active options. 0 means no cap: the label is hidden and activeOption skips the limit
     * check.
     */
    private int maxQuantity;
    /**
     * Count of active options in the current list. setUpMaxQuantity sets it from the list, and
     * after that activeOption and desactiveOption raise and lower it.
     */
    private int currentQuantitySection;

    public InclusiveOptionView(Context context) {
        super(context);
    }

    @AfterInject
    protected void init() {
        // Adds the template's layout as the child that the @ViewById fields are later looked up
        // in, so this must run before the views are bound.
        addView(appearance.getTemplate().inclusiveAndNumericOptionView());
    }

    /**
     * The adapter keeps the caller's list and mutates its entries on click, so the caller's own
     * objects reflect every toggle. defaultIndexSelection only chooses where the list scrolls; a
     * negative value skips the scroll.
     */
    public void bindWrapperValueOption(int aMaxQuantity, String nameSection, List<WrapperValueOption> wrapperValueOptions, int defaultIndexSelection, ValueListener listener) {
        tv_name_option.setText(nameSection);

        rv_values.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_values.setHasFixedSize(true);
        // Rows stack vertically, and nested scrolling is off so the list does not run its own
        // nested scroll inside a scrolling parent.
        rv_values.setNestedScrollingEnabled(false);

        setUpMaxQuantity(aMaxQuantity, wrapperValueOptions);
        setUpValuesOption(wrapperValueOptions, defaultIndexSelection, listener);
    }

    /**
     * Takes plain strings instead of option wrappers. Each string is wrapped in a new
     * WrapperValueOption with "" as the second argument. The wrappers are fresh, so toggles change
     * only this view's copies and reach the caller only through the listener.
     */
    public void bindValues(int aMaxQuantity, String nameSection, List<String> values, int defaultIndexSelection, ValueListener listener) {
        tv_name_option.setText(nameSection);
        rv_values.setLayoutManager(new LinearLayoutManager(getContext()));

        List<WrapperValueOption> wrapperValueOptions = new ArrayList<>(values.size());

        for (String value : values) {
            wrapperValueOptions.add(new WrapperValueOption(value, ""));
        }

        setUpMaxQuantity(aMaxQuantity, wrapperValueOptions);
        setUpValuesOption(wrapperValueOptions, defaultIndexSelection, listener);
    }

    /**
     * Stores the cap and recounts the active options from zero, so a rebind with another list
     * never carries over the old count. For example, three wrappers with two active give
     * currentQuantitySection = 2.
     */
    private void setUpMaxQuantity(int aMaxQuantity, List<WrapperValueOption> wrapperValueOptions) {
        maxQuantity = aMaxQuantity;

        if (maxQuantity == 0) {
            tv_global_current_quantity.setVisibility(View.GONE);

            // Hides the label, and the template decides whether the section name is centred
            // horizontally.
            if (appearance.getTemplate().inclusiveChangeGravityWhenMaxTextViewIsPresent()) {
                tv_name_option.setGravity(Gravity.CENTER_HORIZONTAL);
            }

        } else {
            // With a cap of 3 this reads "3 " followed by the resource text. A section reused
            // after one without a cap shows the label again.
            tv_global_current_quantity.setVisibility(View.VISIBLE);
            tv_global_current_quantity.setText(maxQuantity + " " + appearance.getTextById(text_max_quantity));
        }

        currentQuantitySection = 0;

        for (WrapperValueOption valueOption : wrapperValueOptions) {
            if (valueOption.isActive()) {
                currentQuantitySection += 1;
            }
        }
    }

    /**
     * Replaces any previous adapter with one over the given list. The smooth scroll animates
     * toward the default row once the adapter is set.
     */
    private void setUpValuesOption(List<WrapperValueOption> wrapperValueOptions, int defaultIndexSelection, ValueListener listener) {
        rv_values.setAdapter(new InclusiveOptionItemAdapter(wrapperValueOptions, defaultIndexSelection, listener));

        if (defaultIndexSelection >= 0) {
            rv_values.smoothScrollToPosition(defaultIndexSelection);
        }
    }

    /**
     * Owner callbacks. onSelected fires after every accepted toggle with the option's new state.
     * onMaxOptionsReached fires when an activation is refused at the cap.
     */
    public interface ValueListener {
        void onSelected(View v, int position, String value, boolean isSelected);

        void onMaxOptionsReached();
    }

    /**
     * An inner, non-static class, so it reads and writes the outer view's maxQuantity,
     * currentQuantitySection and tv_global_current_quantity directly.
     */
    private class InclusiveOptionItemAdapter extends RecyclerView.Adapter<InclusiveOptionItemAdapter.ViewHolder> {

        private List<WrapperValueOption> wrapperValueOptions;
        private ValueListener listener;
        private int colorSelected;
        private int colorUnselected;
        private int indexSelected;

        public InclusiveOptionItemAdapter(List<WrapperValueOption> wrapperValueOptions, int indexSelected, ValueListener listener) {
            this.wrapperValueOptions = wrapperValueOptions;
            this.indexSelected = indexSelected;
            this.listener = listener;

            // Both colours are resolved once, when the adapter is built. A template change shows
            // in the rows only after the next bind creates a new adapter.
            Template template = appearance.getTemplate();
            colorSelected = appearance.getColorById(template.getIdColorSelectedValueInclusiveSection());
            colorUnselected = appearance.getColorById(template.getIdColorNonSelectedValueInclusiveSection());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is built by the template; parent and viewType are not used, so all rows
            // share one layout.
            View root = appearance.getTemplate().inclusiveOptionItem();
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The click handler below captures position and the option as final values, so a click
            // acts on the row as it was at bind time.
            final WrapperValueOption wrapperValueOption = wrapperValueOptions.get(position);

            // On bind, the check background and the text and border colours follow the option's
            // state, as the click handlers set them.
            if (wrapperValueOption.isActive()) {
                holder.iv_bg_checked.setVisibility(View.VISIBLE);

            } else {
                holder.iv_bg_checked.setVisibility(View.GONE);
            }
            int color = wrapperValueOption.isActive() ? colorSelected : colorUnselected;
            holder.tv_value.setTextColor(color);
            holder.tv_extra_price.setTextColor(color);
            if (holder.iv_image_value instanceof RoundedImageView) {
                ((RoundedImageView) holder.iv_image_value).setBorderColor(color);
            }

            double price = wrapperValueOption.getPriceExtra();

            if (price != 0) {
                holder.tv_extra_price.setText(appearance.getFormattedPrice(price));
            }

            // A zero price clears the text, so a recycled row never keeps the previous option's
            // price.
            holder.tv_extra_price.setText(price != 0 ? appearance.getFormattedPrice(price) : "");

            holder.tv_value.setText(wrapperValueOption.getValue());

            // With no image URL, the image is shrunk to zero width so it takes no room in the row;
            // a row recycled for an option with an image gets the layout's width back.
            if (!wrapperValueOption.getUrlImage().isEmpty()) {
                holder.iv_image_value.getLayoutParams().width = holder.imageWidth;
                Picasso.with(app).load(wrapperValueOption.getUrlImage()).into(holder.iv_image_value);
            } else {
                holder.iv_image_value.getLayoutParams().width = 0;
            }

            // A new listener is set on each bind, so a recycled row toggles the option it shows
            // now. The option's state at click time picks the path.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!wrapperValueOption.isActive()) {
                        activeOption(holder, wrapperValueOption, position);

                    } else {
                        desactiveOption(holder, wrapperValueOption, position);
                    }
                }
            });
        }

        /**
         * With a cap of 2 and two options active, a third click only animates the cap label and
         * calls onMaxOptionsReached; state, colours and the counter stay unchanged. Otherwise the
         * counter goes up first, the row takes the selected look, the option flips, and the
         * listener gets the state read back after the flip.
         */
        private void activeOption(final ViewHolder holder, final WrapperValueOption wrapperValueOption, final int position) {
            if (maxQuantity > 0 && currentQuantitySection == maxQuantity) {
                tv_global_current_quantity.runOneTimeWithScaleUpYoYo();
                listener.onMaxOptionsReached();

            } else {
                currentQuantitySection += 1;

                if (holder.iv_image_value instanceof RoundedImageView) {
                    ((RoundedImageView) holder.iv_image_value).setBorderColor(colorSelected);
                }

                holder.tv_value.setTextColor(colorSelected);
                holder.tv_extra_price.setTextColor(colorSelected);
                holder.iv_bg_checked.setVisibility(View.VISIBLE);
                wrapperValueOption.changeState();
                listener.onSelected(holder.itemView, position, wrapperValueOption.getValue(), wrapperValueOption.isActive());
            }
        }

        /**
         * Deactivation is never refused. It lowers the shared counter, restores the unselected
         * colours, hides the check background, flips the option and reports the state read back
         * after the flip.
         */
        private void desactiveOption(final ViewHolder holder, final WrapperValueOption wrapperValueOption, final int position) {
            currentQuantitySection -= 1;

            if (holder.iv_image_value instanceof RoundedImageView) {
                ((RoundedImageView) holder.iv_image_value).setBorderColor(colorUnselected);
            }

            holder.tv_extra_price.setTextColor(colorUnselected);
            holder.tv_value.setTextColor(colorUnselected);
            holder.iv_bg_checked.setVisibility(View.GONE);
            wrapperValueOption.changeState();
            listener.onSelected(holder.itemView, position, wrapperValueOption.getValue(), wrapperValueOption.isActive());
        }

        @Override
        public int getItemCount() {
            return wrapperValueOptions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_extra_price, tv_value;
            public ImageView iv_bg_checked, iv_image_value;
            public int imageWidth;

            public ViewHolder(View view) {
                super(view);

                tv_extra_price = (TextView) view.findViewById(R.id.tv_extra_price);
                tv_value = (TextView) view.findViewById(R.id.tv_value);
                iv_bg_checked = (ImageView) view.findViewById(R.id.iv_bg_checked);
                iv_image_value = (ImageView) view.findViewById(R.id.iv_image_value);
                // The width from the row layout, saved once per holder so onBindViewHolder can
                // restore it after a row was shrunk to zero for an option with no image.
                imageWidth = iv_image_value.getLayoutParams().width;
            }
        }
    }
}
