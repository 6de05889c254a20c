package com.ralvavan.fanga.activity;

import com.ralvavan.storekit.activity.StoreKitFullscreenDialog;

/**
 * The full-screen image screen under the name the user profile starts (avatar + user name).
 */
public class FangaFullScreenAvatarActivity extends StoreKitFullscreenDialog {
}
