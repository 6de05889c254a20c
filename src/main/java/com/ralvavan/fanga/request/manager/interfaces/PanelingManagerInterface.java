package com.ralvavan.fanga.request.manager.interfaces;

import com.ralvavan.fanga.request.manager.listener.PanelingManagerListener;

public interface PanelingManagerInterface {

    /**
     * Retrieve the Paneling for a Title
     *
     * @param titleId the titleId you want to get
     * @param vol the vol
     * @param managerListener the listener that manages the Paneling
     */
    public void retrievePaneling(final String titleId, final int vol, final PanelingManagerListener managerListener);

}
