package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;

import java.util.List;

public interface UserProfileManagerListener {

    /**
     * Called when the userProfile was got
     * @param userProfile the user profile
     * @param filePath the absolute file path
     */
    public void onUserProfileGot(UserProfile userProfile, @NonNull String filePath);

    /**
     * From UserProfileManagerImpl this may receive a null or empty list once the user's list
     * counts as requested.
     */
    public void onUserActivityListGot(List<UserActivity> userActivityList, @NonNull String filePath);

    /**
     * Called when a Request failed
     * @param error the error
     */
    public void onUserProfileFailed(@Nullable String error);

    /**
     * From UserProfileManagerImpl this fires only after the retried lookup also fails.
     */
    public void onUserActivityListFailed(@Nullable String error);

}
