/*
 * Loads the paneling model for an issue and version through the paneling service and reports it to
 * a manager listener. One service listener handles the whole sequence: a stored read, the network
 * request that read triggers, and a fallback stored read after the first failure. A second failure
 * is forwarded as onPanelingFailed.
 */
package com.ralvavan.fanga.request.manager.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.PanelingManagerInterface;
import com.ralvavan.fanga.request.manager.listener.PanelingManagerListener;
import com.ralvavan.fanga.request.service.interfaces.PanelingServiceInterface;
import com.ralvavan.fanga.request.service.listener.PanelingServiceListener;

public class PanelingManagerImpl implements PanelingManagerInterface {

    private PanelingServiceInterface _service;

    public PanelingManagerImpl() {
        _service = FangaApplication.getInstance().getFangaServiceFactory().getPanelingService();
    }

    @Override
    public void retrievePaneling(final String issueId, final int version, final PanelingManagerListener managerListener) {

        PanelingServiceListener listener = new PanelingServiceListener() {

            private boolean hasRequestFailed = false;

            @Override
            public void onPanelingGot(@Nullable PanelingModel panelingModel, @NonNull String filePath) {

                boolean hadAlreadyBeenRequested = _service.hasAlreadyBeenRequested(issueId, version);

                // A model is passed on only if it is non-null and either this issue and version
                // were already requested or a request has failed. A stored model found on a fresh
                // first read is held back while the request runs.
                if (((panelingModel != null && hadAlreadyBeenRequested) || (panelingModel != null && hasRequestFailed)) && managerListener != null) {
                    managerListener.onPanelingGot(panelingModel, filePath);
                }

                if (!hadAlreadyBeenRequested) {
                    _service.requestPaneling(issueId, version, this);
                }
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                // The first failure re-reads storage with this same listener, and any later
                // failure reaches the manager listener.
                if (!hasRequestFailed) {
                    hasRequestFailed = true;
                    Log.e("Fanga-SERVICE","onRequestFailed trying to get from database");
                    _service.getPaneling(issueId, version, this);
                } else {
                    Log.e("Fanga-SERVICE","onRequestFailed error="+error);
                    if (managerListener != null) {
                        managerListener.onPanelingFailed(error);
                    }
                }
            }
        };

        _service.getPaneling(issueId, version, listener);


    }
}
