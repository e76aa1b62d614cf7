package com.zalrobex.llgsdk.heremaps.navigation.util;

import android.app.Activity;
import android.content.Context;

import com.zalrobex.llgsdk.R;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers that turn meters, square meters and seconds into display strings built from
 * string resources.
 */
public class FormatterUtil {
    public static final int METERS_PER_KM = 1000;
    public static final float FEETS_PER_METER = 3.28084F;
    public static final int	FEETS_PER_MILE = 5280;
    public static final int INCHES_PER_FEET = 12;
    private static String TAG = "FormatterUtil";

    /**
     * A null system counts as metric. Any other value that is not "metric" (case-insensitive) is
     * imperial. Only R.string.format_distance_integer picks the distance formatter; every other
     * format id is treated as an area format.
     */
    public static String formatUnits(Activity activity, String measurementSystem, double val, int formatResId) {
        if (measurementSystem == null) measurementSystem = "metric";// default to metrics

        if (measurementSystem.equalsIgnoreCase("metric")) {
            if (formatResId == R.string.format_distance_integer) {
                return distanceFormatInMetrics(val, activity, formatResId);
            } else {
                return areaFormatInMetrics2(val, activity, formatResId);
            }

        } else { // imperial
            if (formatResId == R.string.format_distance_integer) {
                return distanceFormatInImperial(val, activity, formatResId);
            } else {
                return areaFormatInImperial2(val, activity, formatResId);
            }
        }
    }

    /**
     * Unlike formatUnits, a null measurementSystem is not defaulted here. For imperial, meters
     * become feet first, e.g. 100 m -> 328.084 ft.
     */
    public static String formatUnitsForDistance(Context context, String measurementSystem, int val) {
        if (measurementSystem.equalsIgnoreCase("metric")) {
            return formatDistanceInMetricForRoute(context, val);
        } else { // imperial
            return formatDistanceInImperialForRoute(context, (val * FormatterUtil.FEETS_PER_METER));
        }
    }

    /**
     * <p> Conversion from an area in square meter to a 2 part string in the order below
     * <ul>
     * <li> area value </li>
     * <li> area unit </li>
     * </ul>
     * @param areaSqrMeterInput area value in square meter
     * @param activity activity from which this method is called
     * @param formatArea number formatter input
     * @return area string with value and units
     */
    private static String areaFormatInMetrics2(double areaSqrMeterInput, Activity activity, int formatArea) {
        StringBuilder out = new StringBuilder();
        if (areaSqrMeterInput == 0) {
            out.append(
                    activity.getString(
                            formatArea,
                            0,
                            " "+
                                    activity.getString(R.string.format_centimeter)));
        } else {
            // 1 km² is 1,000,000 m², so 2,500,000 m² becomes 2.50 with the
            // R.string.format_kilometer label.
            double valInKm = areaSqrMeterInput * 0.000001;
            if (valInKm >= 1) {
                out.append(
                        activity.getString(
                                formatArea,
                                activity.getString(
                                        R.string.format_decimal_to_2,
                                        valInKm),
                                " "+
                                        activity.getString(R.string.format_kilometer)));
            } else {
                double valInMeter = areaSqrMeterInput;
                if (valInMeter >= 1) {
                    out.append(
                            activity.getString(
                                    formatArea,
                                    " "+
                                            activity.getString(
                                                    R.string.format_decimal_to_2,
                                                    valInMeter),
                                    " "+
                                            activity.getString(R.string.format_meter)));
                } else {
                    // Below 1 m² the value is scaled by 10,000 (m² to cm²), e.g. 0.25 m² ->
                    // 2500.00.
                    double valInCm = areaSqrMeterInput*10000;
                    out.append(
                            activity.getString(
                                    formatArea,
                                    activity.getString(
                                            R.string.format_decimal_to_2,
                                            valInCm),
                                    " "+
                                            activity.getString(R.string.format_centimeter)));
                }
            }
        }
        return out.toString();
    }

