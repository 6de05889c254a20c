package com.ralvavan.storekit.controller;

import android.content.Context;
import android.net.Uri;

import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;

/**
 * Opens the app's own links (e.g. from a featured item). The app may register one; without it links open
 * in the browser.
 */
public interface StoreKitDeepLinkHandlerInterface {

    boolean isUrlDeepLink(Uri uri);

    void setDialogListener(KioskDialogListener dialogListener);

    void handleDeepLink(Context context, Uri uri, OnDeepLinkHandledListener listener, DeepLinkHandlerInterface.DeepLinkOrigin origin);
}
