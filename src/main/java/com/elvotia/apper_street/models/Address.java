/*
 * Models a customer address linked to an Establishment, which supplies its delivery days, time
 * slots and supported zip codes. Text getters return an empty string in place of null. The zone
 * fields zone, zoneZipCode, zone_id and zoneSelected are written by setZoneZipCode or by the
 * auto-selection in getZoneZipCode. Both resolve names against the linked establishment's zip
 * codes, so the establishment should be set before either is used.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Address implements Serializable{

    private int id;
    private String name;
    private String address;
    private String telephone;
    private String postal_code;
    private String city;
    private int zone_id;
    private String zone;
    private String zoneZipCode;
    private Establishment.SupportedZipCode.Zone zoneSelected;

    /**
     * Lets isAlreadyCreated report true for an address saved locally while id is still 0.
     */
    private boolean cachedStateAsSaveBeforeSendingServer;
    /**
     * Null means delivery is unavailable, as isAvailableDelivery reports, and
     * getIdAssociatedEstablishment then gives 0.
     */
    private Establishment associatedEstablishment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName(){
        return name == null ? "" : name;
    }

    public void setAddressName(String addressName) {
        this.name = addressName;
    }

    public String getPhone(){
        return telephone == null ? "" : telephone;
    }

    public void setPhone(String phone) {
        this.telephone = phone;
    }

    public String getZipCode() {
        return postal_code == null ? "" : postal_code;
    }

    public void setZipCode(String zipCode) {
        this.postal_code = zipCode;
    }

    public String getCountry() {
        return city == null ? "" : city;
    }

    public void setCountry(String country) {
        this.city = country;
    }

    /**
     * Serializes every non-transient field, the linked establishment included, and parses the JSON
     * back, so the copy holds newly built nested objects rather than shared ones.
     */
    public Address getDeepCopy(){
        String tempAddress = new Gson().toJson(this);
        return new Gson().fromJson(tempAddress, Address.class);
    }

    /**
     * Delegates to the linked establishment, which must be set; isAvailableDelivery tells whether
     * it is.
     */
    public List<String> getAvailableDays(){
        return associatedEstablishment.getAvailableDays();
    }

    public List<String> getAvailableHoursByDay(String day, boolean isForTakeAway) {
        return associatedEstablishment.getAvailableHoursByDay(day, isForTakeAway);
    }

    public boolean isAvailableDelivery() {
        return getAssociatedEstablishment() != null;
    }

    public Establishment getAssociatedEstablishment() {
        return associatedEstablishment;
    }

    /**
     * An id of 0 counts as not yet created unless the cached flag is set; for example, id 0 with
     * the flag true gives true.
     */
    public boolean isAlreadyCreated(){
        return getId() != 0 || cachedStateAsSaveBeforeSendingServer;
    }

    public int getIdAssociatedEstablishment(){
        return getAssociatedEstablishment() != null ? getAssociatedEstablishment().getId() : 0;
    }

    public void setAssociatedEstablishment(Establishment associatedEstablishment) {
        this.associatedEstablishment = associatedEstablishment;
    }

    public void setCachedStateAsSaveBeforeSendingServer(boolean cachedStateAsSaveBeforeSendingServer) {
        this.cachedStateAsSaveBeforeSendingServer = cachedStateAsSaveBeforeSendingServer;
    }

    /**
     * Only street, name and zip code are required; phone and city may stay empty.
     */
    public boolean hasCustomerCompletedMandatoryFields() {
        return !getAddress().isEmpty() && !getAddressName().isEmpty() && !getZipCode().isEmpty();
    }

    /**
     * Returns the stored zone name if there is one. Otherwise, when this address's zip code lists
     * exactly one zone, it writes all four zone fields from that zone and returns its name. Two
     * zones, or no matching zip code, give null and change nothing.
     */
    public String getZoneZipCode() {
        if(zone != null) {
            return zone;
        }

        if(zone != null || associatedEstablishment == null) {
            return null;
        }

        // Auto-select the zone when the address zip code has exactly one zone
        for(Establishment.SupportedZipCode zip : associatedEstablishment.getSupportedZipCodes()) {
            if(getZipCode().equals(zip.getZipCode()) && zip.getZones().size() == 1) {
                zoneSelected = zip.getZones().get(0);
                zone_id = zip.getZones().get(0).getId();
                zoneZipCode = zip.getZones().get(0).getName();
                zone = zip.getZones().get(0).getName();
                return zone;
            }
        }

        return null;
    }

    /**
     * Stores the name first, then scans the zones of every supported zip code, not only this
     * address's. The break exits only the inner loop, so with duplicate names the last zip code
     * scanned wins; without a match, zone_id and zoneSelected keep their old values.
     */
    public void setZoneZipCode(String zoneZipCode) {
        this.zoneZipCode = zoneZipCode;
        zone = zoneZipCode;

        if(associatedEstablishment == null) {
            return;
        }

        for(Establishment.SupportedZipCode zip : associatedEstablishment.getSupportedZipCodes()) {
            for(Establishment.SupportedZipCode.Zone zone : zip.getZones()) {
                if(zone.getName().equals(zoneZipCode)) {
                    zoneSelected = zone;
                    zone_id = zone.getId();
                    this.zone = zone.getName();
                    break;
                }
            }
        }
    }

    public int getZone_id() {
        return zone_id;
    }

    public Establishment.SupportedZipCode.Zone getZoneSelected() {
        return zoneSelected;
    }
}
