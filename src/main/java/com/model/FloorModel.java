/*
 * Plain serializable holder for one hall of a floor plan: its name and image URL, set and read
 * through the accessors and null until set.
 */
package com.model;

import java.io.Serializable;

/**
 * One floor plan hall: its name and image URL.
 */
public class FloorModel implements Serializable {
    private String hallName, hallImage;

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getHallImage() {
        return hallImage;
    }

    public void setHallImage(String hallImage) {
        this.hallImage = hallImage;
    }
}
