/*
 * Shows the pages of one tutorial in a ViewPager with a circle indicator. bind() must be called
 * before the views are set up, because setupPager reads whichTutorial once. Back, outside taps and
 * touches on the root view are all blocked, so only iv_close closes the dialog. iv_show flips the
 * tutorial's stored show flag and swaps its tick icon.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.TutorialPageAdapter;
import com.elvotia.apper_street.services.Tutorial;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DialogFragmentTutorial
    extends BlurDialogFragment {

    @Bean protected TutorialPageAdapter adapter;
    @Bean protected Tutorial tutorial;

    @ViewById protected ViewPager vp_banners;
    @ViewById protected CirclePageIndicator pi_banners;
    @ViewById protected ImageView iv_show;

    /**
     * Stays 0 if bind is never called.
     */
    private int whichTutorial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);

        return appearance.getTemplate().dialogTutorial();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Together these stop the back key and outside taps from closing the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Returning true consumes any touch that reaches the root view itself, so it never passes
        // beyond the dialog content.
        getView().setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void bind(int whichTutorial) {
        this.whichTutorial = whichTutorial;
    }

    @AfterViews
    protected void init() {
        setupPager();
    }

    private void setupPager() {
        adapter.setWhichTutorial(whichTutorial);
        vp_banners.setAdapter(adapter);
        // The limit equals the page count, so with 4 pages all 4 stay alive and none are rebuilt
        // while swiping.
        vp_banners.setOffscreenPageLimit(tutorial.getAll(whichTutorial).size());

        pi_banners.setViewPager(vp_banners);
        // The indicator is hidden when the tutorial has one page or none.
        pi_banners.setVisibility(tutorial.getAll(whichTutorial).size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Click
    protected void iv_show() {
        // Stores the inverse of the current flag. For example, show=true stores false and loads
        // the tickon icon, while show=false stores true and loads tickoff.
        boolean show = tutorial.showTutorial(getContext(), whichTutorial);
        tutorial.setShowTutorial(getContext(), whichTutorial, !show);
        int iconRes = !show ? R.drawable.fabrica_tickoff_icon : R.drawable.fabrica_tickon_icon;

        Picasso.with(getActivity())
                .load(iconRes)
                .into(iv_show);
    }

    @Click
    protected void iv_close() {
        dismiss();
    }
}
