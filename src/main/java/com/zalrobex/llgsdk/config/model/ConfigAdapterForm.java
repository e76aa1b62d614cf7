/*
 * Plain public-field holder for a name, HTML, two field strings and attributes.
 */
package com.zalrobex.llgsdk.config.model;

import java.util.HashMap;

public class ConfigAdapterForm {
    public HashMap<String, String> attributes;
    public String hiddenFields;
    public String fields;
    public String name;
    public String html;
}
