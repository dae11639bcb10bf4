// Stand-in for the Braintree drop-in's com.braintreepayments.api.PaymentRequest (drop-in not served;
// the served braintree 2.6.2 lacks it), a billing stand-in: its intent opens BraintreePaymentActivity,
// which takes no payment.
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {

    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";

    private String clientToken;
    private String amount;

    /** The stand-in screen offers no Android Pay. */
    public PaymentRequest disableAndroidPay() {
        return this;
    }

    /** The stand-in screen offers no Venmo. */
    public PaymentRequest disableVenmo() {
        return this;
    }

    public PaymentRequest amount(String amount) {
        this.amount = amount;
        return this;
    }

    public PaymentRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, BraintreePaymentActivity.class)
                .putExtra(EXTRA_CLIENT_TOKEN, clientToken)
                .putExtra(EXTRA_AMOUNT, amount);
    }
}
