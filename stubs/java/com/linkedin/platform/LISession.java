// Stand-in for the LinkedIn mobile SDK, which no registry serves: no access token is ever issued here, so no session is valid.
package com.linkedin.platform;

public class LISession {

    LISession() {
    }

    public boolean isValid() {
        return false;
    }
}
