/*
 * Holds one header name and its value; both are set once in the constructor and only read
 * afterwards.
 */
package com.zalrobex.llgsdk.tracking.model;

/**
 * One request header: its name and value.
 */
public class NameValuePair {
    private String name, value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
