/*
 * Shows allergens in a RecyclerView, lets a customer toggle their own allergens, and saves each
 * change. Instances come from AllergensAdapter_, which fills the injected services, and init
 * supplies the list. getItemViewType marks AllergenCategorized entries with an empty name as
 * headers, onCreateViewHolder takes the matching view from the appearance template, and
 * onBindViewHolder branches on each entry's class. Tapping an AllergenCustomer image flips its
 * selection, pushes the whole list to currentCustomer and calls the profile update. On failure the
 * flip is undone; on success the app data is reloaded when the current navigation activity is an
 * AppActivity.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.activities.AppActivity;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.models.Allergen;
import com.elvotia.apper_street.models.AllergenCategorized;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class AllergensAdapter <T extends Allergen> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int         TYPE_HEADER = 0;
    public static final int         TYPE_ALLERGEN = 1;

    @App
    protected ApperApp              app;
    @Bean
    protected Api                   api;
    @ColorRes
    protected int                   white;
    @Bean
    protected CurrentCustomer       currentCustomer;
    @Bean
    protected Appearance            appearance;
    @Bean
    protected CustomToast           customToast;

    private List<T>                 allergens;

    /**
     * Holds the name label and icon of one allergen row.
     */
    static class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView       tv_name;
        public ImageView      iv_image;

        public ViewHolderItem(View itemView) {
            super(itemView);

            tv_name      = (TextView) itemView.findViewById(R.id.tv_name);
            iv_image     = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView     tv_section;
        public TextView     tv_ingredient;
        public View         v_separator;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            tv_section      = (TextView) itemView.findViewById(R.id.tv_section);
            tv_ingredient   = (TextView) itemView.findViewById(R.id.tv_ingredient);
            v_separator     = itemView.findViewById(R.id.v_separator);
        }
    }

    /**
     * Stores the list reference without copying and returns this for chaining, so later toggles
     * change the same objects the caller holds.
     */
    public AllergensAdapter init (List<T> allergens) {
        this.allergens  = allergens;

        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ALLERGEN gets a header holder, so the holder class always
        // follows getItemViewType.
        return (viewType == TYPE_ALLERGEN) ?
                new ViewHolderItem(appearance.getTemplate().allergenItem()) :
                new ViewHolderHeader(appearance.getTemplate().allergenHeader());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object object = allergens.get(position);

        // The class test decides the binding: customer allergens are interactive, categorized ones
        // may be headers, and any other Allergen is bound as a plain item with white text.
        if (object instanceof AllergenCustomer) {
            final AllergenCustomer allergen                 = (AllergenCustomer) object;
            final AllergensAdapter.ViewHolderItem holderItem = (AllergensAdapter.ViewHolderItem) holder;

            holderItem.tv_name.setText(allergen.getName());
            // The icon shows the selected or the plain URL according to the current selection.
            final String imageURL = (allergen.isSelected()) ? allergen.getImageURLSelected() : allergen.getImageURL();
            Picasso.with(app).load(imageURL).fit().centerInside().into(holderItem.iv_image);
            holderItem.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flip happens before the call so that updateAllergens sends the new
                    // state; the icon is redrawn only once the server agrees.
                    allergen.setSelected(!allergen.isSelected());
                    callApiUpdateAllergens(allergen, holderItem.iv_image);
                }
            });

        } else if (object instanceof AllergenCategorized) {
            // Uses the holder's view type rather than testing the name again; an empty section
            // hides both the section label and the separator.
            if (holder.getItemViewType() == TYPE_HEADER ) {
                AllergenCategorized allergenCategorized             = (AllergenCategorized) object;
                AllergensAdapter.ViewHolderHeader viewHolderHeader  = (AllergensAdapter.ViewHolderHeader) holder;
                boolean isEmptySection                              = TextUtils.isEmpty(allergenCategorized.getSection());

                viewHolderHeader.tv_section.setText(allergenCategorized.getSection());
                viewHolderHeader.tv_section.setTextColor(white);
                viewHolderHeader.tv_section.setVisibility((isEmptySection) ? View.GONE : View.VISIBLE);
                viewHolderHeader.v_separator.setVisibility((isEmptySection) ? View.GONE : View.VISIBLE);
                viewHolderHeader.tv_ingredient.setText(allergenCategorized.getIngredient());
                viewHolderHeader.tv_ingredient.setTextColor(white);

            } else {
                // A categorized entry with a name is bound like a plain allergen: white text and
                // the unselected image, with no click handler.
                AllergensAdapter.ViewHolderItem viewHolderItem = (AllergensAdapter.ViewHolderItem) holder;
                Allergen allergen                              = (Allergen) object;

                viewHolderItem.tv_name.setText(allergen.getName());
                viewHolderItem.tv_name.setTextColor(white);
                Picasso.with(app).load(allergen.getImageURL()).fit().centerInside().into(viewHolderItem.iv_image);
            }

        } else {
            AllergensAdapter.ViewHolderItem viewHolderItem = (AllergensAdapter.ViewHolderItem) holder;
            Allergen allergen                              = (Allergen) object;

            viewHolderItem.tv_name.setText(allergen.getName());
            viewHolderItem.tv_name.setTextColor(white);
            Picasso.with(app).load(allergen.getImageURL()).fit().centerInside().into(viewHolderItem.iv_image);
        }
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet counts as empty.
        return (allergens == null) ? 0 : allergens.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = allergens.get(position);

        if (object instanceof AllergenCategorized) {
            AllergenCategorized allergenCategorized = (AllergenCategorized) object;

            // TextUtils.isEmpty treats null and empty names alike, so either one makes the entry a
            // header.
            if (TextUtils.isEmpty(allergenCategorized.getName())) {
                return TYPE_HEADER;
            }
        }

        return TYPE_ALLERGEN;
    }

    protected void callApiUpdateAllergens(final AllergenCustomer allergen, final ImageView imageView) {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        // The blocking loading dialog is attached to whichever navigation activity is current.
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        // The whole list is cast to List<Allergen> and handed over, not just the toggled entry.
        currentCustomer.updateAllergens((List<Allergen>) allergens);
        api.profileCreateOrUpdate(ActionApi.UPDATE_ALLERGENS, new Api.Callback() {
            @Override
            public void onResponse(boolean success, String feedback) {
                if (!success) {
                    // Failure reverses the flip; the icon was never changed, so it needs no
                    // reload.
                    allergen.setSelected(!allergen.isSelected());
                    customToast.show(feedback);
                    dialogFragment.dismiss();

                } else {
                    final String imageURL = (allergen.isSelected()) ? allergen.getImageURLSelected() : allergen.getImageURL();
                    Picasso.with(app).load(imageURL).fit().centerInside().into(imageView);

                    // The app data is fetched again only inside AppActivity, and the dialog waits
                    // for that fetch; a failed fetch is reported, but the dialog still closes.
                    if (!(app.getCurrentNavigationActivity() instanceof AppActivity)) {
                        dialogFragment.dismiss();
                    } else {
                        api.getData(ActionApi.GET_DATA, new Api.Callback() {
                            @Override
                            public void onResponse(boolean success, String feedback) {
                                if (!success) {
                                    customToast.show(feedback);
                                }
                                dialogFragment.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }
}
