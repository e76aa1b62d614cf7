/*
 * Orders items by name, ignoring letter case.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.util;

import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;

import java.util.Comparator;

public class NameComparator implements Comparator<RedLineNameItem>{

    @Override
    public int compare(RedLineNameItem o1, RedLineNameItem o2) {
        // Both names are upper-cased first, so "abc" equals "ABC"; a null name throws here.
        String s1 = o1.getName().toUpperCase();
        String s2 = o2.getName().toUpperCase();
        return s1.compareTo(s2);
    }
}
