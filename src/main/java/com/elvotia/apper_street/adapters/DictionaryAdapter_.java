/*
 * Builds a DictionaryAdapter with its application, appearance and dictionary fields set; the two
 * beans come from the given context, and each getInstance_ call makes a new adapter.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Dictionary_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class DictionaryAdapter_
    extends DictionaryAdapter
{

    private Context context_;

    private DictionaryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DictionaryAdapter_ getInstance_(Context context) {
        return new DictionaryAdapter_(context);
    }

    private void init_() {
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
        dictionary = Dictionary_.getInstance_(context_);
    }

    /**
     * Stores the new context and repeats the lookups, so the beans follow that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
