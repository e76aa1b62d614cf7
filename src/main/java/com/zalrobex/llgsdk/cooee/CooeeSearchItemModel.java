/*
 * Holds the parameters of one search request: API key, query, host, server, URI scheme, ID and
 * feature search terms, layers, zoom and map center. It also holds flags saying whether the
 * request came through a URI scheme or from another app. The object is a plain mutable bean with
 * no checks on its values; callers fill it with setters and read it back with getters. getInstance
 * builds a fresh object on each call and records it in a static field, so values set on one
 * instance are not seen through a later getInstance call.
 */
package com.zalrobex.llgsdk.cooee;

import com.zalrobex.llgsdk.geojson.model.Position;

import java.util.List;

public class CooeeSearchItemModel {

    /**
     * Static field that getInstance overwrites with each new object; nothing in this class reads
     * it back.
     */
    private static CooeeSearchItemModel mInstance;

    private String apikey,
            query,
            host,
            gisIdSearchTerm,
            sapIdSearchTerm,
            server,
            uRLSchema;

    private String featureSearchTerm;
    private List<String> layers;
    /**
     * Starts at -1 rather than Java's default 0, and keeps that value until setSearchqueryType is
     * called.
     */
    private int searchqueryType = -1;
    private double zoom;
    private Position center;
    /**
     * Only the two app-request flags are given an explicit false; isURISchemeRequest also starts
     * false, as a Java field default.
     */
    private boolean isURISchemeRequest,requestFromAnotherApp = false,receivedRequestCallFromExternalApp = false;

    /**
     * Each call creates a new object and replaces mInstance, so two calls return different
     * instances with all fields at their defaults. synchronized only orders the replacements
     * between threads.
     */
    public static synchronized CooeeSearchItemModel getInstance() {
        mInstance = new CooeeSearchItemModel();
        return mInstance;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }


    public Position getCenter() {
        return center;
    }

    public void setCenter(Position center) {
        this.center = center;
    }

    public String getFeatureSearchTerm() {
        return featureSearchTerm;
    }

    public void setFeatureSearchTerm(String featureSearchTerm) {
        this.featureSearchTerm = featureSearchTerm;
    }

    public String getGisIdSearchTerm() {
        return gisIdSearchTerm;
    }

    public void setGisIdSearchTerm(String gisIdSearchTerm) {
        this.gisIdSearchTerm = gisIdSearchTerm;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public List<String> getLayers() {
        return layers;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list also show through
     * getLayers.
     */
    public void setLayers(List<String> layers) {
        this.layers = layers;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSapIdSearchTerm() {
        return sapIdSearchTerm;
    }

    public void setSapIdSearchTerm(String sapIdSearchTerm) {
        this.sapIdSearchTerm = sapIdSearchTerm;
    }

    public int getSearchqueryType() {
        return searchqueryType;
    }

    public void setSearchqueryType(int searchqueryType) {
        this.searchqueryType = searchqueryType;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * This pair and getuRLSchema/setuRLSchema read and write the same uRLSchema field, so a value
     * set under either name is seen under the other.
     */
    public String getUriSchema() {
        return uRLSchema;
    }

    public void setUriSchema(String uriSchema) {
        this.uRLSchema = uriSchema;
    }

    public boolean isURISchemeRequest() {
        return isURISchemeRequest;
    }

    public void setURISchemeRequest(boolean URISchemeRequest) {
        isURISchemeRequest = URISchemeRequest;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public String getuRLSchema() {
        return uRLSchema;
    }

    public void setuRLSchema(String uRLSchema) {
        this.uRLSchema = uRLSchema;
    }

    public boolean isRequestFromAnotherApp() {
        return requestFromAnotherApp;
    }

    public void setRequestFromAnotherApp(boolean requestFromAnotherApp) {
        this.requestFromAnotherApp = requestFromAnotherApp;
    }

    public boolean isReceivedRequestCallFromExternalApp() {
        return receivedRequestCallFromExternalApp;
    }

    public void setReceivedRequestCallFromExternalApp(boolean receivedRequestCallFromExternalApp) {
        this.receivedRequestCallFromExternalApp = receivedRequestCallFromExternalApp;
    }

    /**
     * Includes every instance field except center, and puts the API key into the returned text as
     * it is.
     */
    @Override
    public String toString() {
        return "CooeeSearchItemModel{" +
                "featureSearchTerm ='" + featureSearchTerm + '\'' +
                ", gisIdSearchTerm ='" + gisIdSearchTerm + '\'' +
                ", sapIdSearchTerm ='" + sapIdSearchTerm + '\'' +
                ", searchqueryType =" + searchqueryType + '\''+
                ", layers =" + layers + '\'' +
                ", zoom ='" + zoom + "''" +
                ", isURISchemeRequest ='" + isURISchemeRequest +
                ", uRLSchema='" + uRLSchema + '\'' +
                ", server='" + server + '\'' +
                ", apikey='" + apikey + '\'' +
                ", query='" + query + '\'' +
                ", host='" + host + '\'' +
                ", requestFromAnotherApp=" + requestFromAnotherApp +
                ", receivedRequestCallFromExternalApp=" + receivedRequestCallFromExternalApp +
                '}';
    }

}
