/*
 * Presents promotion banners in a blur dialog by hosting the promotions fragment as a child.
 * setPromotions must be called before the views are set up, because init passes the list on when
 * it adds the child fragment. Within this class only the close icon dismisses the dialog:
 * cancelling and outside taps are turned off, and the root view consumes every touch.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions_;
import com.elvotia.apper_street.models.Banner;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DialogFragmentPromotions extends BlurDialogFragment {
    @ViewById
    protected ImageView iv_close;
    /**
     * Handed as-is to the child fragment in init; it is null if setPromotions was never called.
     */
    private List<Banner> promotions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);
        return appearance.getTemplate().dialogPromotions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true consumes every touch on the root view, so touches stop there instead of
        // passing on.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentPromotions.this.dismiss();
            }
        });
    }

    public void setPromotions(List<Banner> promotions){
        this.promotions = promotions;
    }

    @AfterViews
    protected void init(){
        FragmentPromotions fragmentPromotions = new FragmentPromotions_();
        fragmentPromotions.setPromotions(promotions);
        addFragment(fragmentPromotions, R.id.fl_container);
    }


    /**
     * The child fragment manager ties the promotions fragment to this dialog, and the transaction
     * commits asynchronously rather than at once.
     */
    private void addFragment(Fragment fragment, int containerViewId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }



}
