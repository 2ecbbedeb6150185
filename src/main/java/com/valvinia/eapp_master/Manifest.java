package com.valvinia.eapp_master;

/**
 * Holds the app permission string for cloud messaging.
 */
public final class Manifest {
    /**
     * Class providing the permissions needed for the Google Cloud Messaging
     * functionality to work
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvinia.fbhe.permission.C2D_MESSAGE";
    }
}
