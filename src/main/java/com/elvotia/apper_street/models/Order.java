/*
 * Holds the state of an order being built: cart lines, promotions, a delivery address or takeaway
 * establishment, chosen day and hour, payment method, extras and loyalty flags. The total is the
 * sum of each cart line, priced using the VAT flag of whichever establishment serves the order,
 * minus the discount held in the current NewPromotions. Delivery and takeaway exclude each other,
 * since setting either to a non-null value clears the other. Copies go through a Gson round trip,
 * so every field must be something Gson can write and read back.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Order {

  private List<ProductCart> productCarts;
  private NewPromotions promotions;
  private Address addressDelivery;
  private Establishment establishmentTakeAway;
  /**
   * Only stored here; nothing in this class derives it from getTotalPriceWithDiscounts.
   */
  private double totalPriceWithDiscountsPlusFinalCharges;
  private String hour;
  private int hourId;
  private String dayOfWeek;
  private String day;
  private String rawDay;
  private String month;
  private String monthAndYear;
  /**
   * Captured once, at construction, as the display name of the default calendar's time zone; later
   * changes to the device zone are not reflected.
   */
  private String timeZone;
  private PaymentOption paymentMethod;
  private List<ExtraInfo> extrasInfo;
  private String observations;
  private boolean orderNow;
  private boolean applyLoyaltyPoints;
  private boolean removeLoyaltyPoints;
  private ArrayList<ExtraOrder> extrasOrder;


  /**
   * The cart and promotions start non-null so the getters and the total can use them at once; an
   * order is "now" by default, with both loyalty flags off.
   */
  public Order() {
    productCarts = new ArrayList<>();
    promotions = new NewPromotions();
    orderNow = true;
    applyLoyaltyPoints = false;
    removeLoyaltyPoints = false;
    timeZone = Calendar.getInstance().getTimeZone().getDisplayName();
  }

  public boolean orderNow() {
    return orderNow;
  }

  public void setOrderNow(boolean orderNow) {
    this.orderNow = orderNow;
  }

  public void setPromotions(NewPromotions promotions) {
    this.promotions = promotions;
  }

  /**
   * The code is stored on the current NewPromotions object, so clearAppliedPromotions or
   * setPromotions discards it together with that object.
   */
  public void setPromotionalCode(String promotionalCode) {
    promotions.promotionalCode = promotionalCode;
  }

  public void setApplyLoyaltyPoints(boolean applyLoyaltyPoints) {
    this.applyLoyaltyPoints = applyLoyaltyPoints;
  }

  public void setRemoveLoyaltyPoints(boolean removeLoyaltyPoints) {
    this.removeLoyaltyPoints = removeLoyaltyPoints;
  }

  public List<ProductCart> getProductsCarts() {
    return productCarts;
  }

  public List<NewPromo> getAppliedPromotions() {
    return promotions.getAppliedPromotions();
  }

  public List<NewPromo> getPromotionsToApply() {
    return promotions.getPromotionsToApply();
  }

  public List<NewPromo> getPendingPromotions() {
    return promotions.getPendingPromotions();
  }


  public double getValueDiscountApplied() {
    return promotions.getValueDiscountApplied();
  }


  public boolean isShowDiscount() {
    return true;
  }

  /**
   * Replacing the whole object also resets the discount value to 0 and drops any promotional code,
   * not just the applied list.
   */
  public void clearAppliedPromotions() {
    promotions = new NewPromotions();
  }

  /**
   * Sums the sizes of the three lists, e.g. 1 applied, 2 to apply and 0 pending gives 3; the
   * NewPromotions getters substitute empty lists for null ones, so an unset list counts as 0.
   */
  public int getTotalPromotions() {
    return getAppliedPromotions() == null && getPromotionsToApply() == null && getPendingPromotions() == null ? 0 : getAppliedPromotions().size() + getPromotionsToApply().size() + getPendingPromotions().size();
  }


  /**
   * Setting null clears only the address and leaves any takeaway establishment in place.
   */
  public void setAddressDelivery(Address addressDelivery) {
    if (addressDelivery != null) establishmentTakeAway = null;
    this.addressDelivery = addressDelivery;
  }

  public Address getAddressDelivery() {
    return addressDelivery;
  }

  public void setEstablishmentTakeAway(Establishment establishmentTakeAway) {
    if (establishmentTakeAway != null) addressDelivery = null;
    this.establishmentTakeAway = establishmentTakeAway;
  }

  public Establishment getEstablishmentTakeAway() {
    return establishmentTakeAway;
  }

  /**
   * For each line the pricing establishment is the takeaway one if set, otherwise the delivery
   * address's associated establishment, so one of them must be set whenever the cart is non-empty.
   * Example: lines of 5.00 and 3.50 with a 1.00 discount give 7.50. An empty cart still has the
   * discount subtracted.
   */
  public double getTotalPriceWithDiscounts() {
    double totalPrize = 0;
    if (productCarts != null) {
      for (ProductCart productCart : productCarts) {
        Establishment est;
        if (establishmentTakeAway == null)
          est = addressDelivery.getAssociatedEstablishment();
        else
          est = establishmentTakeAway;
        totalPrize += productCart.getPriceAllUnits(est.isPrice_iva());
      }

      totalPrize -= getValueDiscountApplied();
    }

    return totalPrize;
  }


  public String getHour() {
    return hour;
  }

  public void setHour(String hour) {
    this.hour = hour;
  }

  public void setHourId(int hourId) {
    this.hourId = hourId;
  }

  public int getHourId() {
    return hourId;
  }

  public String getDay() {
    return day != null ? day : "";
  }

  public String getRawDay() {
    return rawDay;
  }

  /**
   * Keeps both the raw and display forms from the same Establishment.Day; getDay falls back to ""
   * while getRawDay may return null.
   */
  public void setDay(Establishment.Day availableDay) {
    rawDay = availableDay.getRawDay();
    day = availableDay.getDay();
  }

  /**
   * No method in this class assigns monthAndYear, dayOfWeek or month; their getters return
   * whatever the object was built or deserialised with.
   */
  public String getMonthAndYear() {
    return monthAndYear;
  }

  public void setPaymentMethod(PaymentOption paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public PaymentOption getPaymentMethod() {
    return paymentMethod;
  }

  public void setExtrasInfo(List<ExtraInfo> extrasInfo) {
    this.extrasInfo = extrasInfo;
  }

  public List<ExtraInfo> getExtrasInfo() {
    return extrasInfo;
  }

  public void setObservations(String observations) {
    this.observations = observations;
  }

  /**
   * The copy shares no list or nested object with this order, so edits to one never show in the
   * other.
   */
  public Order getDeepCopy() {
    // convert this order to JSON text
    String json = new Gson().toJson(this);
    // convert back into a new, independent order
    return new Gson().fromJson(json, Order.class);
  }

  public String getDayOfWeek() {
    return dayOfWeek;
  }

  public String getMonth() {
    return month;
  }

  public void setTotalPriceWithDiscountsPlusFinalCharges(double totalPriceWithDiscountsPlusFinalCharges) {
    this.totalPriceWithDiscountsPlusFinalCharges = totalPriceWithDiscountsPlusFinalCharges;
  }

  /**
   * Adds or replaces by extra_id while keeping list order, building a new list rather than editing
   * the old one, so a list returned earlier by getExtrasOrder is left unchanged. Example: [A(id
   * 1), B(id 2)] plus C(id 2) gives [A, C]; then adding D(id 3) gives [A, C, D]. If several
   * entries share the id, each is replaced by the new extra.
   */
  public void addExtraOrder(ExtraOrder extra) {
    if (extrasOrder == null) {
      extrasOrder = new ArrayList<>();
      extrasOrder.add(extra);
    } else {
      ArrayList<ExtraOrder> tempExtras = new ArrayList<>();
      if (extrasOrder.size() == 0) tempExtras.add(extra);
      else {
        boolean exists = false;
        for (ExtraOrder e : extrasOrder) {
          if (e.getExtra_id() == extra.getExtra_id()) {
            exists = true;
            tempExtras.add(extra);
          } else tempExtras.add(e);
        }
        if (!exists) tempExtras.add(extra);
      }
      extrasOrder = tempExtras;
    }
  }

  public ArrayList<ExtraOrder> getExtrasOrder() {
    return extrasOrder;
  }

  /**
   * Pairs an extra's id with a unit count; quantity has no getter in this class.
   */
  public static class ExtraOrder {
    private int extra_id;
    private int quantity;

    public ExtraOrder(int id, int units) {
      extra_id = id;
      quantity = units;
    }

    public int getExtra_id() {
      return extra_id;
    }
  }

  /**
   * The no-argument constructor creates three empty lists. The three-list constructor accepts
   * nulls, which the getters absorb, and leaves the discount at 0.
   */
  public static class NewPromotions {
    List<NewPromo> appliedPromotions;
    List<NewPromo> promotionsToApply;
    List<NewPromo> pendingPromotions;
    List<ExtraInfo> paymentMethods;
    double valueDiscountApplied;
    boolean showDiscount;
    private String promotionalCode;

    public NewPromotions() {
      appliedPromotions = new ArrayList<>();
      promotionsToApply = new ArrayList<>();
      pendingPromotions = new ArrayList<>();
      valueDiscountApplied = 0;
    }

    public NewPromotions(List<NewPromo> appliedPromotions, List<NewPromo> promotionsToApply, List<NewPromo> pendingPromotions) {
      this.appliedPromotions = appliedPromotions;
      this.promotionsToApply = promotionsToApply;
      this.pendingPromotions = pendingPromotions;
    }

    public void setValueDiscountApplied(double valueDiscountApplied) {
      this.valueDiscountApplied = valueDiscountApplied;
    }

    public void setPendingPromotions(List<NewPromo> pendingPromotions) {
      this.pendingPromotions = pendingPromotions;
    }

    public void setPromotionsToApply(List<NewPromo> promotionsToApply) {
      this.promotionsToApply = promotionsToApply;
    }

    public void setAppliedPromotions(List<NewPromo> appliedPromotions) {
      this.appliedPromotions = appliedPromotions;
    }

    /**
     * Unlike the other two getters, this one stores the new empty list, so items added to the
     * returned list stay on the object.
     */
    public List<NewPromo> getAppliedPromotions() {
      return appliedPromotions == null ? (appliedPromotions = new ArrayList<>()) : appliedPromotions;
    }

    /**
     * On null this returns a fresh list each call, and items added to it are lost.
     */
    public List<NewPromo> getPromotionsToApply() {
      return promotionsToApply == null ? new ArrayList<>() : promotionsToApply;
    }

    public List<NewPromo> getPendingPromotions() {
      return pendingPromotions == null ? new ArrayList<>() : pendingPromotions;
    }

    public double getValueDiscountApplied() {
      return valueDiscountApplied;
    }

    public List<ExtraInfo> getPaymentMethods() {
      return paymentMethods;
    }

    public boolean isShowDiscount() {
      return showDiscount;
    }
  }

  /**
   * Same shape as NewPromotions but holds Promotion items; each getter returns a new unstored list
   * when its field is null.
   */
  public class Promotions {
    List<Promotion> appliedPromotions;
    List<Promotion> promotionsToApply;
    List<Promotion> pendingPromotions;
    List<ExtraInfo> paymentMethods;
    double valueDiscountApplied;
    boolean showDiscount;
    private String promotionalCode;

    public Promotions() {
      appliedPromotions = new ArrayList<>();
      promotionsToApply = new ArrayList<>();
      pendingPromotions = new ArrayList<>();
      valueDiscountApplied = 0;
    }

    public List<Promotion> getAppliedPromotions() {
      return appliedPromotions == null ? new ArrayList<>() : appliedPromotions;
    }

    public List<Promotion> getPromotionsToApply() {
      return promotionsToApply == null ? new ArrayList<>() : promotionsToApply;
    }

    public List<Promotion> getPendingPromotions() {
      return pendingPromotions == null ? new ArrayList<>() : pendingPromotions;
    }

    public double getValueDiscountApplied() {
      return valueDiscountApplied;
    }

    public List<ExtraInfo> getPaymentMethods() {
      return paymentMethods;
    }

    public boolean isShowDiscount() {
      return showDiscount;
    }
  }

  /**
   * Getters turn null text and option lists into "" and an empty list, so callers never need null
   * checks; the boolean flags mark payment-provider kinds.
   */
  public class ExtraInfo {

    private String name;
    private int id;
    private List<Option> options;
    private String nameAssociatedOptions;
    private boolean isPayPal;
    private boolean isOnlinePayment;
    private boolean isRealex;
    private boolean isStripe;
    private Option selectedOption;


    public String getName() {
      return name != null ? name : "";
    }

    public String getNameAssociatedOptions() {
      return nameAssociatedOptions != null ? nameAssociatedOptions : "";
    }

    public List<Option> getOptions() {
      return options != null ? options : new ArrayList<>();
    }

    public boolean hasOptions() {
      return !getOptions().isEmpty();
    }


    public void setSelectedOption(Option selectedOption) {
      this.selectedOption = selectedOption;
    }

    /**
     * Selects lazily: the first option is stored and returned on first call when none was set, and
     * null is returned if there are no options.
     */
    public Option getSelectedOption() {

      if (selectedOption != null)
        return selectedOption;

      // defaults to the first option when none was selected
      if (!getOptions().isEmpty())
        selectedOption = getOptions().get(0);

      return selectedOption;
    }

    public boolean isPayPal() {
      return isPayPal;
    }

    public boolean isOnlinePayment() {
      return isOnlinePayment;
    }

    public boolean isRealex() {
      return isRealex;
    }

    public boolean isStripe() {
      return isStripe;
    }


    /**
     * value falls back to "" when unset; charge is returned as stored.
     */
    public class Option {

      private String value;
      private double charge;
      private int id;

      public String getValue() {
        return value != null ? value : "";
      }

      public double getCharge() {
        return charge;
      }
    }
  }

}
