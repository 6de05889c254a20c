package com.ralvavan.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public enum DeviceType {
        PHONE,
        TABLET
    }

    /**
     * @return the screen density in dpi
     */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * A device whose smallest screen width is 600 dp or more is a tablet.
     */
    public static DeviceType getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.TABLET : DeviceType.PHONE;
    }

    public static String getHardwareDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
