/*
 * Loads the translation model for an issue, language code and version through the translation
 * service and reports it to a manager listener. Stored data is read first, and if that key has not
 * been requested yet, a request is issued using the same listener. The first failure triggers one
 * more stored read; any later failure is forwarded as onTranslationFailed.
 */
package com.ralvavan.fanga.request.manager.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.TranslationManagerInterface;
import com.ralvavan.fanga.request.manager.listener.TranslationManagerListener;
import com.ralvavan.fanga.request.service.interfaces.TranslationServiceInterface;
import com.ralvavan.fanga.request.service.listener.TranslationServiceListener;

public class TranslationManagerImpl implements TranslationManagerInterface {

    private TranslationServiceInterface _service;

    public TranslationManagerImpl() {
        _service = FangaApplication.getInstance().getFangaServiceFactory().getTranslationService();
    }

    @Override
    public void retrieveTranslation(final String issueId, final String languageCode, final int version, final TranslationManagerListener translationManagerListener) {

        TranslationServiceListener listener = new TranslationServiceListener() {

            private boolean hasRequestFailed = false;

            @Override
            public void onTranslationGot(TranslationModel translationModel, @NonNull String filePath) {
                boolean hadAlreadyBeenRequested = _service.hasAlreadyBeenRequested(issueId, languageCode, version);

                // A null model is never forwarded. A non-null one is forwarded only when the key
                // was already requested or a request has failed, so a first stored read of a fresh
                // key waits for the request.
                if (((translationModel != null && hadAlreadyBeenRequested) || (translationModel != null && hasRequestFailed)) && translationManagerListener != null) {
                    translationManagerListener.onTranslationGot(translationModel, filePath);
                }

                if (!hadAlreadyBeenRequested) {
                    _service.requestTranslation(issueId, languageCode, version, this);
                }
            }

            @Override
            public void onRequestFailed(@Nullable String error) {

                // The flag is per call of retrieveTranslation, so each retrieval gets its own
                // storage fallback.
                if (!hasRequestFailed) {
                    hasRequestFailed = true;
                    Log.e("Fanga-SERVICE","onRequestFailed trying to get from database ...");
                    _service.getTranslation(issueId, languageCode, version, this);
                } else {
                    Log.e("Fanga-SERVICE","onRequestFailed error="+error);
                    if (translationManagerListener != null) {
                        translationManagerListener.onTranslationFailed(error);
                    }
                }

            }
        };

        _service.getTranslation(issueId, languageCode, version, listener);


    }
}
