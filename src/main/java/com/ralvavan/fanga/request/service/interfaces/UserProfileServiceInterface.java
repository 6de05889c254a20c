package com.ralvavan.fanga.request.service.interfaces;

import com.ralvavan.fanga.request.service.listener.UserProfileServiceListener;

/**
 * Both lookups take the volunteer ID as an int, yet UserProfileServiceListener hands it back as a
 * String, so handlers comparing IDs have to convert. Profile and activity list share one listener
 * type but have separate hasAlreadyBeenRequested checks, while invalidateRequestCache clears both.
 * Unlike the other services, these docs do not allow a null listener. get* reports every status
 * change and request* only the final one.
 */
public interface UserProfileServiceInterface {

    /**
     * Returns a UserProfile associated with the given volunteer ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestUserProfile} instead.
     *
     * @param idVolunteer the volunteer ID.
     * @param listener    the listener notified every time a status change occured.
     */
    void getUserProfile(int idVolunteer, UserProfileServiceListener listener);

    /**
     * Make a request to get a UserProfile associated with the given volunteer ID and notifies the status when its done.
     * If you want to get its status every time one occured, use {@code getUserProfile} instead.
     *
     * @param idVolunteer the volunteer ID.
     * @param listener    the listener notified when the request is done.
     */
    void requestUserProfile(int idVolunteer, UserProfileServiceListener listener);


    /**
     * Returns a List of UserActivity associated with the given volunteer ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestUserActivityList} instead.
     *
     * @param idVolunteer the volunteer ID.
     * @param listener    the listener notified every time a status change occured.
     */
    void getUserActivityList(int idVolunteer, UserProfileServiceListener listener);

    /**
     * Make a request to get a List of UserActivity associated with the given volunteer ID and notifies the status when its done.
     * If you want to get its status every time one occured, use {@code getUserActivityList} instead.
     *
     * @param idVolunteer the volunteer ID.
     * @param listener    the listener notified when the request is done.
     */
    void requestUserActivityList(int idVolunteer, UserProfileServiceListener listener);


    /**
     * Tells if a request has already been made for the given volunteer ID.
     *
     * @param idVolunteer the volunteer ID.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedUserProfile(int idVolunteer);

    /**
     * Tells if a request has already been made for the given volunteer ID.
     *
     * @param idVolunteer the volunteer ID.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedUserActivityList(int idVolunteer);

    /**
     * Clear all the RestRequest cached.
     * After calling that method, a request for each opened issue will be made again when getUserProfile(...) or getUserActivityList(...) are called.
     */
    void invalidateRequestCache();
}
