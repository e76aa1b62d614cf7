/*
 * Declares an empty public class with no members of its own.
 */
package com.zalrobex.latlongo.plugin.model.config;

public class c {
}
