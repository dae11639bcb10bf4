/*
 * Holds one letter with its terms as parsed; Term is a nested holder that is read only.
 */
package com.elvotia.apper_street.models;

import java.util.List;

/**
 * The dictionary terms under one letter. JSON: {letter, terms: [{term, definition, image}]}.
 */
public class DictionaryLetter {

    private String letter;
    /**
     * Keeps the JSON order; null when the key is absent.
     */
    private List<Term> terms;

    public String getLetter() {
        return letter;
    }

    public List<Term> getTerms() {
        return terms;
    }

    public static class Term {

        private String term;
        private String definition;
        private String image;

        public String getTerm() {
            return term;
        }

        public String getDefinition() {
            return definition;
        }

        public String getImageUrl() {
            return image;
        }
    }
}
