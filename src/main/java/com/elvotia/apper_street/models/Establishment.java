/*
 * Models an establishment (a Site) with contact data, opening days split into time slots, and
 * supported zip codes whose delivery zones each have their own minimum order and shipping price.
 * Address forwards to getAvailableDays, getAvailableHoursByDay and getSupportedZipCodes.
 * getAvailableHoursByDay returns slots as "HH:MM-HH:MM" strings, and getIdForTimeSelected maps
 * such a string back to a schedule id by building it the same way, so both must change together.
 * Most lookups scan lists in order and stop at the first match, and equality and hashing use only
 * the id.
 */
package com.elvotia.apper_street.models;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Establishment extends Site {

    private ArrayList<Extra> extras;

    private int id;
    private String name;
    private String image;

    private String town;
    private String address;
    private String phone;
    private String email;

    private List<String> holidays;
    private List<String> openningDays;

    private List<Day> days;
    private String schedule_notes;

    private String country_iso;
    private String zip_code;
    private String additional_notes;

    /**
     * May be null: getSupportedZipCodes then returns an empty list, while
     * getSupportedZipCodesNames, getZonesNamesByZipCode and getZoneForZipCode iterate the field
     * directly and need it set.
     */
    private List<SupportedZipCode> postal_codes;
    double minimumOrderAmount;

    private boolean deliveryActive;
    private boolean is_only_pickup;
    private boolean takeAwayActive;
    private String takeAwayTime;
    /**
     * Null until setZipCodeSetWhenCustomerChoseThisForTakeaway stores a value, which is why its
     * getter is marked Nullable.
     */
    private String zipCodeSetWhenCustomerChoseThisForTakeaway;

    /**
     * is24 returns the opposite, so a false value here means 24-hour times.
     */
    private boolean format_12 = false;
    private boolean price_iva = true;
    private boolean canOrderNow;

    public String getTakeAwayTime() {
        return takeAwayTime;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isPrice_iva() {
        return price_iva;
    }

    public String getSchedule_notes() {
        return schedule_notes == null ? "" : schedule_notes;
    }

    @Override
    public ArrayList<Extra> getExtras() {
        return extras;
    }

    /**
     * Rebuilds each slot of the named day as start-end, keeping hours and minutes: a start of
     * "09:30:00" and an end of "13:00:00" give "09:30-13:00". The first slot equal to time gives
     * its schedule id, and 0 means no match. Start and end must each contain a colon.
     */
    public int getIdForTimeSelected(String day, String time) {
        for(Day d : days) {
            if(!d.getDay().equals(day)) continue;

            for(Day.Schedule s:  d.getSchedule()) {
                String[] arrayStart =  s.getStart().split(":");
                String[] arrayEnd =  s.getEnd().split(":");

                String hs = arrayStart[0]+":"+arrayStart[1];
                String he = arrayEnd[0]+":"+arrayEnd[1];

                String hourString = (hs+"-"+he);
                if(time.equals(hourString)){
                    return s.getId();
                }
            }
        }
        return 0;
    }

    /**
     * One name per Day in list order; repeated names are kept.
     */
    public List<String> getAvailableDays() {
        List<String> availableDaysNames = new ArrayList<>();

        for(Day day : days) {
            availableDaysNames.add(day.getDay());
        }

        return availableDaysNames;
    }

    /**
     * @param name generally is a result of getAvailableDays res.
     * @throws RuntimeException when pass name not matches an days.
     */
    public Day getDayByDayName(String name) {
        for(Day day:days) {
            if(day.getDay().equals(name)) {
                return day;
            }
        }

        throw new RuntimeException("getDayByDayName " + name + " not matches any day");
    }

    /**
     * Only the first day with this name is used, and its slots are formatted exactly as in
     * getIdForTimeSelected; an unknown name gives an empty list.
     */
    public List<String> getAvailableHoursByDay(String nameDay, boolean isForTakeAway) {
        for(Day day:days) {
            if(!day.getDay().equals(nameDay)){
                continue;
            }
            List<String> list = new ArrayList<>();
            for(Day.Schedule s : day.getSchedule()) {
                String[] arrayStart =  s.getStart().split(":");
                String[] arrayEnd =  s.getEnd().split(":");

                String hs = arrayStart[0]+":"+arrayStart[1];
                String he = arrayEnd[0]+":"+arrayEnd[1];

                String hourString = (hs+"-"+he);
                list.add(hourString);
            }
            return list;
        }
        return new ArrayList<>();
    }

    public double getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    @Override
    public List<String> getImagesUrl() {
        List<String> images = new ArrayList<>();
        // A missing image gives an empty list, never null.
        if(image != null) images.add(image);

        return images;
    }

    @Override
    public String getCity() {
        return town;
    }

    @Override
    public String getNote() {
        return additional_notes == null ? "" : additional_notes;
    }

    public boolean isTakeAwayActive() {
        return true;
    }

    @Override
    public boolean isDeliveryActive() {
        // Derived from is_only_pickup: a pickup-only establishment has delivery off.
        return !is_only_pickup;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public String getOpenningDaysAsString(){
        String days = "";

        if(days.length() > 1) {
            days = days.substring(0, days.length() - 2);
        }
        return days;
    }

    public String getOpenningHoursAsString(){
        String days = "";

        if(days.length() > 1) {
            days = days.substring(0, days.length() - 2);
        }
        return days;
    }

    public List<String> getHolidays() {
        return holidays;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public List<String> getSupportedZipCodesNames() {
        // Sized to the list of zip codes, with one name per entry in the same order.
        List<String> zipCodes = new ArrayList<>(postal_codes.size());
        for (SupportedZipCode supportedZipCode : postal_codes){
            zipCodes.add(supportedZipCode.getZipCode());
        }
        return zipCodes;
    }

    public List<SupportedZipCode> getSupportedZipCodes() {
        return postal_codes == null ? new ArrayList<SupportedZipCode>() : postal_codes;
    }

    /**
     * Returns the zone names of the first entry with this zip code; an unknown zip code gives an
     * empty list.
     */
    public List<String> getZonesNamesByZipCode(String zipCode) {
        for (SupportedZipCode supportedZipCode : postal_codes){
            if(supportedZipCode.getZipCode().equals(zipCode)) {
                return supportedZipCode.getZonesNames();
            }
        }

        return new ArrayList<>();
    }

    @Override
    public String getCountry() {
        return country_iso;
    }

    @Override
    public String getZipCode() {
        return zip_code;
    }

    @Nullable
    public String getZipCodeSetWhenCustomerChoseThisForTakeaway() {
        return zipCodeSetWhenCustomerChoseThisForTakeaway;
    }

    public void setZipCodeSetWhenCustomerChoseThisForTakeaway(String zipCodeSetWhenCustomerChoseThisForTakeaway) {
        this.zipCodeSetWhenCustomerChoseThisForTakeaway = zipCodeSetWhenCustomerChoseThisForTakeaway;
    }

    /**
     * Two instances with the same id are equal whatever their other fields hold, so a Gson copy
     * like the one Address.getDeepCopy makes equals its source.
     */
    @Override
    public boolean equals(Object candidate){
        if(candidate == this) {
            return true;
        }

        // Also rejects null, since "null instanceof [type]" returns false
        if(!(candidate instanceof Establishment)) {
            return false;
        }

        return id == ((Establishment) candidate).getId();
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares ids only.
        return id;
    }

    public boolean canOrderNow() {
        return canOrderNow;
    }

    @Override
    public boolean is24() {
        return !format_12;
    }

    /**
     * Unlike the list lookups, a missing zip code or zone name throws IllegalStateException
     * instead of returning an empty result. A zip code listed twice is searched in every entry
     * until a zone matches.
     */
    public SupportedZipCode.Zone getZoneForZipCode(String zipCode, String zoneName) {
        for (SupportedZipCode supportedZipCode : postal_codes){
            if(supportedZipCode.getZipCode().equals(zipCode)) {
                for(SupportedZipCode.Zone zone : supportedZipCode.zones) {
                    if(zone.name.equals(zoneName)) {
                        return zone;
                    }
                }
            }
        }

        throw new IllegalStateException("Not zone found for zip code " + zipCode + " and zone name " + zoneName);
    }

    public class Extra {

        private int id;
        private String name;
        private int max_quantity;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMax_quantity() {
            return max_quantity;
        }
    }

    /**
     * One zip code and the delivery zones inside it.
     */
    public class SupportedZipCode {

        private int id;
        private String postal_code;
        private List<Zone> zones;

        public int getId() {
            return id;
        }

        public String getZipCode() {
            return postal_code;
        }

        /**
         * Reads zones directly, so it needs a non-null list, whereas getZones substitutes an empty
         * one.
         */
        public List<String> getZonesNames() {
            List<String> zonesNames = new ArrayList<>(zones.size());
            for (Zone zone : zones) {
                zonesNames.add(zone.name);
            }

            return zonesNames;
        }

        public List<Zone> getZones() {
            return zones == null ? new ArrayList<Zone>() : zones;
        }

        public class Zone {

            private int id;
            private String name;
            private double minimum_order;
            private double minimum_order_free_shipping;
            /**
             * When true, the free shipping threshold is ignored and a positive shipping price is
             * always charged.
             */
            private boolean ignoreMinimumOrderToNotApplyExtraCharge;
            private double shipping_price;
            private ArrayList<ZoneDay> days;
            private String deliveryZoneTime;

            public ArrayList<ZoneDay> getZoneDays() {
                return days;
            }

            public int getId() {
                return id;
            }

            public String getDeliveryZoneTime() {
                return deliveryZoneTime;
            }

            public String getName() {
                return name;
            }

            public double getMinimumOrder() {
                return minimum_order;
            }

            public class ZoneDay
            {
                private int id;
                private int day;
                private int shipping_time;

                public int getId() {
                    return id;
                }

                public int getDay() {
                    return day;
                }

                public int getShipping_time() {
                    return shipping_time;
                }
            }

            /**
             * Charges nothing when shipping_price is 0 or below. Otherwise it charges that price
             * unless the cart reaches both minimum_order and minimum_order_free_shipping with the
             * ignore flag off. With shipping 2.5, minimum 10 and free threshold 20: a cart of 25
             * pays 0, 15 pays 2.5, and 8 also pays 2.5.
             */
            public double getExtraCharge(double orderPrice) {
                if(shipping_price > 0) {
                    return !canOrderWithoutExtraCharge(orderPrice) ? shipping_price : 0;
                }

                return 0;
            }

            /**
             * Inclusive: a cart exactly at the minimum may order.
             */
            public boolean canOrder(double shoppingCartPrice) {
                return shoppingCartPrice >= minimum_order;
            }

            private boolean canOrderWithoutExtraCharge(double shoppingCartPrice) {
                return canOrder(shoppingCartPrice) && !ignoreMinimumOrderToNotApplyExtraCharge
                        && shoppingCartPrice >= minimum_order_free_shipping;
            }
        }
    }

    public class Day {

        private String name;
        private String date;

        private List<Schedule> schedule;

        public String getDay() {
            return name;
        }

        /**
         * Returns the date field, whereas getDay returns the name.
         */
        public String getRawDay() {
            return date;
        }

        /**
         * Returns each slot's raw start string unchanged, one per slot in order, not the trimmed
         * start-end form that Establishment builds.
         */
        public List<String> getAvailableHours() {
            ArrayList<String> hours = new ArrayList<>();

            for(Schedule s:  schedule) {
                hours.add(s.start);
            }

            return hours;
        }

        /**
         * Builds the same list as getAvailableHours, from slot starts only.
         */
        public List<String> getAvailableHoursTakeaway() {
            ArrayList<String> hours = new ArrayList<>();

            for(Schedule s:  schedule) {
                hours.add(s.start);
            }

            return hours;
        }

        public List<Schedule> getSchedule() {
            return schedule;
        }

        public class Schedule
        {
            private int id;
            private String start;
            private String end;

            public int getId() {
                return id;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }
        }
    }
}
