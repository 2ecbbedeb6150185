package com.model;

/**
 * Whether the coach mark of one screen is still to be shown; stored as Gson JSON by CoachMarksSaveddData.
 */
public class CoachMarkScreenData {
    /**
     * screenName has no setter, so it is fixed at construction and identifies the entry.
     */
    private String screenName;
    private boolean showCoachMark;

    public CoachMarkScreenData(String screenName, boolean showCoachMark) {
        this.screenName = screenName;
        this.showCoachMark = showCoachMark;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isShowCoachMark() {
        return showCoachMark;
    }

    /**
     * Gson uses field names as JSON keys, so renaming a field stops saved entries from loading
     * into it.
     */
    public void setShowCoachMark(boolean showCoachMark) {
        this.showCoachMark = showCoachMark;
    }
}
