/*
 * Picks an icon resource for a layer, matching its type first and then its name. The five exact
 * type names are compared ignoring case, while "wmts." and "here." match anywhere in the type and
 * are case-sensitive. The two named layers are recognized only when no type rule matched, and
 * anything else falls back to the app icon.
 */
package com.zalrobex.llgsdk.layers.util;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LlgConstants;

public class LayerIcon {
    /**
     * Order matters: a layer named Work Orders whose type contains "wmts." gets the wmts icon,
     * because the type checks run first.
     */
    public int setMapIcon(LayersItem configAdapterLayer) {
        String type = configAdapterLayer.getType();
        if (type.equalsIgnoreCase("google"))
            return ImgRepo.ic_google_maps;
        else if (type.equalsIgnoreCase("bing"))
            return ImgRepo.ic_bing_maps;
        else if (type.equalsIgnoreCase("openstreetmap"))
            return ImgRepo.ic_openstreet_maps;
        else if (type.equalsIgnoreCase("mapquest"))
            return ImgRepo.ic_mapquest_maps;
        else if (type.equalsIgnoreCase("georss"))
            return ImgRepo.ic_georss;
        else if (type.contains("wmts."))
            return ImgRepo.ic_wmts;
        else if (type.contains("here."))
            return ImgRepo.ic_here;
        else if (configAdapterLayer.getName().equalsIgnoreCase("Work Orders"))
            return ImgRepo.ic_workorder;
        else if (configAdapterLayer.getName().equalsIgnoreCase("Notifications"))
            return ImgRepo.ic_notification;
        else
            return LlgConstants.appIconID();
    }
}
