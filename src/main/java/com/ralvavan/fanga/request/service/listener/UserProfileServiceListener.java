/*
 * Callback contract shared by profile and activity-list requests; both success paths pass the
 * volunteer ID as a String even though the request methods take an int, and failure may pass null.
 */
package com.ralvavan.fanga.request.service.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;

import java.util.List;

public interface UserProfileServiceListener {
    void onUserProfileGot(UserProfile userProfile, @NonNull String idVolunteer);

    void onUserActivityListGot(List<UserActivity> listUserActivity, @NonNull String idVolunteer);

    void onRequestFailed(@Nullable String idVolunteer);
}
