package com.ralvavan.fanga.controller.listener;

import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;

import java.util.List;

/**
 * Callback which holds listener methods loading
 */
public interface UserProfileControllerListener {

    /**
     * Callback that holds the userProfile object loaded from the userProfileId
     *
     * @param userProfile - userProfile object
     */
    void onUserProfileLoaded(UserProfile userProfile);

    /**
     * Callback that holds a String to show error message and prevent loading
     *
     * @param message - error message
     */
    void onUserProfileFailed(@Nullable String message);

    /**
     * Callback that holds the user activity list loaded from the userId
     *
     * @param userActivityList - list of userActivity objects
     */
    void onUserActivityListLoaded(List<UserActivity> userActivityList);

    /**
     * Callback that holds a String to show error message and prevent loading
     *
     * @param message - error message
     */
    void onUserActivityListFailed(@Nullable String message);
}
