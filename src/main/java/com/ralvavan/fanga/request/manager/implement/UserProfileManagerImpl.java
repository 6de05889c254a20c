/*
 * Fetches a user profile or activity list for a user id through the user profile service and
 * reports the outcome to a manager listener. Each retrieve call creates its own service listener
 * and starts with the service's get call. The listener forwards a usable result, then issues the
 * service's request call with itself as callback once, so a second result can arrive. A failure
 * triggers one more get call through the same listener, and a second failure is passed on as the
 * error.
 */
package com.ralvavan.fanga.request.manager.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.UserProfileManagerInterface;
import com.ralvavan.fanga.request.manager.listener.UserProfileManagerListener;
import com.ralvavan.fanga.request.service.interfaces.UserProfileServiceInterface;
import com.ralvavan.fanga.request.service.listener.UserProfileServiceListener;

import java.util.List;

public class UserProfileManagerImpl implements UserProfileManagerInterface {

    /**
     * Taken from the application's service factory at construction and shared by every listener
     * this manager creates.
     */
    private UserProfileServiceInterface _service;

    public UserProfileManagerImpl() {
        _service = FangaApplication.getInstance().getFangaServiceFactory().getUserProfileService();
    }

    @Override
    public void retrieveUserProfile(final int userId, final UserProfileManagerListener managerListener) {

        final UserProfileServiceListener listener = new UserProfileServiceListener() {

            // Despite its name, this marks that the one fallback get call after a failure has
            // already been made.
            private boolean alreadyNotified = false;

            @Override
            public void onUserProfileGot(UserProfile userProfile, @NonNull String filePath) {

                // Read at callback time, so the first delivery (before the request) and later ones
                // are told apart by the service's own record for this id.
                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedUserProfile(userId);

                // A null profile is held back until the id has been requested; afterwards even
                // null is forwarded, so the caller always hears about the final outcome.
                if (userProfile != null || alreadyRequested) {

                    if (userProfile != null) {
                        // The id is written onto the profile so the caller receives it even if the
                        // loaded data lacks it.
                        userProfile.setUserId(userId);
                    }

                    if (managerListener != null) {
                        managerListener.onUserProfileGot(userProfile, filePath);
                    }
                }

                if (!alreadyRequested) {
                    // Passing this listener back in makes the requested result come through this
                    // same method.
                    _service.requestUserProfile(userId, this);
                }
            }

            @Override
            public void onUserActivityListGot(List<UserActivity> userActivityList, @NonNull String filePath) {
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                // First failure: retry once with the get call; second failure: report the error.
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE", "onRequestFailed trying to get from database");
                    _service.getUserProfile(userId, this);
                } else {
                    Log.e("Fanga-SERVICE", "onRequestFailed error=" + error);
                    if (managerListener != null) {
                        managerListener.onUserProfileFailed(error);
                    }
                }
            }
        };

        _service.getUserProfile(userId, listener);
    }

    @Override
    public void retrieveUserActivityList(final int userId, final UserProfileManagerListener managerListener) {

        final UserProfileServiceListener listener = new UserProfileServiceListener() {

            private boolean alreadyNotified = false;

            @Override
            public void onUserActivityListGot(List<UserActivity> userActivityList, @NonNull String filePath) {

                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedUserActivityList(userId);

                // An empty list counts as no data here, so it is only forwarded once the list has
                // been requested.
                if (((userActivityList != null && !userActivityList.isEmpty()) || alreadyRequested) && managerListener != null) {
                    managerListener.onUserActivityListGot(userActivityList, filePath);
                }

                if (!alreadyRequested) {
                    // Reusing this listener sends the requested list back through this method.
                    _service.requestUserActivityList(userId, this);
                }
            }

            @Override
            public void onUserProfileGot(UserProfile userProfile, @NonNull String filePath) {
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE", "onRequestFailed trying to get from database");
                    // Same single fallback as for the profile, driven by this listener's own flag.
                    _service.getUserActivityList(userId, this);
                } else {
                    Log.e("Fanga-SERVICE", "onRequestFailed error=" + error);
                    if (managerListener != null) {
                        managerListener.onUserActivityListFailed(error);
                    }
                }
            }
        };

        _service.getUserActivityList(userId, listener);
    }
}