    /**
     * <p> Conversion from an area in square meter to a 2 part string in the order below
     * <ul>
     * <li> area value </li>
     * <li> area unit </li>
     * </ul>
     * @param areaSqrMeterInput area value in square meter
     * @param activity activity from which this method is called
     * @param formatArea number formatter input
     * @return area string with value and units
     */
    private static String areaFormatInImperial2(double areaSqrMeterInput, Activity activity, int formatArea) {
        StringBuilder out = new StringBuilder();
        if (areaSqrMeterInput == 0) {
            out.append(
                    activity.getString(
                            formatArea,
                            0,
                            " "+
                                    activity.getString(R.string.format_inches)));
        } else {
            // Unit steps: at least 1 square mile (about 2,589,988 m²) uses miles, at least 1
            // square foot (about 0.0929 m²) uses feet, anything smaller uses inches.
            double val = areaSqrMeterInput * 3.861021585425e-07D;
            //above conversion is for square meters to square miles
            if (val >= 1) {
                out.append(
                        activity.getString(
                                formatArea,
                                activity.getString(
                                        R.string.format_decimal_to_2,
                                        val),
                                " "+
                                        activity.getString(R.string.format_miles)));
            } else {
                val = areaSqrMeterInput * 10.76391041671D; //above conversion is for square meters to square feets
                if (val >= 1) {
                    out.append(
                            activity.getString(
                                    formatArea,
                                    activity.getString(R.string.format_decimal_to_2, val),
                                    " "+
                                            activity.getString(R.string.format_feets)));
                } else {
                    val = areaSqrMeterInput * 1550.003100006D; //square meters to square inches
                    out.append(
                            activity.getString(
                                    formatArea,
                                    activity.getString(R.string.format_decimal_to_2, val),
                                    " "+
                                            activity.getString(R.string.format_inches)));
                }
            }
        }
        return out.toString();
    }

    /**
     * <p> Conversion from a distance in meters to a 3 part string in the order below
     * <ul>
     * <li> number of kilometers </li>
     * <li> number of remaining meters </li>
     * <li> number of remaining centimeters </li>
     * </ul>
     * @param distance distance in meters
     * @param activity activity from which this method is called
     * @param formatDistnace number formatter input
     * @return distance string with value and units
     */
    private static String distanceFormatInMetrics(double distance, Activity activity, int formatDistnace) {
        StringBuilder distanceStr = new StringBuilder();
        // dist==0
        if (distance == 0) {
            distanceStr.append(activity.getString(formatDistnace, 0," "+ activity.getString(R.string.format_centimeter)));
        } else {
            // Truncates to whole centimeters, e.g. 1234.567 m -> 123456 cm -> 1 km, 234 m, 56 cm.
            // Zero parts are left out, so a non-zero input under 1 cm, or a negative one, gives an
            // empty string.
            long totalCm = (long) (distance * 100); // convert to cm
            long remainderCm = 0;
            long remainderM = 0;
            long km = 0;

            // cm part
            if (totalCm >= 100) {
                remainderCm = totalCm % 100;
                long totalMeter = totalCm / 100;

                // m part
                if (totalMeter >= 1000) {
                    remainderM = totalMeter % 1000;
                    km = totalMeter / 1000;
                } else {
                    remainderM = totalMeter;
                }
            } else {
                remainderCm = totalCm;
            }

            // Every part except the last is followed by a space, so the result ends with a space
            // when later parts are zero.
            if (km > 0) {
                distanceStr.append(activity.getString(formatDistnace, km, " "+ activity.getString(R.string.format_kilometer)));
                distanceStr.append(" ");
            }

            if (remainderM > 0) {
                distanceStr.append(activity.getString(formatDistnace, remainderM, " "+ activity.getString(R.string.format_meter)));
                distanceStr.append(" ");
            }

            if (remainderCm > 0) {
                distanceStr.append(activity.getString(formatDistnace, remainderCm, " "+ activity.getString(R.string.format_centimeter)));
            }
        }

        return distanceStr.toString();
    }

