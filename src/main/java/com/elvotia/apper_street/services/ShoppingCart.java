/*
 * Holds the one in-progress order for the app and is the point through which screens change it:
 * product lines, delivery address or take-away establishment, time slot, payment and promotions.
 * The Order is created lazily by getOrder and dropped by clear, so after clearing every accessor
 * sees a fresh empty order. Cart mutations funnel through doOnAdded or doOnRemoved, which call
 * persisChanges and post ShoppingCartActions events on the default EventBus so the cart UI can
 * refresh, expand or hide. Delivery and take-away are kept apart, and most scheduling queries pick
 * the establishment according to isForTakeAway.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.NewPromo;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.PaymentOption;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.models.RecentOrder;
import com.elvotia.apper_street.services.api.PopulableService;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.Persistence;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;

@EBean(scope = EBean.Scope.Singleton)
public class ShoppingCart implements PopulableService<Order.NewPromotions>
{
    /**
     * Localized am/pm suffixes appended by getDateTimeFormatted when the selected establishment
     * does not use a 24-hour clock.
     */
    @StringRes protected String am, pm;
    @App protected ApperApp app;
    @Bean protected GlobalCache cache;
    @Bean protected Persistence persistence;
    @Bean protected Establishments establishments;
    @Bean protected Appearance appearance;
    /**
     * Resource integers used as ids passed to appearance.getTextById, not as displayed numbers.
     */
    @IntegerRes protected int text_valid_min_order, text_at_time;
    private int cart_id;

    public int getCart_id()
    {
        return cart_id;
    }

    public void setCart_id(int cart_id)
    {
        this.cart_id = cart_id;
    }

    private Order order;

    /**
     * Null until setNonce is called; this class only stores and returns it.
     */
    private String nonce = null;


    /**
     * Lazily creates the order so callers never receive null; after clear() the next call starts
     * an empty Order.
     */
    public Order getOrder()
    {
        if(order == null) order = new Order();
        return order;
    }

    public List<ProductCart> getProductsCarts()
    {
        return getOrder().getProductsCarts();
    }

    /**
     * Always appends a new line and never merges with an existing line for the same product, so
     * one product can appear several times with different choices. When no size is chosen the
     * first size is used, so getSizes() must be non-empty in that case.
     */
    public void addProductWithSectionsAsProductCart(ProductCart productCart)
    {
        // Captured before the add so doOnAdded can tell that the cart went from empty to
        // non-empty.
        boolean hadZeroProduct = !hasProducts();
        if (productCart.getSizeSelected() == null)
            productCart.setSizeSelected(productCart.getSizes().get(0));
        getProductsCarts().add(productCart);
        doOnAdded(hadZeroProduct);
    }

    /**
     * Lines are matched by product id through productAlreadyAdded, so the first line with that id
     * gets the extra unit. Example: a cart holding product 7 at 2 units ends with 3 units; with no
     * match a new ProductCart holding the product is appended.
     */
    public void addProductOrIncrementUnitsByOne(Product product)
    {
        boolean hadZeroProducts = !hasProducts();
        ProductCart productCartAlreadyAdded = productAlreadyAdded(product);
        // Gives an existing line a default size before incrementing, but only when it has sizes to
        // choose from.
        if (productCartAlreadyAdded != null && productCartAlreadyAdded.getSizeSelected() == null && !productCartAlreadyAdded.getSizes().isEmpty())
            productCartAlreadyAdded.setSizeSelected(productCartAlreadyAdded.getSizes().get(0));
        if (productCartAlreadyAdded != null)
        {
            productCartAlreadyAdded.incrementQuantityByOne();
            doOnAdded(hadZeroProducts);
        }
        else
        {
            ProductCart productCart = new ProductCart();
            productCart.setProduct(product);
            getProductsCarts().add(productCart);
            doOnAdded(hadZeroProducts);
        }
    }

    public void incrementUnitsByOne(ProductCart productCart)
    {
        productCart.incrementQuantityByOne();
        // Passing false means the cart cannot have been empty, so only UPDATE is posted.
        doOnAdded(false);
    }

    public void removeProductOrReduceUnitsByOne(Product product)
    {
        ProductCart productCartAlreadyAdded = productAlreadyAdded(product);
        if (productCartAlreadyAdded != null)
            removeProductOrReduceUnitsByOne(productCartAlreadyAdded);
    }

    /**
     * A line whose count drops to zero is removed; HIDE is posted when the total unit count across
     * all lines reaches zero.
     */
    public void removeProductOrReduceUnitsByOne(ProductCart productCartAlreadyAdded)
    {
        productCartAlreadyAdded.reduceQuantityByOne();
        if (productCartAlreadyAdded.howMuchUnitsAdded() == 0)
            getProductsCarts().remove(productCartAlreadyAdded);
        doOnRemoved(howMuchProducts() == 0);
    }

    public void removeProduct(ProductCart productCart)
    {
        getProductsCarts().remove(productCart);
        doOnRemoved(howMuchProducts() == 0);
    }

    /**
     * Returned as text: "0" when no line has the product, otherwise the unit count of the first
     * matching line only.
     */
    public String getUnitsAddedProduct(Product product)
    {
        ProductCart productCartAlreadyAdded = productAlreadyAdded(product);
        return productCartAlreadyAdded == null ? "0" : String.valueOf(productCartAlreadyAdded.howMuchUnitsAdded());
    }

    /**
     * UPDATE is always posted; HIDE follows only when the caller reports that the cart emptied.
     */
    private void doOnRemoved(boolean hidden)
    {
        persisChanges();
        EventBus.getDefault().post(ShoppingCartActions.UPDATE);
        if (hidden)
            EventBus.getDefault().post(ShoppingCartActions.HIDE);
    }

    /**
     * COLLAPSE follows UPDATE only when the cart was empty before this addition.
     */
    private void doOnAdded(boolean wasHidden)
    {
        persisChanges();
        EventBus.getDefault().post(ShoppingCartActions.UPDATE);
        if (wasHidden)
            EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
    }


    public void persisChanges()
    {}

    /**
     * Returns the first line whose product id equals the given product's id, or null when there is
     * none.
     */
    @Nullable
    private ProductCart productAlreadyAdded(Product product)
    {
        for(ProductCart pca : getProductsCarts())
            if (pca.getProduct().getId() == product.getId())
                return pca;

        return null;
    }

    /**
     * Same id lookup, keyed by the product inside another ProductCart; used when merging a recent
     * order.
     */
    @Nullable
    private ProductCart productCartAlreadyAdded(ProductCart product)
    {
        for(ProductCart pca : getProductsCarts())
            if (pca.getProduct().getId() == product.getProduct().getId())
                return pca;

        return null;
    }

    public double getValueDiscountApplied()
    {
        return getOrder().getValueDiscountApplied();
    }

    public double getTotalPriceWithDiscounts()
    {
        return getOrder().getTotalPriceWithDiscounts();
    }

    /**
     * Merges a past order: lines whose product id already exists add their units to that line
     * through plusUnitsProductCart, and the rest are appended. It iterates the getDeepCopy result
     * rather than aOrder, and one doOnAdded call covers the whole merge.
     */
    public void addNewOrderToCurrentOrder(RecentOrder aOrder)
    {
        RecentOrder order = aOrder.getDeepCopy();
        boolean hadZero = !hasProducts();
        for (ProductCart productCart : order.getProductsCarts())
        {
            ProductCart productCartAlreadyAdded = productCartAlreadyAdded(productCart);
            if (productCartAlreadyAdded != null)
                productCartAlreadyAdded.plusUnitsProductCart(productCart);
            else getProductsCarts().add(productCart);
        }
        doOnAdded(hadZero);
    }

    public boolean hasProducts()
    {
        return !getProductsCarts().isEmpty();
    }

    /**
     * Counts units, not distinct lines: lines of 2 and 3 units give 5.
     */
    public int howMuchProducts()
    {
        int accumulated = 0;
        for (ProductCart pc : getProductsCarts())
            accumulated += pc.howMuchUnitsAdded();
        return accumulated;
    }

    /**
     * Tests membership of this exact entry through List.contains.
     */
    public boolean areThereUnitsForThisProduct(ProductCart productCart)
    {
        return getProductsCarts().contains(productCart);
    }

    /**
     * Stores the promotion data on the current order and always reports success.
     */
    @Override
    public boolean populate(Order.NewPromotions data)
    {
        getOrder().setPromotions(data);
        return true;
    }

    public List<NewPromo> getPromotionsToApply()
    {
        return getOrder().getPromotionsToApply();
    }

    public List<NewPromo> getPromotionsPending()
    {
        return getOrder().getPendingPromotions();
    }

    public List<NewPromo> getAppliedPromotions()
    {
        return getOrder().getAppliedPromotions();
    }

    public void addPromotionAsApplied(NewPromo promotion)
    {
        getOrder().getAppliedPromotions().add(promotion);
    }

    public void setPromotionalCode(String promoCode)
    {
        getOrder().setPromotionalCode(promoCode);
    }

    public void setApplyLoyaltyPoints(boolean apply)
    {
        getOrder().setApplyLoyaltyPoints(apply);
    }

    public void setRemoveLoyaltyPoints(boolean remove)
    {
        getOrder().setRemoveLoyaltyPoints(remove);
    }

    public void clearAllPromotion()
    {
        getOrder().clearAppliedPromotions();
    }

    /**
     * When the address has no zone yet, searches the associated establishment's supported zip
     * codes for the address's zip code and selects a zone only if that zip code has exactly one. A
     * non-null address clears the take-away establishment, switching the order to delivery.
     */
    void setAddressDelivery(Address addressDelivery)
    {
        if (addressDelivery != null)
        {
            Establishment.SupportedZipCode.Zone zoneSelected = addressDelivery.getZoneSelected();
            if (zoneSelected == null && addressDelivery.getAssociatedEstablishment() != null)
            {
                for (Establishment.SupportedZipCode zipCode : addressDelivery.getAssociatedEstablishment().getSupportedZipCodes())
                    if (zipCode.getZipCode().equals(addressDelivery.getZipCode()) && zipCode.getZones().size() == 1)
                        addressDelivery.setZoneZipCode(zipCode.getZones().get(0).getName());
            }
        }
        getOrder().setAddressDelivery(addressDelivery);
        if (addressDelivery != null)
            getOrder().setEstablishmentTakeAway(null);
        persisChanges();

    }

    /**
     * A non-null take-away establishment detaches the establishment from any stored delivery
     * address but keeps the address; isForTakeAway then returns true.
     */
    void setEstablishmentTakeAway(Establishment establishmentTakeAway)
    {
        getOrder().setEstablishmentTakeAway(establishmentTakeAway);
        if (establishmentTakeAway != null && getOrder().getAddressDelivery() != null)
            getOrder().getAddressDelivery().setAssociatedEstablishment(null);
        persisChanges();
    }

    public Establishment getEstablishmentTakeAway()
    {
        return getOrder().getEstablishmentTakeAway();
    }

    public PaymentOption getPaymentMethodSelected()
    {
        return getOrder().getPaymentMethod();
    }

    public void setPaymentMethodSelected(PaymentOption paymentMethod)
    {
        getOrder().setPaymentMethod(paymentMethod);
        persisChanges();
    }


    public void setExtrasInfo(List<Order.ExtraInfo> extrasInfo)
    {
        getOrder().setExtrasInfo(extrasInfo);
        persisChanges();
    }


    public boolean isForTakeAway()
    {
        return getOrder().getEstablishmentTakeAway() != null;
    }

    public Address getAddressDelivery()
    {
        return getOrder().getAddressDelivery();
    }

    /**
     * In delivery mode these time queries expect a delivery address, and several also expect its
     * associated establishment, to be set.
     */
    public List<String> getAvailableDays()
    {
        return isForTakeAway() ?
                getEstablishmentTakeAway().getAvailableDays() :
                getAddressDelivery().getAvailableDays();
    }

    public int getIdForTimeSelected(String day, String firstHourOfRange)
    {
        return isForTakeAway() ?
                getEstablishmentTakeAway().getIdForTimeSelected(day, firstHourOfRange) :
                getAddressDelivery().getAssociatedEstablishment().getIdForTimeSelected(day, firstHourOfRange);
    }

    /**
     * Returns false for delivery when no address is set.
     */
    public boolean canOrderNow()
    {
        return isForTakeAway() ?
                getEstablishmentTakeAway().canOrderNow() :
                getAddressDelivery() == null ? false :getAddressDelivery().getAssociatedEstablishment().canOrderNow();
    }

    public boolean is24HoursFormat()
    {
        return isForTakeAway() ?
                getEstablishmentTakeAway().is24() :
                getAddressDelivery().getAssociatedEstablishment().is24();
    }
    public boolean orderNow()
    {
        return getOrder().orderNow();
    }

    public void setOrderNow(boolean orderNow)
    {
        getOrder().setOrderNow(orderNow);
    }

    public List<String> getAvailableHoursByDay(String day, boolean now)
    {
        return isForTakeAway() ? getEstablishmentTakeAway().getAvailableHoursByDay(day, now) : getAddressDelivery().getAvailableHoursByDay(day, now);
    }

    /**
     * Resolves the day name against the establishment of the current mode and stores the resulting
     * Establishment.Day on the order.
     */
    public void setDay(String dayName)
    {
        Establishment.Day day = (isForTakeAway() ? getEstablishmentTakeAway() : getAddressDelivery().getAssociatedEstablishment()).getDayByDayName(dayName);
        getOrder().setDay(day);
        persisChanges();
    }

    public String getDay()
    {
        return getOrder().getDay();
    }

    /**
     * Empty string instead of null when no hour has been chosen.
     */
    public String getHour()
    {
        return getOrder().getHour() != null ? getOrder().getHour() : "";
    }

    public void setHour(String Hour)
    {
        getOrder().setHour(Hour);
        persisChanges();
    }



    public int getHourId()
    {
        return getOrder().getHourId();
    }

    public void setHourId(int hourId)
    {
        getOrder().setHourId(hourId);
        persisChanges();
    }


    /**
     * Returns 0 when the relevant establishment or address is missing.
     */
    public int getIdForCurrentEstablishmentSelected()
    {
        return isForTakeAway() ?
                (getEstablishmentTakeAway() != null ? getEstablishmentTakeAway().getId() : 0) :
                (getAddressDelivery() != null ? getAddressDelivery().getIdAssociatedEstablishment() : 0);
    }

    /**
     * Null when nothing is selected for the current mode.
     */
    public Establishment getCurrentEstablishmentSelected()
    {
        Establishment establishment = null;
        if(isForTakeAway()) {
            if (getEstablishmentTakeAway() != null) establishment = getEstablishmentTakeAway();
        }
        else {
            if (getAddressDelivery() != null) establishment = getAddressDelivery().getAssociatedEstablishment();
        }
        return establishment;
    }

    /**
     * For take-away, dials the stored establishment's phone. For delivery, asks establishments for
     * establishments near the address's zip code and country and dials the first in the list from
     * the callback. With neither mode set nothing happens.
     */
    public void launchCallPhoneToEstablishment(final Context context)
    {
        if (isForTakeAway())
            launchCallIntent(context, getEstablishmentTakeAway() != null ? getEstablishmentTakeAway().getPhone() : "");
        else if (getAddressDelivery() != null)
        {
            final Address address = getAddressDelivery();
            establishments.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser(address.getZipCode(), address.getCountry(), new Establishments.Callback<List<Establishment>>()
            {
                @Override
                public void onComplete(List<Establishment> establishmentList)
                {
                    String tlf = establishmentList.get(0).getPhone();
                    launchCallIntent(context, tlf);
                }
            });
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; an empty
     * phone gives just "tel:".
     */
    private void launchCallIntent(Context context, String phone)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public void setObservations(String observations)
    {
        getOrder().setObservations(observations);
    }


    /**
     * Returns an empty string when the amount is enough or the order is take-away, otherwise the
     * localized message with its first "__" replaced by the minimum. Example: a total of 8.5
     * against a minimum of 10.0 yields the text with "10.0" in place of "__". Delivery mode
     * expects an address with an associated establishment.
     */
    public String isCurrentOrderAmountEnough()
    {
        String message = "";
        if (!isForTakeAway())
        {
            double minimumOrderAmount = getAddressDelivery().getAssociatedEstablishment().getMinimumOrderAmount();
            if(getTotalPriceWithDiscounts() < minimumOrderAmount){
                message = appearance.getTextById(text_valid_min_order);
                // replaceFirst treats its first argument as a regex; "__" has no special
                // characters, so it matches literally.
                message = message.replaceFirst("__", String.valueOf(minimumOrderAmount));
            }
        }
        return message;
    }

    public void clearAddressDelivery()
    {
        getOrder().setAddressDelivery(null);
    }

    public void clearEstablishmentTakeaway()
    {
        getOrder().setEstablishmentTakeAway(null);
    }

    /**
     * Drops the whole order, including products, address and time; cart_id and nonce are kept.
     */
    public void clear()
    {
        order = null;
    }

    /**
     * Expects the day as "<name> <number>" and the hour as "HH:mm - HH:mm". Example: day "monday
     * 12" and hour "14:30 - 15:00" give "Monday 12", the at text in lower case, then "14:30" in
     * 24-hour mode; otherwise the hour goes through convertHourFromPmToAm and the pm suffix is
     * added because 14 >= 12.
     */
    public String getDateTimeFormatted()
    {
        String at = appearance.getTextById(text_at_time);

        String[] day = getOrder().getDay().split(" ");
        String dayFormated = day[0].trim().substring(0, 1).toUpperCase() + day[0].trim().substring(1);

        String hInicial = getOrder().getHour().split("-")[0].trim();
        // The hour before the colon decides between am and pm.
        int h = Integer.parseInt(hInicial.split(":")[0]);
        String mh = is24HoursFormat() ? "" : " " + (h >= 12 ? pm : am);

        hInicial = is24HoursFormat() ? hInicial : appearance.convertHourFromPmToAm(hInicial);

        return dayFormated + " " + day[1].trim() + " " + at.toLowerCase() + " " + hInicial + mh;

    }


    /**
     * Zero for take-away or when no zone matches the address's zip code and zone; otherwise the
     * zone computes its charge from the discounted total.
     */
    public double getExtraChargeZone()
    {
        Address addressDelivery = getAddressDelivery();
        Establishment establishment = addressDelivery == null ? null : addressDelivery.getAssociatedEstablishment();
        Establishment.SupportedZipCode.Zone zone = establishment == null ? null : establishment.getZoneForZipCode(addressDelivery.getZipCode(), addressDelivery.getZoneZipCode());
        return isForTakeAway() || zone == null ? 0 : zone.getExtraCharge(getTotalPriceWithDiscounts());
    }

    public double getExtraChargePaymentMethod()
    {
        if (getOrder().getPaymentMethod() != null && getOrder().getPaymentMethod().getSelectedOption() != null)
        {

        }
        return 0;
    }

    /**
     * Discounted total plus payment and zone charges, for example 20.0 + 0 + 1.5 = 21.5.
     */
    public double getTotalPriceWithDiscountsPlusFinalCharges()
    {
        return getTotalPriceWithDiscounts() + getExtraChargePaymentMethod() + getExtraChargeZone();
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }


    /**
     * Linear search returning the first extra whose name equals extraName exactly, or null when
     * none matches.
     */
    public Establishment.Extra getExtraFromName(ArrayList<Establishment.Extra> extras, String extraName){
        Establishment.Extra selectedExtra = null;
        Iterator<Establishment.Extra> iteratorExtra = extras.iterator();
        while (iteratorExtra.hasNext()) {
            Establishment.Extra extra = iteratorExtra.next();

            if(extra.getName().equals(extraName)){
                selectedExtra = extra;
                break;
            }
        }
        return selectedExtra;
    }
}
