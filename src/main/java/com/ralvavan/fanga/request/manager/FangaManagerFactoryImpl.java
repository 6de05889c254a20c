/*
 * Hands out one manager per request area. Each getter checks its field, creates the implementation
 * when the field is null and returns the stored instance, so every caller of the same factory
 * shares one manager of each kind. The lazy checks take no lock, so the single instance per kind
 * holds for calls made from one thread.
 */
package com.ralvavan.fanga.request.manager;

import com.ralvavan.fanga.request.manager.implement.InformationGlobalManagerImpl;
import com.ralvavan.fanga.request.manager.implement.IssueKioskInformationGlobalManagerImpl;
import com.ralvavan.fanga.request.manager.implement.PanelingManagerImpl;
import com.ralvavan.fanga.request.manager.implement.TranslationManagerImpl;
import com.ralvavan.fanga.request.manager.implement.UserProfileManagerImpl;
import com.ralvavan.fanga.request.manager.implement.VolunteersManagerImpl;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.PanelingManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.TranslationManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.UserProfileManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.VolunteersManagerInterface;

/**
 * The Fanga managers, each built on first use and kept: the merging manager asks this factory for
 * the information global manager while it is built, so nothing is built in the constructor.
 */
public class FangaManagerFactoryImpl {

    /**
     * Each stays null until its getter's first call; nothing resets it, so a manager lives as long
     * as the factory.
     */
    private InformationGlobalManagerInterface _informationGlobalManager;
    private IssueKioskInformationGlobalManagerInterface _issueKioskInformationGlobalManager;
    private PanelingManagerInterface _panelingManager;
    private TranslationManagerInterface _translationManager;
    private UserProfileManagerInterface _userProfileManager;
    private VolunteersManagerInterface _volunteersManager;

    public FangaManagerFactoryImpl() {
    }

    /**
     * The field is assigned only after the constructor returns, so a call back into this getter
     * from inside InformationGlobalManagerImpl's own constructor would find null and build another
     * instance.
     */
    public InformationGlobalManagerInterface getInformationGlobalManager() {
        if (_informationGlobalManager == null) {
            _informationGlobalManager = new InformationGlobalManagerImpl();
        }
        return _informationGlobalManager;
    }

    /**
     * Built on demand like the others; any manager this one fetches from the factory during
     * construction comes from the same stored fields.
     */
    public IssueKioskInformationGlobalManagerInterface getIssueKioskInformationGlobalManager() {
        if (_issueKioskInformationGlobalManager == null) {
            _issueKioskInformationGlobalManager = new IssueKioskInformationGlobalManagerImpl();
        }
        return _issueKioskInformationGlobalManager;
    }

    public PanelingManagerInterface getPanelingManager() {
        if (_panelingManager == null) {
            _panelingManager = new PanelingManagerImpl();
        }
        return _panelingManager;
    }

    public TranslationManagerInterface getTranslationManager() {
        if (_translationManager == null) {
            _translationManager = new TranslationManagerImpl();
        }
        return _translationManager;
    }

    public UserProfileManagerInterface getUserProfileManager() {
        if (_userProfileManager == null) {
            _userProfileManager = new UserProfileManagerImpl();
        }
        return _userProfileManager;
    }

    public VolunteersManagerInterface getVolunteersManager() {
        if (_volunteersManager == null) {
            _volunteersManager = new VolunteersManagerImpl();
        }
        return _volunteersManager;
    }
}
