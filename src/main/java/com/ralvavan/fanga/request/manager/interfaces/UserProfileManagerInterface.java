package com.ralvavan.fanga.request.manager.interfaces;

import com.ralvavan.fanga.request.manager.listener.UserProfileManagerListener;

/**
 * Both methods share UserProfileManagerListener. Profile calls answer through the profile
 * callbacks and activity calls through the activity-list callbacks, so one listener can serve
 * both.
 */
public interface UserProfileManagerInterface {

    /**
     * Retrieve the User Profile
     *
     * @param userId the userId
     * @param managerListener the listener that manages the userProfile
     */
    public void retrieveUserProfile(final int userId, final UserProfileManagerListener managerListener);

    /**
     * Retrieve the User Activity List
     *
     * @param userId the userId
     * @param managerListener the listener that manages the userProfile
     */
    public void retrieveUserActivityList(final int userId, final UserProfileManagerListener managerListener);

}
