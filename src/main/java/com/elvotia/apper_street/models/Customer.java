package com.elvotia.apper_street.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * JSON: {id, email, firstname, lastname, telephone, birthday: "yyyy-MM-dd", isMale,
 * loyalty_points, loyalty_discount, loyalty_rule, addresses: [Address], wishlist: [product id],
 * notifications: [Notification], allergens: [AllergenCustomer]}. The password is only held until
 * it is sent, and the address chosen for delivery is kept on the phone.
 */
public class Customer {

    private int id;
    private String email;
    private String firstname;
    private String lastname;
    private String telephone;
    private transient String password;
    private String birthday;
    private boolean isMale;
    private int loyalty_points;
    private double loyalty_discount;
    private int loyalty_rule;
    private List<Address> addresses;
    private List<Integer> wishlist;
    private List<Notification> notifications;
    private List<AllergenCustomer> allergens;
    private Address currentSelectedAddressForDelivery;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return firstname;
    }

    public void setName(String name) {
        this.firstname = name;
    }

    public String getLastName() {
        return lastname;
    }

    public void setLastName(String lastName) {
        this.lastname = lastName;
    }

    public String getPhone() {
        return telephone;
    }

    public void setPhone(String phone) {
        this.telephone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }

    /**
     * month is 1-based.
     */
    public void setBirthdate(int year, int month, int day) {
        birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * "yyyy-MM-dd", or "" when not set.
     */
    public String getBirthdateString() {
        return birthday != null ? birthday : "";
    }

    /**
     * The birth date in the device's date format, or "" when not set.
     */
    public String getBirthdateFormatted(Context context) {
        if (getBirthdateString().isEmpty()) return "";

        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(getBirthYear(), getBirthMonth() - 1, getBirthDay());
        return android.text.format.DateFormat.getDateFormat(context).format(date.getTime());
    }

    /**
     * Year, 1-based month and day of the birth date; today's when it is not set.
     */
    public int getBirthYear() {
        return birthdatePart(0, Calendar.getInstance().get(Calendar.YEAR));
    }

    public int getBirthMonth() {
        return birthdatePart(1, Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public int getBirthDay() {
        return birthdatePart(2, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    private int birthdatePart(int index, int whenUnset) {
        String[] parts = getBirthdateString().split("-");
        return parts.length == 3 ? Integer.parseInt(parts[index].trim()) : whenUnset;
    }

    public int getLoyaltyPoints() {
        return loyalty_points;
    }

    public double getLoyaltyDiscount() {
        return loyalty_discount;
    }

    public int getLoyaltyRule() {
        return loyalty_rule;
    }

    public List<Address> getAddresses() {
        return addresses != null ? addresses : (addresses = new ArrayList<>());
    }

    public void addNewAddress(Address address) {
        getAddresses().add(address);
    }

    /**
     * Matches by id, because the server answers with a new object for the same address.
     */
    public void removeAddress(Address address) {
        for (int i = getAddresses().size() - 1; i >= 0; i--)
            if (addresses.get(i).getId() == address.getId())
                addresses.remove(i);
    }

    public Address getCurrentSelectedAddressForDelivery() {
        return currentSelectedAddressForDelivery;
    }

    public void setCurrentSelectedAddressForDelivery(Address address) {
        this.currentSelectedAddressForDelivery = address;
    }

    public List<Integer> getWishlist() {
        return wishlist != null ? wishlist : (wishlist = new ArrayList<>());
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public List<AllergenCustomer> getAllergens() {
        return allergens;
    }

    public void setAllergens(List<AllergenCustomer> allergens) {
        this.allergens = allergens;
    }
}
