/*
 * Holds every detail of one event as a String, read and written through plain accessors with no
 * parsing or checks. A field that was never set stays null and its getter returns null. The start,
 * end and full date forms, months and years are separate fields, and nothing here keeps them
 * consistent with one another. Venue coordinates are kept as text, so a caller must parse them
 * before doing maths with them. Three counts have setters only, so this class gives no way to read
 * them back.
 */
package com.model;

/**
 * The loaded event as plain strings, filled by EventDetailNew.
 */
public class EventDetailData {
    /**
     * All fields start as null, so any caller using a getter's value as a string should check for
     * null first.
     */
    private String eventID, eventName, eventImage, eventEditionID, shortName, eventUrl, badgeEnable, city, country, eventMonth, eventYear, eventDate, eventEndDate, eventStartDate, eventDatefull, eventEndDateFull, eventStartMonth, eventEndMonth, eventStartYear, eventEndYear, vanueLat, vanueLong, vanueName, vanueAdress, venueId, visitorCount, speakerCount, exhibitorCount;

    /**
     * Returns the stored reference exactly as set.
     */
    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public String getEventEditionID() {
        return eventEditionID;
    }

    public void setEventEditionID(String eventEditionID) {
        this.eventEditionID = eventEditionID;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    /**
     * A String rather than a boolean, so callers compare its text to decide whether badges apply.
     */
    public String getBadgeEnable() {
        return badgeEnable;
    }

    public void setBadgeEnable(String badgeEnable) {
        this.badgeEnable = badgeEnable;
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

    public String getEventMonth() {
        return eventMonth;
    }

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }

    public String getEventYear() {
        return eventYear;
    }

    public void setEventYear(String eventYear) {
        this.eventYear = eventYear;
    }

    /**
     * Independent of eventStartDate and eventEndDate; setting one of them never changes this one.
     */
    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    /**
     * A separate full form of the date, stored apart from the short eventDate value.
     */
    public String getEventDatefull() {
        return eventDatefull;
    }

    public void setEventDatefull(String eventDatefull) {
        this.eventDatefull = eventDatefull;
    }

    public String getEventEndDateFull() {
        return eventEndDateFull;
    }

    public void setEventEndDateFull(String eventEndDateFull) {
        this.eventEndDateFull = eventEndDateFull;
    }

    /**
     * Start and end months and years are stored separately from the dates, so a caller that
     * changes a date must also set these.
     */
    public String getEventStartMonth() {
        return eventStartMonth;
    }

    public void setEventStartMonth(String eventStartMonth) {
        this.eventStartMonth = eventStartMonth;
    }

    public String getEventEndMonth() {
        return eventEndMonth;
    }

    public void setEventEndMonth(String eventEndMonth) {
        this.eventEndMonth = eventEndMonth;
    }

    public String getEventStartYear() {
        return eventStartYear;
    }

    public void setEventStartYear(String eventStartYear) {
        this.eventStartYear = eventStartYear;
    }

    public String getEventEndYear() {
        return eventEndYear;
    }

    public void setEventEndYear(String eventEndYear) {
        this.eventEndYear = eventEndYear;
    }

    /**
     * Latitude kept as text; a caller must parse it into a number before using it on a map.
     */
    public String getVanueLat() {
        return vanueLat;
    }

    public void setVanueLat(String vanueLat) {
        this.vanueLat = vanueLat;
    }

    /**
     * Longitude is also text; it is stored and returned unparsed, like the latitude.
     */
    public String getVanueLong() {
        return vanueLong;
    }

    public void setVanueLong(String vanueLong) {
        this.vanueLong = vanueLong;
    }

    public String getVanueName() {
        return vanueName;
    }

    public void setVanueName(String vanueName) {
        this.vanueName = vanueName;
    }

    public String getVanueAdress() {
        return vanueAdress;
    }

    public void setVanueAdress(String vanueAdress) {
        this.vanueAdress = vanueAdress;
    }

    /**
     * The venue's id, separate from its name and address fields.
     */
    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    /**
     * This setter and the two below have no matching getter in this class.
     */
    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }

    public void setSpeakerCount(String speakerCount) {
        this.speakerCount = speakerCount;
    }

    public void setExhibitorCount(String exhibitorCount) {
        this.exhibitorCount = exhibitorCount;
    }
}
