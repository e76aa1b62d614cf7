/*
 * Times named code sections while the static enable switch is on. The start time is stored under
 * the name and shared statically, so each stop call must use the same name as its start.
 */
package com.zalrobex.llgsdk.util.util;

import java.util.HashMap;

public class MethodExecutionTimeUtils {

    private static HashMap<String, Double> sCallStartHashMap = new HashMap();

    public static boolean enable = false;

    public static int numberOfPhotosReq = 5;

    private static double sStartTime = 0.0D;

    public static void startMethodTracing(String methodName) {

        if (enable) {
            sCallStartHashMap.put(methodName, (double) System.currentTimeMillis());
            sStartTime = (Double) sCallStartHashMap.get(methodName);
        }
    }

    public static void stopMethodTracing(String methodName) {

        if (enable) {
            Double startTime = sCallStartHashMap.get(methodName);
            double endTime = (double) System.currentTimeMillis();
            // A stop with no recorded start, such as when enable was switched on between the two
            // calls, logs 0 ms instead of failing.
            double elapsed = startTime != null ? endTime - startTime : 0.0D;
            Trace.d("MethodExecutionTimeUtils", methodName + " took " + elapsed + " ms");
            sCallStartHashMap.remove(methodName);
        }
    }
}
