package com.zalrobex.llgsdk.config.util;

import com.zalrobex.llgsdk.config.model.fde.LayerConfigModel;

/**
 * Holds shared configuration data like layers
 */
public class Repository {

    /**
     * Static and null until assigned. Every caller in the process shares this one instance.
     */
    public static LayerConfigModel mLayerConfigModel;
}
