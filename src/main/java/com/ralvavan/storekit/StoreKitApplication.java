/*
 * Keeps one process-wide instance reachable through getInstance and acts as a registry, where
 * screens and initializers read and write factories and placeholder drawables through plain
 * getters and setters. onCreate publishes the instance and initializes Fresco. Each factory getter
 * returns whatever was last set, and null until a setter runs.
 * StoreKitViewInitializer.initializeViewFactories fills the view factories, and because it calls
 * getInstance it only works after onCreate.
 */
package com.ralvavan.storekit;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitFragmentFactoryInterface;
import com.ralvavan.storekit.factory.interfaces.StoreKitStoreElementFactoryInterface;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;
import com.ralvavan.storekit.util.factory.TaskInfoFactory;

/**
 * The application: one shared instance, holding the factories and placeholders that the screens ask for.
 */
public class StoreKitApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that, for example from a ContentProvider's
     * onCreate, which Android runs before Application.onCreate.
     */
    private static StoreKitApplication _instance;

    /**
     * The next three are set only through their setters and read as null before that.
     */
    private KioskKitServiceFactory _kioskKitServiceFactory;
    private KioskKitManagerFactory _kioskKitManagerFactory;
    private StoreKitControllerFactoryInterface _storeKitControllerFactory;
    private StoreKitIntentFactory _intentFactory;
    private StoreKitFragmentFactoryInterface _fragmentFactory;
    private StoreKitStoreElementFactoryInterface _storeElementFactory;
    /** Kept for the download notifications (push is a stand-in in this build). */
    private TaskInfoFactory _taskInfoFactory;
    /** No deep link handler is set in this app: links go to the browser. */
    private StoreKitDeepLinkHandlerInterface _deepLinkHandler;

    // Placeholders default to a plain grey until the splash registers the app's drawables.
    private Drawable _itemPlaceHolderView = new ColorDrawable(Color.LTGRAY);
    /**
     * Each placeholder is its own drawable object, and the getter hands that same object to every
     * caller until a setter replaces it.
     */
    private Drawable _roundItemPlaceHolderView = new ColorDrawable(Color.LTGRAY);
    private Drawable _bannerPlaceHolderView = new ColorDrawable(Color.LTGRAY);
    private Drawable _squareItemPlaceHolderView = new ColorDrawable(Color.LTGRAY);

    public static StoreKitApplication getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate, so from here on getInstance is non-null for the
        // rest of the process.
        _instance = this;
        // Fresco has to be initialized before any drawee view, such as the full-screen dialog's
        // image, is inflated.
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

    public StoreKitControllerFactoryInterface getStoreKitControllerFactory() {
        return _storeKitControllerFactory;
    }

    public void setStoreKitControllerFactory(StoreKitControllerFactoryInterface storeKitControllerFactory) {
        _storeKitControllerFactory = storeKitControllerFactory;
    }

    public StoreKitIntentFactory getIntentFactory() {
        return _intentFactory;
    }

    /**
     * StoreKitViewInitializer stores a new StoreKitIntentFactory here by default.
     */
    public void setIntentFactory(StoreKitIntentFactory intentFactory) {
        _intentFactory = intentFactory;
    }

    public StoreKitFragmentFactoryInterface getFragmentFactory() {
        return _fragmentFactory;
    }

    /**
     * StoreKitViewInitializer stores a new StoreKitFragmentFactoryImpl here by default, which
     * StoreKitDetailActivity then uses.
     */
    public void setFragmentFactory(StoreKitFragmentFactoryInterface fragmentFactory) {
        _fragmentFactory = fragmentFactory;
    }

    public StoreKitStoreElementFactoryInterface getStoreElementFactory() {
        return _storeElementFactory;
    }

    public void setStoreElementFactory(StoreKitStoreElementFactoryInterface storeElementFactory) {
        _storeElementFactory = storeElementFactory;
    }

    /**
     * The initializer's default passes null, so this field may stay null.
     */
    public void setTaskInfoFactory(TaskInfoFactory taskInfoFactory) {
        _taskInfoFactory = taskInfoFactory;
    }

    public StoreKitDeepLinkHandlerInterface getDeepLinkHandler() {
        return _deepLinkHandler;
    }

    public Drawable getItemPlaceHolderView() {
        return _itemPlaceHolderView;
    }

    public void setItemPlaceHolderView(Drawable itemPlaceHolderView) {
        _itemPlaceHolderView = itemPlaceHolderView;
    }

    public Drawable getRoundItemPlaceHolderView() {
        return _roundItemPlaceHolderView;
    }

    public void setRoundItemPlaceHolderView(Drawable roundItemPlaceHolderView) {
        _roundItemPlaceHolderView = roundItemPlaceHolderView;
    }

    public Drawable getBannerPlaceHolderView() {
        return _bannerPlaceHolderView;
    }

    public void setBannerPlaceHolderView(Drawable bannerPlaceHolderView) {
        _bannerPlaceHolderView = bannerPlaceHolderView;
    }

    public Drawable getSquareItemPlaceHolderView() {
        return _squareItemPlaceHolderView;
    }

    public void setSquareItemPlaceHolderView(Drawable squareItemPlaceHolderView) {
        _squareItemPlaceHolderView = squareItemPlaceHolderView;
    }
}
