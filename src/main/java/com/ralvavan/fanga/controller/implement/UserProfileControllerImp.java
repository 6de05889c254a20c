/*
 * Loads a user's profile and activity list by user id through the user profile manager and hands
 * each outcome to a caller-supplied listener. Each method makes one manager request with its own
 * anonymous listener. That listener forwards only the callbacks belonging to that request and
 * drops the file path the manager supplies. Nothing is forwarded when the caller passed no
 * listener.
 */
package com.ralvavan.fanga.controller.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.UserProfileControllerInterface;
import com.ralvavan.fanga.controller.listener.UserProfileControllerListener;
import com.ralvavan.fanga.request.manager.interfaces.UserProfileManagerInterface;
import com.ralvavan.fanga.request.manager.listener.UserProfileManagerListener;

import java.util.List;

public class UserProfileControllerImp implements UserProfileControllerInterface
{

    private UserProfileManagerInterface _userProfileManager;

    public UserProfileControllerImp()
    {
        // The manager is taken once from the application's manager factory, so that factory must
        // exist before this controller is built.
        _userProfileManager = FangaApplication.getInstance().getFangaManagerFactory().getUserProfileManager();
    }

    @Override
    public void loadUserProfile(int userId, final UserProfileControllerListener listener)
    {
        // Only the profile callbacks are wired; activity callbacks arriving on this listener are
        // ignored.
        _userProfileManager.retrieveUserProfile(userId, new UserProfileManagerListener()
        {
            @Override
            public void onUserProfileGot(UserProfile userProfile, @NonNull String filePath)
            {
                // A null caller listener is allowed, and the result is then dropped.
                if(listener != null)
                {
                    listener.onUserProfileLoaded(userProfile);
                }
            }

            @Override
            public void onUserProfileFailed(@Nullable String error)
            {
                // The error text may be null and is passed on unchanged.
                if(listener != null)
                {
                    listener.onUserProfileFailed(error);
                }
            }

            @Override
            public void onUserActivityListGot(List<UserActivity> userActivityList, @NonNull String filePath)
            {

            }

            @Override
            public void onUserActivityListFailed(@Nullable String error)
            {

            }
        });
    }

    @Override
    public void loadUserActivity(int userId, final UserProfileControllerListener listener)
    {
        // Works like loadUserProfile but for the activity list; profile callbacks arriving here
        // are ignored.
        _userProfileManager.retrieveUserActivityList(userId, new UserProfileManagerListener()
        {
            @Override
            public void onUserProfileGot(UserProfile userProfile, @NonNull String filePath)
            {

            }

            @Override
            public void onUserProfileFailed(@Nullable String error)
            {

            }

            @Override
            public void onUserActivityListGot(List<UserActivity> userActivityList, @NonNull String filePath)
            {
                if(listener != null)
                {
                    listener.onUserActivityListLoaded(userActivityList);
                }
            }

            @Override
            public void onUserActivityListFailed(@Nullable String error)
            {
                // The error text may be null and is passed on unchanged.
                if(listener != null)
                {
                    listener.onUserActivityListFailed(error);
                }
            }
        });
    }
}
