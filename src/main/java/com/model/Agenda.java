/*
 * Serializable value object for one agenda session: its text fields (dates, times, hall, colour,
 * status, alert and rating values) plus lists of speakers and floor entries, each read and written
 * through a plain getter and setter with no checks or conversion. Nothing here derives one field
 * from another, so dateSimple, time, startTime and endTime stay independent unless callers keep
 * them in step.
 */
package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Agenda implements Serializable {

    /**
     * Fixed at 1L, so Java serialization accepts streams written by any build that keeps this
     * value; changing it makes earlier serialized Agenda objects fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field here is a String, times and ratings included, so their format is whatever the
     * caller stores; the fields are package-private, so other classes in com.model can read or
     * change them without the setters.
     */
    String date, title, des, hall, time, dateSimple, agendaID, color, type, startTime, endTime, tab, status, alertTime ,
     postTime,sessionType,setBefore,sessionRating;
    /**
     * Starts as an empty list, so getSpeaker returns a non-null list until setSpeaker is passed
     * null.
     */
    List<SpeakerAndVisitorModel> speakerList = new ArrayList<>();
    /**
     * Same empty default as speakerList, replaced wholesale by setFloorModelList.
     */
    List<FloorModel> floorModelList = new ArrayList<>();
    /**
     * Boxed, so it is null until setSelected runs; unboxing getSelected() in a condition before
     * then throws NullPointerException.
     */
    Boolean selected;
    /**
     * Also boxed and null until set, unlike active below, which defaults to false.
     */
    Integer textColor;

    public String getSessionRating() {
        return sessionRating;
    }

    public void setSessionRating(String sessionRating) {
        this.sessionRating = sessionRating;
    }

    public String getSetBefore() {
        return setBefore;
    }

    public void setSetBefore(String setBefore) {
        this.setBefore = setBefore;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAgendaID() {
        return agendaID;
    }

    public void setAgendaID(String agendaID) {
        this.agendaID = agendaID;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the held list itself, not a copy, so adding or removing speakers through it changes
     * this Agenda.
     */
    public List<SpeakerAndVisitorModel> getSpeaker() {
        return speakerList;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here.
     */
    public void setSpeaker(List<SpeakerAndVisitorModel> speakers) {
        speakerList = speakers;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public List<FloorModel> getFloorModelList() {
        return floorModelList;
    }

    public void setFloorModelList(List<FloorModel> floorModelList) {
        this.floorModelList = floorModelList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHall() {
        return hall;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    public String getDateSimple() {
        return dateSimple;
    }

    public void setDateSimple(String dateSimple) {
        this.dateSimple = dateSimple;
    }


}
