/*
 * Mutable holder for one stored notification: title, message text, and an activity and action id
 * kept as plain Strings.
 */
package com.model;

/**
 * One stored notification.
 */
public class NotificationModel {
    /**
     * All four fields are Strings, stay null until set, and are stored as given with no checking
     * here.
     */
    private String title, message, activity, actionId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
