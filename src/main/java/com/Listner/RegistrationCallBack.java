package com.Listner;

import com.model.EventModel;

/**
 * Told whether registering for an event succeeded.
 */
public interface RegistrationCallBack {
    /**
     * isRegistered is false when registering did not succeed; model is the event it was for.
     */
    void onRegistrationComplete(boolean isRegistered, EventModel model);
}
