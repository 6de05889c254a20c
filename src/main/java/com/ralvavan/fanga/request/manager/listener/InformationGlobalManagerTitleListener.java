package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;

public interface InformationGlobalManagerTitleListener {

    /**
     * Called when the TitleInformation was got
     * @param localesModelTitle the localesModelTitle
     * @param filePath the absolute file path
     */
    public void onInformationGlobalTitleGot(LocalesModelTitle localesModelTitle, @NonNull String filePath);

    /**
     * Called when a Request failed
     * @param error the error
     */
    public void onInformationGlobalFailed(@Nullable String error);

}
