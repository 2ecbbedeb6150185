// Stand-in for the LinkedIn mobile SDK, which no registry serves: an API call error.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
