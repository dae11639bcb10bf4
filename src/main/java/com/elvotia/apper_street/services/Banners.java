package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Banner;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The promotion banners of the chosen establishment, as load/banners sent them.
 */
@EBean
public class Banners {

    @Bean protected GlobalCache cache;

    public List<Banner> getAll() {
        return cache.getBanners();
    }

    public boolean anyPromotions() {
        return !getAll().isEmpty();
    }
}
