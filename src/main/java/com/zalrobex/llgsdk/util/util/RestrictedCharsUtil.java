package com.zalrobex.llgsdk.util.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.zalrobex.llgsdk.R;

/**
 * The characters a name or note may not hold, because they would end its JSON string: the double
 * quote and the backslash. As an input filter it drops them from what is typed or pasted and says
 * so in a toast.
 */
public class RestrictedCharsUtil implements InputFilter {

    public static final char[] restrictedJSONCharSet = {'"', '\\'};

    private Context mContext;

    public RestrictedCharsUtil(Context context) {
        mContext = context;
    }

    private static boolean isRestrictedChar(char c) {
        for (char restricted : restrictedJSONCharSet) {
            if (c == restricted) return true;
        }
        return false;
    }

    public static boolean containsRestrictedChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isRestrictedChar(text.charAt(i))) return true;
        }
        return false;
    }

    /**
     * True when the text reads as an int, such as "12345" or "-7".
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Keeps the new text as it is (null) when it holds no restricted character; otherwise gives it
     * without them.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isRestrictedChar(c)) {
                dropped = true;
            } else {
                kept.append(c);
            }
        }
        if (!dropped) return null;

        Toast.makeText(mContext, mContext.getString(R.string.msg_chars_are_not_allowed,
                " " + String.valueOf(restrictedJSONCharSet)), Toast.LENGTH_SHORT).show();
        return kept;
    }
}
