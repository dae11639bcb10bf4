// Stand-in for the Realex HPP library's com.realexpayments.hpp.HPPManager (not served), a billing
// stand-in: it keeps the payment page settings, and the fragment it makes takes no payment. When
// attached it tells the host activity (an HPPManagerListener) that the payment failed, because the
// hosted payment page can't be reached from here.
package com.realexpayments.hpp;

import android.app.Fragment;
import android.os.Bundle;

public class HPPManager {

    private static final String HPP_URL = "hppURL";
    private final Bundle settings = new Bundle();
    private final Bundle supplementaryData = new Bundle();

    public void setSupplementaryData(String key, String value) {
        supplementaryData.putString(key, value);
    }

    public void setHppRequestProducerURL(String url) {
        settings.putString("hppRequestProducerURL", url);
    }

    public void setHppURL(String url) {
        settings.putString(HPP_URL, url);
    }

    public void setHppResponseConsumerURL(String url) {
        settings.putString("hppResponseConsumerURL", url);
    }

    public Fragment newInstance() {
        Bundle args = new Bundle(settings);
        args.putBundle("supplementaryData", supplementaryData);
        HPPManagerFragment fragment = new HPPManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class HPPManagerFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                ((HPPManagerListener<?>) getActivity()).hppManagerFailedWithError(
                        new HPPError("Payment page not reachable: " + getArguments().getString(HPP_URL)));
            }
        }
    }
}
