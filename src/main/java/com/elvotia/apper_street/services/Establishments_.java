/*
 * Wires an Establishments bean from a context: the constructor fills its system, comparators and
 * cache fields through their getInstance_ calls, and rebind swaps the context and repeats that
 * wiring, so the fields follow the latest context passed.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.utilities.Comparators_;
import com.elvotia.apper_street.utilities.System_;

/**
 * Each getInstance_ call builds a new instance, so every holder keeps its own search results.
 */
public final class Establishments_
    extends Establishments
{

    private Context context_;

    private Establishments_(Context context) {
        context_ = context;
        init_();
    }

    public static Establishments_
    getInstance_(Context context) {
        return new Establishments_(context);
    }

    private void init_() {
        system = System_.getInstance_(context_);
        comparators = Comparators_.getInstance_(context_);
        cache = GlobalCache_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
