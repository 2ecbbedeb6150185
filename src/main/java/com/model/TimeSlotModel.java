package com.model;

/**
 * One meeting time slot: the full hour and the half hour label.
 */
public class TimeSlotModel {
    private String fullHour, halfHour;

    public String getFullHour() {
        return fullHour;
    }

    public void setFullHour(String fullHour) {
        this.fullHour = fullHour;
    }

    public String getHalfHour() {
        return halfHour;
    }

    public void setHalfHour(String halfHour) {
        this.halfHour = halfHour;
    }
}
