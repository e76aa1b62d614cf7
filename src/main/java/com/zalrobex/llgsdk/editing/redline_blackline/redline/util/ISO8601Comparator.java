/*
 * Orders items newest first by parsing their creation timestamps through DateTimeUtil.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.util;

import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class ISO8601Comparator implements Comparator<RedLineNameItem> {
    @Override
    public int compare(final RedLineNameItem o1, final RedLineNameItem o2) {
        int result = 0;
        try {
            String date = o1.getCreateDateTimeStamp();
            String date1 = o2.getCreateDateTimeStamp();
            // A null or empty timestamp on either side leaves the result at 0, so those items
            // count as equal.
            if (!(date == null || date1 == null || date.equals("") || date1.equals(""))){
                Date mDate = DateTimeUtil.iso8601ToDate(date);
                Date mDate1 = DateTimeUtil.iso8601ToDate(date1);
                // The arguments are swapped, so a later date sorts first and the order is
                // descending.
                result = mDate1.compareTo(mDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
