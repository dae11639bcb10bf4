package com.elvotia.apper_street.fragments.preselection_order_new;

import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;

import org.androidannotations.annotations.EBean;

/**
 * Choices of the three-step preselection, shared by its host and steps until the host copies them
 * into the cart. A null flag means that step has no choice yet.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NewPreselectionOrderBuilder {

    private Boolean takeaway;
    private Establishment establishment;
    private Address addressDelivery;
    private Boolean forNow;

    public boolean hasType() { return takeaway != null; }

    public boolean isTakeaway() { return takeaway != null && takeaway; }

    public void setTakeaway(boolean takeaway) { this.takeaway = takeaway; }

    public Establishment getEstablishment() { return establishment; }

    public void setEstablishment(Establishment establishment) { this.establishment = establishment; }

    public Address getAddressDelivery() { return addressDelivery; }

    public void setAddressDelivery(Address addressDelivery) { this.addressDelivery = addressDelivery; }

    public boolean hasWhen() { return forNow != null; }

    public boolean isForNow() { return forNow != null && forNow; }

    public void setForNow(boolean forNow) { this.forNow = forNow; }

    public void clear() {
        takeaway = null;
        establishment = null;
        addressDelivery = null;
        forNow = null;
    }
}
