/*
 * Gson-mapped holder for two lists read from the JSON keys lite_home_layers (plain strings) and
 * lite_layers (LayersItem objects), with getters, setters and a toString for logging.
 */
package com.zalrobex.latlongo.plugin.model.config.lite;

import com.google.gson.annotations.SerializedName;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;

import java.util.List;

public class LiteConfigResponse
{
    /**
     * Both fields start as null, so a getter returns null, not an empty list, when its key is
     * missing from the JSON.
     */
    @SerializedName("lite_home_layers")
    private List<String> liteHomeLayers = null;
    @SerializedName("lite_layers")
    private List<LayersItem> liteLayers = null;

    public List<String> getLiteHomeLayers()
    {
        return liteHomeLayers;
    }

    public List<LayersItem> getLiteLayers()
    {
        return liteLayers;
    }

    public void setLiteHomeLayers(List<String> liteHomeLayers)
    {
        this.liteHomeLayers = liteHomeLayers;
    }

    public void setLiteLayers(List<LayersItem> liteLayers)
    {
        this.liteLayers = liteLayers;
    }

    @Override
    public String toString()
    {
        return "LiteConfigResponse{" +
                "lite_home_layers = '" + liteHomeLayers + '\'' +
                ",lite_layers = '" + liteLayers + '\'' +
                "}";
    }
}
