// Stand-in for the Braintree drop-in's payment screen com.braintreepayments.api.BraintreePaymentActivity
// (drop-in not served), a billing stand-in: it takes no payment and ends at once with the drop-in's
// error result, 2 (developer error) without a client token, else 4 (server unavailable: the
// Braintree servers can't be reached from here), with the cause in EXTRA_ERROR_MESSAGE.
package com.braintreepayments.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.BraintreeException;
import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreePaymentActivity extends Activity {

    private static final String EXTRA_ERROR_MESSAGE = "com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE";
    private static final int BRAINTREE_RESULT_DEVELOPER_ERROR = 2;
    private static final int BRAINTREE_RESULT_SERVER_UNAVAILABLE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (TextUtils.isEmpty(getIntent().getStringExtra(PaymentRequest.EXTRA_CLIENT_TOKEN))) {
            data.putExtra(EXTRA_ERROR_MESSAGE, new InvalidArgumentException("A client token is required"));
            setResult(BRAINTREE_RESULT_DEVELOPER_ERROR, data);
        } else {
            data.putExtra(EXTRA_ERROR_MESSAGE, new BraintreeException("Payment server unavailable for "
                    + getIntent().getStringExtra(PaymentRequest.EXTRA_AMOUNT)));
            setResult(BRAINTREE_RESULT_SERVER_UNAVAILABLE, data);
        }
        finish();
    }
}
