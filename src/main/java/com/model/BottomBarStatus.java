package com.model;

/**
 * Which optional bottom bar tabs the loaded event has.
 */
public class BottomBarStatus {
    /**
     * This is false until setExhibitorStatus is called.
     */
    private boolean exhibitorStatus;

    public void setExhibitorStatus(boolean exhibitorStatus) {
        this.exhibitorStatus = exhibitorStatus;
    }
}
