package com.enums;

/**
 * Connection states as the API spells them in connectStatus.
 */
public enum Connect {
    /**
     * These strings must match the API's spelling exactly, including lower case.
     */
    FRIEND("friend"), PENDING("pending");

    private final String status;

    Connect(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
