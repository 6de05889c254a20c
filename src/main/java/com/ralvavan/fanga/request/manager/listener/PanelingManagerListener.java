package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;

public interface PanelingManagerListener {

    /**
     * Called when the PanelingModel was got
     * @param panelingModel the panelingModel
     * @param filePath the absolute file path
     */
    public void onPanelingGot(PanelingModel panelingModel, @NonNull String filePath);

    /**
     * Called when a Request failed
     * @param error the error
     */
    public void onPanelingFailed(@Nullable String error);

}
