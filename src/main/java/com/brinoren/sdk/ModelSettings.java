/*
 * Plain holder for SDK settings values: each setter stores what it is given and each getter hands
 * it back, with no validation and no defaults beyond Java's null and 0. The list setters and
 * getters pass the same ArrayList reference through, so a caller that changes a returned list
 * changes this object's state.
 */
package com.brinoren.sdk;

import java.util.ArrayList;

class ModelSettings {


    //***********************************************************************************
    //  Variables
    //***********************************************************************************

    //----------------------------------
    // Members
    //----------------------------------
    private String version;
    private String configUrl;
    private ArrayList<String> weps;
    private String errorsReportUrl;
    /**
     * Size limits in kilobytes, stored as given; 0 until set.
     */
    private int maxBatchSizeInKB;
    private int maxOfflineBatchSizeInKB;
    /**
     * Holds the caller's list itself after setFlushEvents; it is not copied.
     */
    private ArrayList<String> flushEvents;
    private ArrayList<ModelToggle> toggles;


    //***********************************************************************************
    //  Getters / Setters
    //***********************************************************************************

    public ArrayList<String> getWeps() {
        return weps;
    }

    public void setWeps(ArrayList<String> weps) {
        this.weps = weps;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getErrorsReportUrl() {
        return errorsReportUrl;
    }

    public void setErrorsReportUrl(String errorsReportUrl) {
        this.errorsReportUrl = errorsReportUrl;
    }

    public int getMaxBatchSizeInKB() {
        return maxBatchSizeInKB;
    }

    public void setMaxBatchSizeInKB(int maxBatchSizeInKB) {
        this.maxBatchSizeInKB = maxBatchSizeInKB;
    }

    public int getMaxOfflineBatchSizeInKB() {
        return maxOfflineBatchSizeInKB;
    }

    public void setMaxOfflineBatchSizeInKB(int maxOfflineBatchSizeInKB) {
        this.maxOfflineBatchSizeInKB = maxOfflineBatchSizeInKB;
    }

    public ArrayList<String> getFlushEvents() {
        return flushEvents;
    }

    public void setFlushEvents(ArrayList<String> flushEvents) {
        this.flushEvents = flushEvents;
    }

    /**
     * version and toggles can be written through their setters, but this class has no getters for
     * them.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setToggles(ArrayList<ModelToggle> toggles) {
        this.toggles = toggles;
    }
}
