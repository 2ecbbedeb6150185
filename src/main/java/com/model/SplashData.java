/*
 * Mutable holder for what the splash screen shows about one event: name, date, venue, up to three
 * image URLs and an event count. Gson reads and writes it by field name, so renaming a field
 * changes the stored key, and JSON saved earlier would then no longer fill that field.
 */
package com.model;

/**
 * What the splash screen shows for the chosen event; stored as Gson JSON by AppController.
 */
public class SplashData {
    private String eventName, eventDate, eventVenue, imageUrl1, imageUrl2, imageUrl3;
    /**
     * A primitive, so it reads 0 when never set or when the stored JSON lacks the key.
     */
    private int eventCount;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public void setEventVenue(String eventVenue) {
        this.eventVenue = eventVenue;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }
}
