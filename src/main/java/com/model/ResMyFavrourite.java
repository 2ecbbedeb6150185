/*
 * Gson mapping of the bookmarks response, whose data object holds three separate lists: agenda
 * items, each carrying its own list of speakers under deligate, plus exhibitors and speakers.
 * Every value, times included, is read as a String, so callers parse them themselves. A key
 * missing from the JSON leaves its field null, and so does a missing list.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the user bookmarks response: bookmarked agenda items, exhibitors and speakers.
 */
public class ResMyFavrourite {
    /**
     * data is a single object here, not an array as in the other list responses.
     */
    @SerializedName("data")
    public Data data;

    public class Data {
        /**
         * Each of the three lists is null, not empty, when its key is absent from the response.
         */
        @SerializedName("agenda")
        public List<AgendaFav> agenda;
        @SerializedName("exhibitors")
        public List<ExhibitorsFav> exhibitors;
        @SerializedName("speakers")
        public List<SpeakersFav> speakers;

        public class AgendaFav {
            @SerializedName("id")
            public String id;
            @SerializedName("title")
            public String title;
            @SerializedName("description")
            public String description;
            @SerializedName("hall")
            public String hall;
            /**
             * alertTime, setBefore, days, startTime and endTime are kept as raw strings exactly as
             * the server sends them; this class enforces no format on them.
             */
            @SerializedName("alertTime")
            public String alertTime;
            @SerializedName("setBefore")
            public String setBefore;
            @SerializedName("days")
            public String days;
            @SerializedName("startTime")
            public String startTime;
            @SerializedName("endTime")
            public String endTime;
            @SerializedName("type")
            public String type;
            @SerializedName("color")
            public String color;
            /**
             * The JSON key is spelled deligate, so the field and class keep that spelling for Gson
             * to match.
             */
            @SerializedName("deligate")
            public List<Deligate> deligate;

            public class Deligate {
                @SerializedName("id")
                public String id;
                @SerializedName("name")
                public String name;
                @SerializedName("image")
                public String image;
                @SerializedName("title")
                public String title;
                @SerializedName("location")
                public Location location;

                /**
                 * Speakers nested in an agenda item carry only a country, under the key country,
                 * unlike the cityName and countryName pair of the top-level lists.
                 */
                public class Location {
                    @SerializedName("country")
                    public String country;
                }
            }
        }

        public class ExhibitorsFav {
            @SerializedName("id")
            public String id;
            @SerializedName("logo")
            public String logo;
            @SerializedName("name")
            public String name;
            @SerializedName("boothNo")
            public String boothNo;
            @SerializedName("website")
            public String website;
            @SerializedName("location")
            public Location location;

            /**
             * Same shape as the exhibitor location in ResExhibitorNew: city and country names.
             */
            public class Location {
                @SerializedName("cityName")
                public String cityName;
                @SerializedName("countryName")
                public String countryName;
            }
        }

        /**
         * Bookmarked speakers: the profile links, picture URL and about text are passed through as
         * received.
         */
        public class SpeakersFav {
            @SerializedName("id")
            public String id;
            @SerializedName("name")
            public String name;
            @SerializedName("title")
            public String title;
            @SerializedName("profilePicture")
            public String profilePicture;
            @SerializedName("facebookProfile")
            public String facebookProfile;
            @SerializedName("linkedinProfile")
            public String linkedinProfile;
            @SerializedName("about")
            public String about;
            @SerializedName("location")
            public Location location;

            public class Location {
                @SerializedName("cityName")
                public String cityName;
                /**
                 * The JSON key "countryName" is read into the field named countryNmae.
                 */
                @SerializedName("countryName")
                public String countryNmae;
            }
        }
    }
}
