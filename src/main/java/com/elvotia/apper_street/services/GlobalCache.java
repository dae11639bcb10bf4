/*
 * Holds the three parts of server data and answers every read from them, turning an absent
 * configuration, establishment data or list into null, a default Behaviour or an empty list rather
 * than throwing. Loading a configuration also rebuilds a colour map keyed by id, so getColor is a
 * map lookup instead of a scan, and populate(Data) merges a partial answer part by part.
 */
package com.elvotia.apper_street.services;

import com.elvotia.apper_street.appearance.Color;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.DictionaryLetter;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.EstablishmentData;
import com.elvotia.apper_street.models.PaymentOption;
import com.elvotia.apper_street.models.Recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

/**
 * What the server sent, shared by every bean: the configuration (load/configuration), the data of
 * the chosen establishment (load/banners) and the logged customer. A list not sent yet is empty.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GlobalCache {

    /**
     * The answer of the old LoadController: the same three parts, each replacing its own when
     * present.
     */
    public static class Data {
        private Configuration configuration;
        private EstablishmentData establishment;
        private Customer customer;
    }

    private Configuration configuration;
    private EstablishmentData establishmentData;
    private Customer customer;
    /**
     * Index of the configuration's colours by id, rebuilt in full by each populate(Configuration),
     * so colours dropped from a new configuration disappear too. Before any configuration it is
     * empty and getColor returns null.
     */
    private Map<Integer, Color> colors = new HashMap<>();

    public void populate(Configuration configuration) {
        this.configuration = configuration;
        colors.clear();
        for (Color color : list(configuration.getColors()))
            colors.put(color.getId(), color);
    }

    /**
     * Replaces the chosen establishment's banners, categories, payment methods, dictionary and
     * recipes at once, since all of them are read through establishmentData.
     */
    public void populate(EstablishmentData establishmentData) {
        this.establishmentData = establishmentData;
    }

    public void populate(Data data) {
        // A part absent from the answer leaves the cached one untouched: an answer carrying only a
        // customer keeps the current configuration and establishment data.
        if (data.configuration != null) populate(data.configuration);
        if (data.establishment != null) populate(data.establishment);
        if (data.customer != null) setCustomer(data.customer);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean hasConfiguration() {
        return configuration != null;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getTemplate() {
        return configuration == null ? null : configuration.getTemplate();
    }

    /**
     * All flags off until the configuration brings them.
     */
    public Behaviour getBehaviour() {
        return configuration == null || configuration.getBehaviour() == null ? new Behaviour() : configuration.getBehaviour();
    }

    public String getText(int id) {
        // null until a configuration with texts arrives.
        return configuration == null || configuration.getTexts() == null ? null : configuration.getTexts().get(id);
    }

    public String getTextGoogleAnalytics(int id) {
        return configuration == null || configuration.getTextsGoogleAnalytics() == null ? null : configuration.getTextsGoogleAnalytics().get(id);
    }

    public Color getColor(int id) {
        return colors.get(id);
    }

    public List<Establishment> getEstablishments() {
        return list(configuration == null ? null : configuration.getEstablishments());
    }

    public List<AllergenCustomer> getAllergens() {
        return list(configuration == null ? null : configuration.getAllergens());
    }

    public boolean getGlobalPaymentsLive() {
        // false until a configuration arrives; the && keeps getGlobalPaymentsLive from being
        // called on null.
        return configuration != null && configuration.getGlobalPaymentsLive();
    }

    public String getTokenBrainTreePayments() {
        return configuration == null ? null : configuration.getTokenBrainTreePayments();
    }

    public List<Banner> getBanners() {
        return list(establishmentData == null ? null : establishmentData.getBanners());
    }

    public List<Category> getCategories() {
        return list(establishmentData == null ? null : establishmentData.getCategories());
    }

    public List<PaymentOption> getPaymentMethods() {
        return list(establishmentData == null ? null : establishmentData.getPaymentMethods());
    }

    public List<DictionaryLetter> getDictionary() {
        return list(establishmentData == null ? null : establishmentData.getDictionary());
    }

    public List<Recipe> getRecipes() {
        return list(establishmentData == null ? null : establishmentData.getRecipes());
    }

    /**
     * Returns the server's own list, not a copy, so callers adding to a non-empty result change
     * the cache. A fresh empty list is returned each time the part is absent, so changes to it are
     * lost.
     */
    private static <T> List<T> list(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
