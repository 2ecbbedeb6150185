// Stand-in for the LinkedIn mobile SDK, which no registry serves: a sign-in error.
package com.linkedin.platform.errors;

public class LIAuthError {

    /**
     * Both arguments are dropped, where the SDK's error keeps them.
     */
    public LIAuthError(String errorInfo, String errorMsg) {
    }
}
