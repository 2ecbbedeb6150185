// Stand-in for the LinkedIn mobile SDK, which no registry serves: a sign-in error.
package com.linkedin.platform.errors;

public class LIAuthError {
    private final String errorInfo;
    private final String errorMsg;

    public LIAuthError(String errorInfo, String errorMsg) {
        this.errorInfo = errorInfo;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorInfo + ": " + errorMsg;
    }
}
