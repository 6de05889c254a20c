package com.ralvavan.storekit.util.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents that open a social profile URL: in the network's own app when it is installed, else in
 * the browser.
 */
public class Social {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static Intent newFacebookIntent(PackageManager packageManager, String url) {
        return newViewIntent(packageManager, FACEBOOK_PACKAGE, url);
    }

    public static Intent newTwitterIntent(PackageManager packageManager, String url) {
        return newViewIntent(packageManager, TWITTER_PACKAGE, url);
    }

    public static Intent newGooglePlusIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private static Intent newViewIntent(PackageManager packageManager, String appPackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            packageManager.getPackageInfo(appPackage, 0);
            intent.setPackage(appPackage);
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: the browser opens the URL.
        }
        return intent;
    }
}
