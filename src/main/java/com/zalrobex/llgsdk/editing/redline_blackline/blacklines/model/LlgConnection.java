/*
 * Links a line to a connected feature by uniqueID, with the line's point index and a connection
 * point; the copy constructor shares the same connectionPoint object.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;

public class LlgConnection {
    public String uniqueID;
    public int index;
    public LlgLocation connectionPoint;

    public LlgConnection(String uniqueID, int index) {
        this.uniqueID = uniqueID;
        this.index = index;
    }

    public LlgConnection(LlgConnection connectionToCopy) {
        this.uniqueID = connectionToCopy.uniqueID;
        this.index = connectionToCopy.index;
        this.connectionPoint = connectionToCopy.connectionPoint;
    }
}
