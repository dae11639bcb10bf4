/*
 * Starts a payment for the cart and routes its outcome back. createPayment starts PayPalService,
 * formats the cart total as the EUR amount, adds a headless ResultFragment to the host and
 * launches PaymentActivity from that fragment, so the result reaches the fragment. The fragment
 * then stops the service, removes itself and maps the result code onto the Response.
 */
package com.elvotia.apper_street.services;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.activities.BaseNavigationActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Pays the cart total through the PayPal SDK, as parse/TestParseActivity does: the PayPal service
 * runs with the configuration while PaymentActivity is open, and its result goes to the Response.
 */
@EBean
public class PayPal {

    public interface Response {
        void onSuccess();
        void onCancelUser();
        void onError(String message);
    }

    private static final String TAG = "paypal_payment";

    /**
     * Static, so every PayPal bean sends the same settings to the service and to PaymentActivity.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId("<YOUR_CLIENT_ID>");

    @IntegerRes protected int text_generic_error;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Appearance appearance;

    public void createPayment(Response response, BaseNavigationActivity host) {
        Intent service = new Intent(host, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        host.startService(service);

        // Locale.US forces a dot decimal separator, which BigDecimal needs: a total of 12.5
        // becomes "12.50", where a comma locale would give "12,50" and make BigDecimal throw.
        String amount = String.format(Locale.US, "%.2f", shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges());
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "EUR", host.getString(R.string.app_name), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(host, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        // A fragment without a view receives the activity result for this payment only.
        ResultFragment fragment = new ResultFragment();
        fragment.response = response;
        fragment.error = appearance.getTextById(text_generic_error);
        // commitNow attaches the fragment synchronously, so it is added to the host before
        // startActivityForResult is called on it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.startActivityForResult(intent, 1);
    }

    public static class ResultFragment extends Fragment {

        Response response;
        String error;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Stopped before anything else, so the service ends whichever way the payment
            // finished.
            getActivity().stopService(new Intent(getActivity(), PayPalService.class));
            getFragmentManager().beginTransaction().remove(this).commit();
            // response is a plain field, not saved with the fragment's state, so a fragment
            // rebuilt by the system has none and only cleans up.
            if (response == null) return;
            PaymentConfirmation confirmation = data == null ? null : (PaymentConfirmation) data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            // RESULT_OK without a confirmation, and any code other than OK or CANCELED, are
            // reported as errors.
            if (resultCode == Activity.RESULT_OK && confirmation != null)
                response.onSuccess();
            else if (resultCode == Activity.RESULT_CANCELED)
                response.onCancelUser();
            else
                response.onError(error);
        }
    }
}
