package com.ralvavan.fanga.request.manager.interfaces;

import com.ralvavan.fanga.request.manager.listener.VolunteersManagerListener;

/**
 * Issue and title lookups share VolunteersManagerListener, whose callbacks carry no id. A listener
 * shared by several calls cannot tell which one answered.
 */
public interface VolunteersManagerInterface {

    /**
     * Retrieve the volunteers for an Issue
     *
     * @param issueId the issueId you want to get
     * @param managerListener the listener that manages the issue volunteers
     */
    public void retrieveVolunteersIssue(final String issueId, final VolunteersManagerListener managerListener);

    /**
     * Retrieve the volunteers for a Title
     *
     * @param titleId the titleId you want to get
     * @param managerListener the listener that manages the title volunteers
     */
    public void retrieveVolunteersTitle(final String titleId, final VolunteersManagerListener managerListener);
}
