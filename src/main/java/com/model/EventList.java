/*
 * One event in the picker, with every field stored as a String. Fields are set and read through
 * plain accessors with no conversion. eventDate and event_date are two separate fields, and only
 * eventDate has a setter here.
 */
package com.model;

/**
 * One row of the event picker.
 */
public class EventList {
    /**
     * All fields start as null.
     */
    private String eventName, eventId, event_privacy, countryName, cityName, edition_id, logoUrl, eventDate, event_month, event_date;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Privacy is kept as raw text; callers compare the string themselves.
     */
    public String getEvent_privacy() {
        return event_privacy;
    }

    public void setEvent_privacy(String event_privacy) {
        this.event_privacy = event_privacy;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The edition id is a field distinct from eventId.
     */
    public String getEdition_id() {
        return edition_id;
    }

    public void setEdition_id(String edition_id) {
        this.edition_id = edition_id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEvent_month() {
        return event_month;
    }

    public void setEvent_month(String event_month) {
        this.event_month = event_month;
    }

    /**
     * Only a getter exists; no method of this class assigns event_date, and it is unrelated to
     * eventDate.
     */
    public String getEvent_date() {
        return event_date;
    }
}
