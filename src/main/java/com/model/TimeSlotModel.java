package com.model;

/**
 * One meeting time slot: the full hour and the half hour label.
 */
public class TimeSlotModel {
    /**
     * Only getters exist; nothing in this class assigns these fields.
     */
    private String fullHour, halfHour;

    public String getFullHour() {
        return fullHour;
    }

    public String getHalfHour() {
        return halfHour;
    }
}
