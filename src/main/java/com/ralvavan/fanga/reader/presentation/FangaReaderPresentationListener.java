/*
 * Callbacks through which a launch reports its progress: preparing once the preconditions pass,
 * download start and progress with both content and preview sources (either may be null),
 * ready-to-start and started around opening the reader, and language-not-found or failed with the
 * issue id and settings.
 */
package com.ralvavan.fanga.reader.presentation;

import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;

public interface FangaReaderPresentationListener {

    void onDownloadStarted(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk);

    void onDownloadInProgress(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk);

    void onDownloadFinished(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk);

    void onReadingPreparing();

    void onReadingReadyToStart();

    void onReadingStarted();

    void onLanguageNotFound(@NonNull String currentIssueId, @NonNull final FangaReaderSettings fangaReaderSettings);

    void onReadingFailed(@NonNull String currentIssueId, @NonNull final FangaReaderSettings fangaReaderSettings);

}
