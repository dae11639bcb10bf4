/*
 * Shared base for the preselection steps. It holds the cart, toast and establishments beans
 * assigned by subclasses, one listener supplied by the host, and an active flag that also dims the
 * root view.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.view.View;

import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.ShoppingCart;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Base of the preselection steps: the shared beans, the host's listener and the active state of
 * the step (an inactive step is dimmed).
 */
@EFragment
public abstract class FragmentBasePreselectionOrder extends FragmentBase {

    @Bean protected ShoppingCart shoppingCart;
    @Bean protected CustomToast customToast;
    @Bean protected Establishments establishmentService;

    /**
     * Only one listener is kept: addPreselectionOrderListener replaces any earlier one, and the
     * field is null until the host sets it.
     */
    protected PreselectionOrderListener listener;

    private boolean viewsActive;

    public void addPreselectionOrderListener(PreselectionOrderListener listener) {
        this.listener = listener;
    }

    protected void setVisibilityViews(boolean visible) {
        // The flag is stored even when there is no view yet; in that case no alpha is applied. An
        // inactive step is drawn at 0.3 opacity.
        viewsActive = visible;
        View view = getView();
        if (view != null)
            view.setAlpha(visible ? 1f : 0.3f);
    }

    public boolean areViewActives() {
        return viewsActive;
    }
}
