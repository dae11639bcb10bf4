/*
 * Holds the parsed configuration for the rest of the app to read; no method changes it, and a key
 * missing from the JSON leaves its field null, or false for global_payments_live.
 */
package com.elvotia.apper_street.models;

import com.elvotia.apper_street.appearance.Color;

import java.util.List;
import java.util.Map;

/**
 * Answer of load/configuration. JSON: {template, behaviour: Behaviour, texts: {"id": "text"},
 * texts_google_analytics: {"id": "screen name"}, colors: [{id, value: "#rrggbb"}],
 * establishments: [Establishment], allergens: [AllergenCustomer], tutorials: {"id": [image url]},
 * braintree_token, global_payments_live}.
 */
public class Configuration {

    private String template;
    private Behaviour behaviour;
    /**
     * The JSON object's keys are text ids parsed as integers, so lookups use the numeric id.
     */
    private Map<Integer, String> texts;
    private Map<Integer, String> texts_google_analytics;
    private List<Color> colors;
    private List<Establishment> establishments;
    private List<AllergenCustomer> allergens;
    /**
     * Each tutorial id maps to its image URLs in the order received.
     */
    private Map<Integer, List<String>> tutorials;
    private String braintree_token;
    private boolean global_payments_live;

    public String getTemplate() {
        return template;
    }

    public Behaviour getBehaviour() {
        return behaviour;
    }

    public Map<Integer, String> getTexts() {
        return texts;
    }

    public Map<Integer, String> getTextsGoogleAnalytics() {
        return texts_google_analytics;
    }

    public List<Color> getColors() {
        return colors;
    }

    public List<Establishment> getEstablishments() {
        return establishments;
    }

    public List<AllergenCustomer> getAllergens() {
        return allergens;
    }

    public Map<Integer, List<String>> getTutorials() {
        return tutorials;
    }

    /**
     * The name differs from the JSON key braintree_token.
     */
    public String getTokenBrainTreePayments() {
        return braintree_token;
    }

    public boolean getGlobalPaymentsLive() {
        return global_payments_live;
    }
}
