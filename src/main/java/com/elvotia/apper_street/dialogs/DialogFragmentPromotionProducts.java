/*
 * Shows a non-cancelable dialog in which the user spreads a promotion's quantity across its
 * products. bind must supply the promotion and listener before the views are set up, because init
 * builds one numeric box section from the promotion and adds it to the product container. Each
 * selection writes units back into the matching promo product. The confirm click either reports
 * completion to the listener or shows a validation message.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.custom_views.NumericBoxSectionView;
import com.elvotia.apper_street.custom_views.NumericBoxSectionView_;
import com.elvotia.apper_street.models.NewPromo;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class DialogFragmentPromotionProducts extends BlurDialogFragment {
    @Bean
    protected CustomToast customToast;
    @Bean
    protected Appearance appearance;
    @IntegerRes
    protected int text_validation_products_to_select_promo;
    @IntegerRes
    protected int text_max_options_selected;
    @ViewById
    protected ViewGroup ll_products;
    /**
     * Gets onSelectionDone only when the promotion reports that a choice is made.
     */
    private Listener listener;


    private NewPromo promotion;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the content view is returned. setCancelable(false)
        // stops the back key and outside taps from closing the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_semi_transparent);
        return appearance.getTemplate().dialogPromotionProducts();
    }

    @AfterViews
    protected void init() {
        inflateViewsProducts();
    }

    /**
     * A single section covers every product of the promotion and is bound with its title, its
     * promotable quantity and the product options.
     */
    private void inflateViewsProducts() {
        NumericBoxSectionView numericBoxSectionView = NumericBoxSectionView_.build(getActivity());
        List<WrapperValueOption> wrapperValueOptions = promotion.getWrapperValueOptionsForProducts();
        numericBoxSectionView.bind(
                promotion.getTitle(),
                promotion.getPromotable().getQuantity(),
                wrapperValueOptions,
                new NumericBoxSectionView.ValueListener() {

                    @Override
                    public void onSelected(View view, int position, String nameValue, int quantity) {
                        // position is used as an index into the promotable's product list, so the
                        // options must come in the same order.
                        NewPromo.PromoProduct promoProduct = promotion.getPromotable().getProducts().get(position);
                        // Units are overwritten with the latest quantity rather than added to it,
                        // so repeated selections on one product keep only the last value.
                        promoProduct.setUnits(quantity);
                    }

                    @Override
                    public void onMaxOptionsReached() {
                        // Each time the section reports the limit, a new message dialog is shown
                        // in this dialog's child fragment manager.
                        DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
                        dialogFragment.setMessage(appearance.getTextById(text_max_options_selected));
                        dialogFragment.show(getChildFragmentManager(), "tag");
                    }
                }
        );
        ll_products.addView(numericBoxSectionView);
    }

    /**
     * Must be called before the views are set up, since init reads the promotion and the callbacks
     * use both fields.
     */
    public void bind(NewPromo aPromotion, Listener aListener){
        this.promotion = aPromotion;
        this.listener = aListener;
    }

    @Click
    protected void vg_confirm(){
        // The promotion decides whether enough products are chosen. If it reports no choice, a
        // validation message appears and this dialog stays open.
        if(promotion.isChoiceMade()) {
            listener.onSelectionDone();
        }else{
            DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
            dialogFragment.setMessage(appearance.getTextById(text_validation_products_to_select_promo));
            dialogFragment.show(getChildFragmentManager(), "tag");
        }
    }

    public interface Listener {
        void onSelectionDone();
    }

}
