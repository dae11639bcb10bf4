/*
 * Pager adapter whose pages come from tutorial.getAll for the chosen tutorial number, each built
 * by the current template's tutorialItem. Each page's view is also the object the pager tracks,
 * added to and removed from the container by this adapter.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Tutorial;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * One page per image of the chosen tutorial. setWhichTutorial must run before the pager counts.
 */
@EBean
public class TutorialPageAdapter extends PagerAdapter {

    @Bean protected Tutorial tutorial;
    @Bean protected Appearance appearance;

    /**
     * Stays 0 until setWhichTutorial runs.
     */
    private int whichTutorial;

    public void setWhichTutorial(int whichTutorial) {
        this.whichTutorial = whichTutorial;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // position indexes the list returned by getAll, so it must stay below the count that
        // getCount reported.
        View view = appearance.getTemplate().tutorialItem(tutorial.getAll(whichTutorial).get(position));
        // The pager expects instantiateItem to add the page itself; destroyItem later removes this
        // same view.
        collection.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // getAll is read on each call, so the count follows whatever that list holds at that
        // moment.
        return tutorial.getAll(whichTutorial).size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so an identity check is enough.
        return view == object;
    }
}
