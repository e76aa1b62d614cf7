/*
 * Carries one SDK response as three strings: a type, a message and a detail message, each read and
 * written through its own getter and setter. The fields start null and nothing here checks them.
 * The static strings are the type values, each equal to its field name.
 */
package com.zalrobex.llgsdk.sdkframelayout.misc;

public class Response {

    public static String INPUT_AUTHENTICATION = "INPUT_AUTHENTICATION";
    public static String VALIDATE_CREDENTIALS = "VALIDATE_CREDENTIALS";
    public static String MAP_INITIALISATION = "MAP_INITIALISATION";
    public static String LAYER_DOWNLOAD_STATUS = "LAYER_DOWNLOAD_STATUS";
    public static String APP_STORAGE_OPTION = "APP_STORAGE_OPTION";

    private String mResponseType;
    private String mResponseMessage;
    private String mDetailMessage;

    public String getResponseType() {
        return mResponseType;
    }

    public void setResponseType(String responseCode) {
        this.mResponseType = responseCode;
    }

    public String getMessage() {
        return mResponseMessage;
    }

    public void setMessage(String responseMessage) {
        this.mResponseMessage = responseMessage;
    }

    public String getDetailMessage() {
        return mDetailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.mDetailMessage = detailMessage;
    }
}
