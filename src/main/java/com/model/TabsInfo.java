/*
 * Mutable holder for one app tab: id, name, type, value, sequence and publish flag, all as
 * Strings.
 */
package com.model;

/**
 * One configurable tab of the app, as listed by the app_events call.
 */
public class TabsInfo {
    /**
     * tabSeq and publish can be set but have no getters. Only Gson, which reads fields directly,
     * carries them through TabsDataController's save and load.
     */
    private String tabId, tabName, type, value, tabSeq, publish;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTabSeq(String tabSeq) {
        this.tabSeq = tabSeq;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }
}
