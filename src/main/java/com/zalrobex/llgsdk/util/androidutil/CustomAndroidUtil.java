package com.zalrobex.llgsdk.util.androidutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomAndroidUtil {

    /**
     * Find the match string (case-insensitive) in the input and replace it with its upper-cased bold form.
     *
     * @param mSearchInput is the text to search in
     * @param mMatchString is the pattern which needs to be bold
     * @return input with the matches in bold
     */
    public String boldPatternMatch(String mSearchInput, String mMatchString) {
        // mMatchString is matched literally, so characters like '.' or '(' have no pattern
        // meaning.
        Pattern pattern = Pattern.compile(Pattern.quote(mMatchString), Pattern.CASE_INSENSITIVE
                | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(mSearchInput);

        // The replacement inserts the upper-cased search text, not the matched text, e.g. "Main
        // hall" with "hall" gives "Main <b>HALL</b>". '$' and '\' in it are inserted as-is.
        String replaceString = "<b>" + mMatchString.toUpperCase() + "</b>";
        return matcher.replaceAll(Matcher.quoteReplacement(replaceString));
    }

    /**
     * Passes the arguments on to the boldPatternMatch method.
     *
     * @param mSearchInput is the text to search in
     * @param mMatchString is the pattern which needs to be bold
     * @return input with the matches in bold
     */
    public String boldMatchingString(String mSearchInput, String mMatchString) {
        return boldPatternMatch(mSearchInput, mMatchString);
    }

    /**
     * get the data from the asset folder
     *
     * @param context       context used to open the assets
     * @param mJsonFileName name of the asset file
     * @return file content, or null if it could not be read
     */
    public String getAssetJsonData(Context context, String mJsonFileName) {
        String json;
        try {
            InputStream is = context.getAssets().open(mJsonFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            Trace.e(CustomAndroidUtil.class.getSimpleName(), "data : " + json);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Any read failure gives null instead of partial content.
            return null;
        }
        return json;
    }

    public String getBuildAndDeviceDetails(AppCompatActivity context) {
        String versionName = null;
        String versionCode = null;
        try {
            PackageManager manager = context.getPackageManager();
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            // If the package is not found, both values stay null and the text ends in "build
            // null(null)". Otherwise it looks like "<device> - build 1.2(34)".
            versionCode = String.valueOf(manager.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ThisDevice.deviceDetailsString() + " - build " + versionName + "(" + versionCode + ")";
    }

    public SpannableString insertImageOnButton(Drawable drawable) {
        // The single space is the placeholder character the image span replaces, covering index 0
        // to 1.
        SpannableString fullString = new SpannableString(" ");
        // ImageSpan draws within the drawable's bounds, so they are set to the intrinsic size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        fullString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return fullString;
    }

    // Insert icon into menu item
    public void insertMenuItemIcon(Context context, MenuItem item, Drawable insertDrawable) {
        // Return if invalid drawable image
        if (insertDrawable == null) {
            return;
        }

        Resources res = context.getResources();
        int itemIconSize = res.getDimensionPixelSize(R.dimen.menu_item_icon_size);

        // Add padding to the first parameter to add buffer between icon and text
        final String PADDING_SPACE = "   ";
        // The span covers index 1 to 2, the middle padding space, so there is one space before the
        // icon and one between the icon and the title.
        final int SPANNABLE_START_LOCATION = 1;
        final int SPANNABLE_END_LOCATION = 2;

        insertDrawable.setBounds(0, 0, itemIconSize, itemIconSize);
        ImageSpan span = new ImageSpan(insertDrawable);
        // The title is trimmed so the icon's offsets always land inside the three padding spaces.
        SpannableStringBuilder ssb = new SpannableStringBuilder(PADDING_SPACE + item.getTitle().toString().trim());
        ssb.setSpan(span, SPANNABLE_START_LOCATION, SPANNABLE_END_LOCATION, 0);

        item.setTitle(ssb);
        // The icon is removed because the image is now part of the title.
        item.setIcon(null);
    }

    /**
     * Checks if an image exists in resources
     *
     * @param imageName name of the image, an extension is stripped
     * @param context   context used to look up the resources
     * @return resource id of the drawable (0 if not found), -1 if imageName is null.
     */
    public int isImagePresentInResources(String imageName, Context context) {
        int resourceId = -1;

        if (imageName != null) {
            // The extension is stripped only when the '.' is not at index 0: "icon.png" becomes
            // "icon", "a.b.png" becomes "a.b", and ".png" is kept.
            if (imageName.indexOf(".") > 0) {
                imageName = imageName.substring(0, imageName.lastIndexOf("."));
            }

            Resources resources = context.getResources();

            try {
                // getIdentifier returns 0 for an unknown name rather than throwing.
                resourceId = resources.getIdentifier(imageName, "drawable", context.getPackageName());
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }

        return resourceId;
    }


}
