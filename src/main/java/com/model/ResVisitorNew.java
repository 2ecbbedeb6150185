/*
 * Gson mapping of the visitor list response: a status object with a code, and a list of visitors,
 * each with profile, check-in, connection and location fields. Every value is a String, and absent
 * keys leave their fields null.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the event visitor list response.
 */
public class ResVisitorNew {
    @SerializedName("status")
    public Status status;

    @SerializedName("data")
    public List<Data> data;

    public class Status {
        /**
         * Kept as a String; Gson stores a numeric JSON code such as 200 as the text "200".
         */
        @SerializedName("code")
        public String code;
    }

    public class Data {
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("userId")
        public String userId;
        /**
         * checkIn, checkInTime and atLocation are free strings; this class sets no format or
         * allowed values for them.
         */
        @SerializedName("checkIn")
        public String checkIn;
        @SerializedName("checkInTime")
        public String checkInTime;
        @SerializedName("atLocation")
        public String atLocation;
        @SerializedName("connectStatus")
        public String connectStatus;
        @SerializedName("connectionId")
        public String connectionId;
        @SerializedName("profilePicture")
        public String profilePicture;
        @SerializedName("location")
        public Location location;

        public class Location {
            @SerializedName("cityName")
            public String cityName;
            @SerializedName("countryName")
            public String countryName;
        }
    }
}
