/*
 * Mutable holder for the event organiser's name, address, city, country, logo URL and id. Because
 * it is Serializable, a whole instance can travel between screens as an extra.
 */
package com.model;

import java.io.Serializable;

/**
 * The event organiser; passed between screens as an Intent extra.
 */
public class OrganiserModel implements Serializable {
    /**
     * Every field is a String, so default Java serialization covers the whole object. An unset
     * field stays null on both sides of the transfer.
     */
    private String organiserName, organiseAddress, city, country, logo, organiser_id;

    public String getOrganiserName() {
        return organiserName;
    }

    public void setOrganiserName(String organiserName) {
        this.organiserName = organiserName;
    }

    public String getOrganiseAddress() {
        return organiseAddress;
    }

    public void setOrganiseAddress(String organiseAddress) {
        this.organiseAddress = organiseAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrganiser_id() {
        return organiser_id;
    }

    public void setOrganiser_id(String organiser_id) {
        this.organiser_id = organiser_id;
    }
}
