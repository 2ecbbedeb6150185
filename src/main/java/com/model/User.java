/*
 * Mutable holder for the logged-in user's profile, the chosen event (id, edition, privacy, count)
 * and a verified flag. Since it is stored as Gson JSON, every field is written and read back by
 * name, including those with only setters. The accessors do no checking or conversion.
 */
package com.model;

/**
 * The logged-in user and the chosen event; stored as Gson JSON by AppController.
 */
public class User {

    /**
     * cityID, countryID and aboutUser have setters but no getters, so their values leave this
     * object only through the Gson round trip. IDs are Strings and keep whatever text the setter
     * was given.
     */
    private String userID, userName, cityName, countryName, cityID, countryID, companyName, designation, picUrl, aboutUser, emailID, phoneNumber, encodeKey, event_id, editionID, eventPrivacy;
    /**
     * Primitive int: 0 when unset or when saved JSON lacks the key.
     */
    private int eventCount;
    /**
     * False until set, including when read from JSON saved without this key.
     */
    private boolean verifiedUser;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setAboutUser(String aboutUser) {
        this.aboutUser = aboutUser;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEncodeKey() {
        return encodeKey;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEditionID() {
        return editionID;
    }

    public void setEditionID(String editionID) {
        this.editionID = editionID;
    }

    public String getEventPrivacy() {
        return eventPrivacy;
    }

    public void setEventPrivacy(String eventPrivacy) {
        this.eventPrivacy = eventPrivacy;
    }

    // Boxed because callers compare it with equals(1).
    public Integer getEventCount() {
        // Autoboxing means this never returns null. With no count set it returns 0, so a caller's
        // equals(1) check yields false.
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(boolean verifiedUser) {
        this.verifiedUser = verifiedUser;
    }
}
