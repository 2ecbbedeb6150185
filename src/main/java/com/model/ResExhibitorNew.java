/*
 * Gson mapping of the exhibitor list response: a data array whose entries each carry an id, name,
 * website, booth number, logo, connect status and a nested location.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the event exhibitor list response.
 */
public class ResExhibitorNew {
    /**
     * Null when the response has no data key, empty when it is an empty array.
     */
    @SerializedName("data")
    public List<Data> data;

    public class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("website")
        public String website;
        @SerializedName("name")
        public String name;
        @SerializedName("boothNo")
        public String boothNo;
        @SerializedName("logo")
        public String logo;
        @SerializedName("connectStatus")
        public String connectStatus;
        /**
         * Nested object; Gson leaves it null when the entry has no location key.
         */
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
