package com.ralvavan.fanga.request.manager.interfaces;

import com.ralvavan.fanga.request.manager.listener.TranslationManagerListener;

/**
 * Arguments go titleId, locale, vol. The Javadoc lists vol before locale, but the signature order
 * is what binds callers.
 */
public interface TranslationManagerInterface {

    /**
     * Retrieve the Translation for a Title
     *
     * @param titleId the titleId you want to get
     * @param vol the vol
     * @param locale the locale
     * @param managerListener the listener that manages the Translation
     */
    public void retrieveTranslation(final String titleId, final String locale, final int vol, final TranslationManagerListener managerListener);

}
