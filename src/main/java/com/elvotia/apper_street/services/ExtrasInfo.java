package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.PaymentOption;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The payment methods the chosen establishment takes, and the labels of the methods and of their
 * options, in the same order as the lists they label.
 */
@EBean
public class ExtrasInfo {

    @Bean protected GlobalCache cache;

    public List<PaymentOption> getPaymentMethods() {
        return cache.getPaymentMethods();
    }

    public List<String> getPaymentMethodsAsString() {
        List<String> names = new ArrayList<>();
        for (PaymentOption paymentOption : getPaymentMethods())
            names.add(paymentOption.getName());
        return names;
    }

    public List<String> getOptionsForPaymentMethodAsString(PaymentOption paymentMethod) {
        return new ArrayList<>(paymentMethod.getData());
    }
}
