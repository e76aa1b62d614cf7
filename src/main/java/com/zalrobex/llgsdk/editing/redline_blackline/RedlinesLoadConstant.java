package com.zalrobex.llgsdk.editing.redline_blackline;

/**
 * Simple class holds the integer values of the environment constants
 * used during red line and black line processing (loading and storing)
 */
public class RedlinesLoadConstant {

    /**
     * As static final ints these are inlined into callers at compile time, so changing one needs
     * dependent code rebuilt.
     */
    public static final int PHOTOS_SAVED_PER_PHOTO_TAKEN = 1;

    public static final int REDLINE_COLLECTIONS_SAVED_PER_SAVE = 1;
}
