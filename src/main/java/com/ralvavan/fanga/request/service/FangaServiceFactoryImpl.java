/*
 * Hands out the five request services, each built lazily: a getter creates its implementation the
 * first time it is called and caches it in its own field, so every later call on the same factory
 * returns that one instance. The getters share no state beyond their own field and can be called
 * in any order, while separate factory objects keep separate instances.
 */
package com.ralvavan.fanga.request.service;

import com.ralvavan.fanga.request.service.implement.InformationGlobalServiceImpl;
import com.ralvavan.fanga.request.service.implement.PanelingServiceImpl;
import com.ralvavan.fanga.request.service.implement.TranslationServiceImpl;
import com.ralvavan.fanga.request.service.implement.UserProfileServiceImpl;
import com.ralvavan.fanga.request.service.implement.VolunteersServiceImpl;
import com.ralvavan.fanga.request.service.interfaces.InformationGlobalServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.PanelingServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.TranslationServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.UserProfileServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.VolunteersServiceInterface;

public class FangaServiceFactoryImpl implements FangaServiceFactoryInterface {

    /**
     * Each of these fields stays null until its getter first runs and is not reset afterwards.
     */
    private InformationGlobalServiceInterface _informationGlobalServiceInterface;
    private PanelingServiceInterface _panelingServiceInterface;
    private TranslationServiceInterface _translationServiceInterface;
    private VolunteersServiceInterface _volunteersServiceInterface;
    private UserProfileServiceInterface _userProfileServiceInterface;

    /**
     * Builds nothing up front; every service is created on demand by its getter.
     */
    public FangaServiceFactoryImpl() {}

    @Override
    public InformationGlobalServiceInterface getInformationGlobalService() {
        // This null check makes the service one instance per factory; without it a new
        // InformationGlobalServiceImpl would be built on every call.
        if (_informationGlobalServiceInterface == null) {
            _informationGlobalServiceInterface = new InformationGlobalServiceImpl();
        }
        return _informationGlobalServiceInterface;
    }

    @Override
    public PanelingServiceInterface getPanelingService() {
        if (_panelingServiceInterface == null) {
            _panelingServiceInterface = new PanelingServiceImpl();
        }
        return _panelingServiceInterface;
    }

    @Override
    public TranslationServiceInterface getTranslationService() {
        if (_translationServiceInterface == null) {
            _translationServiceInterface = new TranslationServiceImpl();
        }
        return _translationServiceInterface;
    }

    @Override
    public VolunteersServiceInterface getVolunteersService() {
        if (_volunteersServiceInterface == null) {
            _volunteersServiceInterface = new VolunteersServiceImpl();
        }
        return _volunteersServiceInterface;
    }

    @Override
    public UserProfileServiceInterface getUserProfileService() {
        if (_userProfileServiceInterface == null) {
            // This follows the same pattern as the other getters: the first call creates the
            // implementation and later calls reuse it.
            _userProfileServiceInterface = new UserProfileServiceImpl();
        }
        return _userProfileServiceInterface;
    }
}
