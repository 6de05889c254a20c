package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;

/**
 * Sets up the kiosk services, the issue manager and the controller factory, then tells the listener on
 * the main thread.
 */
public class SplashscreenStoreKitController {

    /** The application context: the controllers built later keep it. */
    protected Context _context;
    private final StoreKitControllerInitializedListener _initializedListener;

    public SplashscreenStoreKitController(Context context, StoreKitControllerInitializedListener initializedListener) {
        _context = context.getApplicationContext();
        _initializedListener = initializedListener;
    }

    /** Sets everything up, then tells the listener after the current message (the caller's onCreate). */
    public void initialize() {
        initializeServices();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _initializedListener.onStoreKitControllerInitialized();
            }
        });
    }

    /** Kept across splash relaunches: the services hold their caches and the downloads in progress. */
    protected void initializeServices() {
        StoreKitApplication application = StoreKitApplication.getInstance();
        if (application.getKioskKitServiceFactory() == null) {
            application.setKioskKitServiceFactory(new KioskKitServiceFactory());
        }
        if (application.getKioskKitManagerFactory() == null) {
            application.setKioskKitManagerFactory(new KioskKitManagerFactory(_context));
        }
        application.setStoreKitControllerFactory(getStoreKitControllerFactoryInterface());
    }

    public StoreKitControllerFactoryInterface getStoreKitControllerFactoryInterface() {
        return new StoreKitControllerFactoryImpl(_context);
    }
}
