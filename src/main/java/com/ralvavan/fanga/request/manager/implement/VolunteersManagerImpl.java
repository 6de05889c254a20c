/*
 * Fetches volunteer data for an issue id or a title id through the volunteers service and reports
 * it to a manager listener. Both retrieve methods start with the service's get call and supply a
 * one-off listener. The listener forwards a non-null model, or any model once the id has been
 * requested, and issues the service's request call once, reusing itself as the callback. On the
 * first failure it repeats the get call; on the second it reports the error.
 */
package com.ralvavan.fanga.request.manager.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.VolunteersManagerInterface;
import com.ralvavan.fanga.request.manager.listener.VolunteersManagerListener;
import com.ralvavan.fanga.request.service.interfaces.VolunteersServiceInterface;
import com.ralvavan.fanga.request.service.listener.VolunteersServiceListener;

public class VolunteersManagerImpl implements VolunteersManagerInterface {

    /**
     * Obtained from the application's service factory and used by both retrieve paths.
     */
    private VolunteersServiceInterface _service;

    public VolunteersManagerImpl() {
        _service = FangaApplication.getInstance().getFangaServiceFactory().getVolunteersService();
    }

    @Override
    public void retrieveVolunteersIssue(final String issueId, final VolunteersManagerListener managerListener) {
        VolunteersServiceListener listener = new VolunteersServiceListener() {

            // Records that the single fallback get call after a failure has been made; a second
            // failure then reaches the caller.
            private boolean alreadyNotified = false;

            @Override
            public void onVolunteersGot(VolunteersModel volunteersModel, @NonNull String filePath) {
                // Checked on every delivery, so a null model is held back only until the issue has
                // been requested.
                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedIssue(issueId);
                if ((volunteersModel != null || alreadyRequested) && managerListener != null) {
                    // The manager listener always receives a null file path here, whatever path
                    // the service supplied.
                    managerListener.onVolunteersGot(volunteersModel, null);
                }
                if (!alreadyRequested) {
                    // This listener is passed again so the requested model also arrives in this
                    // method.
                    _service.requestVolunteersIssue(issueId, this);
                }
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE", "onRequestFailed trying to get from database");
                    // Fallback after the first failure, using the same listener and flag.
                    _service.getVolunteersIssue(issueId, this);
                } else {
                    Log.e("Fanga-SERVICE", "onRequestFailed error=" + error);
                    if (managerListener != null) {
                        managerListener.onVolunteersFailed(error);
                    }
                }
            }
        };
        // Starts the sequence; the listener above drives all further calls.
        _service.getVolunteersIssue(issueId, listener);
    }

    @Override
    public void retrieveVolunteersTitle(final String titleId, final VolunteersManagerListener managerListener) {
        VolunteersServiceListener listener = new VolunteersServiceListener() {

            private boolean alreadyNotified = false;

            @Override
            public void onVolunteersGot(VolunteersModel volunteersModel, @NonNull String filePath) {
                // Same flow as the issue path, but keyed by the title id and its own requested
                // record.
                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedTitle(titleId);
                if ((volunteersModel != null || alreadyRequested) && managerListener != null) {
                    managerListener.onVolunteersGot(volunteersModel, null);
                }
                if (!alreadyRequested) {
                    _service.requestVolunteersTitle(titleId, this);
                }
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE", "onRequestFailed trying to get from database");
                    // One fallback get call for the title before the error is reported.
                    _service.getVolunteersTitle(titleId, this);
                } else {
                    Log.e("Fanga-SERVICE", "onRequestFailed error=" + error);
                    if (managerListener != null) {
                        managerListener.onVolunteersFailed(error);
                    }
                }
            }
        };
        _service.getVolunteersTitle(titleId, listener);
    }
}
