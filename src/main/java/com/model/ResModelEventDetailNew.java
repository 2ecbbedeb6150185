/*
 * Gson response shape for an event detail call: a status code plus a data block whose nested
 * classes mirror the JSON, covering basic info, organiser, stats, floor plans, location with
 * sub-venues, schedule sessions with follow state and delegates, timings, feedback, visitors and
 * past editions. Each field is filled from the key named in its @SerializedName, not from the Java
 * name; a key absent from the JSON leaves its object field null, or 0 for the int fields. No
 * method here validates or converts values, so numbers and dates mostly arrive as strings.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResModelEventDetailNew {
    @SerializedName("status")
    public Status status;

    @SerializedName("data")
    public Data data;

    public class Status {

        /**
         * An int here, whereas the speaker response models code as a String; a non-numeric code in
         * the JSON makes Gson's parse fail.
         */
        @SerializedName("code")
        public int code;

    }

    public class Data {
        @SerializedName("basic")
        public Basic basic;
        @SerializedName("organizer")
        public Organizer organizer;
        @SerializedName("stats")
        public Stats stats;
        @SerializedName("floorPlan")
        public List<FloorPlan> floorPlan;
        @SerializedName("location")
        public Location location;
        @SerializedName("schedule")
        public List<Schedule> schedule;
        @SerializedName("timing")
        public List<Timing> timing;
        @SerializedName("feedback")
        public Feedback feedback;

        /**
         * Like every list here, null rather than empty when its key is absent.
         */
        @SerializedName("visitors")
        public List<VisitorsList> visitors;



        @SerializedName("pastEditions")
        public List<PastEditions> pastEditions;

        /**
         * Timing entries use the same days, type and time keys as Schedule but carry no title,
         * hall or follow data.
         */
        public class Timing {
            @SerializedName("days")
            public String days;
            @SerializedName("end_time")
            public String end_time;
            /**
             * The JSON key is "Start_time" with a capital S while the end key is lowercase; Gson
             * matches keys case-sensitively, so each must match exactly as written.
             */
            @SerializedName("Start_time")
            public String Start_time;
            @SerializedName("type")
            public String type;

        }

        public class Location {
            @SerializedName("cityName")
            public String cityName;
            @SerializedName("countryName")
            public String countryName;
            /**
             * geoCoordinate comes as a single string, so any latitude/longitude split is left to
             * the caller.
             */
            @SerializedName("geoCoordinate")
            public String geoCoordinate;
            @SerializedName("venueAddress")
            public String venueAddress;
            @SerializedName("venueId")
            public String venueId;
            @SerializedName("venueName")
            public String venueName;
            /**
             * Each sub-venue carries an int venueId, while Location.venueId itself is a String.
             */
            @SerializedName("subVenues")
            public List<Subvenue> subVenues;

            public class Subvenue {
                @SerializedName("id")
                public int id;

                @SerializedName("name")
                public String name;
                @SerializedName("venueId")
                public int venueId;
            }

        }

        /**
         * Feedback wraps the list under "userFeedback"; each rating is a String, not a number.
         */
        public class Feedback {
            @SerializedName("userFeedback")
            public List<UserFeedback> userFeedback;

            public class UserFeedback {
                @SerializedName("feedback")
                public String feedback;
                @SerializedName("rating")
                public String rating;

            }
        }

        /**
         * Three image fields come from the logo, wrapper and wrapper_two_by_one keys; pricing and
         * status are free text.
         */
        public class Basic {
            @SerializedName("badgeEnabled")
            public String badgeEnabled;
            @SerializedName("description")
            public String description;
            @SerializedName("endDate")
            public String endDate;
            @SerializedName("id")
            public String id;
            @SerializedName("eventEdition")
            public String eventEdition;
            @SerializedName("name")
            public String name;
            @SerializedName("startDate")
            public String startDate;
            @SerializedName("status")
            public String status;
            @SerializedName("url")
            public String url;
            /**
             * Filled from the "logo" key even though the field is named wrapperSmall.
             */
            @SerializedName("logo")
            public String wrapperSmall;
            @SerializedName("wrapper_two_by_one")
            public String wrapper_two_by_one;
            @SerializedName("wrapper")
            public String wrapper;
            @SerializedName("shortName")
            public String shortName;
            @SerializedName("pricing")
            public String pricing;

        }

        public class FloorPlan {
            @SerializedName("created")
            public String created;
            @SerializedName("id")
            public String id;
            @SerializedName("title")
            public String title;
            @SerializedName("url")
            public String url;

        }

        /**
         * Organizer's logo is a separate key from Basic's logo.
         */
        public class Organizer {
            @SerializedName("address")
            public String address;
            @SerializedName("id")
            public String id;
            @SerializedName("name")
            public String name;
            @SerializedName("logo")
            public String logo;
            @SerializedName("cityName")
            public String cityName;
            @SerializedName("countryName")
            public String countryName;

        }

        public class Stats {
            /**
             * The singular keys exhibitor, speaker and visitor hold objects with a total_count,
             * separate from the plural string keys exhibitors, speakers and visitors further down;
             * both sets can be present and are not reconciled.
             */
            @SerializedName("exhibitor")
            public ExhibitorsCount exhibitor;

            public class ExhibitorsCount {
                @SerializedName("total_count")
                public String total_count;
            }

            @SerializedName("speaker")
            public Speaker speaker;


            public class Speaker {
                @SerializedName("total_count")
                public String total_count;

            }

            @SerializedName("area")
            public Area area;


            public class Area {
                /**
                 * total_area is a String and is not parsed.
                 */
                @SerializedName("total_area")
                public String total_area;

            }


            @SerializedName("visitor")
            public Visitor visitor;

            public class Visitor {
                @SerializedName("total_count")
                public String total_count;

            }

            /**
             * Flat summary values, all strings, including rating, reviews, followers and the
             * user's check-in status.
             */
            @SerializedName("rating")
            public String rating;
            @SerializedName("reviews")
            public String reviews;
            @SerializedName("exhibitors")
            public String exhibitors;
            @SerializedName("speakers")
            public String speakers;
            @SerializedName("visitors")
            public String visitors;
            @SerializedName("media")
            public String media;
            @SerializedName("followers")
            public String followers;
            @SerializedName("atLocation")
            public String atLocation;
            @SerializedName("userAction")
            public String userAction;
            @SerializedName("userCheckInStatus")
            public String userCheckInStatus;
        }

        public class Schedule {
            @SerializedName("id")
            public String id;

            @SerializedName("title")
            public String title;
            @SerializedName("type")
            public String type;
            @SerializedName("color")
            public String color;
            @SerializedName("days")
            public String days;
            @SerializedName("tab")
            public String tab;
            /**
             * Same Start_time/end_time key casing as Timing.
             */
            @SerializedName("Start_time")
            public String Start_time;
            @SerializedName("end_time")
            public String end_time;
            @SerializedName("hall")
            public String hall;
            @SerializedName("description")
            public String description;

            /**
             * Nested object under the "follow" key; left null when a session has no such key.
             */
            public class Follow {
                @SerializedName("status")
                public String status;
                @SerializedName("alertTime")
                public String alertTime;
                @SerializedName("setBefore")
                public String setBefore;
                @SerializedName("rating")
                public String rating;

            }

            @SerializedName("follow")
            public Follow follow;

            /**
             * Null rather than empty when the "delegate" key is missing, so iterating it needs a
             * null check.
             */
            @SerializedName("delegate")
            public List<Delegate> delegate;

            /**
             * Delegate location is a further nested object with city and country keys, unlike the
             * cityName/countryName keys used by Location and Organizer.
             */
            public class Delegate {
                @SerializedName("location")
                public LocationDeligate location;
                @SerializedName("image")
                public String image;
                @SerializedName("name")
                public String name;
                @SerializedName("id")
                public String id;
                @SerializedName("title")
                public String title;

                public class LocationDeligate {
                    @SerializedName("city")
                    public String city;
                    @SerializedName("country")
                    public String country;
                }

            }


        }

        /**
         * Totals and dates of earlier editions, all kept as strings.
         */
        public class PastEditions {
            @SerializedName("exhibitorsTotal")
            public String exhibitorsTotal;
            @SerializedName("startDate")
            public String startDate;
            @SerializedName("visitorsTotal")
            public String visitorsTotal;
            @SerializedName("endDate")
            public String endDate;
        }

        /**
         * Only an id and picture URL are mapped per visitor; other keys in each entry are ignored
         * by Gson.
         */
        public class VisitorsList{

            @SerializedName("id")
            public String id;
            @SerializedName("profilePicture")
            public String profilePicture;
        }
    }
}
