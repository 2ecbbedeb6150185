/*
 * Mutable holder for one chat message as a list shows it: the text, date, time, sender picture,
 * and a flag telling the caller's own messages apart from others.
 */
package com.model;

/**
 * One chat message row.
 */
public class MessageModel {
    /**
     * False until setSelf is called, so a message counts as someone else's by default.
     */
    private boolean self;
    private String msg, isPrivate, date, time, sender_pic;

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * isPrivate is kept as a String, not a boolean, and this class offers only a setter for it.
     */
    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSender_pic() {
        return sender_pic;
    }

    public void setSender_pic(String sender_pic) {
        this.sender_pic = sender_pic;
    }
}
