/*
 * Shows a prompt asking the customer to rate the app, built by BlurDialogFragment's
 * setupCustomView. The answer is kept in the private shared preferences file rate_this_app.
 * askToRateThisApp reads the do_not_ask flag, and the static helpers read or write go_to_market
 * without needing a dialog instance. The four @IntegerRes fields are filled by a subclass before
 * onCreateView runs, and their values serve as text ids for Appearance.
 */
package com.elvotia.apper_street.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Asks the customer to rate the app. "Rate" stores the go-to-market flag, which the preselection
 * screen reads on resume to open the store; "rate" and "no thanks" stop further asking, "later"
 * asks again next time. Every button ends in CallbackRateDialog.onDismiss.
 */
@EFragment
public class RateThisAppDialog extends BlurDialogFragment {

    /**
     * The preferences file name together with the two boolean keys stored in it; each key defaults
     * to false when absent.
     */
    private static final String PREFERENCES = "rate_this_app";
    private static final String KEY_GO_TO_MARKET = "go_to_market";
    private static final String KEY_DO_NOT_ASK = "do_not_ask";

    /**
     * Reports only that the dialog ended. Callers that need to know the choice read the stored
     * flags afterwards.
     */
    public interface CallbackRateDialog {
        void onDismiss();
    }

    @IntegerRes protected int text_rate_this_app;
    @IntegerRes protected int text_rate;
    @IntegerRes protected int text_no_thanks;
    @IntegerRes protected int text_later;

    /**
     * Must be set before any button is tapped, because every handler below calls it directly.
     */
    private CallbackRateDialog callbackRateDialog;

    public void setCallbackRateDialog(CallbackRateDialog callback) {
        callbackRateDialog = callback;
    }

    public boolean askToRateThisApp(Context context) {
        // A fresh install with no stored value gives true. After rate or no thanks it gives false.
        return !preferences(context).getBoolean(KEY_DO_NOT_ASK, false);
    }

    public static boolean checkIfGoToMarket(Context context) {
        return preferences(context).getBoolean(KEY_GO_TO_MARKET, false);
    }

    /**
     * apply() writes in the background and returns at once; a read right after on the same
     * preferences object already sees the new value.
     */
    public static void setPreferenceGoToMarket(Context context, boolean goToMarket) {
        preferences(context).edit().putBoolean(KEY_GO_TO_MARKET, goToMarket).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Every method here goes through
        // this one file.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The handlers write through this application context captured up front, rather than
        // calling getActivity() when a button is tapped.
        final Context context = getActivity().getApplicationContext();
        return setupCustomView(getTitle(), appearance.getTextById(text_rate_this_app),
                appearance.getTextById(text_rate), appearance.getTextById(text_no_thanks),
                appearance.getTextById(text_later), new BlurDialogFragment.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        // do_not_ask and go_to_market are stored in two separate edits. After
                        // rate, askToRateThisApp returns false and checkIfGoToMarket returns true.
                        preferences(context).edit().putBoolean(KEY_DO_NOT_ASK, true).apply();
                        setPreferenceGoToMarket(context, true);
                        callbackRateDialog.onDismiss();
                    }

                    @Override
                    public void onClickNegativeButton() {
                        // No thanks stops further asking but leaves go_to_market unchanged.
                        preferences(context).edit().putBoolean(KEY_DO_NOT_ASK, true).apply();
                        callbackRateDialog.onDismiss();
                    }

                    @Override
                    public void onClickNeutralButton() {
                        // Later writes nothing, so askToRateThisApp still returns true next time.
                        callbackRateDialog.onDismiss();
                    }
                });
    }
}
