package com.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one chat message in data.conversation.detail.
 */
public class Threads {
    @SerializedName("id")
    public String id;
    @SerializedName("date")
    public String date;
    @SerializedName("msg")
    public String msg;
    /**
     * isPrivate arrives as a string, not a boolean.
     */
    @SerializedName("isPrivate")
    public String isPrivate;
}
