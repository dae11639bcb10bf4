/*
 * Runs a hosted payment page through the HPP library's HPPManager fragment and hands its outcome
 * back to the calling activity. The caller sets the static request fields and IS_LIVE before
 * starting the activity; onCreate reads them at once to configure the manager, whose fragment goes
 * into the container view. The listener callbacks then close the activity: a matching result
 * returns RESULT_OK with the response as JSON under HPP_RESPONSE, while a mismatch or library
 * error returns REALEX_RESULT_ERROR with a message under ERROR_MSG.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.realexpayments.hpp.HPPError;
import com.realexpayments.hpp.HPPManager;
import com.realexpayments.hpp.HPPManagerListener;

import java.util.List;

public class RealexActivity extends AppCompatActivity implements HPPManagerListener<ConsumerResponse> {
    /**
     * Value 1 equals Activity.RESULT_FIRST_USER, so callers can tell it apart from RESULT_OK (-1)
     * and RESULT_CANCELED (0).
     */
    public static final int REALEX_RESULT_ERROR = 1;
    private boolean created = false;
    public static final String MESSAGE = "message";
    public static final String SUCCESS = "success";
    public static final String HPP_RESPONSE = "hppResponse";
    public static final String ERROR_MSG = "error_msg";
    public static final String ERROR_URL = "error_url";
    /**
     * Reply intent created in onCreate and filled with extras by whichever callback finishes the
     * activity.
     */
    private Intent data;
    /**
     * Static inputs shared with the caller; they must be assigned before this activity starts,
     * since launchRealexPayment reads them only once in onCreate.
     */
    public static String REQUEST_ORDER_CONTROLLER_JSON = "";
    public static String REQUEST_LANG = "";
    public static String REQUEST_TOKEN = "";
    public static String ERROR_GENERIC = "";
    public static boolean IS_LIVE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realex);
        // Created before the launch because the listener callbacks write into it.
        data = new Intent();
        launchRealexPayment();
        created = true;
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void launchRealexPayment() {
        HPPManager hppManager = new HPPManager();
        // Key/value pairs handed to HPPManager with the rest of its configuration; lang, token and
        // json carry the three static request fields.
        hppManager.setSupplementaryData("lang", REQUEST_LANG);
        hppManager.setSupplementaryData("token", REQUEST_TOKEN);
        hppManager.setSupplementaryData("json", REQUEST_ORDER_CONTROLLER_JSON);
        hppManager.setHppRequestProducerURL("https://orders.example/app/order/RealexController.php");
        // IS_LIVE selects the live payment page; when false the sandbox one is used.
        if (IS_LIVE) {
            hppManager.setHppURL("https://hpp.addonpayments.com/pay");
        } else {
            hppManager.setHppURL("https://hpp.sandbox.realexpayments.com/pay");
        }
        hppManager.setHppResponseConsumerURL("https://orders.example/app/order/RealexResponseController.php");

        Fragment hppManagerFragment = hppManager.newInstance();
        // The manager's fragment drives the payment flow inside R.id.container; its outcome
        // arrives through the listener methods below.
        getFragmentManager().beginTransaction().add(R.id.container, hppManagerFragment).commit();
    }

    @Override
    public void hppManagerCompletedWithResult(ConsumerResponse result) {
        String message = "MDA=";
        // Any result value other than the fixed expected string counts as failure and is reported
        // with ERROR_GENERIC.
        if (!result.result.equals(message)) {
            finishWithError(ERROR_GENERIC);
        }else{
            // Gson serializes the whole ConsumerResponse so the caller can rebuild it from the
            // HPP_RESPONSE extra.
            data.putExtra(HPP_RESPONSE,new Gson().toJson(result));
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public void hppManagerFailedWithError(HPPError error) {
        // Library errors pass their own message through instead of ERROR_GENERIC.
        finishWithError(error.getMessage());
    }

    @Override
    public void hppManagerCancelled() {

    }

    private void finishWithError(String msg){
        // Shared by both failure paths: the message goes under ERROR_MSG, the result code is
        // REALEX_RESULT_ERROR, then the activity closes.
        data.putExtra(ERROR_MSG,msg);
        setResult(REALEX_RESULT_ERROR,data);
        finish();
    }

    @Override
    protected void onResume() {
        // The lifecycle overrides only log before delegating to the superclass.
        Log.d("onResume","false");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("onPause","false");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("onStop","false");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        Log.d("onDestroy","false");
        super.onDestroy();
    }
    /**
     * True only if some process named after this package is in the foreground. Returns false when
     * the process list is unavailable.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            Log.d("isAppOnForeground", "false0");
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                Log.d("isAppOnForeground", "true");
                return true;
            }
        }
        Log.d("isAppOnForeground", "false");
        return false;
    }
}
