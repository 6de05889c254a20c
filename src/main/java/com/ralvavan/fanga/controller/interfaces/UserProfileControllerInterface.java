package com.ralvavan.fanga.controller.interfaces;

import com.ralvavan.fanga.controller.listener.UserProfileControllerListener;

/**
 * Interface for UserProfileActivity
 */
public interface UserProfileControllerInterface {

    /**
     * Load user profile for the specified userId
     *
     * @param userId   - id of the user
     * @param callback - callback that will get the information
     */
    void loadUserProfile(int userId, UserProfileControllerListener callback);

    /**
     * Load user activity list for the specified userId
     *
     * @param userId   - id of the user
     * @param callback - callback that will get the information
     */
    void loadUserActivity(int userId, UserProfileControllerListener callback);
}
