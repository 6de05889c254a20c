package com.ralvavan.dp.kioskwidgets.push;

/**
 * Stand-in for the push notification receiver (push messaging can't be had here): it only holds the
 * activity a notification would open.
 */
public class PushReceiver {

    public static Class<?> NOTIFICATION_ACTIVITY_LAUNCHER_CLASS;
}
