/*
 * Runs a test purchase through the PayPal Android SDK with a configuration set to the "mock"
 * environment. The payment service is started with the shared configuration once injection is done
 * and stopped when the activity is destroyed. The buy button opens the SDK's payment screen. The
 * confirmation that comes back is turned into Gson JSON objects, bundled with its payment into one
 * map, serialized and logged.
 */
package com.elvotia.apper_street.parse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;

@EActivity(R.layout.test_parse_activity)
public class TestParseActivity extends AppCompatActivity {

    // Mock environment
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment("mock")
            .clientId("<YOUR_CLIENT_ID>");

    @AfterInject
    protected void init() {
        // The service runs with the same configuration that the payment screen receives later.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
    }

    /**
     * AndroidAnnotations binds this method by its name to the view with id bt_buy.
     */
    @Click
    protected void bt_buy() {
        // The amount is a BigDecimal built from a string, so 1.75 is exact rather than a binary
        // floating-point approximation.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal("1.75"), "USD", "sample item", "order");
        Intent intent = new Intent(this, PaymentActivity.class);

        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);

        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);

        // The request code 0 comes back as requestCode in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (confirm != null) {
                JsonParser parser = new JsonParser();
                // Each SDK org.json object is printed to a string and reparsed with Gson, so both
                // parts can be serialized together through one Gson call below.
                final JsonObject paypalConfirmation = (JsonObject) parser.parse(confirm.toJSONObject().toString());
                final JsonObject paypalPayment = (JsonObject) parser.parse(confirm.getPayment().toJSONObject().toString());

                // The double-brace initializer makes an anonymous HashMap subclass holding the two
                // objects under the keys "confirmation" and "payment".
                final HashMap<String, Object> paypalPayloadForServer = new HashMap<String, Object>()
                {{
                    put("confirmation", paypalConfirmation);
                    put("payment", paypalPayment);
                }};

                String parsedRequest = new Gson().toJson(paypalPayloadForServer, HashMap.class);

                try {
                    // toString(4) pretty-prints with four-space indentation and declares
                    // JSONException, hence the try.
                    Log.i("paymentExample", confirm.toJSONObject().toString(4));
                } catch (JSONException e) {
                    Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("paymentExample", "The user canceled.");
        }
        else if (resultCode == 2) {
            // A result code of 2 is handled here as the invalid payment or configuration case.
            Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }

}
