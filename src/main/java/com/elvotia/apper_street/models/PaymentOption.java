package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment method. JSON: {code, name, isOnlinePayment, isStripe, isRealex, isPayPal,
 * nameAssociatedOptions, data: ["option", ...]}. The selected option is chosen on the phone and
 * is sent as the order's change field.
 */
public class PaymentOption {

    private String code;
    private String name;
    private boolean isOnlinePayment;
    private boolean isStripe;
    private boolean isRealex;
    private boolean isPayPal;
    private String nameAssociatedOptions;
    private List<String> data;
    private String selectedOption;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public boolean isOnlinePayment() {
        return isOnlinePayment;
    }

    public boolean isStripe() {
        return isStripe;
    }

    public boolean isRealex() {
        return isRealex;
    }

    public boolean isPayPal() {
        return isPayPal;
    }

    public String getNameAssociatedOptions() {
        return nameAssociatedOptions != null ? nameAssociatedOptions : "";
    }

    public List<String> getData() {
        return data != null ? data : new ArrayList<String>();
    }

    public boolean hasOptions() {
        return !getData().isEmpty();
    }

    /**
     * "" while none is chosen, so the value can always be sent.
     */
    public String getSelectedOption() {
        return selectedOption != null ? selectedOption : "";
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    /**
     * The position of the selected option among the options, or 0 (the first) when it is not one
     * of them.
     */
    public int getPositionForOptionPaymentMethod(String selected, List<String> options) {
        int position = options.indexOf(selected);
        return position < 0 ? 0 : position;
    }
}
