/*
 * Gson response shape for the user's connection list: data holds a status string and a connections
 * object whose friends block gives a next_page value and a list of Detail rows with id, name,
 * title, last message and date, connect id, unread count and picture.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResMyConnection {
    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("status")
        public String status;

        @SerializedName("connections")
        public Connection connections;

        public class Connection {
            @SerializedName("friends")
            public Friends friends;

            public class Friends {
                /**
                 * Paging marker kept as a String; this class does not interpret it.
                 */
                @SerializedName("next_page")
                public String next_page;

                @SerializedName("detail")
                public List<Detail> detail;

                public class Detail {
                    @SerializedName("id")
                    public String id;

                    @SerializedName("name")
                    public String name;
                    @SerializedName("last_message")
                    public String last_message;
                    @SerializedName("title")
                    public String title;
                    @SerializedName("last_message_date")
                    public String last_message_date;
                    @SerializedName("connect_id")
                    public String connect_id;
                    @SerializedName("unseen_message")
                    public String unseen_message;
                    @SerializedName("profile_picture")
                    public String profile_picture;
                    /**
                     * Filled from the "isAppContact" key as an int; a missing key leaves it 0.
                     */
                    @SerializedName("isAppContact")
                    public int isOrganiser;

                }
            }
        }
    }
}
