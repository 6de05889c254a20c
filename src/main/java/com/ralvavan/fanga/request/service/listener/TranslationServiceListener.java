/*
 * Callback contract for translation requests; the success model carries no nullability annotation,
 * while the failure ID may be null.
 */
package com.ralvavan.fanga.request.service.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.translation.TranslationModel;

public interface TranslationServiceListener {
    void onTranslationGot(TranslationModel translationModel, @NonNull String translationId);

    void onRequestFailed(@Nullable String translationId);
}