    /**
     * <p> Conversion from a distance in meters to a 3 part string in the order below
     * <ul>
     * <li> number of miles </li>
     * <li> number of remaining feets </li>
     * <li> number of remaining inches </li>
     * </ul>
     * @param meters distance in meters
     * @param activity activity from which this method is called
     * @param formatDistnace number formatter input
     * @return distance string with value and units
     */
    private static String distanceFormatInImperial(double meters, Activity activity, int formatDistnace) {
        StringBuilder out = new StringBuilder();
        // dist==0
        if (meters == 0) {
            out.append(
                    activity.getString(
                            formatDistnace,
                            0,
                            " "+activity.getString(R.string.format_inches)));
        } else {
            // feets2 holds the whole feet. miles and feetsLeft are taken from it, and inches come
            // from the fraction.
            double feets = meters*FEETS_PER_METER;
            long feets2 = (long)feets;

            long miles     = 0;
            long feetsLeft = 0;
            long inches    = 0;

            // Keeping hundredths of a foot means at most 2 fractional digits feed the inches.
            // Because remainderFeets is below feets2 + 1, the modulo leaves exactly that fraction.
            // Example: 10 m -> 32.808 ft -> 32.80 -> 32 ft and 0.80 * 12 = 9.6, so 9 in.
            feets = (long)(feets*100); //Truncating to 2 decimal places
            double remainderFeets = 0.01 * feets;

            if (feets2 >= 1) {
                inches = (long)((remainderFeets % feets2) * INCHES_PER_FEET); //conversion from feets to inches

                // 5280 ft per mile. Example: 2000 m -> about 6561.67 ft -> 1 mile, 1281 ft, 8 in.
                if (feets2 >= FEETS_PER_MILE) {
                    feetsLeft = feets2 % FEETS_PER_MILE;
                    miles     = feets2 / FEETS_PER_MILE;

                } else {
                    feetsLeft = feets2;
                }

            } else {
                // Under one foot only inches remain, e.g. 0.2 m -> 0.65 ft -> 7 in.
                inches = (long)(remainderFeets * INCHES_PER_FEET); //conversion from feets to inches
            }

            if (miles > 0) {
                out.append(
                        activity.getString(
                                formatDistnace,
                                miles,
                                " "+
                                        activity.getString(R.string.format_miles)));
                out.append(" ");
            }

            if (feetsLeft > 0) {
                out.append(
                        activity.getString(
                                formatDistnace,
                                feetsLeft,
                                " "+
                                        activity.getString(R.string.format_feets)));
                out.append(" ");
            }

            if (inches > 0) {
                out.append(
                        activity.getString(
                                formatDistnace,
                                inches,
                                " "+
                                        activity.getString(R.string.format_inches)));
            }
        }

        return out.toString();
    }

    /**
     * Under 1000 m the route distance is whole meters. From 1000 m up it becomes kilometers with
     * the one-decimal format, e.g. 1530 m passes 1.53.
     */
    private static String formatDistanceInMetricForRoute(Context context, int meters) {
        if (meters < METERS_PER_KM) {
            return context.getString(R.string.format_distance_integer, meters, " "+context.getString(R.string.format_meter));
        } else {
            return context.getString(R.string.format_distance_decimal_1, meters/(float)METERS_PER_KM, " "+context.getString(R.string.format_kilometer));
        }
    }

    private static String formatDistanceInImperialForRoute(Context context, float feets) {
        // The switch to miles happens at 5280 ft. Below that, feet keep the one-decimal format.
        if (feets < FEETS_PER_MILE) {

            return context.getString(R.string.format_distance_decimal_1, feets, " "+context.getString(R.string.format_feets));
        } else {
            return context.getString(R.string.format_distance_decimal_1, feets/FEETS_PER_MILE, " "+context.getString(R.string.format_miles));
        }
    }

    /**
     * Integer division truncates kilometers, so 1999 m gives 1 km.
     */
    public static String formatDistanceInMeters(Context context, int meters) {
        if (meters < METERS_PER_KM) {
            return context.getString(R.string.format_distance_integer, meters, " "+context.getString(R.string.format_meter));
        } else {
            return context.getString(R.string.format_distance_integer, meters/METERS_PER_KM, " "+context.getString(R.string.format_kilometer));
        }
    }

    /**
     * Splits the seconds into days, hours within the day and minutes within the hour, e.g. 90061 s
     * -> "1d, 1h, 1min". Zero parts are skipped, so anything under 60 s gives an empty string, and
     * 3600 s gives "1h, ".
     */
    public static String formatSeconds(int secondsIn) {
        StringBuilder timeString = new StringBuilder();
        long days = TimeUnit.SECONDS.toDays(secondsIn);
        long hours = TimeUnit.SECONDS.toHours(secondsIn) - TimeUnit.DAYS.toHours(days);
        long minutes = TimeUnit.SECONDS.toMinutes(secondsIn) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(secondsIn));
        long seconds = TimeUnit.SECONDS.toSeconds(secondsIn) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(secondsIn));

        if (days > 0) {
            timeString.append(days).append("d, ");
        }

        if (hours > 0) {
            timeString.append(hours).append("h, ");
        }

        if (minutes > 0) {
            timeString.append(minutes).append("min");
        }

        return timeString.toString();
    }

}
