package com.ralvavan.storekit;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: one shared instance, holding the factories and placeholders that the screens ask for.
 */
public class StoreKitApplication extends Application {

    private static StoreKitApplication _instance;

    public static StoreKitApplication getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        Fresco.initialize(this);
    }
}
