package com.ralvavan.storekit.util.factory;

import android.content.Context;
import android.content.Intent;

/**
 * The intents of the store screens. An app overrides them to open its own activities.
 */
public class StoreKitIntentFactory {

    public Intent getDetailActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity");
    }

    /** No StoreKit store-model screen exists: the app gives its own. */
    public Intent getStoreModelActivityIntent(Context context) {
        return null;
    }

    public Intent getSeeAllActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.ralvavan.storekit.activity.SeeAllActivity");
    }
}
