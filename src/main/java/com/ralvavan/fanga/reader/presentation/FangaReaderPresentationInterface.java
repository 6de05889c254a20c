/*
 * Contract for the reader launch flow: one entry point that runs the fetch, buy, download and read
 * chain for an issue id, and a check of whether a source can be opened now.
 */
package com.ralvavan.fanga.reader.presentation;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;

public interface FangaReaderPresentationInterface {

    void startReadingWithSourceDownload(final Activity activity, @NonNull final String issueId, @NonNull final FangaReaderSettings fangaReaderSettings,
                                        final FangaReaderPresentationListener listener);


    boolean isReadable(SourceKiosk source);
}
