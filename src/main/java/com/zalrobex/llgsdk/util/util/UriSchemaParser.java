package com.zalrobex.llgsdk.util.util;

import android.net.Uri;

import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;

/**
 * This class has utility function related to the Uri schema parsing.
 */
public class UriSchemaParser {

    /**
     * Method for parsing the Uri schema of the message from the external app.
     *
     * @param searchItemModel - search item model
     */
    public void externalAppUriParser(CooeeSearchItemModel searchItemModel) {
        Uri uri = Uri.parse(searchItemModel.getUriSchema());
        String server = uri.getQueryParameter("server");
        String apiKey = uri.getQueryParameter("apikey");
        // Server and apikey are stored even when null, replacing any earlier values on the model.
        searchItemModel.setServer(server);
        searchItemModel.setApikey(apiKey);

        // Query and feature search term are set only when both server and apikey are present.
        // Otherwise they keep their previous values.
        if ((server != null) && (apiKey != null)) {
            searchItemModel.setQuery(uri.getQueryParameter("q"));
            searchItemModel.setFeatureSearchTerm(searchItemModel.getQuery());
        }

        // The authority can include user info and a port, e.g. "host:8080".
        searchItemModel.setHost(uri.getAuthority());
    }
}
