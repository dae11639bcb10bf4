/*
 * Shows banners in a swipeable pager with a dot indicator; the caller hands in the banners, and
 * once the views are bound initViews gives them to the adapter and links the indicator to the
 * pager.
 */
package com.elvotia.apper_street.fragments.promotions;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.BannerPageAdapter;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Banner;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Pager of promotion banners, shown from the drawer, the banners screen and the promotion dialog.
 */
@EFragment
public class FragmentPromotions extends FragmentBase
{
	@Bean protected BannerPageAdapter adapter;

	@ViewById protected ViewPager vp_banners;
	@ViewById protected CirclePageIndicator pi_banners;

	/**
	 * Set by the caller through setPromotions; initViews reads its size, so it must not be null by
	 * then.
	 */
	private List<Banner> promotions;

	/**
	 * Call this before the views are built.
	 */
	public void setPromotions(List<Banner> promotions)
	{
		this.promotions = promotions;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return appearance.getTemplate().bannersPromotionsFragment();
	}

	@AfterViews protected void initViews()
	{
		adapter.setPromotions(promotions);
		vp_banners.setAdapter(adapter);
		pi_banners.setViewPager(vp_banners);
		// The dots appear only for two or more banners; with one banner, 1 > 1 is false and they
		// are hidden.
		pi_banners.setVisibility(promotions.size() > 1 ? View.VISIBLE : View.GONE);
	}
}
