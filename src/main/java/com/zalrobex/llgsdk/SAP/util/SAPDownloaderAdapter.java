package com.zalrobex.llgsdk.SAP.util;

/**
 * SAPAdapter treats any exception from get or post as a failed request.
 */
public class SAPDownloaderAdapter {
    @Override
    protected void finalize() {
    }
    
    public String get(String url) {
        String ret_val = "";

        return ret_val;
    }
    
    public String post(String url, String data) {
        String ret_val = "";

        return ret_val;
    }
}
