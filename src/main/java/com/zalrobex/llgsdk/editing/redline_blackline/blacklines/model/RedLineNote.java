/*
 * Plain holder of a note's text, type and coordinates; the package-private copy constructor copies
 * all four fields.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model;

public class RedLineNote {

    public String text;
    public String type;
    public double lat;
    public double lon;

    public RedLineNote() {
    }

    RedLineNote(RedLineNote noteToCopy) {
        this.text = noteToCopy.text;
        this.type = noteToCopy.type;
        this.lat = noteToCopy.lat;
        this.lon = noteToCopy.lon;
    }
}
