/*
 * Holds the four Fanga factories (controllers, services, managers and presentation) as
 * application-wide state on top of the StoreKit application, reached through getInstance. None of
 * them is created here: each field stays null until its setter is called, so a getter used before
 * setup returns null. The managers factory is kept by its concrete class, while the other three
 * are kept by their interfaces.
 */
package com.ralvavan.fanga;

import com.ralvavan.fanga.controller.FangaControllerFactoryInterface;
import com.ralvavan.fanga.request.manager.FangaManagerFactoryImpl;
import com.ralvavan.fanga.request.presentation.FangaPresentationFactoryInterface;
import com.ralvavan.fanga.request.service.FangaServiceFactoryInterface;
import com.ralvavan.storekit.StoreKitApplication;

/**
 * This app's application: the StoreKit application plus the Fanga factories.
 */
public class FangaApplication extends StoreKitApplication {

    /**
     * Assigned only through the setters below; nothing in this class gives them a default.
     */
    private FangaControllerFactoryInterface _fangaControllerFactory;
    private FangaServiceFactoryInterface _fangaServiceFactory;
    private FangaManagerFactoryImpl _fangaManagerFactory;
    private FangaPresentationFactoryInterface _fangaPresentationFactory;

    /**
     * The cast requires the running StoreKit application to be this class; any other subclass
     * makes it throw ClassCastException.
     */
    public static FangaApplication getInstance() {
        return (FangaApplication) StoreKitApplication.getInstance();
    }

    public FangaServiceFactoryInterface getFangaServiceFactory() {
        return _fangaServiceFactory;
    }

    public void setFangaServiceFactory(FangaServiceFactoryInterface fangaServiceFactory) {
        _fangaServiceFactory = fangaServiceFactory;
    }

    public FangaManagerFactoryImpl getFangaManagerFactory() {
        return _fangaManagerFactory;
    }

    public void setFangaManagerFactory(FangaManagerFactoryImpl fangaManagerFactory) {
        _fangaManagerFactory = fangaManagerFactory;
    }

    public FangaPresentationFactoryInterface getFangaPresentationFactory() {
        return _fangaPresentationFactory;
    }

    public void setFangaPresentationFactory(FangaPresentationFactoryInterface fangaPresentationFactory) {
        _fangaPresentationFactory = fangaPresentationFactory;
    }

    public FangaControllerFactoryInterface getFangaControllerFactory() {
        return _fangaControllerFactory;
    }

    public void setFangaControllerFactory(FangaControllerFactoryInterface fangaControllerFactory) {
        _fangaControllerFactory = fangaControllerFactory;
    }
}
