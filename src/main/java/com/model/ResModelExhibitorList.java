/*
 * Gson mapping of the exhibitors listed for one product: a data array of flat entries with
 * company, booth, location, logo and connect status.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the exhibitor listing response (exhibitors of one product).
 */
public class ResModelExhibitorList {
    @SerializedName("data")
    public List<Data> data;

    public class Data {
        @SerializedName("exbId")
        public String exbId;
        @SerializedName("companyWebsite")
        public String companyWebsite;
        @SerializedName("companyName")
        public String companyName;
        @SerializedName("cityName")
        public String cityName;
        /**
         * boothNmbr and connect_status follow this response's own keys, which differ from the keys
         * boothNo and connectStatus in ResExhibitorNew.
         */
        @SerializedName("boothNmbr")
        public String boothNmbr;
        @SerializedName("countryName")
        public String countryName;
        @SerializedName("exhibitorLogo")
        public String exhibitorLogo;
        @SerializedName("connect_status")
        public String connect_status;
    }
}
