package com.zalrobex.llgsdk.common.model;

/**
 * This class provides access to the HERE Maps licensing parameters
 */
public class HERELicense {

    /**
     * Plain holder filled by SDKRepository.getHereLicense. That method builds a new instance on
     * each call, so setting fields here does not change the configuration.
     */
    private String hereAppId;
    private String hereAppCode;
    private String hereLicenseKey;

    /**
     * All three fields stay null until set.
     */
    public HERELicense() {
    }

    /**
     * @return the value of {@link #hereAppCode}
     */
    public String getHereAppCode() {
        return hereAppCode;
    }

    /**
     * @return the value of {@link #hereAppId}
     */
    public String getHereAppId() {
        return hereAppId;
    }

    /**
     * @return the value of {@link #hereLicenseKey}
     */
    public String getHereLicenseKey() {
        return hereLicenseKey;
    }

    /**
     * @param hereAppCode Value to set for member variable {@link #hereAppCode}
     */
    public void setHereAppCode(String hereAppCode) {
        this.hereAppCode = hereAppCode;
    }

    /**
     * @param hereAppId Value to set for member variable {@link #hereAppId}
     */
    public void setHereAppId(String hereAppId) {
        this.hereAppId = hereAppId;
    }

    /**
     * @param hereLicenseKey Value to set for member variable {@link #hereLicenseKey}
     */
    public void setHereLicenseKey(String hereLicenseKey) {
        this.hereLicenseKey = hereLicenseKey;
    }
}
