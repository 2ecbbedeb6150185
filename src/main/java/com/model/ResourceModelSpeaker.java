/*
 * Gson response shape for a speaker list: a status code, a list of Speaker entries with name,
 * about text, title, website, picture, social profile links and a nested city/country location,
 * and stats carrying the next page value.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceModelSpeaker {
    @SerializedName("status")
    public Status status;

    @SerializedName("data")
    public Data data;

    public class Status {
        /**
         * code is a String here, unlike the int code in the event detail response.
         */
        @SerializedName("code")
        public String code;
    }

    public class Data {

        @SerializedName("speakers")
        public List<Speaker> speakers;
        @SerializedName("stats")
        public Stats stats;

        public class Speaker {

            @SerializedName("name")
            public String name;
            @SerializedName("about")
                public String about;
            /**
             * Java field ID is filled from the lowercase "id" key.
             */
            @SerializedName("id")
            public String ID;
            /**
             * isFollowing is text, not a boolean, so callers compare its string value.
             */
            @SerializedName("isFollowing")
            public String isFollowing;
            @SerializedName("title")
            public String title;
            @SerializedName("website")
            public String website;
            @SerializedName("profilePicture")
            public String profilePicture;
            @SerializedName("linkedinProfile")
            public String linkedinProfile;
            @SerializedName("facebookProfile")
            public String facebookProfile;
            @SerializedName("location")
            public Location location;



            public class Location{
                @SerializedName("cityName")
                public String cityName;
                @SerializedName("countryName")
                public String countryName;
            }



        }

        public class Stats {
            @SerializedName("nextPage")
            public String nextPage;
        }
    }
}
