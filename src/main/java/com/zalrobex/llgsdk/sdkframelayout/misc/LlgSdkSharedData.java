/*
 * Static holders for an AppCompatActivity, a Context and a HERE ApplicationContext, shared
 * process-wide. Each is null until assigned.
 */
package com.zalrobex.llgsdk.sdkframelayout.misc;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.here.android.mpa.common.ApplicationContext;

public class LlgSdkSharedData {
    public static AppCompatActivity sdkActivity;
    public static Context sdkContext;
    public static ApplicationContext hereMapApplicationContext;
}
