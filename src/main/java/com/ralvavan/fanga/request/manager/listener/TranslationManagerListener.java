package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.translation.TranslationModel;

/**
 * Failure reports through onTranslationFailed with an error string that may be null, so callers
 * cannot count on a message.
 */
public interface TranslationManagerListener {

    /**
     * Called when the TranslationModel was got
     * @param translationModel the translationModel
     * @param filePath the absolute file path
     */
    public void onTranslationGot(TranslationModel translationModel, @NonNull String filePath);

    /**
     * Called when a Request failed
     * @param error the error
     */
    public void onTranslationFailed(@Nullable String error);

}
