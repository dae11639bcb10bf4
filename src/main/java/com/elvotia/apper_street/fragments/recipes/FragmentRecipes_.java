/*
 * Sets up a recipes screen on top of FragmentRecipes by filling in its dependencies and view
 * fields. onCreate runs init_ with this instance's own notifier installed, so the fragment
 * registers itself as the view-change listener while its integer resources and shared service
 * instances are loaded. The previous notifier is restored afterwards. After the view exists,
 * onViewCreated fires that notifier, which calls onViewChanged to look up each view by id in the
 * stored root and then runs initViews. onDestroyView drops the root and every view field, and the
 * nested builder produces instances carrying the collected arguments.
 */
package com.elvotia.apper_street.fragments.recipes;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.RecipeImagesPageAdapter_;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Recipes_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRecipes_
    extends FragmentRecipes
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing onViewChangedNotifier_ first makes the registerOnViewChangedListener call
        // inside init_ attach this fragment to its own notifier instead of whichever one was
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every field it assigns, and whatever init()
        // prepares, is already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView stores the root and again after onDestroyView clears it.
        // The cast is unchecked, so a view of the wrong type only fails at the caller's
        // assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so internalFindViewById can search it until the view is destroyed.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each view reference lets the destroyed view hierarchy be released
        // while the fragment instance itself lives on.
        contentView_ = null;
        eov_recipes = null;
        vp_images = null;
        pi_images = null;
        tv_name = null;
        tv_time = null;
        tv_cals = null;
        tv_ingredients = null;
        tv_preparation = null;
        tv_preparation_desc = null;
        tv_ingredients_desc = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds because init_ is reached only from
        // onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_choose_recipe = resources_.getInteger(R.integer.text_choose_recipe);
        text_uds = resources_.getInteger(R.integer.text_uds);
        text_ga_screen_recipes = resources_.getInteger(R.integer.text_ga_screen_recipes);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        recipes = Recipes_.getInstance_(getActivity());
        imagesAdapter = RecipeImagesPageAdapter_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after the parent's onViewCreated, so the base setup is done before
        // the view fields are bound and initViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentRecipes_.FragmentBuilder_ builder() {
        return new FragmentRecipes_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eov_recipes = ((ExclusiveOptionView) hasViews.internalFindViewById(R.id.eov_recipes));
        vp_images = ((ViewPager) hasViews.internalFindViewById(R.id.vp_images));
        pi_images = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pi_images));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_cals = ((TextView) hasViews.internalFindViewById(R.id.tv_cals));
        tv_ingredients = ((TextView) hasViews.internalFindViewById(R.id.tv_ingredients));
        tv_preparation = ((TextView) hasViews.internalFindViewById(R.id.tv_preparation));
        tv_preparation_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_preparation_desc));
        tv_ingredients_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_ingredients_desc));
        // initViews runs only after all ten view fields are assigned; an id missing from the
        // layout leaves its field null.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentRecipes_.FragmentBuilder_, FragmentRecipes>
    {


        @Override
        public FragmentRecipes build() {
            FragmentRecipes_ fragment_ = new FragmentRecipes_();
            // args holds whatever was put into the builder before build, and it becomes the
            // fragment's arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
