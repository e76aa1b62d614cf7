package com.zalrobex.llgsdk.config.model;

/**
 * One feature link from a config button: the feature name it applies to, the button label and
 * the Android url. Every field is public and starts as null.
 */
public class ConfigFeatureLink {
    public String name;
    public String label;
    public String url;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
