// Stand-in for the EtsyBlur library's com.ms.square.android.etsyblur.Util (not served).
package com.ms.square.android.etsyblur;

import android.view.View;

public class Util {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
