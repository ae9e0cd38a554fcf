/*
 * Holds the current and previous config server urls as ManagerSettings.parseConfigUrlJson reads
 * them. Both are set only in the constructor and read afterwards.
 */
package com.brinoren.sdk;

/**
 * The current and previous config server urls.
 */
class ModelConfigUrl {
    private String configUrlCurr;
    private String configUrlPrev;

    public ModelConfigUrl(String configUrlCurr, String configUrlPrev) {
        this.configUrlCurr = configUrlCurr;
        this.configUrlPrev = configUrlPrev;
    }

    public String getConfigUrlCurr() {
        return configUrlCurr;
    }

    public String getConfigUrlPrev() {
        return configUrlPrev;
    }
}
