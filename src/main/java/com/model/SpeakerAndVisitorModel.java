/*
 * Serializable person record, the element type of Agenda's speaker list, holding name,
 * designation, company, ids, contact and social links, location pieces, event reference,
 * connection and check-in state, and access and activation tokens, all as strings behind plain
 * getters and setters. No method derives location from city and country or validates a value, so
 * callers fill each field they need.
 */
package com.model;

import java.io.Serializable;

public class SpeakerAndVisitorModel implements Serializable{

    /**
     * Fixed at 1L, so changing it makes previously serialized records unreadable with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    String img_url,name,designation,eventName,company,userID;
    /**
     * msgCount and phnNmbr are text; no formatting or parsing happens here.
     */
    String gMailID,fbUrl,linkedinUrl,phnNmbr,msgCount,title;
    /**
     * location is a separate field from city and country; setting one leaves the others unchanged.
     */
    String connectionId,connectStatus,location,summary,eventID,accessKey,city,country;

    /**
     * checkInTime is text with no format enforced.
     */
    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    /**
     * Declared after the accessors that use them; Java lets methods use fields declared later, so
     * the order does not matter.
     */
    String checkInStatus,atLocationStatus,checkInTime;

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public String getAtLocationStatus() {
        return atLocationStatus;
    }

    public void setAtLocationStatus(String atLocationStatus) {
        this.atLocationStatus = atLocationStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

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

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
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

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Like accessKey, a plain String that Java serialization writes out with the rest of the
     * object, since it is not transient.
     */
    String activationToken;

    public String getActivationToken() {
        return activationToken;
    }

    public void setActivationToken(String activationToken) {
        this.activationToken = activationToken;
    }




    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }



    /**
     * img_url keeps its underscore in both accessor names.
     */
    public String getImg_url(){
        return img_url;
    }
    public String getName(){
        return name;
    }
    public void setImg_url(String img_url){
        this.img_url=img_url;
    }
    /**
     * The parameter is capitalised Name but it still sets the name field.
     */
    public void setName(String Name){
        this.name=Name;
    }
    /**
     * These accessors keep the lowercase g after get, matching the field name gMailID.
     */
    public String getgMailID(){
        return gMailID;
    }
    public void setgMailID(String gMailID){
        this.gMailID=gMailID;
    }

    public String getFbUrl(){
        return fbUrl;
    }
    public void setFbUrl(String fbUrl){
        this.fbUrl=fbUrl;
    }
    public String getPhnNmbr(){
        return phnNmbr;
    }
    public void setPhnNmbr(String phnNmbr){
        this.phnNmbr=phnNmbr;
    }


}
