/*
 * One exhibitor's data as Strings, plus a showMore flag. The flag does not come with the data; it
 * defaults to false and is changed only through its setter. products has a getter but no setter
 * here.
 */
package com.model;

/**
 * One exhibitor row.
 */
public class ExhibitorModel {
    private String exbId, name, website, city, country, boothNmbr, logo, exhibitor_status, products;
    /**
     * Starts false for every new instance; only setShowMore changes it.
     */
    private boolean showMore;

    public String getExbId() {
        return exbId;
    }

    public void setExbId(String exbId) {
        this.exbId = exbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBoothNmbr() {
        return boothNmbr;
    }

    public void setBoothNmbr(String boothNmbr) {
        this.boothNmbr = boothNmbr;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The status is kept as raw text; any meaning depends on how callers compare it.
     */
    public String getExhibitor_status() {
        return exhibitor_status;
    }

    public void setExhibitor_status(String exhibitor_status) {
        this.exhibitor_status = exhibitor_status;
    }

    /**
     * No method of this class assigns products, so its value comes only from outside these
     * accessors.
     */
    public String getProducts() {
        return products;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
