package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.DictionaryLetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The dictionary of the configuration, grouped by initial letter.
 */
@EBean
public class Dictionary {

    @Bean protected GlobalCache cache;

    public List<DictionaryLetter> getAll() {
        return cache.getDictionary();
    }

    /**
     * The terms under the letter, whatever its case; empty when the dictionary has no such letter.
     */
    public List<DictionaryLetter.Term> getTermsByLetter(String letter) {
        for (DictionaryLetter dictionaryLetter : getAll())
            if (dictionaryLetter.getLetter().equalsIgnoreCase(letter))
                return dictionaryLetter.getTerms();
        return new ArrayList<>();
    }

    /**
     * The terms whose name contains the query, whatever its case.
     */
    public List<DictionaryLetter.Term> getTermsFiltered(List<DictionaryLetter.Term> terms, String query) {
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        List<DictionaryLetter.Term> filtered = new ArrayList<>();
        for (DictionaryLetter.Term term : terms)
            if (term.getTerm().toLowerCase(Locale.getDefault()).contains(lowerQuery))
                filtered.add(term);
        return filtered;
    }
}
