/*
 * Reads and writes the app's settings in a single private preferences file, through static helpers
 * that any context can call.
 */
package com.ralvavan.storekit.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one shared file, so listeners registered on it see every change.
 */
public class StoreKitSharedPreferences {

    private static final String PREFERENCES_NAME = "StoreKitSharedPreferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        // Going through the application context gives the same file whether the caller holds an
        // activity, a service or the application.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the new string, and
        // writes to disk in the background.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
