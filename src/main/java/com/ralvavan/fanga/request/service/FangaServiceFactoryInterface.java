package com.ralvavan.fanga.request.service;

import com.ralvavan.fanga.request.service.interfaces.InformationGlobalServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.PanelingServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.TranslationServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.UserProfileServiceInterface;
import com.ralvavan.fanga.request.service.interfaces.VolunteersServiceInterface;

/**
 * Single access point for the request services. A getter may hand back the same instance on every
 * call, so callers share whatever that service holds.
 */
public interface FangaServiceFactoryInterface {

    /**
     * Return the underlying information global service instance with default information.
     */
    public InformationGlobalServiceInterface getInformationGlobalService();

    /**
     * Return the underlying paneling service instance with default information.
     */
    public PanelingServiceInterface getPanelingService();

    /**
     * Return the underlying translation service instance with default information.
     */
    public TranslationServiceInterface getTranslationService();

    /**
     * Return the underlying volunteers service instance with default information.
     */
    public VolunteersServiceInterface getVolunteersService();

    /**
     * Return the underlying userprofile service instance with default information.
     */
    public UserProfileServiceInterface getUserProfileService();

}
