package com.utils;

/**
 * Shared constants for the API calls.
 */
public class StringUtils {
    /**
     * Ends with a slash, so paths are appended without a leading one.
     */
    public static final String API_URL_HEADER_FOR_VISITOR_AND_SPEAKER = "https://api.eventsapp.example/";
    // page size of the listing calls
    public static final int MAX_RESULT = 30;
}
