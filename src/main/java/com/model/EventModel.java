/*
 * Serializable holder for one event's listing data: ids, names, venue and address, fee, booth
 * number, coordinates, distance and dates broken into day, month and year strings, plus a
 * days-to-go count, an attending flag and a list of sub-venue names. Each value is stored and
 * returned as given; no method parses dates, computes distance or derives daysToGo, so callers
 * fill the related fields and keep them consistent.
 */
package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the details of a single event.
 */
public class EventModel implements Serializable {

    /**
     * All of these are text, including eventFee and eventDate; several are exposed under accessor
     * names that differ from the field, e.g. getEventID for eventId, getVanueName for venueName
     * and getApply_filter for applyFilter.
     */
    String eventId, eventEditionId, eventName, eventDate,eventMonth, applyFilter,eventUrl,eventFee,shortName,venueName;
    /**
     * Start and end year and month are separate fields from eventYear and eventMonth; setting one
     * does not update the other.
     */
    String eventYear, eventStartYear, eventEndYear,eventStartMonth, eventEndMonth, boothNumber,badgeEnabled,venueAddress;
    /**
     * The only numeric field; it is zero until setDaysToGo runs, and nothing here computes it from
     * the dates.
     */
    long daysToGo;
    /**
     * Read and written as isAttend/setAttend; defaults to false.
     */
    boolean attending;
    /**
     * Coordinates and distance are kept as strings, so they must be parsed before any arithmetic.
     */
    String lat,longi,eventStartDate,eventEndDate,distance,fullStartDate,fullEndDate;
    String venueId;



    /**
     * Private, unlike the other fields, and starts empty so getSubvenue is non-null until
     * setSubvenue(null).
     */
    private List<String> subvenue = new ArrayList<>();

    public String getFullEndDate() {
        return fullEndDate;
    }

    public void setFullEndDate(String fullEndDate) {
        this.fullEndDate = fullEndDate;
    }

    /**
     * Returns the held list, not a copy.
     */
    public List<String> getSubvenue() {
        return subvenue;
    }

    /**
     * Stores the caller's list reference, so later edits to that list appear here.
     */
    public void setSubvenue(List<String> subvenue) {
        this.subvenue = subvenue;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    /**
     * fullStartDate and fullEndDate are independent of eventStartDate and eventEndDate; no method
     * builds one from the other.
     */
    public String getFullStartDate() {
        return fullStartDate;
    }

    public void setFullStartDate(String fullStartDate) {
        this.fullStartDate = fullStartDate;
    }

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

    public String getEventYear() {
        return eventYear;
    }

    public void setEventYear(String eventYear) {
        this.eventYear = eventYear;
    }

    /**
     * Backed by boothNumber; the shorter accessor name is the one callers use.
     */
    public String getBoothNmbr() {
        return boothNumber;
    }

    public void setBoothNmbr(String boothNmbr) {
        this.boothNumber = boothNmbr;
    }

    public String getBadgeEnabled() {
        return badgeEnabled;
    }

    public void setBadgeEnabled(String badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
    }

    public String getVenueAddress() {
        return venueAddress;

    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEventFee() {
        return eventFee;
    }

    public void setEventFee(String eventFee) {
        this.eventFee = eventFee;
    }



    public long getDaysToGo() {
        return daysToGo;
    }

    public void setDaysToGo(long daysToGo) {
        this.daysToGo = daysToGo;
    }




    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }





    public boolean isAttend() {
        return attending;
    }

    public void setAttend(boolean attend) {
        this.attending = attend;
    }




    /**
     * Backed by eventEditionId, which is separate from the eventId set through setEventID.
     */
    public String getEventEditionID() {
        return eventEditionId;
    }

    public void setEventEditionID(String eventEditionID) {
        this.eventEditionId = eventEditionID;
    }


    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }



    public String getEventMonth() {
        return eventMonth;
    }

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }


    public String getEventID() {
        return eventId;
    }

    public void setEventID(String eventID) {
        this.eventId = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getVanueName() {
        return venueName;
    }

    public void setVanueName(String vanueName) {
        this.venueName = vanueName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getApply_filter() {
        return applyFilter;
    }

    public void setApply_filter(String apply_filter) {
        this.applyFilter = apply_filter;
    }

}
