/*
 * Lists dictionary terms by letter. initViews collects the letters in the order getAll() returns,
 * binds them to the exclusive selector with the first one chosen, and shows that letter's terms;
 * picking another letter re-initialises the shared adapter. The filter button applies the typed
 * query to the current letter's terms and redraws the list.
 */
package com.elvotia.apper_street.fragments.dictionary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.DictionaryAdapter;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.DictionaryLetter;
import com.elvotia.apper_street.services.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Dictionary: a letter is picked in the selector and its terms are listed; the query filters the
 * terms of that letter.
 */
@EFragment
public class FragmentDictionary extends FragmentBase
{
    /**
     * Resource ids of the selector title and the analytics screen name.
     */
    @IntegerRes protected int text_alphabetic_order;
    @IntegerRes protected int text_uds;
    @IntegerRes protected int text_ga_screen_dictionary;

    @Bean protected Dictionary dictionary;
    /**
     * One adapter is reused for every letter; init replaces its contents.
     */
    @Bean protected DictionaryAdapter adapter;

    @ViewById protected ExclusiveOptionView eov_dictionary;
    @ViewById protected RecyclerView rv_terms;
    @ViewById protected View rpv_filter_terms;
    @ViewById protected BindFormEditText et_query_term;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return appearance.getTemplate().fragmentDictionary();
    }

    /**
     * The selector lists the letters in the order of getAll(), and the first one is shown at start.
     */
    @AfterViews
    protected void initViews()
    {
        // getAll() must return at least one letter, since letters.get(0) is read below.
        final List<String> letters = new ArrayList<>();
        for (DictionaryLetter letter : dictionary.getAll()) letters.add(letter.getLetter());
        rv_terms.setLayoutManager(new LinearLayoutManager(getContext()));
        // Index 0 preselects the first letter, matching the list shown by setUpLetter at the end.
        eov_dictionary.bindValues(appearance.getTextById(text_alphabetic_order), letters, 0, new ExclusiveOptionView.ValueListener()
        {
            @Override
            public void onSelected(View view, int position, String value)
            {
                // The position indexes letters, which has the same order as the selector's values.
                setUpLetter(letters.get(position));
                // Keeps the chosen letter visible when it was at either edge of the visible items.
                eov_dictionary.centerItemIfEndsVisibleItemsAreClicked();
            }
        });
        setUpLetter(letters.get(0));
    }

    private void setUpLetter(String letter)
    {
        adapter.init(letter);
        // Setting the adapter again makes the list redraw with the new letter's terms.
        rv_terms.setAdapter(adapter);
    }

    @Click
    protected void rpv_filter_terms()
    {
        // Filters only the terms of the letter last set; an empty query is passed on as is.
        adapter.filterTerms(et_query_term.getText().toString());
        // Without this the list would keep showing the rows from before the filter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getScreenNameForGoogleAnalytics()
    {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_dictionary);
    }
}
