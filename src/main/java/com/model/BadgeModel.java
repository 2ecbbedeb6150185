package com.model;

/**
 * The user's badge: its id and QR/bar code image URLs.
 */
public class BadgeModel {
    /**
     * Every field is null until its setter runs. Nothing here checks that the code URLs are well
     * formed.
     */
    private String badge_id, qr_code, bar_code;

    public void setBadge_id(String badge_id) {
        this.badge_id = badge_id;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }
}
