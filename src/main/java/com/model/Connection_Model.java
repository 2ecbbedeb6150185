/*
 * Serializable holder for one chat connection row: connection id, picture URL, name, title, last
 * message, sender, date and unread count as strings, plus two flags, all set and read through
 * plain accessors.
 */
package com.model;

import java.io.Serializable;

public class Connection_Model implements Serializable {
    /**
     * msgCount is text too; callers must parse it to use it as a number.
     */
    String connectionId,imgUrl,title,name,date,msgCount,senderId,message;
    /**
     * Primitives, so both flags read false until set.
     */
    boolean organiser, note;

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    public boolean isOrganiser() {
        return organiser;
    }

    public void setOrganiser(boolean organiser) {
        this.organiser = organiser;
    }

    /**
     * Reads the senderId field; the accessor name and field name differ, as with getImg_url and
     * imgUrl below.
     */
    public String getSender_ID() {
        return senderId;
    }

    public void setSender_ID(String sender_ID) {
        this.senderId = sender_ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name=name;
    }
    public String getConnectionId(){
        return connectionId;
    }
    public void setConnectionId(String connectionId){
        this.connectionId=connectionId;
    }
    public String getDate(){
        return date;
    }
    public void setDate(String date){
        this.date=date;
    }
    public String getMsgCount(){
        return msgCount;
    }
    public void setMsgCount(String msgCount){
        this.msgCount=msgCount;
    }

    public String getImg_url() {
        return imgUrl;
    }

    public void setImg_url(String img_url){
        this.imgUrl=img_url;
    }


}
