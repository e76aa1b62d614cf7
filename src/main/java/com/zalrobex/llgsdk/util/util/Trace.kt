/*
 * Writes debug and error messages to logcat only when the SDK's debug preference is on, prefixing
 * each with the caller's method name and line number. Every call reads that flag through
 * LlgSdkSharedPreferences with LlgSdkSharedData.sdkContext. Any exception from that lookup or the
 * stack inspection is caught and printed rather than thrown.
 */
package com.zalrobex.llgsdk.util.util

import android.util.Log
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData

public object Trace {
    @JvmStatic
    public fun d(className : String?, message: String?) {
        try {
            // Only a true result passes, and a null message is dropped without logging.
            if (LlgSdkSharedPreferences.getInstance(LlgSdkSharedData.sdkContext).isDebugEnable() == true) if (message != null) {
                // Frame 2 is the code that called the logging method
                val callerName = Throwable()
                    .fillInStackTrace()
                    .stackTrace[2].methodName
                val lineNumb =
                    Throwable().fillInStackTrace().stackTrace[2].lineNumber
                Log.d(
                    className,
                    "$callerName:$lineNumb : $message"
                )
            }
        }catch (e: Exception){e.printStackTrace()}

    }

    @JvmStatic
    public fun e(className : String?, message: String?) {
        try {
            if (LlgSdkSharedPreferences.getInstance(LlgSdkSharedData.sdkContext).isDebugEnable() == true) if (message != null) {
                // Frame 2 is the code that called the logging method
                val callerName = Throwable()
                    .fillInStackTrace()
                    .stackTrace[2].methodName
                val lineNumb =
                    Throwable().fillInStackTrace().stackTrace[2].lineNumber
                Log.e(className, "$callerName:$lineNumb : $message")
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
