/*
 * Builds a TutorialPageAdapter whose tutorial and appearance beans are resolved from the given
 * context; getInstance_ makes a new adapter each time.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Tutorial_;

public final class TutorialPageAdapter_
    extends TutorialPageAdapter
{

    private Context context_;

    private TutorialPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TutorialPageAdapter_ getInstance_(Context context) {
        return new TutorialPageAdapter_(context);
    }

    private void init_() {
        tutorial = Tutorial_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Stores the new context and resolves both beans again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
