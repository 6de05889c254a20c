package com.ralvavan.storekit;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;

/**
 * The application: one shared instance, holding the factories and placeholders that the screens ask for.
 */
public class StoreKitApplication extends Application {

    private static StoreKitApplication _instance;

    private KioskKitServiceFactory _kioskKitServiceFactory;
    private KioskKitManagerFactory _kioskKitManagerFactory;

    public static StoreKitApplication getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        Fresco.initialize(this);
    }

    public KioskKitServiceFactory getKioskKitServiceFactory() {
        return _kioskKitServiceFactory;
    }

    public void setKioskKitServiceFactory(KioskKitServiceFactory kioskKitServiceFactory) {
        _kioskKitServiceFactory = kioskKitServiceFactory;
    }

    public KioskKitManagerFactory getKioskKitManagerFactory() {
        return _kioskKitManagerFactory;
    }

    public void setKioskKitManagerFactory(KioskKitManagerFactory kioskKitManagerFactory) {
        _kioskKitManagerFactory = kioskKitManagerFactory;
    }
}
