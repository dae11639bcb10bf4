package com.elvotia.apper_street.services.api;

import com.elvotia.apper_street.models.Customer;

/**
 * Answer of account/load and account/update. JSON: {customer: Customer}.
 */
public class UpdateCustomerResponse {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }
}
