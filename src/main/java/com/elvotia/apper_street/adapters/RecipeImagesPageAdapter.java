/*
 * Shows one image page per URL of a recipe in a pager. init stores the recipe and its URL list,
 * and it must run before the pager asks for the count or for pages, because urls stays null until
 * then. For each page, instantiateItem builds a template view, attaches it to the container and
 * has Picasso load the URL into it, with a placeholder, fitted and center-cropped.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Recipe;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class RecipeImagesPageAdapter extends PagerAdapter {

	@App
	ApperApp app;
	@Bean
	Appearance appearance;
	private List<String> urls;
	private Recipe recipe;

	public void init(Recipe anRecipe) {
		recipe = anRecipe;
		urls = recipe.getImagesUrls();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

		String url = urls.get(position);

		View rootView = appearance.getTemplate().imageRecipe();
		collection.addView(rootView);

		Picasso.with(app)
						.load(url)
						.placeholder(R.drawable.common_placeholder)
						.fit()
	                    .centerCrop()
	                    .into((ImageView) rootView.findViewById(R.id.iv_image));

		// The page view itself is returned as the page key, so isViewFromObject can compare by
		// identity and destroyItem can remove it directly.
		return rootView;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
