/*
 * Callback contract for paneling requests: success delivers a possibly null model with its
 * paneling ID, and failure passes an ID that may be null.
 */
package com.ralvavan.fanga.request.service.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;

public interface PanelingServiceListener {
    void onPanelingGot(@Nullable PanelingModel panelingModel, @NonNull String panelingId);

    void onRequestFailed(@Nullable String issueId);
}
